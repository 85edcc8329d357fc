/*
 * Keeps local recording data in step with the recordings service. The delete methods call the
 * remote API through RetryingCall and change the local database only after a successful response,
 * so a null or failed response throws before any row is removed. The observe methods read rows
 * from the DAOs and map each one to a Recording, labelled PLANNED or FINISHED depending on the
 * method. The syncing flag is read and written through the RecordingsLoaded state passed to the
 * constructor.
 */
package app.data.repository

import app.talvonex.toRecordingModel
import app.content.model2.Recording
import app.repository.RecordingRepository
import app.network.NetworkModule
import app.net.retry.RetryingCall
import app.network.service.RecordingService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.network.dtos.recordings.DeleteRecordingBody
import nl.briberel.network.dtos.recordings.DeleteSeriesBody

/**
 * Each dependency defaults to a shared instance and can be replaced with one the caller supplies.
 */
class RecordingsRepositoryImpl(
    private val recordingsDatabase: RecordingsDatabase = RecordingsDatabase.getDatabase(),
    private val recordingsApi: RecordingService = NetworkModule.recordingService,
    private val recordingsLoaded: RecordingsLoaded = RecordingsLoaded,
) : RecordingRepository {

    // Emits whenever either recordings table changes.
    override fun observeStatus(): Flow<Unit> = combine(
        recordingsDatabase.recordingDao().observeAll(),
        recordingsDatabase.recordingTaskDao().observeAll(),
    ) { _, _ -> }

    override fun deleteRecording(seriesId: Long) {
        // parseResponse blocks the calling thread until the retried call completes.
        val res =
            RetryingCall.create(recordingsApi.deleteSeriesRecordings(DeleteSeriesBody(arrayOf(seriesId)))).parseResponse()
        // A null response is treated like an unsuccessful one, and the local rows stay untouched.
        if (res?.isSuccessful() != true) throw Exception("Error")
        // Both deletes share one transaction, so the series row and its task rows are removed
        // together or not at all.
        recordingsDatabase.runInTransaction {
            recordingsDatabase.recordingDao().deleteById(seriesId)
            recordingsDatabase.recordingTaskDao().deleteBySeriesId(seriesId)
        }
    }

    override fun deleteRecordings(recordings: List<Recording>) {
        // The remote call identifies each recording by contentId plus startDeltaTime, while the
        // local delete uses only contentId.
        val body = recordings.map { DeleteRecordingBody(it.contentId, it.startDeltaTime) }
        val res = RetryingCall.create(recordingsApi.deleteEventRecordings(body)).parseResponse()
        if (res?.isSuccessful() != true) throw Exception("Error")
        recordingsDatabase.recordingDao().deleteAll(recordings.map { it.contentId }.toTypedArray())
    }

    override fun observeRecordings(channelId: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeByChannelId(channelId)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.PLANNED) } }
    }

    override fun observeRecordingsBetween(time: Long, seriesId: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeBetween(time, seriesId)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.FINISHED) } }
    }

    override fun observeRecordingsAfter(time: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeBySeriesId(time)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.FINISHED) } }
    }

    override fun observeLiveRecordings(time: Long, seriesId: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeRange(time, seriesId)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.PLANNED) } }
    }

    override fun observeSyncing(): Flow<Boolean> = recordingsLoaded.state

    override fun setSyncing(loaded: Boolean) {
        // observeSyncing returns this same state, so its collectors see the value written here.
        recordingsLoaded.state.value = loaded
    }

}
