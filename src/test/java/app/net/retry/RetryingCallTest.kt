/*
 * Logs in, has the backend expire every session, then makes one profile call through RetryingCall.
 * The call must succeed by renewing the session and retrying. Afterwards a new cookie set must be
 * held both in memory and in the stored cookies, and SessionManager must carry the profile.
 */
package app.net.retry

import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.network.NetworkModule
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.auth.profile.ProfileResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import testing.StandInServers
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class RetryingCallTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun anExpiredSessionIsRenewedWithTheDeviceIdAndTheCallRetried() {
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        // Kept so the test can show after the retry that the cookies were replaced, not reused.
        val oldCookies = SessionManager.getInstance().cookieSession!!.cookies
        StandIns.backend().expireSessions()

        var profile: ProfileResponse? = null
        var failure: String? = null
        RetryingCall.create(NetworkModule.authService.getProfile()).execute(object : NetworkCallback<AvsResponse<ProfileResponse>> {
            override fun onData(data: AvsResponse<ProfileResponse>, invalidationKeys: HashSet<String>?) {
                profile = data.resultObj
            }

            override fun onFailure(message: String, responseCode: Any?) {
                failure = message
            }
        })
        // Either callback ends the wait, so a failed retry shows up in assertNull rather than as a
        // timeout.
        awaitMain { profile != null || failure != null }

        assertNull(failure)
        assertEquals("u-1001", profile!!.profile!!.profileData!!.userId)
        // the new session cookie reached the app through its AppDelegate and was stored
        val cookies = SessionManager.getInstance().cookieSession!!.cookies
        assertNotEquals(oldCookies, cookies)
        // The stored cookies may be written after the callback has run, so this is awaited instead
        // of asserted at once.
        awaitMain { SessionManager.getInstance().getStoredCookies(1)!!.cookies == cookies }
        assertEquals("u-1001", SessionManager.getInstance().profile!!.profileData!!.userId)
    }
}
