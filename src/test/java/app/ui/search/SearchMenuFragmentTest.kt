/*
 * Drives the search menu of the home screen. It covers typed and spoken queries, the search
 * history, result taps that open details, episodes or the TV guide, and full section lists that
 * load further pages. Each test first calls searchTab or fullList, which sets home and menu; the
 * field, results and history getters read both. search types a term, taps start and waits for
 * results. tap scrolls a row into view before clicking it, because RecyclerView only binds rows
 * near the screen.
 */
package app.ui.search

import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.calralio.EpgChannelFragment
import app.core.tray.SearchHistory
import app.epg.EpgChannelManager
import app.result.ResultPage
import app.result.ResultType
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.search.view.SearchHistoryView
import nl.briberel.app.ui.search.view.SearchResultsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer
import testing.StandInServers
import testing.awaitMain
import testing.fragment
import testing.homeAfterLogin
import testing.nextStarted
import testing.settle
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchMenuFragmentTest {

    @get:Rule
    val servers = StandInServers()

    private lateinit var home: HomeActivity
    private lateinit var menu: SearchMenuFragment
    /**
     * These getters look the view up again on each access, so after a recreate they return the new
     * views.
     */
    private val field get() = menu.requireView().findViewById<EditText>(R.id.search_menu_text)
    private val results get() = menu.requireView().findViewById<SearchResultsView>(R.id.search_results_view)
    private val history get() = menu.requireView().findViewById<SearchHistoryView>(R.id.search_history_view)

    /** The search tab, once the home screen has loaded the channels that the search needs. */
    private fun searchTab() {
        home = homeAfterLogin("anna@example.com", "Watch-Anna-1")
        // Five tabs plus loaded channels mark the home screen as done loading. Tapping the search
        // tab earlier would race that loading.
        awaitMain { home.tabLayout.tabCount == 5 && EpgChannelManager.getInstance().hasChannels() }
        home.findViewById<View>(R.id.search_tab).performClick()
        menu = home.fragment(SearchMenuFragment::class.java)
    }

    private fun awaitResults(): List<ResultPage> {
        // The adapter is checked for null before its itemCount is read.
        awaitMain { results.visibility == View.VISIBLE && results.adapter != null && results.adapter.itemCount > 0 }
        return results.adapter.items
    }

    private fun search(term: String): List<ResultPage> {
        field.requestFocus()
        field.setText(term)
        menu.requireView().findViewById<View>(R.id.start_search).performClick()
        return awaitResults()
    }

    /**
     * Channel rows give their channel name and content rows their title. The channel name wins if
     * a row has both, and the result is null if it has neither.
     */
    private fun title(page: ResultPage) = page.channelMetadata?.channelName ?: page.contentModel?.title

    private fun tap(title: String, type: ResultType) {
        home.settle()
        // If no row matches, position is -1 and the !! below fails.
        val position = results.adapter.items.indexOfFirst { it.type == type && title(it) == title }
        results.recyclerView.scrollToPosition(position)
        home.settle()
        // Settling after the scroll lets the row be bound. The click goes to the row's rootView
        // child if it has one, otherwise to the row itself.
        val row = results.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        (row.findViewById<View>(R.id.rootView) ?: row).performClick()
    }

    @Test
    fun aTypedQueryFindsProgrammesMoviesAndChannelsKeepsItsHistoryAndOpensDetailsEpisodesAndTheGuide() {
        searchTab()
        field.requestFocus()
        // The search key is sent with the field still empty.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH) // an empty query searches nothing
        home.settle()
        assertTrue(history.isShown && !results.isShown)
        assertFalse(history.adapter.items.contains(""))

        val found = search("The")
        val titles = found.map { it.type to title(it) }
        // containsAll lets other matches be present as well, and the message lists everything that
        // was found. "The Harbour" is expected three times: as an on-demand title, a future
        // programme and a past programme.
        assertTrue(titles.toString(), titles.containsAll(listOf(ResultType.VOD to "The Long Road", ResultType.VOD to "The Harbour",
            ResultType.EPG_FUTURE to "The Harbour", ResultType.EPG_PAST to "The Harbour")))
        tap("The Long Road", ResultType.VOD)
        // "The Long Road" opens details with content id 1001.
        assertEquals(1001L, nextStarted().getLongExtra("CONTENT_ID", 0))
        Thread.sleep(1_500) // the screen takes one tap on an on-demand title per 1.5 s
        tap("The Harbour", ResultType.VOD)
        val episodes = nextStarted()
        // The on-demand "The Harbour" opens its episodes with id 2001. Comparing pairs checks the
        // screen and the id in one assertion.
        assertEquals(EpisodesActivity::class.java.name to 2001L, episodes.component!!.className to episodes.getLongExtra("CONTENT_ID", 0))
        tap("The Harbour", ResultType.EPG_FUTURE)
        val programme = nextStarted()
        // A future programme opens the details screen with content type PROGRAM.
        assertEquals(ContentDetailsActivity::class.java.name to "PROGRAM", programme.component!!.className to programme.getStringExtra("CONTENT_TYPE"))

        search("News")
        tap("News One", ResultType.CHANNEL)
        val guide = home.fragment(EpgChannelFragment::class.java)
        // Tapping a channel result opens the guide on that channel.
        awaitMain { guide.headerView.titleView.text == "News One" }

        // Focusing the field shows the history, newest search first.
        field.requestFocus()
        home.settle()
        assertEquals(listOf("News", "The"), history.adapter.items.take(2))
    }

    @Test
    fun aSearchRepeatedWhenTheHistoryIsFullKeepsEveryEntry() {
        searchTab()
        // the search module keeps the last 10 searches
        val terms = listOf("Harbour", "Road", "Comic", "Drama", "Kids", "Sport", "Music", "Film", "Nature", "Quiz")
        for (term in terms + "Road") {
            field.requestFocus()
            field.setText(term)
            menu.requireView().findViewById<View>(R.id.start_search).performClick()
            home.settle()
        }

        field.requestFocus()
        home.settle()
        assertEquals(listOf("Road") + (terms - "Road").reversed(), history.adapter.items.toList())
    }

    @Test
    fun voiceSearchSearchesTheRecognisedText() {
        searchTab()
        menu.requireView().findViewById<View>(R.id.mic_icon).performClick()
        home.settle() // the user speaks
        // The mic tap created a SpeechRecognizer, and the shadow hands back the latest one.
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        // There are two candidates. The last assertion shows the history records the first one,
        // "Tiny Dragons", in lower case.
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Tiny Dragons", "tiny dragon")) }
        Shadow.extract<ShadowSpeechRecognizer>(recognizer).triggerOnResults(heard)

        val found = awaitResults()
        assertTrue(found.any { it.type == ResultType.VOD && title(it) == "Tiny Dragons: The Movie" })
        assertTrue(found.any { it.type == ResultType.EPG_FUTURE && title(it) == "Tiny Dragons" })
        assertEquals("tiny dragons", history.adapter.items.first())
    }

    @Test
    fun theFullListOfASectionLoadsOneFurtherPageAtItsEndAfterTheHomeScreenRefreshes() {
        val list = fullList(ResultType.EPG_FUTURE)
        val firstPage = list.adapter.items.size
        // The total is more than three first pages, so several pages are left and loading only one
        // of them is a real choice.
        assertTrue(list.adapter.items[0].totalItems > 3 * firstPage)

        scrollToTheEndAfterTheHomeScreenRefreshes(list)
        awaitMain { list.adapter.items.size > firstPage }
        Thread.sleep(1_000) // a second page, if one was asked for
        home.settle()
        // Example: a first page of 21 grows to 42, not 63.
        assertEquals(firstPage + 21, list.adapter.items.size) // one further page of 21, not two
    }

    @Test
    fun theFullListOfPastProgrammesLoadsFurtherPastProgrammesAtItsEnd() {
        val list = fullList(ResultType.EPG_PAST)
        val firstPage = list.adapter.items.size

        scrollToTheEndAfterTheHomeScreenRefreshes(list)
        awaitMain { list.adapter.items.size > firstPage }
        // Every row, including the ones loaded later, is a past programme.
        assertEquals(listOf(ResultType.EPG_PAST), list.adapter.items.map { it.type }.distinct())
    }

    @Test
    fun aHistoryListThatWasClosedTakesNoFurtherSearches() {
        searchTab()
        field.requestFocus()
        home.settle()
        // Keeps the history view from before the recreate. The getter would return the new one.
        val closed = history
        val shown = closed.adapter.items.toList()

        home.recreate() // the screen turns: its views are made anew
        home.settle()
        SearchHistory.getInstance().add("Quiz night") // as a search on the new screen records it

        // The old view's adapter must not pick up the entry added to the SearchHistory instance.
        assertEquals(shown, closed.adapter.items.toList())
    }

    @Test
    fun cancelOnTheClosedSearchLeavesItClosed() {
        searchTab()
        menu.requireView().findViewById<View>(R.id.button_cancel_view).performClick()
        home.settle()
        // The search must be neither loading nor opened, and its title must be showing.
        assertFalse(menu.isLoadingActive())
        assertTrue(menu.requireView().findViewById<View>(R.id.title_search).isShown)
    }

    /** Searches for "Tiny Dragons" and opens the full list of one section; gives it once its first page shows. */
    private fun fullList(forType: ResultType): SearchResultsView {
        searchTab()
        field.requestFocus()
        home.settle()
        search("Tiny Dragons")
        home.settle()
        // Finds the "more results" row for the requested section. forType tells the sections
        // apart.
        val more = results.adapter.items.indexOfFirst { it.type == ResultType.MORE_RESULTS && it.forType == forType }
        results.recyclerView.scrollToPosition(more)
        home.settle()
        results.recyclerView.findViewHolderForAdapterPosition(more)!!.itemView.performClick()
        val full = home.fragment(SearchResultsFragment::class.java)
        val list = full.requireView().findViewById<SearchResultsView>(R.id.search_results_view)
        // Waits until the full list holds its first page.
        awaitMain { list.adapter != null && list.adapter.items.isNotEmpty() }
        return list
    }

    private fun scrollToTheEndAfterTheHomeScreenRefreshes(list: SearchResultsView) {
        // Advances the paused main looper's clock by 61 s, running every task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)) // the home screen refreshes its pages
        home.settle()
        // Scrolling to the last index, size - 1, reaches the end of the list, and the asserts that
        // follow expect a further page to load.
        list.recyclerView.scrollToPosition(list.adapter.items.size - 1)
        home.settle()
    }
}
