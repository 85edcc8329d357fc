/*
 * Exercises the home screen's Saved tab. Each test logs in through homeAfterLogin, waits for the
 * tabs and taps saved_tab, then takes the fragment the layout configuration put up:
 * PhoneRecordingsFragment by default, RecordingsFragment under the tablet qualifier. row() finds a
 * title in a RecyclerView's adapter, scrolls to it and waits for the bound child view. The tests
 * then swipe, confirm and click rows, and check adapter counts, the backend through backend(), and
 * the intent the play button starts. savedTab sets home, which every helper reads, so it must run
 * first in each test.
 */
package app.recordings.viewmodel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.ui.recordings.detail.RecordingItem
import app.ui.recordings.detail.RecordingItemAdapter
import app.ui.recordings.detail.RecordingItemDelegate
import app.ui.recordings.detail.RecordingListAdapter
import app.ui.recordings.detail.RecordingsDetailFragment
import app.ui.recordings.detail.RecordingsFragment
import app.ui.recordings.detail.PhoneRecordingsFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.StandInServers
import testing.awaitMain
import testing.backend
import testing.dialog
import testing.fragment
import testing.homeAfterLogin
import testing.nextStarted
import testing.settle
import testing.swipeLeft
import testing.texts

/** Anna's stand-in recordings: Summer Lake (yesterday), Classic Comedy Hour (two days ago), one Wild Coasts episode (three days ago), the Hospital Hearts series since yesterday. */
@RunWith(RobolectricTestRunner::class)
class SavedFragmentTest {

    /**
     * The rule gives each test servers that answer the app's calls, including the recordings
     * listed above.
     */
    @get:Rule
    val servers = StandInServers()

    /**
     * Set by savedTab. The helpers below fail if a test uses them before calling it.
     */
    private lateinit var home: HomeActivity

    private fun savedTab() {
        home = homeAfterLogin("anna@example.com", "Watch-Anna-1")
        // All five tabs must exist before the saved tab's view can be found and clicked.
        awaitMain { home.tabLayout.tabCount == 5 }
        home.findViewById<View>(R.id.saved_tab)!!.performClick()
    }

    /**
     * The cast throws for any RecordingItem that is not a RecordingItemDelegate, so only lists of
     * delegates can be searched by title.
     */
    private val RecordingItem.title get() = (this as RecordingItemDelegate).title

    /** The row of the list that shows the title, scrolled into view. */
    private fun row(list: RecyclerView, title: String): View {
        // The title must be in the adapter's list before its index can be used for scrolling.
        awaitMain { (list.adapter as RecordingItemAdapter).currentList.any { it.title == title } }
        list.scrollToPosition((list.adapter as RecordingItemAdapter).currentList.indexOfFirst { it.title == title })
        // Only attached children are searched. When several rows share a title, as series episodes
        // do, the first laid-out match is returned, which need not be the row at the scrolled
        // index.
        fun find() = (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.title)?.text == title }
        // settle runs inside the poll so each pass lets the scroll and binding progress before
        // searching again.
        awaitMain { home.settle(); find() != null }
        return find()!!
    }

    /**
     * Presses the confirm button of the dialog currently shown on home, answering the prompt a
     * swipe-to-delete raises.
     */
    private fun confirm() = home.dialog().requireView().findViewById<View>(R.id.confirm_button)!!.performClick()

    /**
     * Reads the ContentItem the play button put under "recording" in the started intent. The cast
     * fails if that extra is missing.
     */
    private fun played() = (nextStarted().extras!!.getSerializable("recording") as ContentItem).title

    @Test
    fun onAPhoneTheSavedTabListsTheFinishedRecordingsNewestFirstDeletesAndPlays() {
        savedTab()
        val saved = home.fragment(PhoneRecordingsFragment::class.java)
        awaitMain { saved.adapter.itemCount == 4 }
        val items = saved.adapter.currentList
        assertEquals(setOf("Summer Lake", "Classic Comedy Hour", "Wild Coasts", "Hospital Hearts"), items.map { it.title }.toSet())
        // Comparing the list with a copy sorted by descending startTime checks the order: any
        // swapped pair makes them differ.
        assertEquals(items.sortedByDescending { it.startTime }, items)
        assertEquals(View.VISIBLE, saved.button.visibility)
        // The row's duration text is checked by its ending, so any text in front of "1 h 35 min"
        // is allowed.
        assertTrue(texts(row(saved.recyclerView, "Summer Lake")).any { it.endsWith("1 h 35 min") })
        // a series recorded for one episode
        texts(row(saved.recyclerView, "Wild Coasts")).let { assertTrue(it.toString(), it.contains("1 episode")) }

        // Deleting is a left swipe followed by the confirmation dialog.
        swipeLeft(saved.recyclerView, row(saved.recyclerView, "Summer Lake"))
        confirm()
        // The list must shrink and the backend's recording list must drop the title. Checking both
        // proves the delete reached the server and was not only removed from the screen.
        awaitMain { saved.adapter.itemCount == 3 && !backend("GET", "TRAY/USER/RECORDING/EVENT").contains("Summer Lake") }

        row(saved.recyclerView, "Classic Comedy Hour").findViewById<View>(R.id.play_button)!!.performClick()
        assertEquals("Classic Comedy Hour", played())
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun onATabletTheSavedTabShowsPlannedAndFinishedCarousels() {
        savedTab()
        val saved = home.fragment(RecordingsFragment::class.java)
        val planned = saved.requireView().findViewById<RecyclerView>(R.id.planned_recyclerView)!!
        val finished = saved.requireView().findViewById<RecyclerView>(R.id.finished_recyclerView)!!
        // The adapters can still be null while the fragment loads, so a missing adapter counts as
        // zero items.
        awaitMain { (planned.adapter?.itemCount ?: 0) > 0 && (finished.adapter?.itemCount ?: 0) == 4 }
        home.settle()
        assertTrue(planned.isShown && finished.isShown)
        // Only the series is planned, while its recorded episodes also make it appear among the
        // four finished items.
        assertEquals(listOf("Hospital Hearts"), (planned.adapter as RecordingListAdapter).currentList.map { it.title })
        val done = (finished.adapter as RecordingListAdapter).currentList
        assertEquals(setOf("Summer Lake", "Classic Comedy Hour", "Wild Coasts", "Hospital Hearts"), done.map { it.title }.toSet())
        assertEquals(done.sortedByDescending { it.startTime }, done)
        assertEquals(View.GONE, saved.requireView().findViewById<View>(R.id.no_recordings_view)!!.visibility)
    }

    @Test
    fun aSeriesRecordingOpensItsEpisodesWhichPlayAndDelete() {
        savedTab()
        val saved = home.fragment(PhoneRecordingsFragment::class.java)
        // Clicking a series row replaces the list with a RecordingsDetailFragment of its episodes.
        row(saved.recyclerView, "Hospital Hearts").performClick()
        val detail = home.fragment(RecordingsDetailFragment::class.java)
        val list = detail.requireView().findViewById<RecyclerView>(R.id.recordings)!!
        awaitMain { (list.adapter?.itemCount ?: 0) > 1 }
        // The count is taken once the episodes have loaded, and the delete below is measured
        // against it.
        val count = list.adapter!!.itemCount
        val episode = row(list, "Hospital Hearts")

        swipeLeft(list, episode)
        confirm()
        awaitMain { list.adapter!!.itemCount == count - 1 }

        row(list, "Hospital Hearts").findViewById<View>(R.id.play_button)!!.performClick()
        assertEquals("Hospital Hearts", played())
    }

    @Test
    fun aPlannedEpisodeTheBackendCannotDeleteComesBackInTheList() {
        savedTab()
        val saved = home.fragment(PhoneRecordingsFragment::class.java)
        awaitMain { saved.button.visibility == View.VISIBLE }
        // The button opens the planned recordings, which use the same detail fragment.
        saved.button.performClick()
        val planned = home.fragment(RecordingsDetailFragment::class.java)
        row(planned.requireView().findViewById(R.id.recordings)!!, "Hospital Hearts").performClick()
        // The identity check waits until the series detail fragment has replaced the planned
        // list's instance.
        awaitMain { home.fragment(RecordingsDetailFragment::class.java) !== planned }
        val detail = home.fragment(RecordingsDetailFragment::class.java)
        val list = detail.requireView().findViewById<RecyclerView>(R.id.recordings)!!
        awaitMain { (list.adapter?.itemCount ?: 0) > 1 }
        val count = list.adapter!!.itemCount
        val episode = row(list, "Hospital Hearts")
        // the series was cancelled elsewhere meanwhile, so the backend refuses the app's delete
        val series = ((list.adapter as RecordingItemAdapter).currentList.first() as RecordingItem.SingleItem).recording.seriesId
        backend("DELETE", "CONTENT/RECORDING/SERIES", """{"seriesIds":[$series]}""")
        val shown = mutableListOf<Int>()
        // Records the size of every list the presenter publishes, in order.
        detail.presenter.recordings.observe(detail.viewLifecycleOwner) { shown += it.size }

        swipeLeft(list, episode)

        // The list first drops the swiped episode, then, after the backend refuses, gets it back.
        // With 4 episodes the sizes seen end 3, then 4.
        awaitMain { shown.contains(count - 1) && shown.last() == count }
    }
}
