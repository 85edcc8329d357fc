/*
 * Tests MoreMenu.showContentMenu. Without coordinates it shows a MoreMenuFragment, the phone menu.
 * Given x and y under the sw800dp qualifier it shows a MoreMenuDialogFragment beside the card. No
 * activity is passed in; the menu turns up on the activity the test last set up, whose dialog()
 * the tests read. Rows are picked with menuRow. The tests check the backend's recording lists and
 * the CONTENT_ID of the ContentDetailsActivity intent. restoredMenu replays a process restart to
 * show the menu survives with its programme and position.
 */
package app.ui.moremenu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.network.NetworkModule
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.details.futureProgramme
import nl.briberel.app.ui.details.signedIn
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import testing.StandInServers
import testing.awaitMain
import testing.backend
import testing.dialog
import testing.nextStarted
import testing.texts

@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    /**
     * The rule gives each test servers for sign-in, programme details and recordings.
     */
    @get:Rule
    val servers = StandInServers()

    /** The app takes one more-menu tap a second, counted from the last tap of an earlier test. */
    @Before
    fun pastTheMenusThrottle() = Thread.sleep(1000)

    @Test
    fun onAPhoneTheMenuPlansTheRecordingAndOpensTheDetails() {
        // signedIn returns the activity the menu will appear on.
        val host = signedIn()
        val id = futureProgramme()
        val programme = programmeDetails(id)

        MoreMenu.showContentMenu(programme, true, Screen.Home)
        val menu = host.dialog() as MoreMenuFragment
        menuRow(menu, R.id.list, "Plan recording").performClick()
        // Planning is confirmed by the programme's id appearing in the backend's list of event
        // recordings.
        awaitMain { backend("GET", "TRAY/USER/RECORDING/EVENT").contains(id.toString()) }

        menuRow(menu, R.id.list, "More info").performClick()
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        // getLongExtra falls back to 0, so a missing id fails the comparison instead of throwing.
        assertEquals(id, opened.getLongExtra("CONTENT_ID", 0))
    }

    @Test
    fun aPhoneMenuRestoredAfterTheAppWasGoneStillOpensItsProgramme() {
        signedIn()
        val id = futureProgramme()
        val programme = programmeDetails(id)
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        MoreMenu.showContentMenu(programme, true, Screen.Home)
        // Waits until the menu is on this screen, so its state is saved with the screen.
        screen.get().dialog()

        val menu = restoredMenu(screen) as MoreMenuFragment
        menuRow(menu, R.id.list, "More info").performClick()
        assertEquals(id, nextStarted().getLongExtra("CONTENT_ID", 0))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun onATabletTheMenuBesideTheCardPlansTheSeriesRecordingAndOpensTheDetails() {
        val host = signedIn()
        // Picks a World Report episode starting now, so the menu offers a series recording.
        val episode = NetworkModule.trayApi.searchEpgItems("World Report", 0, 99, airingStartTime = "now").execute().body()!!
            .resultObj!!.containers.first { it.title == "World Report" }

        MoreMenu.showContentMenu(episode, true, Screen.Home, 200, 300)
        val menu = host.dialog() as MoreMenuDialogFragment
        // The row label comes from HaloRecordingsModule rather than a fixed string, so it matches
        // whatever label that module supplies.
        menuRow(menu, R.id.more_menu_options, HaloRecordingsModule.get().planSeriesRecordingLabel).performClick()
        // The series recording is found by the episode's seriesId in the backend's series list.
        awaitMain { backend("GET", "TRAY/USER/RECORDING/SERIES").contains("\"liveSeriesId\":${episode.seriesId}") }

        menuRow(menu, R.id.more_menu_options, "More info").performClick()
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(episode.contentId, opened.getLongExtra("CONTENT_ID", 0))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun aTabletMenuRestoredAfterTheAppWasGoneStillOpensItsProgramme() {
        signedIn()
        val id = futureProgramme()
        val programme = programmeDetails(id)
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        MoreMenu.showContentMenu(programme, true, Screen.Home, 200, 300)
        screen.get().dialog()

        val menu = restoredMenu(screen) as MoreMenuDialogFragment
        menuRow(menu, R.id.more_menu_options, "More info").performClick()
        assertEquals(id, nextStarted().getLongExtra("CONTENT_ID", 0))
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    fun aTabletMenuRestoredAfterTheAppWasGoneStaysBesideItsCard() {
        signedIn()
        val programme = programmeDetails(futureProgramme())
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        MoreMenu.showContentMenu(programme, true, Screen.Home, 200, 300)
        // The x and y of the dialog's window, as placed from the coordinates 200 and 300.
        val shown = screen.get().dialog().dialog!!.window!!.attributes.run { x to y }

        val menu = restoredMenu(screen) as MoreMenuDialogFragment
        assertEquals(shown, menu.dialog!!.window!!.attributes.run { x to y })
    }

    @Test
    fun aMenuAskedForWhileTheScreenIsInTheBackgroundShowsWhenItComesBack() {
        signedIn()
        val programme = programmeDetails(futureProgramme())
        val screen = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // Once saveInstanceState has run, a FragmentManager refuses an ordinary commit. The menu
        // asked for next must therefore be held until the screen comes back.
        screen.pause().stop().saveInstanceState(Bundle())

        MoreMenu.showContentMenu(programme, true, Screen.Home)
        screen.start().resume()
        assertTrue(screen.get().dialog() is MoreMenuFragment)
    }
}

/**
 * A spec that forces the view to exactly that size. For example, exactly(1080) fixes the width at
 * 1080 px.
 */
private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

/** The row of a menu's list with the label, once the menu's own window is laid out as the screen draws it. */
fun menuRow(menu: DialogFragment, listId: Int, label: String): View {
    val list = menu.requireView().findViewById<RecyclerView>(listId)
    fun rows() = (0 until list.childCount).map { list.getChildAt(it) }
    awaitMain {
        // Each poll measures and lays the dialog out at 1080×1920, so rows bound since the last
        // pass get child views to search. Rows beyond that height are never found.
        menu.dialog!!.window!!.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        rows().any { texts(it).contains(label) }
    }
    // Takes the first row whose texts include the label, the one the wait just found.
    return rows().first { texts(it).contains(label) }
}

/** The programme's details, as the backend gives them. */
private fun programmeDetails(id: Long) = NetworkModule.contentService.getContentDetail("PROGRAM", id).execute().body()!!.resultObj!!.containers[0]

/** The app's process is gone while the screen shows its menu; the system restores the screen, and the menu with it. */
private fun restoredMenu(screen: ActivityController<WelcomeActivity>): DialogFragment {
    // Same sequence as a system restore. The new WelcomeActivity recreates the menu fragment from
    // the Bundle, and dialog() returns it.
    val saved = Bundle().also { screen.pause().stop().saveInstanceState(it).destroy() }
    return Robolectric.buildActivity(WelcomeActivity::class.java).setup(saved).get().dialog()
}
