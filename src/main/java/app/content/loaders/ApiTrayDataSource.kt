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
                trayApi.searchEpgItems(searchTerm = "", trayId = trayId.toString())).execute()
        val trayResult = response.takeIf { it != null && it.isSuccessful }
        if (trayResult != null) {
            val tray: ContentItemVariant? = trayResult.content?.resultObj?.containers?.firstOrNull()
            if (tray != null) {
                Result(tray)
            } else {
                Result(exception = Exception())
            }
        } else {
            Result(exception = Exception())
        }
    } catch (ex: Exception) {
        Result(exception = ex)
    }
}
