/*
 * Robolectric tests of where the app's start leads, run under the StandInServers rule. Without a
 * stored session it goes to Welcome; a minimum version set above the app's stops at an update
 * dialog, mandatory or recommended; with a stored session it goes through LoginLoadingActivity to
 * Home or, when the server no longer knows the session, to Login. Session and version settings are
 * made before launch, since the start reads them then.
 */
package nl.briberel.app.ui.splash

import android.content.Intent
import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.network.NetworkModule
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.loading.LoginLoadingActivity
import nl.briberel.app.ui.login.LoginActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import testing.StandInServers
import testing.launch
import testing.nextStarted
import testing.open
import testing.popup

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun withoutAStoredSessionTheStartGoesToWelcome() {
        launch()

        assertEquals(WelcomeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aMandatoryVersionStopsTheStartAtTheUpdateDialog() {
        // 99999 is set as the minimum mandatory version so the app's own version falls below it.
        StandIns.halo().setValue("UpdateMechanismModule", "android_Min_mandatory_version", "99999")

        val splash = launch()
        val dialog = popup(splash, "stop_alert_frag")

        assertEquals("Update needed", dialog.headerTextView.text.toString())
        // A mandatory update starts nothing while the dialog is open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        dialog.cancelButton.performClick()
        // The dialog's cancel button opens the store page of the app's package with ACTION_VIEW.
        val store = nextStarted()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.telfort.mobile.android", store.dataString)
    }

    @Test
    fun aRecommendedVersionOffersTheUpdateAndLaterGoesOn() {
        // The recommended minimum is raised instead, so the dialog offers the update without
        // forcing it.
        StandIns.halo().setValue("UpdateMechanismModule", "android_Min_recommended_version", "99999")

        val splash = launch()
        val dialog = popup(splash, "stop_alert_frag")

        assertEquals("Update available", dialog.headerTextView.text.toString())
        dialog.cancelButton.performClick()
        // Declining a recommended update lets the start go on to Welcome.
        assertEquals(WelcomeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun withAStoredSessionTheStartShowsLoadingRestoresTheProfileAndGoesHome() {
        // A login before launch leaves a stored session for the start to find.
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        launch()

        val loading = nextStarted()
        assertEquals(LoginLoadingActivity::class.java.name, loading.component!!.className)
        open<LoginLoadingActivity>(loading)
        // Loading must be opened for its work to run; it then restores the profile and starts
        // HomeActivity.
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("u-1001", SessionManager.getInstance().profile!!.profileData!!.userId)
    }

    @Test
    fun aStoredSessionTheBackendRefusesGoesToLogin() {
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        // the backend starts over and knows neither the session nor the device
        StandIns.start()
        launch()

        assertEquals(LoginLoadingActivity::class.java.name, nextStarted().component!!.className)
        // The loading screen comes first, then the refused session sends the user to login.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
