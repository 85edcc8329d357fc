/*
 * Deletes a VOD bookmark on the server through a retrying call and reports the outcome to the
 * caller through two plain callbacks.
 */
package app.core.data.usecase.bookmark

import app.interactor.InteractorBase
import app.net.retry.RetryingCall
import app.network.NetworkModule
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse

public class BookmarkDeleter : InteractorBase() {

    /**
     * Adapts the network callback to the two lambdas, and the response body is never read. Any
     * delivered data counts as success, and every failure calls onError whatever its code.
     */
    public class DeleteCallback(
        val onSuccess: () -> Unit,
        val onError: () -> Unit
    ) : NetworkCallback<AvsResponse<EmptyResponse>> {
        override fun onData(
            data: AvsResponse<EmptyResponse>,
            stringSet: HashSet<String>?
        ) {
            onSuccess()
        }

        override fun onFailure(errorCode: String, errorDetails: Any?) {
            onError()
        }

    }

    public fun deleteBookmark(bookmarkTime: Long, bookmarkId: String, bookmarkSetId: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val call =
            RetryingCall.create<AvsResponse<EmptyResponse>>(NetworkModule.contentService.deleteVodBookmark(bookmarkTime, bookmarkSetId, bookmarkId))
                call.execute(DeleteCallback(onSuccess, onError))
    }
}
