/*
 * Opens the movies screen from the watch hub of a logged-in home screen and checks which movie
 * titles the presenter's item list holds after each filter or sort choice. A filter choice is made
 * by tapping a filter-bar button and then picking an option in the menu it opens. After each
 * choice the test waits on the main thread until the titles match. In the first test the choices
 * build on each other, so each expected list is a subset of the previous one, and the sort only
 * reorders what is left.
 */
package app.ui.movies

import android.view.View
import app.content.model.EditorialCellViewModel
import com.telfort.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loggedInHome
import testing.openFrom
import testing.pickInMenu
import testing.watchTab

@RunWith(RobolectricTestRunner::class)
class MoviesTest {

    @get:Rule
    val servers = StandInServers()

    /** The titles of the movies the list holds, without its editorial blocks. */
    private fun titles(movies: MoviesFragment) =
        movies.presenter.items.value.orEmpty().filter { it !is EditorialCellViewModel }.map { it.title }

    /**
     * Waits until the titles equal the expected list. If awaitMain gives up with an
     * AssertionError, the comparison is run again as assertEquals, so the failure reports both
     * lists instead of a bare timeout.
     */
    private fun awaitTitles(movies: MoviesFragment, expected: List<String>) {
        try {
            awaitMain { titles(movies) == expected }
        } catch (notMet: AssertionError) {
            assertEquals(expected, titles(movies))
        }
    }

    /** Taps the filter bar's button and picks the option in the menu it opens. */
    private fun pick(movies: MoviesFragment, button: Int, option: String) {
        // The click has to come first, because it opens the menu that pickInMenu then searches on
        // the fragment's activity.
        movies.filterBar.findViewById<View>(button).performClick()
        movies.requireActivity().pickInMenu(option)
    }

    @Test
    fun theCategoryGenreAndSortFiltersNarrowAndOrderTheMovies() {
        val hub = loggedInHome("anna@example.com", "Watch-Anna-1").watchTab()
        val movies = hub.openFrom(hub.moviesButton) as MoviesFragment
        // newest first, of the packages the account holds
        awaitTitles(movies, listOf("Laugh Out Loud", "The Long Road", "Paper Hearts", "Tiny Dragons: The Movie", "Deep Blue", "Forest Friends"))

        // Of the six titles, only these two are kids' movies.
        pick(movies, R.id.filter, "Kids")
        awaitTitles(movies, listOf("Tiny Dragons: The Movie", "Forest Friends"))
        // Without this wait, the next tap on the same filter button would be dropped.
        Thread.sleep(1_500) // the filter bar takes one tap per button per 1.5 s

        // This option on the same button swaps the Kids filter for its opposite, which leaves the
        // other four of the six titles.
        pick(movies, R.id.filter, "Filter option exclude kids")
        awaitTitles(movies, listOf("Laugh Out Loud", "The Long Road", "Paper Hearts", "Deep Blue"))

        // This is a different button, so no wait is needed here. Drama narrows the four kids-free
        // titles to two.
        pick(movies, R.id.genres, "Drama")
        awaitTitles(movies, listOf("The Long Road", "Paper Hearts"))

        // Title A-Z only reorders the two remaining titles: "Paper Hearts" sorts before "The Long
        // Road".
        pick(movies, R.id.sort, "Title A-Z")
        awaitTitles(movies, listOf("Paper Hearts", "The Long Road"))
    }

    @Test
    fun theRatingSortOrdersTheMoviesLowestRatedFirst() {
        val hub = loggedInHome("anna@example.com", "Watch-Anna-1").watchTab()
        val movies = hub.openFrom(hub.moviesButton) as MoviesFragment
        // On a fresh screen with no filter set, this sort reorders all six titles of the default
        // list.
        pick(movies, R.id.sort, "Lowest rated first")
        awaitTitles(movies, listOf("Forest Friends", "Paper Hearts", "Laugh Out Loud", "Tiny Dragons: The Movie", "Deep Blue", "The Long Road"))
    }
}
