package app.detail.loaders

import app.auth.AuthManager
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.util.ProgramUtils
import app.bookmarks2.BookmarkInfo
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

/**
 * Loads bookmark data for an item. VOD is always queried. PROGRAM is queried only when catch-up is
 * available. Every other type gets no request.
 */
class LoadPlayableInteractor : BaseInteractor<ContentItem, BookmarkInfo>() {
    override fun load(param: ContentItem?): Result<BookmarkInfo> = if (param != null) {
        val bookmarkCall = when {
            // Both requests use the playback id from ProgramUtils and this device's unique id.
            param.contentType == ContentType.VOD ->
                NetworkModule.contentService()
                    .getVodUserData(
                        ProgramUtils.getPlaybackId(param),
                        AuthManager.getInstance().uniqueDeviceId
                    )
            param.contentType == ContentType.PROGRAM && ProgramUtils.isCatchUpAvailable(param) -> {
                NetworkModule.contentService()
                    .getProgramUserData(
                        ProgramUtils.getPlaybackId(param),
                        AuthManager.getInstance().uniqueDeviceId
                    )
            }
            else -> null
        }
        if (bookmarkCall == null) {
            // Content that cannot be played has no user data to load
            Result(errorObj =
                HaloErrorModule.findByCodes(arrayOf("0"), HaloDetailScreenModule.getModule().errorList)
            )
        } else {
            val result = RetryingCall.from(bookmarkCall).execute()
            // Success depends only on resultObj being present, not on the response status.
            val resultObj = result?.content?.resultObj
            when {
                resultObj != null ->
                    Result(resultObj.containers[0])
                else -> Result(errorObj =
                    HaloErrorModule.findByCodes(
                        arrayOf(result?.error?.code ?: ""),
                        HaloDetailScreenModule.getModule().errorList
                    )
                )
            }
        }
    } else Result(exception = IllegalArgumentException("No params provided"))
}
