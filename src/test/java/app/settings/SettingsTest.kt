/*
 * Covers the settings screen and its sub-screens, after the login in @Before. open sets the tablet
 * flag and builds SettingsActivity into screen. The private helpers all act on screen, so open or
 * restoredAfterTheAppWasGone must run before them. Backend state is prepared and checked through
 * backend() calls. A process restart is simulated by saving instance state into a Bundle,
 * destroying the activity and building a new one from that Bundle.
 */
package app.settings

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.agama.FeatureFlag
import app.auth.interactor.LoginInteractor
import app.config.PreferenceStore
import app.core.data.usecase.consent.ConsentManager
import app.network.NetworkModule
import app.prefs.AppSetup
import app.prefs.PrefsHelper
import com.telfort.mobile.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.briberel.app.ui.pclogin.LoginPcActivity
import nl.briberel.app.ui.settings.SettingsActivity
import nl.briberel.app.views.settings.SettingsRowView
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.StandInServers
import testing.awaitMain
import testing.backend
import testing.dialog
import testing.row
import testing.settingsRow
import testing.settle
import testing.shown
import testing.tap
import testing.loadHalo

/**
 * The settings screen and its sub-screens, after a login against the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The rule gives each test servers that answer the login, consent and device calls.
     */
    @get:Rule
    val servers = StandInServers()

    /**
     * The activity the helpers act on. It is replaced when the screen is restored.
     */
    private lateinit var screen: FragmentActivity

    @Before
    fun login() {
        loadHalo()
        // Every test starts logged in with this account. The later backend calls and the session
        // post below use it.
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
    }

    private fun open(tablet: Boolean = false): ActivityController<SettingsActivity> {
        // The flag is set before the activity is built, so the activity is created with it.
        FeatureFlag.FORCE_ENABLE_TABLET.setEnabled(tablet)
        return Robolectric.buildActivity(SettingsActivity::class.java).setup().also { screen = it.get() }
    }

    /** The system restores the screen after the app's process was gone. */
    private fun restoredAfterTheAppWasGone(before: ActivityController<SettingsActivity>) {
        // pause, stop, saveInstanceState then destroy is the order the system follows before a
        // process is killed. The Bundle holds what the activity saved.
        val saved = Bundle().also { before.pause().stop().saveInstanceState(it).destroy() }
        // setup(saved) creates the activity from that state, and screen is reassigned so later
        // helpers act on the restored instance.
        screen = Robolectric.buildActivity(SettingsActivity::class.java).setup(saved).get()
    }

    /** Recommendations are given on the backend, and the app has read them. */
    private fun recommendationsGiven() {
        // Sets consent 1 to "Y" on the server without the app's involvement.
        backend("PUT", "USER/CONSENTS", """{"userConsents":[{"consentId":1,"userConsentFlag":"Y"}]}""")
        var loaded = false
        // The app only knows the change once refreshConsents has filled ConsentManager's cache,
        // which the callback signals.
        ConsentManager().refreshConsents { loaded = true }
        awaitMain { loaded }
    }

    /** The account signs in on a second device, "Acme Tab 9". */
    private fun secondTabletSignedIn() {
        // Opens a second session for the same account with its own deviceId. Its vendor and model
        // are what the device list shows, joined as one name.
        backend("POST", "user/sessions/", """{"credentialsStdAuth":{"username":"100200300","password":"1234","deviceRegistrationData":{"deviceId":"second-tablet","vendor":"Acme","model":"Tab 9"}}}""")
    }

    private fun settle() = screen.settle()
    private fun row(title: String) = screen.row(title)
    private fun tap(title: String) = screen.tap(title)
    private fun settingsRow(title: String) = screen.settingsRow(title)
    private fun dialog() = screen.dialog()
    private fun texts(root: View = screen.window.decorView) = testing.texts(root)
    /**
     * Keeps only shown TextViews with the deviceName id, one for each listed device.
     */
    private fun deviceNames() = shown(TextView::class.java, screen.window.decorView).filter { it.id == R.id.deviceName }

    private fun enterPin(pin: String): LoginPcActivity {
        // Takes the intent the settings screen started for the PIN and builds that screen from it.
        val intent = shadowOf(screen).nextStartedActivity
        val pinScreen = Robolectric.buildActivity(LoginPcActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // No button is pressed after the text is set, so the test relies on entering the PIN alone
        // to submit it.
        pinScreen.findViewById<EditText>(R.id.pin_edt_pc).setText(pin)
        return pinScreen
    }

    @Test
    fun parentalControlIsOverruledOnlyWithTheRightPinAndSwitchedBackOn() {
        open()
        tap("Parental control option title")
        // Before any change, the not-overruled option is the active one.
        assertTrue(row("Parental control not overruled option title").isActive)

        tap("Parental control overruled option title")
        val wrong = enterPin("0000")
        awaitMain { wrong.supportFragmentManager.findFragmentByTag("error_dialog") != null }
        // A wrong PIN leaves isOutOfHome true, shows error_dialog and keeps the PIN screen open
        // for another try.
        assertTrue(PreferenceStore.isOutOfHome())
        assertFalse(wrong.isFinishing)

        tap("Parental control overruled option title")
        val right = enterPin("1234")
        awaitMain { right.isFinishing }
        // The right PIN closes the PIN screen and turns isOutOfHome off.
        assertFalse(PreferenceStore.isOutOfHome())
        awaitMain { row("Parental control overruled option title").isActive }

        // Switching back asks for no PIN: the tap alone makes isOutOfHome true again.
        tap("Parental control not overruled option title")
        assertTrue(PreferenceStore.isOutOfHome())
        awaitMain { row("Parental control not overruled option title").isActive }
    }

    @Test
    fun consentsAreReadAndChangedOnTheBackend() {
        recommendationsGiven()
        open()
        tap("User consents")
        val recommendations = settingsRow("Recommendations title")
        assertTrue(recommendations.isSwitchChecked)
        assertFalse(settingsRow("Targeted advertisement title").isSwitchChecked)

        // Turning off a consent that is on first asks for confirmation in a dialog.
        recommendations.performClick()
        val confirm = dialog()
        assertTrue(texts(confirm.requireView()).contains("Disable recommendations prompt title"))
        confirm.requireView().findViewById<View>(R.id.confirmButton).performClick()
        awaitMain { !ConsentManager.cachedResult!!.recommendationsGranted() }
        assertFalse(recommendations.isSwitchChecked)
        // After confirming, no consent on the server is still flagged "Y".
        assertFalse(backend("GET", "USER/CONSENTS").contains("\"userConsentFlag\":\"Y\""))

        // Turning the consent back on shows a screen with an agree button rather than a dialog.
        recommendations.performClick()
        settle()
        screen.findViewById<View>(R.id.agreeButton).performClick()
        awaitMain { ConsentManager.cachedResult!!.recommendationsGranted() }
        // The check matches the whole stored consent with its flag, name and description, so the
        // consent must be saved with "Y".
        assertTrue(backend("GET", "USER/CONSENTS").contains("\"consentFlag\":\"tv_search_recomm_service\",\"consentDisplayName\":\"Recommendations\",\"consentDescription\":\"Use what I watch to recommend programmes.\",\"userConsentFlag\":\"Y\""))
    }

    @Test
    fun aConsentRemovalConfirmedAfterTheAppWasRestoredIsSaved() {
        recommendationsGiven()
        val before = open()
        tap("User consents")
        settingsRow("Recommendations title").performClick()
        // Waits for the prompt so the state saved below includes it.
        dialog()
        // The app's process is gone while the prompt shows; the system restores the screen.
        restoredAfterTheAppWasGone(before)

        // dialog() now reads the restored screen, whose prompt must have come back and still act
        // on confirm.
        dialog().requireView().findViewById<View>(R.id.confirmButton).performClick()
        awaitMain { !ConsentManager.cachedResult!!.recommendationsGranted() }
    }

    @Test
    fun devicesAreListedRenamedAndDeleted() {
        secondTabletSignedIn()
        open()
        tap("Device management")
        awaitMain { deviceNames().any { it.text == "Acme Tab 9" } }
        assertTrue(texts().contains("Active device tag"))
        // both devices were registered today
        assertTrue(texts().contains("Active since " + SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())))

        // The name's parent is the row that holds that device's edit and delete buttons.
        val second = deviceNames().first { it.text == "Acme Tab 9" }.parent as View
        second.findViewById<View>(R.id.editButton).performClick()
        settle()
        screen.findViewById<EditText>(R.id.inputText).setText("Kitchen")
        screen.findViewById<View>(R.id.confirmButton).performClick()
        awaitMain { deviceNames().any { it.text == "Kitchen" } }
        // The new name must be stored on the server, not only shown.
        assertTrue(backend("GET", "USER/DEVICES").contains("\"deviceName\":\"Kitchen\""))

        val renamed = deviceNames().first { it.text == "Kitchen" }.parent as View
        renamed.findViewById<View>(R.id.deleteButton).performClick()
        dialog().requireView().findViewById<View>(R.id.confirmButton).performClick()
        awaitMain { deviceNames().none { it.text == "Kitchen" } }
        // Deleting removes the second device by its deviceId from the server's list.
        assertFalse(backend("GET", "USER/DEVICES").contains("second-tablet"))
    }

    @Test
    fun aRenameScreenRestoredAfterTheAppWasGoneStillShowsItsDevice() {
        secondTabletSignedIn()
        val before = open()
        tap("Device management")
        awaitMain { deviceNames().any { it.text == "Acme Tab 9" } }
        (deviceNames().first { it.text == "Acme Tab 9" }.parent as View).findViewById<View>(R.id.editButton).performClick()
        settle()
        // The app's process is gone while the rename screen shows; the system restores the screen.
        restoredAfterTheAppWasGone(before)
        settle()

        // After the restore, the rename field's hint still shows the device's current name.
        assertEquals("Acme Tab 9", screen.findViewById<EditText>(R.id.inputText).hint.toString())
    }

    @Test
    fun videoQualityIsChosenForWifiAndMobile() {
        open()
        tap("Stream quality option title")
        awaitMain { shown(SettingsRowView::class.java, screen.window.decorView).size >= 2 }
        // The quality screen pages between two lists: page 0 sets wifi_selected_value and page 1
        // sets mobile_selected_value.
        val pages = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)

        settingsRow("Best quality").performClick()
        assertEquals("high", AppSetup.getInstance().getString("wifi_selected_value"))
        assertEquals(View.VISIBLE, settingsRow("Best quality").iconView.visibility)

        pages.currentItem = 1
        settle()
        settingsRow("Data saver").performClick()
        assertEquals("low", AppSetup.getInstance().getString("mobile_selected_value"))
        // Choosing for mobile leaves the wifi choice as it was.
        assertEquals("high", AppSetup.getInstance().getString("wifi_selected_value"))
    }

    @Test
    fun kidsTimerIsSetAndSwitchedOff() {
        // The kids options are opened with the tablet flag on.
        open(tablet = true)
        tap("Kids option title")
        val timer = settingsRow("Timer option title")

        timer.performClick()
        val picker = dialog()
        // The picker's value 1 stands for 30 minutes, saved as 30 × 60,000 = 1,800,000 ms.
        picker.requireView().findViewById<android.widget.NumberPicker>(R.id.timePicker).value = 1
        picker.requireView().findViewById<View>(R.id.confirmButton).performClick()
        settle()
        assertTrue(PrefsHelper.userPrefs.getBoolean("settings_kids_timer", false))
        assertEquals(30 * 60_000L, PrefsHelper.userPrefs.getLong("settings_kids_timer_value", -1))

        // A second tap on the timer row turns it off without opening the picker.
        timer.performClick()
        settle()
        assertFalse(PrefsHelper.userPrefs.getBoolean("settings_kids_timer", true))
        assertFalse(timer.isSwitchChecked)
    }
}
