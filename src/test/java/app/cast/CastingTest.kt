package app.cast

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.cast.data.CastManager
import app.network.NetworkModule
import app.player.playback.state.PlayerActivity
import com.telfort.mobile.android.R
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.CastFramework
import testing.StandInServers
import testing.awaitMain
import testing.dialog
import testing.loadHalo
import testing.nextStarted
import testing.open

/** Casting with a receiver device on the network; the Cast framework's Play-services side is stood in. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.agama.config"], shadows = [CastFramework.ContextShadow::class, CastFramework.SessionManagerShadow::class, CastFramework.SessionShadow::class,
    CastFramework.CastSessionShadow::class, CastFramework.MediaClientShadow::class])
class CastingTest {

    @get:Rule
    val servers = StandInServers()

    /** The dialog's window laid out as on a phone, so that its lists show their rows. */
    private fun Dialog.laidOut(): View = window!!.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun aMoviePlayingGoesToTheDevicePickedInTheCastDialogAsAQueueOfItsIdAndCustomData() {
        CastFramework.addReceiver("Living Room TV")
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val movie = NetworkModule.contentService.getContentDetail("VOD", 1002).execute().body()!!.resultObj!!.containers[0]
        PlayerActivity.playSingleItem(Robolectric.buildActivity(WelcomeActivity::class.java).setup().get(), movie)
        val player = open<PhonesPlayerActivity>(nextStarted())
        awaitMain { CastController.hasPlayer() }
        assertEquals(View.VISIBLE, player.controllers.castingButton.visibility)

        player.controllers.castingButton.performClick()
        val devices = player.dialog().requireDialog().laidOut().findViewById<RecyclerView>(R.id.cast_receivers)
        val device = devices.getChildAt(0)
        assertEquals("Living Room TV", device.findViewById<TextView>(R.id.name).text.toString())
        device.performClick()
        awaitMain { CastFramework.queues.isNotEmpty() }
        val media = CastFramework.queues.single().single().media!!
        assertEquals("/VOD/1002", media.contentId)
        val custom = media.customData!!
        assertEquals(SessionManager.getInstance().cookieSession!!.deviceId, custom.getString("deviceId"))
        assertFalse(custom.getBoolean("subtitlesEnabled"))
        assertFalse(custom.getBoolean("isTrailer"))

        // the button now opens the connected device's dialog, whose button disconnects
        player.controllers.castingButton.performClick()
        val connected = player.dialog().requireDialog().laidOut()
        assertEquals("Connected with Living Room TV", connected.findViewById<TextView>(R.id.subtitle).text.toString())
        connected.findViewById<View>(R.id.disconnect_button).performClick()
        awaitMain { CastManager.castSession == null }
    }
}
