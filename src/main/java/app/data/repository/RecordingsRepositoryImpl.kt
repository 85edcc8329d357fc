package app.data.repository

import app.data.mapper.toRecordingModel
import app.domain.model.Recording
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

class RecordingsRepositoryImpl(
    private val recordingsDatabase: RecordingsDatabase = RecordingsDatabase.instance(),
    private val recordingsApi: RecordingService = NetworkModule.recordingService(),
    private val recordingsLoaded: RecordingsLoaded = RecordingsLoaded,
) : RecordingRepository {

    // Emits whenever either recordings table changes.
    override fun recordingsChanged(): Flow<Unit> = combine(
        recordingsDatabase.recordingDao().observeAll(),
        recordingsDatabase.recordingTaskDao().observeAll(),
    ) { _, _ -> }

    /**
     * The server delete runs first, and local rows are removed only after it succeeds, so a failed
     * call leaves the database unchanged.
     */
    override fun deleteSeries(seriesId: Long) {
        // blockingGet blocks the calling thread until the retried call completes.
        val res =
            RetryingCall.execute(recordingsApi.deleteSeriesRecordings(DeleteSeriesBody(arrayOf(seriesId)))).blockingGet()
        // A null response also counts as failure.
        if (res?.isSuccessful != true) throw Exception("Error")
        // Both tables are cleared in one transaction, so the series never remains in only one of
        // them.
        recordingsDatabase.runInTransaction {
            recordingsDatabase.recordingDao().deleteBySeriesId(seriesId)
            recordingsDatabase.recordingTaskDao().deleteBySeriesId(seriesId)
        }
    }

    /**
     * An empty list still sends a request, with an empty body. Only the recording table is cleared
     * locally, keyed by contentId.
     */
    override fun deleteRecordings(recordings: List<Recording>) {
        val body = recordings.map { DeleteRecordingBody(it.contentId, it.startDeltaTime) }
        val res = RetryingCall.execute(recordingsApi.deleteEventRecordings(body)).blockingGet()
        if (res?.isSuccessful != true) throw Exception("Error")
        recordingsDatabase.recordingDao().deleteAll(recordings.map { it.contentId }.toTypedArray())
    }

    override fun getPlannedRecordings(time: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observePlanned(time)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.PLANNED) } }
    }

    override fun getFinishedRecordingsForSerie(seriesId: Long, time: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeFinishedForSerie(seriesId, time)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.FINISHED) } }
    }

    override fun getFinishedRecordings(time: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observeFinished(time)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.FINISHED) } }
    }

    override fun getPlannedRecordingsForSerie(seriesId: Long, time: Long): Flow<List<Recording>> {
        val dbResults = recordingsDatabase.recordingDao().observePlannedForSerie(seriesId, time)
        return dbResults.map { list -> list.map { toRecordingModel(it, Recording.RecordingKind.PLANNED) } }
    }

    override fun observeRecordingsLoaded(): Flow<Boolean> = recordingsLoaded.state

    /**
     * With the default constructor argument, this writes state shared with every other holder of
     * RecordingsLoaded.
     */
    override fun setRecordingsLoaded(loaded: Boolean) {
        recordingsLoaded.state.value = loaded
    }

}
