/*
 * A Robolectric test of the parental PIN screen: playing a movie rated above the account's level
 * first opens LoginPcActivity, where a wrong PIN shows an error dialog and starts nothing, while
 * the right PIN closes the screen and starts the player on that movie's stream. The PIN is checked
 * as soon as its text is set, with no confirm click.
 */
package nl.briberel.app.ui.pclogin

import android.view.View
import android.widget.EditText
import app.cast.CastController
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.details.signedIn
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandInServers
import testing.awaitMain
import testing.nextStarted
import testing.open
import testing.settle

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.agama.config"])
class LoginPcActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun aMovieAboveTheParentalLevelPlaysOnlyAfterTheRightPin() {
        // Deep Blue is rated 16, above the account's parental level of 12
        ContentDetailsActivity.openDetails(signedIn(), 1003, "VOD")
        val details = open<ContentDetailsActivity>(nextStarted())
        // The play button is used only after the presenter has published its tabs.
        awaitMain { details.presenter.tabs.value != null }
        details.settle()
        details.findViewById<View>(R.id.details_button_play).performClick()
        val pinScreen = open<LoginPcActivity>(nextStarted())
        pinScreen.settle()
        val pin = pinScreen.findViewById<EditText>(R.id.pin_edt_pc)

        pin.setText("0000")
        awaitMain { pinScreen.supportFragmentManager.findFragmentByTag("error_dialog") != null }
        assertFalse(pinScreen.isFinishing)
        // peekNextStartedActivity leaves the queue as is, so the nextStarted call below still
        // finds the player intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        pin.setText("1234")
        // The right PIN finishes the PIN screen, which then starts the player.
        awaitMain { pinScreen.isFinishing }
        open<PhonesPlayerActivity>(nextStarted())
        awaitMain { CastController.hasPlayer() }
        // The stream URL must name the movie opened at the start, 1003.
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("stream/vod/1003"))
    }
}
