/*
 * Takes a player from the details screen into the mini player and back. It opens details for
 * content 1002, starts the full player and taps its picture-in-picture button. Each activity's
 * lifecycle is stepped by hand in the order Android would use, so the details screen resumes with
 * a MiniPlayerFragment. The test checks the mini player's title, that playback goes on in the
 * player CastController holds, the layout sizes, and that tapping the mini player starts the full
 * player for the same content. The second test uses a WeakReference and repeated garbage
 * collection to show that the first mini player is no longer held once a second one replaces it.
 */
package app.ui.player

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.cast.CastController
import app.catalog.content.ContentItem
import app.enums.action.MiniPlayerFragment
import app.main.MainApplication
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.details.signedIn
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import testing.StandInServers
import testing.awaitMain
import testing.nextStarted
import testing.settle

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.agama.config"])
class MiniPlayerTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun aPlayerMadeSmallGoesOnInTheMiniPlayerOfTheScreenBelowWhoseTapOpensTheFullPlayerAgain() {
        // a phone with 4 GB, enough for the small player
        val activities = MainApplication.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 4L shl 30 is 4 × 2^30 = 4,294,967,296 bytes of total memory.
        shadowOf(activities).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 })
        // This comes after the memory is set, so the picture-in-picture set-up sees the 4 GB
        // phone.
        MainApplication.app.configurePip()
        ContentDetailsActivity.openDetails(signedIn(), 1002, "VOD")
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, nextStarted()).setup()
        // Waits for the tabs, then settles, so the play button is laid out before it is clicked.
        awaitMain { details.get().presenter.tabs.value != null }
        details.get().settle()
        details.get().findViewById<View>(R.id.details_button_play).performClick()
        // The player is built from the intent that the play click started. The details screen
        // pauses before the player is set up and stops after it, as it would when one activity
        // opens another.
        val player = Robolectric.buildActivity(PhonesPlayerActivity::class.java, nextStarted())
        details.pause()
        player.setup()
        details.stop()
        // The picture-in-picture button is tapped only once CastController holds a player.
        awaitMain { CastController.hasPlayer() }

        player.get().findViewById<View>(R.id.pipButton).performClick()
        // The tap finishes the full player. The steps below pause it, bring the details screen
        // back to resumed, and only then stop and destroy the player.
        assertTrue(player.get().isFinishing)
        player.pause()
        details.restart().resume()
        player.stop().destroy()

        // single() fails if there is no mini player or more than one.
        val mini = details.get().supportFragmentManager.fragments.filterIsInstance<MiniPlayerFragment>().single()
        awaitMain { mini.isResumed }
        assertEquals("Laugh Out Loud", mini.requireView().findViewById<TextView>(R.id.item_title).text.toString())
        // The !! fails if no player is left. playWhenReady being true shows playback carries on in
        // the small player.
        assertTrue(CastController.exoPlayer!!.playWhenReady)
        // a bar at the bottom that leaves the details list its room
        details.get().settle()
        // That is, the mini player must be under 480 px tall and the details list over 960 px.
        assertTrue(mini.requireView().height < 1920 / 4)
        assertTrue(details.get().findViewById<View>(R.id.list).height > 1920 / 2)

        mini.requireView().performClick()
        // The tap on the mini player started an activity, and this is its intent.
        val full = nextStarted()
        assertEquals(PhonesPlayerActivity::class.java.name, full.component!!.className)
        // The "content_metadata" extra carries a serialized ContentItem, and its id must match the
        // 1002 opened at the start.
        assertEquals(1002L, (full.getSerializableExtra("content_metadata") as ContentItem).contentId)
    }

    @Test
    fun aMiniPlayerShownAgainOnTheSameScreenLetsTheFirstOneGo() {
        ContentDetailsActivity.openDetails(signedIn(), 1002, "VOD")
        val details = Robolectric.buildActivity(ContentDetailsActivity::class.java, nextStarted()).setup().get()
        details.showMiniPlayer()
        details.settle()
        // A weak reference, so the test itself does not keep the first fragment alive.
        val first = WeakReference(details.supportFragmentManager.findFragmentById(R.id.miniPlayer) as MiniPlayerFragment)
        details.hideMiniPlayer(false)
        details.settle()
        details.showMiniPlayer()
        details.settle()
        // Runs GC on each check until the reference is cleared. If anything still held the first
        // fragment, awaitMain would give up and fail.
        awaitMain { System.gc(); first.get() == null }
    }
}
