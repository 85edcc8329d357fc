/*
 * Robolectric tests of the welcome screen, reached the way the app reaches it: launch, then open
 * the intent that the start produces. One test checks that the login button starts LoginActivity;
 * the other takes the screen through pause, stop and destroy and checks that the welcome
 * fragment's MediaPlayer ends up released.
 */
package nl.briberel.app.ui.welcome

import android.view.View
import app.welcome2.WelcomeFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import testing.StandInServers
import testing.launch
import testing.nextStarted
import testing.open

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun theWelcomeButtonOpensLogin() {
        launch()
        val welcome = open<WelcomeActivity>(nextStarted())

        welcome.findViewById<View>(R.id.login_button).performClick()

        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aClosedWelcomeScreenReleasesItsVideoPlayer() {
        launch()
        // Built with setup so the welcome fragment and its video player exist before the lifecycle
        // is wound down.
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java, nextStarted()).setup()
        val welcome = screen.get().supportFragmentManager.findFragmentById(R.id.welcome_fragment_container) as WelcomeFragment
        val player = welcome.videoPlayer.mediaPlayer

        screen.pause().stop().destroy()

        // A MediaPlayer reaches the END state only after release, so this proves the player was
        // released on close.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
