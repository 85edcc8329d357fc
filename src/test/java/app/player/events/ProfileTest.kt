/*
 * Tests the profile tab hosted in a HomeActivity and the screens it leads to. Before every test
 * the app loads HALO and logs in; openProfile then builds a fresh home and adds the tab's fragment
 * on top, and tests that leave the tab call it again to start over. Links are checked through the
 * ACTION_VIEW intent the app starts. The feedback test turns DISABLE_OBLANOR off, and the After
 * method turns it back on.
 */
package app.player.events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.agama.FeatureFlag
import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.feature.profile.viewholder.ProfileAccountsAdapter
import app.network.NetworkModule
import app.switchapp.dialog.DialogModel
import com.oblanor.mopinionsdkweb.OblanorWeb
import com.telfort.mobile.android.R
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import testing.StandInServers
import testing.backend
import testing.dialog
import testing.loadHalo
import testing.nextStarted
import testing.open
import testing.settle
import testing.tap
import testing.texts
import ui.error.dialog.ErrorPopupFragment

/**
 * The profile tab of the home screen and what it leads to: account, logout, help and feedback.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Set by openProfile, or in the restore test by the recreated activity; it is lateinit, so
     * reading it before either throws.
     */
    private lateinit var home: FragmentActivity

    /**
     * Only loads HALO and logs in; the tab itself is opened later, by openProfile.
     */
    @Before
    fun openProfileTab() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
    }

    @After
    fun feedbackFormOffAgain() = FeatureFlag.DISABLE_OBLANOR.setEnabled(true)

    private fun openProfile() {
        // The profile tab's own provider, hosted on the home screen
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its view exists before settle runs and the
        // test reads the screen.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, ViewStateFactory().createFragment()).commitNow()
        home.settle()
    }

    private fun viewIntent(): Uri {
        // Takes the next intent the app started and requires a view action; the link checks
        // compare its data URI.
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data!!
    }

    @Test
    fun profileShowsTheAccountAndLogsOutToWelcome() {
        openProfile()
        val shown = texts(home.window.decorView)
        assertTrue(shown.containsAll(listOf("My profiles", "100200300", "Settings", "Help support", "Log out")))
        // With DISABLE_OBLANOR on, the profile list offers no Feedback entry.
        assertFalse(shown.contains("Feedback"))
        val accounts = testing.shown(RecyclerView::class.java, home.window.decorView).last { it.adapter is ProfileAccountsAdapter }
        assertEquals(listOf("My profile", "Kids"), texts(accounts))
        // Taken before logout so that afterwards the backend can be asked whether it still accepts
        // this cookie.
        val cookie = SessionManager.cookieHeader(SessionManager.getInstance().cookieSession)!!

        home.tap("Log out")
        assertEquals(WelcomeActivity::class.java.name, nextStarted().component!!.className)
        assertNull(SessionManager.getInstance().cookieSession)
        assertTrue(backend("GET", "user/profile/", cookie = cookie).contains("403-10100"))
    }

    @Test
    fun helpAndSupportShowsContactOptionsTermsAndLinks() {
        openProfile()
        home.tap("Help support")
        home.tap("Visit website option title")
        assertEquals(StandIns.IMAGES_URL + "pages/contact", viewIntent().toString())

        home.tap("Contact option title")
        assertFalse(texts(home.window.decorView).contains("Feedback"))
        home.tap("Contact us title")
        assertEquals(StandIns.IMAGES_URL + "pages/contact", viewIntent().toString())

        // Each further option starts again from a freshly built profile tab.
        openProfile()
        home.tap("Help support")
        home.tap("Terms conditions option title")
        assertTrue(texts(home.window.decorView).contains("Terms conditions option content"))

        openProfile()
        home.tap("Help support")
        home.tap("Privacy statement option title")
        assertTrue(texts(home.window.decorView).contains("Privacy statement option content"))
        home.tap("Privacy statement link option title")
        assertEquals(StandIns.IMAGES_URL + "pages/privacy", viewIntent().toString())
    }

    @Test
    fun consentMoreInfoDialogsShownTogetherEachShowTheirOwnPage() {
        openProfile()
        // Both dialogs are shown before either has settled, under different tags; the first must
        // still show the recommendations text, not the second one's.
        ConsentMoreInfoDialog.show(home.supportFragmentManager, "Recommendations")
        ConsentMoreInfoDialog.show(home.supportFragmentManager, "TargetedAds")
        home.settle()
        val recommendations = home.supportFragmentManager.findFragmentByTag("Recommendations")!!
        assertTrue(texts(recommendations.requireView()).contains("Do you want to recommendations more info?"))
    }

    @Test
    fun anErrorDialogTheSystemRestoresClosesWithoutCrashing() {
        val before = Robolectric.buildActivity(HomeActivity::class.java).setup()
        ErrorPopupFragment.create(DialogModel(title = "Kids not available", description = "Ask the account holder")) { _, _ -> }
            .show(before.get().supportFragmentManager, "dialog_1")
        before.get().settle()
        // Pauses, stops, saves state and destroys the first activity, as the system does before
        // recreating it; the saved bundle is then passed to setup for the new activity.
        val saved = Bundle().also { before.pause().stop().saveInstanceState(it).destroy() }

        home = Robolectric.buildActivity(HomeActivity::class.java).setup(saved).get()
        home.settle()
        // The test passes only if recreation completes and no fragment with the dialog's tag is
        // left.
        assertNull(home.supportFragmentManager.findFragmentByTag("dialog_1"))
    }

    @Test
    fun feedbackLeadsToTheStoreOrToTheWebForm() {
        FeatureFlag.DISABLE_OBLANOR.setEnabled(false)
        openProfile()
        home.tap("Feedback")

        home.tap("Positive feedback option")
        val good = home.dialog()
        assertTrue(texts(good.requireView()).contains("Confirm feedback positive title"))
        good.requireView().findViewById<View>(R.id.okButton).performClick()
        // Confirming positive feedback opens the app's store page through a market URI.
        assertEquals("market://details?id=com.telfort.mobile.android", viewIntent().toString())

        home.tap("Negative feedback option")
        home.dialog().requireView().findViewById<View>(R.id.okButton).performClick()
        // Negative feedback starts OblanorWeb, whose web view must have loaded the form URL and
        // show the form's title.
        val form = nextStarted()
        assertEquals(OblanorWeb::class.java.name, form.component!!.className)
        val web = open<OblanorWeb>(form)
        assertEquals("https://forms.feedback.example/survey/public/webview?key=form-4711", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertTrue(texts(web.window.decorView).contains("Your feedback"))
    }
}
