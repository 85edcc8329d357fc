/*
 * Checks the episode list of one series. It loads season 1 with a header and a season picker,
 * switches to season 2 through the adapter, and opens that season's first episode. The test signs
 * in with the details test's shared helper, starts the list for series 2001 from that host, and
 * uses the adapter count and the list texts to tell when each load has finished.
 */
package nl.briberel.app.ui.episodes

import androidx.recyclerview.widget.RecyclerView
import app.ui.episodes.list.EpisodesAdapter
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.details.signedIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.nextStarted
import testing.open
import testing.settle
import testing.texts

@RunWith(RobolectricTestRunner::class)
class EpisodesActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun aSeasonPickedListsItsEpisodesAndAnEpisodeOpensItsDetails() {
        EpisodesActivity.start(signedIn(), 2001)
        val episodes = open<EpisodesActivity>(nextStarted())
        val list = episodes.findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as EpisodesAdapter
        // the header, the season picker and season 1's four episodes
        awaitMain { adapter.itemCount == 6 }

        // Calls the adapter's callback directly instead of tapping the picker. Five items leave
        // three episodes after the header and the picker.
        adapter.onSeasonPicked(2)
        awaitMain { adapter.itemCount == 5 }
        episodes.settle()
        // Texts before the season label are dropped, so the header's texts do not affect the
        // comparison.
        assertEquals(listOf("Season 2", "1. Episode 1"), texts(list).dropWhile { it != "Season 2" }.take(2))
        list.getChildAt(2).performClick()

        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        // The details are started with the series id as their parent.
        assertEquals(2001L, opened.getLongExtra("PARENT_ID", 0))
    }
}
