/*
 * Runs the player end to end under Robolectric. Each test calls loadHalo, logs in through
 * LoginInteractor and picks content from the backend that the StandInServers rule serves. It hands
 * that content to PlayerActivity.playSingleItem from a WelcomeActivity, then builds whatever
 * player activity that call started. The assertions read the state CastController holds (current
 * video and item, the ExoPlayer) and then query the backend for bookmarks, monitoring and errors.
 * Streams prepare and requests finish off the main thread, so every check polls with awaitMain
 * instead of asserting at once.
 */
package app.player.playback.state

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.auth.interactor.LoginInteractor
import app.cast.CastController
import app.catalog.content.ContentItem
import app.content.loaders.RecordingManager
import app.main.MainApplication
import monitoring.emp.client.model.StreamType
import app.network.NetworkModule
import app.recording.callbacks.RecordingActionCallback
import app.ui.recordings.detail.RecordingHelper
import app.util.DeviceInfo
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.telfort.mobile.android.R
import java.time.Duration
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import nl.briberel.app.ui.player.matcha.TabletsPlayerActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.halo.dtos.modules.HaloPlayerScreenModule
import nl.briberel.network.dtos.recordings.RecordingModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StandIns
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo
import testing.nextStarted
import testing.open
import tv.agama.emp.client.EMPClient

/**
 * Robolectric's class loader also instruments the classes in app.agama.config for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.agama.config"])
class PlayerActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun aMovieAsksForItsStreamAndLicenceAndStoresTheBookmarkOnClose() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        // The !! make the test fail at once if the detail call returns no body or no result.
        val movie = NetworkModule.contentService.getContentDetail("VOD", 1002).execute().body()!!.resultObj!!.containers[0]
        // The WelcomeActivity is only the context the player is launched from. Nothing is asserted
        // on it.
        val host = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()

        PlayerActivity.playSingleItem(host, movie)

        // nextStarted hands back the intent the host started. With the default configuration it
        // names the phone player; under the tablet qualifier below it names TabletsPlayerActivity.
        val started = nextStarted()
        assertEquals(PhonesPlayerActivity::class.java.name, started.component!!.className)
        // Building with the started intent gives the player the extras that playSingleItem put
        // into it.
        val screen = Robolectric.buildActivity(PhonesPlayerActivity::class.java, started).setup()
        val player = screen.get()
        // The player is created after the stream and licence requests return, so CastController
        // has no player until this wait ends.
        awaitMain { CastController.hasPlayer() }
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("stream/vod/1002"))
        assertEquals(StandIns.BACKEND_URL + "license/widevine", CastController.currentVideo.licenseUrl)
        val exo = awaitReady()
        // The content reports its length in seconds and ExoPlayer reports it in milliseconds. For
        // example, 5,400 s must equal 5,400,000 ms. 1000L makes the product a Long, as
        // exo.duration is.
        assertEquals(movie.duration * 1000L, exo.duration)

        // off mobile data the player starts by itself, and the position runs with the clock; leaving the app pauses it
        assertTrue(exo.playWhenReady)
        awaitMain { exo.currentPosition >= 5_000 }
        // pause() then stop() drives the activity through the lifecycle the system uses when the
        // app is left.
        screen.pause().stop()
        // the player's own thread takes the pause and reports where it stopped
        shadowOf(exo.playbackLooper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        val reached = exo.currentPosition
        // Five seconds of main-looper time with no change in position shows that playback stopped
        // rather than merely slowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(reached, exo.currentPosition)
        screen.start().resume()
        assertTrue(exo.playWhenReady)
        // closed while it plays on, it bookmarks where it got to, not where it paused
        awaitMain { exo.currentPosition >= reached + 2_000 }
        val atClose = exo.currentPosition

        player.closePlayer()

        // The bookmark is saved through an asynchronous request, so the test polls the user data
        // until it appears.
        awaitMain {
            val data = NetworkModule.contentService.getVodUserData(1002, DeviceInfo.getDeviceId()).execute().body()!!.resultObj!!.containers[0]
            // Bookmarks hold whole seconds: 7,480 ms at close must match a startDeltaTime of 7,
            // because the division truncates.
            data.bookmarks.any { it.startDeltaTime == atClose / 1000 }
        }
    }

    /** Waits for the player to prepare the stand-in's stream: it knows its length and is ready to play. */
    private fun awaitReady(): SimpleExoPlayer {
        // The !! fails if no player exists, so callers first wait for CastController.hasPlayer.
        val exo = CastController.exoPlayer!!
        awaitMain { exo.playbackState == Player.STATE_READY }
        return exo
    }

    /** The programme on air on a channel, as the guide lists it. */
    private fun onAir(channelId: Int) = NetworkModule.trayApi.searchEpgItems("", 0, 50, airingTime = "now").execute().body()!!
        .resultObj!!.containers.first { it.channelId == channelId }

    /**
     * The return type makes open produce a PhonesPlayerActivity, so this helper fits only the
     * default phone configuration.
     */
    private fun play(item: ContentItem): PhonesPlayerActivity {
        PlayerActivity.playSingleItem(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get(), item)
        return open(nextStarted())
    }

    @Test
    fun aLiveChannelAsksForTheChannelsStreamAndLicence() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))

        // Channel 1's programme on air. The guide call asks for the first 50 items airing now and
        // takes the one whose channelId is 1.
        val player = play(onAir(1))

        awaitMain { CastController.hasPlayer() }
        // no Play services here: the cast button stays hidden and playback is local
        assertEquals(View.GONE, player.controllers.castingButton.visibility)
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("stream/live/1/"))
        assertEquals(StandIns.BACKEND_URL + "license/widevine", CastController.currentVideo.licenseUrl)
        // the address with the programme's start that the app adds is one the stream host serves; it starts by itself
        assertTrue(awaitReady().playWhenReady)

        // closing bookmarks the programme on air, which the app posts by channel id
        val programme = CastController.currentItem.contentId
        player.closePlayer()
        awaitMain { NetworkModule.contentService.getProgramUserData(programme, DeviceInfo.getDeviceId()).execute().body()!!.resultObj!!.containers[0].bookmarks.isNotEmpty() }
    }

    @Test
    fun aProgrammeThatEndedPlaysFromItsCatchUpStream() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        // The programme must have ended over an hour ago: airingEndTime < now − 3,600,000 ms. One
        // that ended 90 minutes ago qualifies; one that ended 30 minutes ago does not.
        val ended = NetworkModule.trayApi.searchEpgItems("", 0, 50, isCatchUp = true, channelIds = "1").execute().body()!!
            .resultObj!!.containers.first { it.airingEndTime < System.currentTimeMillis() - 3_600_000 }

        play(ended)

        awaitMain { CastController.hasPlayer() }
        // An ended programme is played from a stream/program/<contentId>/ address rather than the
        // channel's stream/live/ one.
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("stream/program/${ended.contentId}/"))
        assertTrue(awaitReady().playWhenReady)
    }

    @Test
    fun aLiveChannelIsReportedToThePlaybackMonitoring() {
        // The PlayerModule value is set before loadHalo so that the settings the app loads include
        // it.
        StandIns.halo().setValue("PlayerModule", "android_agama_enabled", true)
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))

        play(onAir(1))

        awaitMain { CastController.hasPlayer() }
        // EMPClient.last is the most recent monitoring client. The !! fails if playback created
        // none.
        val monitoring = EMPClient.last!!
        assertEquals(CastController.currentVideo.url, monitoring.streamUrl)
        assertEquals(StreamType.LIVE, monitoring.streamType)
        // The session must still be open while the channel plays.
        assertFalse(monitoring.stopped)
    }

    @Test
    fun outOfHomeAChannelWithoutOutOfHomeRightsShowsTheBackendsRefusal() {
        loadHalo()
        // This account is refused channel 3 out of home, so the player shows an error page instead
        // of playing.
        LoginInteractor(NetworkModule.authService).execute(LoginParams("ben@example.com", "Watch-Ben-2", true, true))

        val player = play(onAir(3))

        awaitMain { player.loadingStateManager.isEmptyPageVisible() }
        val title = player.findViewById<TextView>(R.id.empty_stage_page_title_text).text.toString()
        // The page title must be the one HaloPlayerScreenModule's error list gives for code
        // 403-3250, the code the backend sends with its refusal.
        assertEquals(HaloPlayerScreenModule.get().errorList.first { it.code == "403-3250" }.title, title)
        // A refused stream never creates a player in CastController.
        assertFalse(CastController.hasPlayer())
    }

    /**
     * The wide landscape qualifier makes playSingleItem start TabletsPlayerActivity, which open is
     * asked for below.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    fun onATabletThePlayerGoesPictureInPictureWhereItsButtonPausesAndResumesPlayback() {
        // a tablet with picture-in-picture
        shadowOf(MainApplication.app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // configurePip runs after the feature is turned on, so the application sees
        // picture-in-picture as supported.
        MainApplication.app.configurePip()
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val movie = NetworkModule.contentService.getContentDetail("VOD", 1002).execute().body()!!.resultObj!!.containers[0]
        PlayerActivity.playSingleItem(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get(), movie)
        val player = open<TabletsPlayerActivity>(nextStarted())
        awaitMain { CastController.hasPlayer() }

        player.findViewById<View>(R.id.pipButton).performClick()
        assertTrue(player.isInPictureInPictureMode)
        // The test calls the mode callback itself, so the activity reacts as if the system had
        // reported the switch.
        player.onPictureInPictureModeChanged(true, player.resources.configuration)
        assertTrue(CastController.exoPlayer!!.playWhenReady)
        // the window's button pauses, and then shows play, which resumes
        pipButton(player, 2).send()
        awaitMain { !CastController.exoPlayer!!.playWhenReady }
        pipButton(player, 1).send()
        awaitMain { CastController.exoPlayer!!.playWhenReady }
    }

    /** The picture-in-picture window's media button, which the player gave it under the media type. */
    private fun pipButton(player: TabletsPlayerActivity, mediaType: Int) =
        PendingIntent.getBroadcast(player, mediaType, Intent("ACTION_MEDIA_CONTROL"), PendingIntent.FLAG_NO_CREATE)!!

    @Test
    fun aRecordingOfTheProgrammeOnAirPlaysFromItsRecordingStream() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val programme = onAir(1)
        var recorded = false
        // The callback runs when the backend accepts the recording, and the wait below depends on
        // it.
        RecordingManager(RecordingActionCallback { recorded = true }).startRecording(programme.contentId, false)
        awaitMain { recorded }
        var recording: RecordingModel? = null
        // onFailure leaves recording null, so the wait below is then never satisfied.
        RecordingHelper.loadRecordingState(programme.contentId, programme.seriesId, object : RecordingHelper.RecordingStateListener {
            override fun onResult(recordingType: RecordingHelper.RecordingType, model: RecordingModel?) { recording = model }
            override fun onFailure() {}
        })
        awaitMain { recording != null }

        // A RecordingModel is passed where play expects a ContentItem, so the player is handed the
        // recording itself.
        play(recording!!)

        awaitMain { CastController.hasPlayer() }
        // A recording plays from stream/recording/<contentId>/, keyed by the recording's own id.
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("stream/recording/${recording!!.contentId}/"))
        assertTrue(awaitReady().playWhenReady)
    }
}
