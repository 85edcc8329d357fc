/*
 * Checks that the watch hub of a logged-in home screen shows six buttons with the expected titles
 * and hides the kids button. It then opens each button's screen, checks the fragment's class, and
 * presses back until the hub's child fragment is gone.
 */
package app.watch.ui

import android.view.View
import app.calralio.EpgPhoneFragment
import app.calralio.LiveTvFragment
import app.guide.mapping.SportsFragment
import app.primetime.PrimetimeFragment
import app.ui.movies.MoviesFragment
import app.ui.series.SeriesFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loggedInHome
import testing.openFrom
import testing.watchTab

@RunWith(RobolectricTestRunner::class)
class WatchHubTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun eachButtonOfTheWatchHubOpensItsScreenAndBackReturnsToTheHub() {
        val home = loggedInHome("anna@example.com", "Watch-Anna-1")
        val hub = home.watchTab()
        // A linked map keeps insertion order, so the titles and the loop follow the buttons in
        // this order.
        val screens = linkedMapOf(
            hub.watchButton to LiveTvFragment::class.java,
            hub.guideButton to EpgPhoneFragment::class.java,
            hub.primetimeButton to PrimetimeFragment::class.java,
            hub.sportsButton to SportsFragment::class.java,
            hub.moviesButton to MoviesFragment::class.java,
            hub.seriesButton to SeriesFragment::class.java
        )
        assertEquals(listOf("Watch TV", "TV guide", "Prime time", "Sports", "Movies", "Series"), screens.keys.map { it.titleView.text.toString() })
        // kids mode is for tablets
        assertEquals(View.GONE, hub.kidsButton.visibility)

        for ((button, screen) in screens) {
            assertEquals(screen, hub.openFrom(button).javaClass)
            home.onBackPressed()
            // The screen opened from the hub sits in the hub's child fragment manager under this
            // tag. Its removal shows back returned to the hub.
            awaitMain { hub.childFragmentManager.findFragmentByTag("watch_fragment_frag") == null }
            // the hub takes one button tap per 1.5 s
            Thread.sleep(1_500)
        }
    }
}
