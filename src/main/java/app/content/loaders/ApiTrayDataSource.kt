/*
 * Loads one tray by running an EPG item search with the tray id passed as the channel id through a
 * retrying call, and returns the first container found as a Result; any other outcome becomes an
 * error Result.
 */
package app.content.loaders

import app.catalog.content.ContentItem
import app.catalog.content.ContentItemVariant
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.service.TrayApi

class ApiTrayDataSource (
        private val trayApi: TrayApi
) : TrayDataSource {

    override suspend fun loadTray(trayId: Int): Result<out ContentItem?> = try {
        // All other search parameters keep their defaults
        val response = RetryingCall.create(
                trayApi.searchEpgItems(searchTerm = "", channelIds = trayId.toString())).parseResponse()
        val trayResult = response.takeIf { it != null && it.isSuccessful() }
        if (trayResult != null) {
            // Only the first container is used, so a missing result object or an empty list counts
            // as a failure.
            val tray: ContentItemVariant? = trayResult.getContent().resultObj?.containers?.firstOrNull()
            if (tray != null) {
                Result(tray)
            } else {
                Result(error = Exception())
            }
        } else {
            Result(error = Exception())
        }
    } catch (ex: Exception) {
        Result(error = ex)
    }
}
