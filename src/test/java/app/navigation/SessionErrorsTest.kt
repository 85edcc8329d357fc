/*
 * Each test drives the app until AppNavigator shows an error dialog, finds it by fragment tag
 * through popup and checks its header. The blocked account comes from five failed PIN logins
 * before the real attempt. The removed device comes from deleting the current device and then
 * making one more request through RetryingCall. The server error comes from an account-ID login
 * whose error the module does not map.
 */
package app.navigation

import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.net.retry.RetryingCall
import app.network.NetworkModule
import nl.briberel.app.ui.home.HomeActivity
import nl.briberel.app.ui.loading.LoginLoadingActivity
import nl.briberel.app.ui.login.LoginActivity
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.userdata.DeviceWrapper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LoginScreen
import testing.StandInServers
import testing.launch
import testing.nextStarted
import testing.open
import testing.popup

/** The account-blocked, device-removed and server-error dialogs of AppNavigator, as the app reaches them. */
@RunWith(RobolectricTestRunner::class)
class SessionErrorsTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun aBlockedAccountGetsTheAccountBlockedDialog() {
        // five wrong PINs block the account
        repeat(5) { LoginInteractor(NetworkModule.authService).execute(LoginParams("20304050607080", "1111", false, false)) }
        val login = LoginScreen(codeMode = true)
        login.enter("20304050607080", "2468")
        login.submit.performClick()

        // The PIN entered here differs from the five failed ones, yet the blocked account still
        // gets the dialog.
        val dialog = popup(login.activity, "account_blocked_dialog")
        assertEquals("Account blocked", dialog.headerTextView.text.toString())
    }

    @Test
    fun aRemovedDeviceGetsTheDeviceRemovedDialogAndLoginAfterIt() {
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        launch()
        // launch starts the app on the stored session; each open takes the next started intent,
        // first the loading screen and then home.
        open<LoginLoadingActivity>(nextStarted())
        val home = open<HomeActivity>(nextStarted())
        // the device is removed elsewhere (device management); the app's next request hears of it
        NetworkModule.deviceService.deleteDevice(SessionManager.getInstance().deviceId).execute()
        // Any request will do; its callbacks are empty because the test watches for the dialog,
        // not the response.
        RetryingCall.create(NetworkModule.deviceService.getDevices()).execute(object : NetworkCallback<AvsResponse<DeviceWrapper>> {
            override fun onData(data: AvsResponse<DeviceWrapper>, invalidationKeys: HashSet<String>?) {}
            override fun onFailure(message: String, responseCode: Any?) {}
        })

        val dialog = popup(home, "device_removed_dialog")
        assertEquals("Something went wrong", dialog.headerTextView.text.toString())
        dialog.cancelButton.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun anAccountIdErrorTheModuleDoesNotKnowGetsTheServerErrorDialog() {
        val login = LoginScreen(codeMode = false)
        login.enter("blocked@example.com", "Blocked-3")
        login.submit.performClick()

        val dialog = popup(login.activity, "kpn_500_dialog")
        assertEquals("Something went wrong", dialog.headerTextView.text.toString())
        // its second button goes back to the code and PIN login
        dialog.confirmButton.performClick()
        login.awaitMode(codeMode = true)
    }
}
