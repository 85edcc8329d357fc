package app.content.loaders

import app.auth.interactor.LoginInteractor
import app.data.repository.RecordingsRepositoryImpl
import app.main.ReloadRequest
import app.main.SessionLoader
import app.network.NetworkModule
import app.recording.callbacks.RecordingActionCallback
import app.recordings.model.SeriesRecording
import app.ui.recordings.detail.RecordingHelper
import app.ui.recordings.detail.RecordingHelper.RecordingType
import kotlin.concurrent.thread
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.core.database.recordings.RecordingsDatabase
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import nl.briberel.network.dtos.recordings.RecordingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo

@RunWith(RobolectricTestRunner::class)
class RecordingManagerTest {

    @get:Rule
    val servers = StandInServers()

    private var done = 0
    private val manager = RecordingManager(RecordingActionCallback { done++ })

    @Before
    fun login() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
    }

    /** A programme of the stand-in's guide: the next airing of the title, or the one on air. */
    private fun programme(title: String, onAir: Boolean) = NetworkModule.trayApi.searchEpgItems(
        title, 0, 50, airingTime = if (onAir) "now" else null, airingStartTime = if (onAir) null else "now"
    ).execute().body()!!.resultObj!!.containers.first { it.title == title }

    private fun stateOf(contentId: Long, seriesId: Long): Pair<RecordingType, RecordingModel?> {
        var state: Pair<RecordingType, RecordingModel?>? = null
        RecordingHelper.loadRecordingState(contentId, seriesId, object : RecordingHelper.RecordingStateListener {
            override fun onResult(recordingType: RecordingType, recording: RecordingModel?) {
                state = recordingType to recording
            }

            override fun onFailure() {}
        })
        awaitMain { state != null }
        return state!!
    }

    private fun awaitAction(action: () -> Unit): String {
        val before = done
        action()
        awaitMain { done > before }
        return ReloadRequest.ReloadReason.MESSAGE.message
    }

    @Test
    fun recordAndCancelAFutureProgrammeKeepTheLocalDatabaseInStep() {
        val weather = programme("Weather", onAir = false)

        val saved = awaitAction { manager.startRecording(weather.contentId, false) }
        assertEquals(HaloRecordingsModule.get().startRecordingSuccessMessage, saved)
        val (type, recording) = stateOf(weather.contentId, weather.seriesId)
        assertEquals(RecordingType.FUTURE_RECORDING, type)

        val cancelled = awaitAction { manager.deleteRecording(recording!!) }
        assertEquals(HaloRecordingsModule.get().cancelRecordingSuccessMessage, cancelled)
        assertEquals(RecordingType.NO_RECORDING, stateOf(weather.contentId, weather.seriesId).first)
    }

    @Test
    fun stoppingTheRecordingOfAProgrammeOnAirRemovesIt() {
        val onAir = NetworkModule.trayApi.searchEpgItems("", 0, 50, airingTime = "now").execute().body()!!
            .resultObj!!.containers.first { it.channelId == 1 }
        awaitAction { manager.startRecording(onAir.contentId, false) }
        val (type, recording) = stateOf(onAir.contentId, onAir.seriesId)
        assertTrue(type.canStop)

        val stopped = awaitAction { manager.stopRecording(recording!!) }

        assertEquals(HaloRecordingsModule.get().stopRecordingSuccessMessage, stopped)
        assertEquals(RecordingType.NO_RECORDING, stateOf(onAir.contentId, onAir.seriesId).first)
    }

    @Test
    fun aSeriesRecordingRecordsItsEpisodesUntilItIsCancelled() {
        // the app loads the channels before it syncs the recordings of their programmes
        var channels = false
        SessionLoader().loadLiveChannels(object : SessionLoader.Listener {
            override fun onSuccess() { channels = true }
            override fun onFailure() {}
        })
        awaitMain { channels }
        val episode = programme("World Report", onAir = false)

        val planned = awaitAction { manager.planSeriesRecording(episode.seriesId, episode.channelId.toLong(), false) }
        assertEquals(HaloRecordingsModule.get().planSeriesRecordingSuccessMessage, planned)
        assertEquals(RecordingType.FUTURE_RECORDING_SERIES, stateOf(episode.contentId, episode.seriesId).first)

        val cancelled = awaitAction { manager.fetchSeriesRecordings(episode.seriesId, false) }
        assertEquals(HaloRecordingsModule.get().cancelSeriesRecordingSuccessMessage, cancelled)
        assertEquals(RecordingType.NO_RECORDING, stateOf(episode.contentId, episode.seriesId).first)
    }

    @Test
    fun cancellingASeriesRemovesTheStoredSeriesOfThatLiveSeriesIdOnly() {
        val dao = RecordingsDatabase.getDatabase().recordingTaskDao()
        fun series(id: Long, liveId: Long) = SeriesRecording().apply { seriesId = id; liveSeriesId = liveId }
        var left = listOf<Int>()
        thread {
            dao.insertAll(listOf(series(7, 500), series(500, 900)))
            RecordingsRepositoryImpl().deleteRecording(500)
            left = listOf(dao.getArrayBySeriesId(500).size, dao.getArrayBySeriesId(900).size)
        }.join()
        assertEquals(listOf(0, 1), left)
    }
}
