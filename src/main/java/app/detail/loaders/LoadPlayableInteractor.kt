/*
 * Loads the user bookmark data needed before playing a content item. The item's type picks the
 * request: VOD items use getVodUserData, programs use getProgramUserData only when ProgramUtils
 * reports catch-up is available, and any other item gets no request. Both requests pass the
 * playback id from ProgramUtils and the session's device id. The first returned container becomes
 * the BookmarkInfo result.
 */
package app.detail.loaders

import app.auth.SessionManager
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

class LoadPlayableInteractor : BaseInteractor<ContentItem, BookmarkInfo>() {
    override fun execute(param: ContentItem?): Result<BookmarkInfo> = if (param != null) {
        val bookmarkCall = when {
            param.contentType == ContentType.VOD ->
                NetworkModule.contentService
                    .getVodUserData(
                        ProgramUtils.getPlaybackId(param),
                        SessionManager.getInstance().deviceId
                    )
            param.contentType == ContentType.PROGRAM && ProgramUtils.isCatchUpAvailable(param) -> {
                NetworkModule.contentService
                    .getProgramUserData(
                        ProgramUtils.getPlaybackId(param),
                        SessionManager.getInstance().deviceId
                    )
            }
            else -> null
        }
        // This case passes the fixed code "0" to findError, unlike the empty code used when a
        // response carries no error code.
        if (bookmarkCall == null) {
            // Content that cannot be played has no user data to load
            Result(haloError =
                HaloErrorModule.findError(arrayOf("0"), HaloDetailScreenModule.get().errorList)
            )
        } else {
            val result = RetryingCall.create(bookmarkCall).parseResponse()
            // Success depends only on resultObj holding a container, not on the response status.
            val resultObj = result?.response?.data?.resultObj
            when {
                // Only the first container is returned and any further ones are ignored; an empty
                // list counts as failure.
                resultObj != null && resultObj.containers.isNotEmpty() ->
                    Result(resultObj.containers[0])
                else -> Result(haloError =
                    HaloErrorModule.findError(
                        arrayOf(result?.error?.errorCode ?: ""),
                        HaloDetailScreenModule.get().errorList
                    )
                )
            }
        }
    } else Result(error = IllegalArgumentException("No params provided"))
}
