/*
 * Drives the sports screen through its UI from a logged-in home. It waits for an editorial block
 * titled "Sports coming up", opens that block's editorial page and goes back. It then picks
 * Cycling in the genre menu and checks that the carousels hold only Cycling Tour. Every wait goes
 * through awaitShown, so a timeout reports what the screen showed.
 */
package app.guide.mapping

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.item.ContentItem
import app.feed.item.TitleItem
import app.guide.decoration.EditorialAdapter
import app.ui.sports.editorial.SportsEditorialAdapter
import app.ui.watchall.BaseWatchAllFragment
import com.telfort.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loggedInHome
import testing.openFrom
import testing.pickInMenu
import testing.shown
import testing.texts
import testing.watchTab

@RunWith(RobolectricTestRunner::class)
class SportsTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Waits up to 30 seconds for condition; on timeout it throws a new AssertionError that starts
     * with what and lists every text under root, so a failure shows the screen's contents.
     */
    private fun awaitShown(root: View, what: String, condition: () -> Boolean) = try {
        awaitMain(30_000, condition)
    } catch (notMet: AssertionError) {
        throw AssertionError("$what: " + texts(root))
    }

    @Test
    fun theSportsScreenOpensItsEditorialBlocksAndAGenrePickNarrowsItsCarousels() {
        val home = loggedInHome("anna@example.com", "Watch-Anna-1")
        val hub = home.watchTab()
        val sports = hub.openFrom(hub.sportsButton) as SportsFragment
        val list = sports.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        var block: TextView? = null
        awaitShown(sports.requireView(), "editorial block") {
            block = shown(TextView::class.java, list).firstOrNull { it.text.startsWith("Sports coming up") }
            block != null
        }
        // A lambda, so the adapter's items are read again on each call; they change after the
        // genre pick.
        val carousels = { (list.adapter as SportsEditorialAdapter).items }
        assertEquals(listOf("Live sports", "Coming up", "Watch again"), carousels().filterIsInstance<TitleItem>().map { it.title })

        var cell: View = block!!
        // Climbs from the title text to the list's direct child, the only view the RecyclerView
        // can give a view holder for.
        while (cell.parent !is RecyclerView) cell = cell.parent as View
        ((cell.parent as RecyclerView).getChildViewHolder(cell) as EditorialAdapter.EditorialViewHolder).contentCell.performClick()
        var editorial: BaseWatchAllFragment<*, *, *, *>? = null
        awaitShown(sports.requireView(), "editorial page") {
            editorial = sports.childFragmentManager.findFragmentByTag("editorial_frag") as BaseWatchAllFragment<*, *, *, *>?
            editorial?.view != null && texts(editorial!!.requireView()).any { it.startsWith("Sports coming up") }
        }
        home.onBackPressed()

        sports.requireView().findViewById<View>(R.id.sports).performClick()
        sports.requireActivity().pickInMenu("Cycling")
        awaitShown(sports.requireView(), "cycling carousels") {
            list.adapter!!.itemCount == carousels().size && carousels().any { it is ContentItem }
        }
        val programmes = carousels().filterIsInstance<ContentItem>().map { it.title }.distinct()
        // distinct folds the same programme shown in several carousels into one, so the check is
        // that Cycling Tour is the only title left.
        assertTrue(programmes.toString(), programmes == listOf("Cycling Tour"))
    }
}
