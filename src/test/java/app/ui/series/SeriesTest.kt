/*
 * Opens the series screen from the watch hub and checks the titles the presenter lists. It then
 * taps the first poster of the first row and checks that the episodes screen starts for that
 * series' id.
 */
package app.ui.series

import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.views.carousel.home.MoviePoster
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loggedInHome
import testing.nextStarted
import testing.openFrom
import testing.watchTab

@RunWith(RobolectricTestRunner::class)
class SeriesTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun theSeriesScreenListsTheSeriesAndAPosterOpensItsEpisodes() {
        val hub = loggedInHome("anna@example.com", "Watch-Anna-1").watchTab()
        val series = hub.openFrom(hub.seriesButton) as SeriesFragment
        val list = series.recyclerView
        // Waits until the first row is bound, so its poster can be clicked.
        awaitMain { list.findViewHolderForAdapterPosition(0) != null }
        val first = series.presenter.items.value!!.first()
        assertEquals(listOf("The Harbour", "City Chefs", "Robo Pals"), series.presenter.items.value!!.map { it.title })

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // item1 is the first poster in the row, and the click goes to its itemRootView.
        row.findViewById<MoviePoster>(R.id.item1).findViewById<android.view.View>(R.id.itemRootView).performClick()

        val episodes = nextStarted()
        assertEquals(EpisodesActivity::class.java.name, episodes.component!!.className)
        // getLongExtra returns 0 if the extra is missing, which cannot equal the id.
        assertEquals(first.id, episodes.getLongExtra("CONTENT_ID", 0))
    }
}
