/*
 * Holds one localized error entry read from JSON, with defaults for any field the JSON leaves out,
 * and picks the entry for a set of requested codes before turning it into an Error. The code field
 * is a var so that findError can write the requested code into the default entry.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import app.halo.core.toError
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloErrorModule(
        @Json(name = "title")
        @LocalizedField
        val title: String = "Sorry...",

        @Json(name = "message")
        @LocalizedField
        val errorMessage: String = "",

        @Json(name = "singular_message")
        @LocalizedField
        val singularMessage: String = "",

        @Json(name = "action_button_text")
        @LocalizedField
        val actionButtonText: String = "",

        @Json(name = "code")
        var code: String = "",

        @Json(name = "default")
        val isDefault: Boolean = false
) {
    companion object {
        /**
         * A module's code may hold several ';'-separated codes. Falls back to the default module,
         * which then takes over the requested code.
         */
        @JvmStatic
        fun findError(errorCodes: Array<String>, errorList: List<HaloErrorModule>): Error {
            // A match needs one piece of the split code to equal a requested code, e.g. "E1;E2"
            // matches ["E2"]. The fallback changes the list's own default entry, and first()
            // throws if errorCodes is empty when no entry matched.
            return (
                    errorList.find { error ->
                        error.code.split(";").find { errorCodes.contains(it) } != null
                    } ?: errorList.find { it.isDefault }?.apply { code = errorCodes.first() }
            ).toError()
        }
    }
}
