/*
 * Gives one entry point for recording data. Database deletes, loads and saves run as
 * BaseInteractor tasks, and each task is paired with an adapter that turns its Result into the
 * caller's Callback or SessionLoader.Listener. Full event and series lists come from the recording
 * service through RetryingCall and a network callback. checkDatabase clears both recording tables
 * and reports the outcome to a listener.
 */
package app.recordings

import app.interactor.BaseInteractor
import app.interactor.Result
import app.main.SessionLoader
import o.a.c.l.callback.Callback
import app.net.retry.RetryingCall
import app.network.DataCallback
import app.network.NetworkModule
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.SeriesRecordingModel

object RecordingRepository {

    /**
     * Runs probeDatabase inside an anonymous interactor. probeDatabase returns data true on both
     * paths, so the listener gets onSuccess.
     */
    @JvmStatic
    fun checkDatabase(listener: SessionLoader.Listener) {

        object : BaseInteractor<Unit, Boolean>() {

            override fun execute(input: Unit?): Result<Boolean> = probeDatabase()

        }.run { result ->

            if (result.data == true) listener.onSuccess() else listener.onFailure()
        }
    }

    // Clears both recording tables; a failure is only logged and still reported as success.
    fun probeDatabase(): Result<Boolean> {

        return try {

            RecordingsDatabase.getDatabase().recordingDao().clear()
            RecordingsDatabase.getDatabase().recordingTaskDao().clear()
            Result(true)

        } catch (t: Throwable) {

            // Printing the error and still returning true means a failed clear lets checkDatabase
            // call onSuccess.
            t.printStackTrace()
            Result(true)
        }
    }

    fun deleteRecordings(ids: Array<Long>, callback: Callback<in Boolean>) {

        DeleteRecordingsTask().run(ids, DeleteRecordingsCallback(callback))
    }

    fun loadRecordings(id: Long, callback: Callback<in Array<RecordingModel>>) {

        // The id goes both to the constructor, whose value the query uses, and to run, which only
        // checks it for null.
        LoadRecordingsTask(id).run(id, LoadRecordingsCallback(callback))
    }

    fun loadAllRecordings(callback: DataCallback<Array<RecordingModel>>) {

        // The network callback unwraps the containers, and failures pass on only their error code.
        RetryingCall.create(NetworkModule.recordingService.getEventRecordings()).execute(
            LoadRecordingsNetworkCallback(callback)
        )
    }

    fun loadSeriesRecordings(id: Long, callback: Callback<in Array<SeriesRecordingModel>>) {

        LoadSeriesRecordingsTask().run(id, LoadSeriesRecordingsCallback(callback))
    }

    fun loadAllSeriesRecordings(callback: DataCallback<Array<SeriesRecordingModel>>) {

        RetryingCall.create(NetworkModule.recordingService.getSeriesRecordings()).execute(
            LoadSeriesNetworkCallback(callback)
        )
    }

    fun saveRecordings(recordings: Array<RecordingModel>, callback: SessionLoader.Listener) {

        SaveRecordingsTask().run(recordings, SaveRecordingsCallback(callback))
    }

    fun saveSeriesRecordings(
        series: Array<SeriesRecordingModel>,
        callback: SessionLoader.Listener
    ) {

        // The series array is passed twice. The task inserts the copy given to its constructor,
        // and the run argument is only checked for null.
        SaveSeriesRecordingsTask(series).run(series, SaveSeriesRecordingsCallback(callback))
    }
}
