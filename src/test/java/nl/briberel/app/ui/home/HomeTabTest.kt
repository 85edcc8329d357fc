/*
 * Exercises the home tab of the main screen after a real login: trays and quick actions, favourite
 * channels from the guide, continue watching with bookmark removal, the first-start walkthrough
 * and welcome, consent prompts with the timed refresh, the Saved tab hint, and deep links handed
 * on. signedIn submits the login screen, lets a test seed backend data through before, and builds
 * HomeActivity from the started intent. loaded waits for the hero carousel, and rows scrolls each
 * adapter position into view to read its texts, so rows are found by their first text.
 */
package nl.briberel.app.ui.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.calralio.EpgPhoneFragment
import app.catalog.content.ContentItem
import app.favourites.FavouritesFragment
import app.home.carousel.HeroCarousel
import app.intro.ViewIds
import app.intro2.IntroHelper
import app.intro2.IntroLayout
import app.auth.interactor.LoginInteractor
import app.network.NetworkModule
import app.timer.TimerRegistry
import app.ui.movies.MoviesFragment
import app.ui.series.SeriesFragment
import nl.briberel.app.ui.deeplink.DeepLinkActivity
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.core.auth.interactors.LoginParams
import o.a.c.favourites.FavouritesController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import testing.loadHalo
import app.ui.moremenu.MoreMenuFragment
import app.ui.watchall.WatchAllFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.walkthrough.WalkthroughActivity
import nl.briberel.app.views.buttons.MenuButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.StandIns
import testing.LoginScreen
import testing.StandInServers
import testing.awaitMain
import testing.backend
import testing.nextStarted
import testing.open
import testing.pickInMenu
import testing.settle
import testing.shown
import testing.texts

/** The home tab of the main screen, reached by logging in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {

    @get:Rule
    val servers = StandInServers()

    /** Logs in on the login screen; before runs with the new session, before the main screen opens. */
    private fun signedIn(accountId: String = "anna@example.com", password: String = "Watch-Anna-1", before: () -> Unit = {}): ActivityController<HomeActivity> {
        val login = LoginScreen(codeMode = false)
        login.enter(accountId, password)
        login.submit.performClick()
        // The intent the login screen started becomes the main screen's intent, so whatever extras
        // the login sets reach HomeActivity.
        val next = nextStarted()
        before()
        // Returning the controller rather than the activity lets tests pause, restart or
        // reconfigure the screen later.
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup()
    }

    /**
     * The fragment is looked up afresh on each call, and first() fails if the home tab is not
     * attached.
     */
    private fun homeTab(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<FavouritesFragment>().first()

    /** Waits until the home tab has loaded its page and trays. */
    private fun loaded(home: HomeActivity): FavouritesFragment {
        // The page counts as loaded once its first section is a hero carousel reporting isLoaded,
        // so a page starting with anything else never passes; the no-hero test waits differently.
        // The longer limit covers the many calls behind the trays.
        awaitMain(30_000) { (homeTab(home).presenter.sections.value?.firstOrNull() as? HeroCarousel)?.isLoaded == true }
        home.settle()
        return homeTab(home)
    }

    /** The texts of the home tab's rows, each scrolled into view. */
    private fun rows(home: HomeActivity): List<List<String>> {
        val tab = homeTab(home)
        // RecyclerView binds only rows near the visible window, so each position is scrolled to
        // and settled before it is read. A row still unbound yields an empty list, which keeps the
        // indexes aligned with adapter positions.
        return (0 until tab.carouselAdapter!!.itemCount).map {
            tab.list.scrollToPosition(it)
            home.settle()
            tab.list.findViewHolderForAdapterPosition(it)?.itemView?.let(::texts) ?: emptyList()
        }
    }

    private fun row(home: HomeActivity, title: String): View {
        val tab = homeTab(home)
        // indexOfFirst gives -1 when no row starts with the title, and the force-unwrap below then
        // fails the test.
        val position = rows(home).indexOfFirst { it.firstOrNull() == title }
        tab.list.scrollToPosition(position)
        home.settle()
        return tab.list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun quickAction(home: HomeActivity, label: String) {
        // The quick actions sit at adapter position 1, right after the hero, so that row is
        // brought into view first.
        homeTab(home).list.scrollToPosition(1)
        home.settle()
        // The button is matched by its label text, and first throws if no shown button carries it.
        shown(MenuButtonView::class.java, home.window.decorView).first { it.textView.text == label }.performClick()
        home.settle()
    }

    /**
     * Stores a last-view bookmark through the backend, with the seconds as startDeltaTime; (1002,
     * 600) puts 1002 into continue watching.
     */
    private fun bookmark(contentId: Long, seconds: Int) =
        backend("POST", "CONTENT/USERDATA/VOD/$contentId", """{"bookmark":{"bookmarkTitle":"LastViewPoint","startDeltaTime":$seconds}}""")

    @Test
    fun theHomeTabShowsThePagesTraysAndItsQuickActionsOpenTheirScreens() {
        // The bookmark is seeded inside before, so continue watching has an item when the page
        // first loads.
        val home = signedIn { bookmark(1002, 600) }.get()
        val tab = loaded(home)
        val shown = rows(home)
        // Row 1 holds the quick actions. Row 0 is the hero, whose first item title is read from
        // the presenter rather than written out.
        assertEquals(listOf("Watch TV", "Tv guides", "My recordings"), shown[1])
        assertTrue(shown.toString(), shown[0].containsAll(listOf("On TV now", tab.presenter.sections.value!![0].let { (it as HeroCarousel).items[0].title })))
        assertTrue(shown.toString(), shown.any { it.containsAll(listOf("Continue watching", "See all", "Laugh Out Loud", "2021 · 1h 35m")) })
        assertTrue(shown.toString(), shown.contains(listOf("Moods", "See all", "Take it easy", "Relax", "On the edge of your seat", "Thrill")))
        assertTrue(shown.toString(), shown.map { it.firstOrNull() }.containsAll(listOf("Movies", "New movies", "Series", "Premieres tonight", "Missed it? Watch again")))

        quickAction(home, "Tv guides")
        assertTrue(tab.childFragmentManager.fragments.single() is EpgPhoneFragment)

        // a quick-access block opens its category's screen
        home.onBackPressed()
        (shown(TextView::class.java, row(home, "Movies")).first { it.text == "Series" }.parent as View).performClick()
        home.settle()
        assertTrue(tab.childFragmentManager.fragments.single() is SeriesFragment)
    }

    @Test
    fun theMoreButtonOfAProgrammeCardOpensItsMenu() {
        val home = signedIn().get()
        loaded(home)
        // The row's more button is found by filtering its shown views by id.
        shown(View::class.java, row(home, "Missed it? Watch again")).first { it.id == R.id.moreMenu }.performClick()
        home.settle()
        assertTrue(home.supportFragmentManager.findFragmentByTag("more_menu") is MoreMenuFragment)
    }

    /** A finger down and up on the view, as the list receives it. */
    private fun tap(list: RecyclerView, view: View) {
        val at = IntArray(2).also(view::getLocationOnScreen)
        val origin = IntArray(2).also(list::getLocationOnScreen)
        // Dispatching through the list, rather than clicking the view, lets the list's own touch
        // handling decide which child gets the tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            // Both points are screen coordinates. Subtracting the list's origin gives the point
            // inside the list that dispatchTouchEvent expects, at the view's centre.
            event.offsetLocation(-origin[0].toFloat(), -origin[1].toFloat())
            list.dispatchTouchEvent(event)
        }
    }

    private fun favouriteIds(): List<Int> {
        var ids: List<Int>? = null
        // The controller answers through a callback, so the result is kept in a local and polled
        // for. The wait ends only once it is set.
        FavouritesController.loadFavoriteIds { ids = it }
        awaitMain { ids != null }
        return ids!!
    }

    @Test
    fun aChannelMadeFavouriteInTheGuideShowsOnTheHomeTab() {
        val home = signedIn().get()
        val tab = loaded(home)
        quickAction(home, "Tv guides")
        val guide = tab.childFragmentManager.fragments.filterIsInstance<EpgPhoneFragment>().single()
        // The guide loads asynchronously, so each round settles and checks whether the first row
        // is bound yet.
        awaitMain { home.settle(); guide.programRecycler.findViewHolderForAdapterPosition(0) != null }
        val first = guide.programRecycler.findViewHolderForAdapterPosition(0)!!.itemView
        tap(guide.programRecycler, first.findViewById(R.id.channel_favorite))
        // Favouriting the first row leaves channel 1 as the only favourite.
        awaitMain { favouriteIds() == listOf(1) }
        // Back leaves the guide for the home tab, which should then gain the favourites row.
        home.onBackPressed()
        awaitMain { home.settle(); rows(home).any { it.firstOrNull() == "Favourite carousel title" } }

        // its tap plays the channel's programme on air
        val artwork = row(home, "Favourite carousel title").findViewById<View>(R.id.artwork)
        // The click listener arrives only after the row's data, so a click made earlier would do
        // nothing.
        awaitMain { artwork.hasOnClickListeners() }
        artwork.performClick()
        val programme = nextStarted().getSerializableExtra("content_metadata") as ContentItem
        // The played programme must be the one airing now: it starts at or before now and ends
        // after it.
        assertTrue(programme.airingStartTime <= System.currentTimeMillis() && System.currentTimeMillis() < programme.airingEndTime)
    }

    @Test
    fun seeAllOnContinueWatchingShowsItsGridWhereAnItemIsRemoved() {
        // Two bookmarks give a two-item grid, so a deletion shows as the count dropping from 2 to
        // 1.
        val home = signedIn { bookmark(1002, 600); bookmark(1004, 300) }.get()
        val tab = loaded(home)
        row(home, "Continue watching").findViewById<View>(ViewIds.watchAllContainer).performClick()
        home.settle()
        val grid = tab.childFragmentManager.fragments.filterIsInstance<WatchAllFragment>().single()
        val list = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { list.adapter?.itemCount == 2 }
        // Each grid position is scrolled into view and settled before its holder is read, as the
        // second may not be bound yet.
        val items = (0 until 2).map { list.scrollToPosition(it); home.settle(); list.findViewHolderForAdapterPosition(it)!!.itemView }
        val item = items.first { texts(it).contains("Laugh Out Loud") }
        item.findViewById<View>(R.id.moreMenu).performClick()
        home.settle()
        val menu = home.supportFragmentManager.findFragmentByTag("more_menu") as MoreMenuFragment
        val options = menu.requireView().findViewById<RecyclerView>(R.id.list)
        awaitMain {
            // Nothing lays out the menu's dialog window here, so each round measures and lays it
            // out at 1080 by 1920 pixels to get the option rows created.
            menu.dialog!!.window!!.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            (0 until options.childCount).any { texts(options.getChildAt(it)).contains("Delete bookmark") }
        }
        (0 until options.childCount).map(options::getChildAt).first { texts(it).contains("Delete bookmark") }.performClick()
        // Deletion is first checked on the backend, and then the grid is expected to drop to one
        // item.
        awaitMain { !backend("GET", "TRAY/USER/BOOKMARKS").contains("\"contentId\":1002") }
        home.settle()
        awaitMain { list.adapter?.itemCount == 1 }
    }

    @Test
    fun deletingTheOnlyBookmarkTakesContinueWatchingOffTheHomeTab() {
        val home = signedIn { bookmark(1002, 600) }.get()
        loaded(home)
        shown(View::class.java, row(home, "Continue watching")).first { it.id == R.id.moreMenu }.performClick()
        home.pickInMenu("Delete bookmark")
        awaitMain { !backend("GET", "TRAY/USER/BOOKMARKS").contains("\"contentId\":1002") }
        home.settle()
        // Row 0 is dropped and only first texts are compared: continue watching is gone, and the
        // other rows keep their order.
        assertEquals(listOf("Watch TV", "Movies", "Moods", "New movies", "Series", "Premieres tonight", "Missed it? Watch again"),
            rows(home).drop(1).mapNotNull { it.firstOrNull() })
    }

    @Test
    fun aHomePageWithoutHeroTilesFinishesLoadingWithoutAHero() {
        // Changes a GlobalModule value in the served configuration before login; the test expects
        // the page loaded with it to have no hero.
        StandIns.halo().setValue("GlobalModule", "homepage_api_call_for_63", "sports")
        val home = signedIn().get()
        // loaded cannot be used because it waits for a hero, so a status code being set is taken
        // as the end of loading.
        awaitMain(30_000) { homeTab(home).presenter.statusCodeLive.value != null }
        home.settle()
        // Without a hero, the quick actions move up to row 0.
        assertEquals(listOf("Watch TV", "Tv guides", "My recordings"), rows(home)[0])
    }

    @Test
    fun onTheFirstStartTheWalkthroughAndThenTheWarmWelcomeShow() {
        // a fresh install
        val app = RuntimeEnvironment.getApplication()
        // Setting the last update time equal to the first install time makes the app look freshly
        // installed.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).run { lastUpdateTime = firstInstallTime }
        // Enables WelcomeMigratedUsersModule in the served configuration; the test expects the
        // warm welcome to follow the walkthrough.
        StandIns.halo().setValue("WelcomeMigratedUsersModule", "enabled", true)
        val controller = signedIn()
        val home = controller.get()
        loaded(home)
        val walk = nextStarted()
        assertEquals(WalkthroughActivity::class.java.name, walk.component!!.className)
        // The main screen is paused and stopped while the walkthrough is on top, then restarted
        // after it finishes, and the warm welcome shows on that return.
        controller.pause().stop()
        val walkthrough = open<WalkthroughActivity>(walk)
        walkthrough.findViewById<View>(R.id.skip).performClick()
        assertTrue(walkthrough.isFinishing)
        controller.restart().resume()
        home.settle()
        // Casting to a nullable type keeps a missing dialog from throwing here; the force-unwrap
        // below fails instead.
        val warm = home.supportFragmentManager.findFragmentByTag("warm_welcome") as DialogFragment?
        assertTrue(texts(warm!!.requireView()).contains("Welcome to the new app."))
    }

    @Test
    fun theMainScreenAsksForEachConsentNotYetAnswered() {
        TimerRegistry.cancel("HomeActivityTimer") // process-wide: an earlier test's main screen leaves its refresh timer
        val home = signedIn("dora@example.com", "Watch-Dora-5").get()
        loaded(home)
        awaitMain { home.supportFragmentManager.findFragmentById(R.id.consentFrame)?.view != null }
        val recommendations = home.supportFragmentManager.findFragmentById(R.id.consentFrame)!!
        assertTrue(texts(recommendations.requireView()).containsAll(listOf("Enable recommendations title", "Allow", "Not now")))
        recommendations.requireView().findViewById<View>(R.id.agreeButton).performClick()
        // Waits until a different fragment fills the consent frame, with the advertising prompt
        // replacing the recommendations prompt after agreeing.
        awaitMain(20_000) { home.supportFragmentManager.findFragmentById(R.id.consentFrame).let { it != null && it !== recommendations } }
        home.settle()
        val ads = home.supportFragmentManager.findFragmentById(R.id.consentFrame)!!
        assertTrue(texts(ads.requireView()).contains("Enable targeted advertising title"))
        // Checks the exact JSON fragment the backend returns for the recommendations consent, with
        // its flag "Y".
        assertTrue(backend("GET", "USER/CONSENTS").contains("\"tv_search_recomm_service\",\"consentDisplayName\":\"Recommendations\",\"consentDescription\":\"Use what I watch to recommend programmes.\",\"userConsentFlag\":\"Y\""))
        // the page's timed refresh reloads it while the prompt waits: still one prompt, and after "Not now" none is left
        var statusSets = 0
        // observeForever also delivers the current value at once if one is set, so a count above
        // one means at least one reload happened.
        homeTab(home).presenter.statusCodeLive.observeForever { statusSets++ }
        // Advances the main looper's clock by 61 seconds so the refresh timer fires. The reload
        // itself finishes asynchronously, hence the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        awaitMain(20_000) { statusSets > 1 }
        home.settle()
        // the timer re-arms itself: a later interval reloads the page again
        val afterFirst = statusSets
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        awaitMain(20_000) { statusSets > afterFirst }
        home.settle()
        // Prompts are counted by container id, so a duplicate left by a reload would show up as a
        // second entry.
        val prompts = { home.supportFragmentManager.fragments.filter { it.id == R.id.consentFrame } }
        assertEquals(listOf(ads), prompts())
        ads.requireView().findViewById<View>(R.id.disagreeButton).performClick()
        // After "Not now", the test waits for the status code to leave the value 1.
        awaitMain(20_000) { homeTab(home).presenter.statusCodeLive.value != 1 }
        home.settle()
        assertEquals(emptyList<Any>(), prompts())
        home.onBackPressed()
        // With no prompt left, back finishes the main screen instead of being consumed by a
        // prompt.
        assertTrue(home.isFinishing)
    }

    @Test
    fun myRecordingsInTheQuickActionsPointsOutTheSavedTab() {
        val home = signedIn().get()
        loaded(home)
        // The Saved tab hint stays off until the quick action asks for it.
        assertFalse(IntroHelper.isShowing("Saved"))
        quickAction(home, "My recordings")
        assertTrue(IntroHelper.isShowing("Saved"))
    }

    @Test
    fun aConfigurationChangePutsAwayTheSavedTabHint() {
        val screen = signedIn()
        val home = screen.get()
        loaded(home)
        quickAction(home, "My recordings")
        assertTrue(IntroHelper.isShowing("Saved"))

        // A copy of the current configuration is one the activity handles without being recreated,
        // so the same home instance receives the change.
        screen.configurationChange(Configuration(home.resources.configuration)) // one the screen takes without restarting
        home.settle()

        assertFalse(IntroHelper.isShowing("Saved"))
        assertEquals(emptyList<IntroLayout>(), shown(IntroLayout::class.java, home.window.decorView))
    }

    /** Signed in, the deep-link screen opens with the extras; gives what it starts. */
    private fun handedOn(extras: Intent): Intent {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        // setClass points the caller's bare intent at the deep-link screen while keeping its
        // extras.
        Robolectric.buildActivity(DeepLinkActivity::class.java, extras.setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)).setup()
        return nextStarted()
    }

    @Test
    fun aShortcutHandedOnToTheHomeTabOpensItsScreen() {
        // The started intent is opened as the main screen, whose home tab should act on shortcut
        // id 5 by showing movies.
        val home = open<HomeActivity>(handedOn(Intent().putExtra("SHORTCUT_ID", "5")))
        val tab = loaded(home)
        // singleOrNull keeps the wait going while there is no child fragment, or more than one.
        awaitMain { tab.childFragmentManager.fragments.singleOrNull() is MoviesFragment }
    }

    @Test
    fun aNotificationHandedOnToTheHomeTabOpensItsDetails() {
        val details = handedOn(Intent().putExtra("CONTENT_ID", 1002L).putExtra("CONTENT_TYPE", "VOD").putExtra("CONTENT_PC_BLOCKED", false))
        // The deep link opens the details at once, while the content is also kept for the main
        // screen.
        assertEquals(ContentDetailsActivity::class.java.name, details.component!!.className)
        // the next time the main screen shows, its home tab opens the content too
        open<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        // A plain main-screen intent starts the same details again, showing that the content was
        // held beyond the deep-link screen.
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(1002L, opened.getLongExtra("CONTENT_ID", 0))
    }
}
