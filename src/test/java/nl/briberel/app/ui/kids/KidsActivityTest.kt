/*
 * Robolectric tests of the kids screen in an 800 by 400 dp landscape layout. Each test starts in
 * kidsMode, which logs in, runs an optional settings block, launches the activity and waits for
 * the grid to fill. parentsGate then opens the equation dialog from the outline menu. The tests
 * cover the grid's titles and back handling, the equation gate and its loss on state restore, a
 * recycled animated row, the lock screen after the timer, and inline playback through
 * CastController ending with the first item's bookmark stored on the server.
 */
package nl.briberel.app.ui.kids

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.interactor.LoginInteractor
import app.cast.CastController
import app.network.NetworkModule
import app.kids.detail.KidsDetailAdapter
import app.prefs.PrefsHelper
import app.util.DeviceInfo
import com.telfort.mobile.android.R
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.kidsdetail.KidsDetailsActivity
import nl.briberel.app.views.kids.KidsToolbar
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import testing.StandInServers
import testing.awaitMain
import testing.dialog
import testing.nextStarted
import testing.open
import testing.loadHalo
import testing.settle
import testing.texts

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h400dp-land", instrumentedPackages = ["app.agama.config"])
class KidsActivityTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Kept as a field so a test can take the activity built in kidsMode through pause, stop, save
     * and destroy, then rebuild it from the same intent.
     */
    private lateinit var screen: ActivityController<KidsActivity>

    private fun kidsMode(settings: () -> Unit = {}): KidsActivity {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        // Runs after login and before the activity is built, so preferences and shadow settings
        // made here are in place when the screen first reads them.
        settings()
        screen = Robolectric.buildActivity(KidsActivity::class.java, KidsActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        val kids = screen.get()
        // A missing adapter counts as zero items, so the wait goes on until the adapter is set and
        // holds at least two items.
        awaitMain { (kids.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 1 }
        kids.settle()
        return kids
    }

    /** Opens the outline menu's last entry, the parents' equation gate, and returns its view. */
    private fun parentsGate(kids: KidsActivity): View {
        kids.findViewById<View>(R.id.outlineButton).performClick()
        kids.settle()
        val menu = kids.findViewById<RecyclerView>(R.id.outlineMenu)
        // The menu was laid out by the settle above, so its last child is present to click.
        menu.getChildAt(menu.childCount - 1).performClick()
        return kids.dialog().requireView()
    }

    @Test
    fun theGridShowsTheKidsShowsAndMoviesAndBackStaysInKidsMode() {
        val kids = kidsMode()
        awaitMain { texts(kids.window.decorView).containsAll(listOf("Robo Pals", "Forest Friends")) }
        // The grid must leave out this title while showing the two above.
        assertFalse(texts(kids.window.decorView).contains("The Long Road"))

        kids.onBackPressed()
        // Back is handled without finishing, so the child cannot leave kids mode this way.
        assertFalse(kids.isFinishing)
    }

    @Test
    fun theParentsLeaveOnlyWithTheRightAnswer() {
        val kids = kidsMode()
        val gate = parentsGate(kids)
        val question = gate.findViewById<TextView>(R.id.equationTextView)
        val answer = gate.findViewById<EditText>(R.id.equationEditText)

        // A wrong answer keeps the screen open and empties the field for another try.
        answer.setText("0")
        gate.findViewById<View>(R.id.confirmButton).performClick()
        assertFalse(kids.isFinishing)
        assertTrue(answer.text.isEmpty())

        // For a question such as "3 + 4?", the suffix is dropped and the split gives 3, + and 4,
        // so 7 is typed; with any other operator the product is typed, so 6 and 7 give 42.
        val (a, op, b) = question.text.toString().removeSuffix("?").split(" ")
        answer.setText("${if (op == "+") a.toInt() + b.toInt() else a.toInt() * b.toInt()}")
        gate.findViewById<View>(R.id.confirmButton).performClick()
        // Only the right answer starts HomeActivity and finishes the kids screen.
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(kids.isFinishing)
    }

    @Test
    fun aParentsGateTheSystemRestoresWithoutItsAnswerCloses() {
        parentsGate(kidsMode())
        // The state is saved while the gate is open, in the order the system uses when it stops
        // and destroys an activity.
        val saved = Bundle().also { screen.pause().stop().saveInstanceState(it).destroy() }

        val kids = Robolectric.buildActivity(KidsActivity::class.java, screen.intent).setup(saved).get()
        kids.settle()
        // After restoring from that bundle, no fragment with the gate's tag may remain.
        assertNull(kids.supportFragmentManager.findFragmentByTag("equationFragment"))
    }

    @Test
    fun anAnswerTooLongForANumberIsAWrongAnswer() {
        val kids = kidsMode()
        val gate = parentsGate(kids)
        val answer = gate.findViewById<EditText>(R.id.equationEditText)

        // Eleven nines exceed Int.MAX_VALUE of 2147483647, yet the answer must count as wrong like
        // any other: screen stays, field cleared.
        answer.setText("99999999999")
        gate.findViewById<View>(R.id.confirmButton).performClick()
        assertFalse(kids.isFinishing)
        assertTrue(answer.text.isEmpty())
    }

    @Test
    fun aRocketRowRecycledBeforeItsRocketStartsKeepsNoFlight() {
        val kids = kidsMode { // a phone with 4 GB, enough for the rocket to fly
            val activities = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // 4L shl 30 is 4294967296 bytes of total memory.
            shadowOf(activities).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30 })
            ShadowChoreographer.setPaused(true) // no frames, so the endless flight does not hold the test
        }
        val grid = kids.findViewById<RecyclerView>(R.id.recyclerView)
        val row = grid.findViewHolderForAdapterPosition(0)!!
        grid.adapter!!.bindViewHolder(row, 0) // bound again, back at the top,
        grid.adapter!!.onViewRecycled(row) // and scrolled away before the rocket starts
        kids.settle()
        // A view left with transient state is kept out of reuse by RecyclerView, so the recycled
        // row must hold none.
        assertFalse(row.itemView.findViewById<View>(R.id.rocket).hasTransientState())
    }

    @Test
    fun theKidsTimerLocksTheScreenWhenItEnds() {
        val kids = kidsMode {
            // Both timer switches and a timer value of 2000 are committed before launch.
            PrefsHelper.userPrefs.edit().putBoolean("settings_kids_default_timer", true).putBoolean("settings_kids_timer", true).putLong("settings_kids_timer_value", 2_000L).commit()
        }
        val toolbar = kids.findViewById<KidsToolbar>(R.id.kidsToolbar)

        awaitMain { toolbar.isShowing() }
        // Once the toolbar shows, the lock view's title must be on screen.
        assertTrue(texts(kids.window.decorView).contains("Lock view title"))

        // a tap on a tile under the lock screen opens nothing
        kids.settle()
        val tile = kids.findViewById<View>(R.id.item1)
        // The tile's position in the window, so the tap below lands on its centre.
        val at = IntArray(2).also(tile::getLocationInWindow)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up at the same point form one tap; both times are 0 and no meta keys are
            // set.
            kids.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + tile.width / 2f, at[1] + tile.height / 2f, 0))
        }
        kids.settle()
        // The lock screen takes the tap, so no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aShowPlaysInlineAndAnotherItemTakesOverWithTheFirstOnesBookmarkStored() {
        val kids = kidsMode()
        kids.findViewById<View>(R.id.item1).performClick()
        val details = open<KidsDetailsActivity>(nextStarted())
        awaitMain { CastController.hasPlayer() }
        val first = CastController.currentItem.contentId
        // The URL is the failure message; it must end a path segment with the playing item's id.
        assertTrue(CastController.currentVideo.url, CastController.currentVideo.url.contains("/$first"))

        details.settle()
        val list = details.findViewById<RecyclerView>(R.id.recyclerView_vod)
        // Child n shows adapter item n - 1, so child 1 is item 0; the first row whose item differs
        // from the playing one is picked.
        val row = (1 until list.childCount).first { (list.adapter as KidsDetailAdapter).getItem(it - 1).contentId != first }
        list.getChildAt(row).performClick()
        // Waits until a different item, neither 0 nor the first id, is current and its stream URL
        // carries its id.
        awaitMain { CastController.currentItem.contentId !in listOf(0L, first) && CastController.currentVideo.url.contains("/${CastController.currentItem.contentId}") }
        awaitMain {
            // Polls the server until the first item has a bookmark, stored when the second item
            // took over.
            NetworkModule.contentService.getVodUserData(first, DeviceInfo.getDeviceId()).execute().body()!!.resultObj!!.containers[0].bookmarks.isNotEmpty()
        }

        details.findViewById<KidsToolbar>(R.id.kidsToolbar).onHomeClick()
        // The toolbar's home action finishes the details screen.
        assertTrue(details.isFinishing)
    }
}
