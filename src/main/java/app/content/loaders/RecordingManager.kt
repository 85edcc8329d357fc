/*
 * Wraps recording-service calls for deleting, planning, starting, stopping and fetching recordings
 * in RetryingCall, and turns their results into RecordingListener events. The delete, plan-series
 * and start operations chain a network callback into a RecordingRepository step (delete, save or
 * checkDatabase); the series paths then also run SessionLoader().populateRecordings. The success
 * event goes out only after the last step succeeds. Each nested callback keeps a reference to the
 * step before it, so later steps reach the manager's listener through that chain. In the delete,
 * series and start chains, a failure at a later step is routed back to the first callback's
 * failure handler, which sends one failure event with fixed flags.
 */
package app.content.loaders

import app.auth.SessionManager
import app.bookmarks2.BookmarkInfo
import app.interactor.InteractorBase
import app.main.SessionLoader
import app.main.SessionLoader.Listener
import o.a.c.l.callback.Callback
import app.net.retry.RetryingCall
import app.network.DataCallback
import app.network.NetworkModule
import app.recordings.RecordingRepository
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.recordings.DeleteRecordingBody
import nl.briberel.network.dtos.recordings.DeleteSeriesBody
import nl.briberel.network.dtos.recordings.PlanSeriesRecordingBody
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.SeriesRecordingModel
import nl.briberel.network.dtos.recordings.StartRecordingBody
import nl.briberel.network.dtos.recordings.StopRecordingBody

class RecordingManager(val listener: RecordingListener) : InteractorBase() {

    /**
     * Deletes one event by contentId and startDeltaTime. On server success the listener gets
     * onRecordingRemoved first, then the local copy is deleted and onRecordingDeleted(true, false,
     * false) follows.
     */
    fun deleteRecording(event: RecordingModel) {
        RetryingCall.create(NetworkModule.recordingService.deleteEventRecordings(listOf<DeleteRecordingBody>(DeleteRecordingBody(event.contentId, event.startDeltaTime)))).execute(DeleteRecordingCallback(this, event))
    }

    // Looks up the series recordings of the content and deletes the first series found
    fun fetchSeriesRecordings(id: Long, refresh: Boolean) {
        // The refresh argument is stored as the callback's series field and ends up as the third
        // argument of onRecordingDeleted after a successful refresh.
        val fetchCallback = DeleteSeriesLookupCallback(this, refresh)
        RecordingRepository.loadSeriesRecordings(id, fetchCallback)
    }

    /**
     * Sends the same delete request as deleteRecording, but reports only to the given DataCallback
     * and sends no onRecordingRemoved. stopRecording uses it so that the stop and the delete give
     * one combined result.
     */
    fun deleteRecordingAsync(event: RecordingModel, listener: DataCallback<Boolean>) {
        RetryingCall.create(NetworkModule.recordingService.deleteEventRecordings(listOf<DeleteRecordingBody>(DeleteRecordingBody(event.contentId, event.startDeltaTime)))).execute(DeleteRecordingListenerCallback(event, listener))
    }

    /**
     * On success this runs checkDatabase and then populateRecordings, and ends in
     * onRecordingsRefreshed(true, true, refresh). Any failure along the way gives
     * onRecordingsRefreshed(false, true, false).
     */
    fun planSeriesRecording(seriesId: Long, contentId: Long, refresh: Boolean) {
        RetryingCall.create(NetworkModule.recordingService.planSeriesRecording(PlanSeriesRecordingBody(contentId, seriesId))).execute(PlanSeriesCallback(this, refresh))
    }

    /**
     * refresh selects the event that is sent: true gives onRecordingsRefreshed(success, false,
     * false), false gives onRecordingSaved(success).
     */
    fun startRecording(contentId: Long, refresh: Boolean) {
        RetryingCall.create(NetworkModule.recordingService.startRecording(StartRecordingBody(contentId))).execute(StartRecordingCallback(this, refresh))
    }

    fun stopRecording(rec: RecordingModel) {
        RetryingCall.create(NetworkModule.recordingService.stopRecording(StopRecordingBody(rec.contentId, rec.startDeltaTime, rec.recordingStartTime))).execute(object : NetworkCallback<AvsResponse<ResultObj<EmptyResponse>>> {
            override fun onData(response: AvsResponse<ResultObj<EmptyResponse>>, headerKeys: HashSet<String>?) {
                // A successful stop is followed by deleting the same recording, so
                // onRecordingStopped(true) is sent only when both server calls and the local
                // delete succeed. The stop response body itself is not examined.
                deleteRecordingAsync(rec, object : DataCallback<Boolean>() {
                    override fun onSuccess(data: Boolean) {
                        listener.onRecordingStopped(true)
                    }

                    override fun onError(errorCode: String) {
                        super.onError(errorCode)
                        listener.onRecordingStopped(false)
                    }
                })
            }

            override fun onFailure(errorCode: String, response: Any?) {
                SessionLoader.logger.info("Failed to stop recording")
                listener.onRecordingStopped(false)
            }
        })
    }

    /**
     * In onRecordingDeleted, series is true only on the series-delete path. In
     * onRecordingsRefreshed, add is true for planning a series and false for starting a recording.
     */
    interface RecordingListener {
        fun onRecordingDeleted(success: Boolean, 
                               series: Boolean, 
                               refresh: Boolean)

        fun onRecordingsRefreshed(success: Boolean, 
                                  add: Boolean, 
                                  series: Boolean)

        fun onRecordingStopped(success: Boolean)

        fun onRecordingSaved(success: Boolean)

        /**
         * Sent right after the server accepts a single delete, before the local store is updated.
         */
        fun onRecordingRemoved(id: Long, isFutureRecording: Boolean)
    }

    /**
     * Passes the first container of resultObj to the DataCallback. A null resultObj is reported as
     * error code "0", and network failure codes are passed through unchanged.
     */
    internal class RecordingFetchCallback(private val callback: DataCallback<BookmarkInfo>) : NetworkCallback<AvsResponse<ResultObj<BookmarkInfo>>> {
        override fun onData(response: AvsResponse<ResultObj<BookmarkInfo>>, headerKeys: HashSet<String>?) {
            val result = response.resultObj
            if (result != null) {
                callback.onSuccess(result.containers.get(0))
            } else {
                callback.onError("0")
            }
        }

        override fun onFailure(errorCode: String, response: Any?) {
            callback.onError(errorCode)
        }
    }

    /**
     * Same handling as RecordingFetchCallback, but through plain functions, so the failure path
     * carries no error code.
     */
    internal class RecordingFetchFunctionCallback(private val success: Function1<BookmarkInfo, Unit>, private val failure: Function0<Unit>) : NetworkCallback<AvsResponse<ResultObj<BookmarkInfo>>> {
        override fun onData(response: AvsResponse<ResultObj<BookmarkInfo>>, headerKeys: HashSet<String>?) {
            val result = response.resultObj
            if (result != null) {
                success.invoke(result.containers.get(0))
            } else {
                failure.invoke()
            }
        }

        override fun onFailure(errorCode: String, response: Any?) {
            failure.invoke()
        }
    }

    /**
     * manager is public so that DeleteRecordingResultCallback can reach the listener through it.
     */
    internal class DeleteRecordingCallback(val manager: RecordingManager, private val event: RecordingModel) : NetworkCallback<AvsResponse<ResultObj<EmptyResponse>>> {
        override fun onData(response: AvsResponse<ResultObj<EmptyResponse>>, headerKeys: HashSet<String>?) {
            manager.listener.onRecordingRemoved(event.contentId, event.isFutureRecording())
            RecordingRepository.deleteRecordings(arrayOf(event.contentId), DeleteRecordingResultCallback(this))
        }

        override fun onFailure(errorCode: String, response: Any?) {
            manager.listener.onRecordingDeleted(false, false, false)
        }
    }

    /**
     * The Boolean given to accept is not checked; any accept counts as success. onComplete is
     * treated as a failure and is routed through the parent's onFailure, which sends
     * onRecordingDeleted(false, false, false).
     */
    internal class DeleteRecordingResultCallback(private val parent: DeleteRecordingCallback) : Callback<Boolean>() {
        override fun onComplete() {
            parent.onFailure("0")
        }

        override fun accept(deleted: Boolean) {
            parent.manager.listener.onRecordingDeleted(true, false, false)
        }
    }

    /**
     * onComplete is the single failure exit of the series-delete chain. DeleteSeriesCallback and
     * both refresh steps end here, all giving onRecordingDeleted(false, true, false).
     */
    internal class DeleteSeriesLookupCallback(val manager: RecordingManager, val series: Boolean) : Callback<Array<SeriesRecordingModel>>() {
        override fun onComplete() {
            manager.listener.onRecordingDeleted(false, true, false)
        }

        override fun accept(data: Array<SeriesRecordingModel>) {
            // An empty lookup result means there is no series to delete, so it is reported as a
            // failure.
            if (data.size == 0) {
                onComplete()
                return
            }
            // Only the first series id is sent, even when the lookup returns several.
            val seriesId = data.get(0).seriesId
            RetryingCall.create(NetworkModule.recordingService.deleteSeriesRecordings(DeleteSeriesBody(arrayOf<Long>(seriesId)))).execute(DeleteSeriesCallback(this))
        }
    }

    internal class DeleteSeriesCallback(val lookup: DeleteSeriesLookupCallback) : NetworkCallback<AvsResponse<EmptyResponse>> {
        override fun onData(response: AvsResponse<EmptyResponse>, headerKeys: HashSet<String>?) {
            // After the server delete, the local database check and the recordings reload must
            // both succeed before success is reported.
            RecordingRepository.checkDatabase(RecordingsRefreshAction(this))
        }

        override fun onFailure(errorCode: String, response: Any?) {
            lookup.onComplete()
        }
    }

    internal class RecordingsRefreshAction(val owner: DeleteSeriesCallback) : Listener {
        override fun onSuccess() {
            // Each refresh creates a new SessionLoader instead of reusing one.
            SessionLoader().populateRecordings(RecordingsRefreshedCallback(this))
        }

        override fun onFailure() {
            owner.onFailure("0")
        }
    }

    internal class RecordingsRefreshedCallback(private val action: RecordingsRefreshAction) : Listener {
        override fun onSuccess() {
            SessionLoader.logger.info("Refreshed recordings")
            // For example, fetchSeriesRecordings(id, true) with every step succeeding ends here as
            // onRecordingDeleted(true, true, true).
            action.owner.lookup.manager.listener.onRecordingDeleted(true, true, action.owner.lookup.series)
        }

        override fun onFailure() {
            action.owner.onFailure("0")
        }
    }

    internal class DeleteRecordingListenerCallback(private val event: RecordingModel, private val listener: DataCallback<Boolean>) : NetworkCallback<AvsResponse<ResultObj<EmptyResponse>>> {
        override fun onData(response: AvsResponse<ResultObj<EmptyResponse>>, headerKeys: HashSet<String>?) {
            // The server's error code is dropped: both a local delete failure and a network
            // failure reach the DataCallback as "0".
            RecordingRepository.deleteRecordings(arrayOf(event.contentId), object : Callback<Boolean>() {
                override fun onComplete() {
                    this@DeleteRecordingListenerCallback.onFailure("0")
                }

                override fun accept(result: Boolean) {
                    listener.onSuccess(true)
                }
            })
        }

        override fun onFailure(errorCode: String, response: Any?) {
            listener.onError("0")
        }
    }

    internal class PlanSeriesCallback(val manager: RecordingManager, val series: Boolean) : NetworkCallback<AvsResponse<ResultObj<SeriesRecordingModel>>> {
        override fun onData(response: AvsResponse<ResultObj<SeriesRecordingModel>>, headerKeys: HashSet<String>?) {
            // The plan response body is used only for this null check; the local data is rebuilt
            // by the refresh instead.
            if (response.resultObj != null) {
                RecordingRepository.checkDatabase(PlanSeriesRefreshAction(this))
            } else {
                onFailure("0")
            }
        }

        override fun onFailure(errorCode: String, response: Any?) {
            manager.listener.onRecordingsRefreshed(false, true, false)
        }
    }

    internal class PlanSeriesRefreshAction(val owner: PlanSeriesCallback) : Listener {
        override fun onSuccess() {
            SessionLoader().populateRecordings(PlanSeriesRefreshedCallback(this))
        }

        override fun onFailure() {
            owner.onFailure("0")
        }
    }

    internal class PlanSeriesRefreshedCallback(private val action: PlanSeriesRefreshAction) : Listener {
        override fun onSuccess() {
            SessionLoader.logger.info("Refreshed recordings")
            action.owner.manager.listener.onRecordingsRefreshed(true, true, action.owner.series)
        }

        override fun onFailure() {
            action.owner.onFailure("0")
        }
    }

    internal class StartRecordingCallback(val manager: RecordingManager, val series: Boolean) : NetworkCallback<AvsResponse<ResultObj<RecordingModel>>> {
        override fun onData(response: AvsResponse<ResultObj<RecordingModel>>, headerKeys: HashSet<String>?) {
            val result = response.resultObj
            if (result != null) {
                // Only the first returned container is saved locally, and the success event waits
                // for that save.
                RecordingRepository.saveRecordings(arrayOf(result.containers.get(0)), StartRecordingSavedCallback(this))
            } else {
                onFailure("0")
            }
        }

        override fun onFailure(errorCode: String, response: Any?) {
            // series holds startRecording's refresh argument, so the failure event matches the
            // kind of success event that would have been sent.
            if (series) {
                manager.listener.onRecordingsRefreshed(false, false, false)
            } else {
                manager.listener.onRecordingSaved(false)
            }
        }
    }

    internal class StartRecordingSavedCallback(private val action: StartRecordingCallback) : Listener {
        override fun onSuccess() {
            SessionLoader.logger.info("Saved recording to db")
            if (action.series) {
                action.manager.listener.onRecordingsRefreshed(true, false, false)
            } else {
                action.manager.listener.onRecordingSaved(true)
            }
        }

        override fun onFailure() {
            action.onFailure("0")
        }
    }

    companion object {
        fun getRecording(id: Long, onSuccess: Function1<BookmarkInfo, Unit>, onFailure: Function0<Unit>) {
            // The request combines the recording id with the current session's deviceId.
            val call = NetworkModule.recordingService.getRecordingUserData(id, SessionManager.getInstance().deviceId)
            RetryingCall.create(call).execute(RecordingFetchFunctionCallback(onSuccess, onFailure))
        }

        fun getRecordingAsync(id: Long, listener: DataCallback<BookmarkInfo>) {
            val call = NetworkModule.recordingService.getRecordingUserData(id, SessionManager.getInstance().deviceId)
            RetryingCall.create(call).execute(RecordingFetchCallback(listener))
        }
    }
}
