/*
 * Turns any exception into an Error for display: an Error passes through unchanged, a NetworkError
 * gets the no-network texts, and anything else gets the generic error texts.
 */
package app.util

import app.agama.StringIds
import app.main.MainApplication
import app.prefs.AppSetup
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.utilities.errors.NetworkError

fun convertToError(exception: Exception): Error {
    return when {
        exception is Error -> exception
        // Each text is read from AppSetup by key, with the bundled string resource passed as the
        // second argument, and a null result becomes an empty string.
        exception is NetworkError -> Error(
            AppSetup.getInstance().getString("no_network_title", MainApplication.app.getString(StringIds.NO_NETWORK_TITLE)) ?: "",
            AppSetup.getInstance().getString("no_network_message", MainApplication.app.getString(StringIds.NO_NETWORK_MESSAGE)) ?: ""
        )
        else -> Error(
            MainApplication.app.getString(StringIds.GENERIC_ERROR_TITLE),
            MainApplication.app.getString(StringIds.GENERIC_ERROR_MESSAGE)
        )
    }
}
