/*
 * Logs in by e-mail and password, then runs DeleteDeviceUseCase with logout set and checks both
 * sides. The app must forget its cookie session and its stored session, and the backend must
 * refuse the old cookie. profileErrorWith asks the backend directly, with a fresh OkHttpClient and
 * the cookie set by hand, so the answer does not depend on the app's own session state.
 */
package app.core.data.usecase.device

import app.auth.SessionManager
import app.auth.interactor.LoginInteractor
import app.auth.interactor.SessionRestorer
import app.network.NetworkModule
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.network.interactors.device.DeleteDeviceParams
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns
import testing.StandInServers

@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Returns the errorDescription string from the profile response body; a body without that
     * field makes find return null and the non-null assertion throw.
     */
    private fun profileErrorWith(cookie: String): String {
        val request = Request.Builder().url(StandIns.BACKEND_URL + "user/profile/").header("Cookie", cookie).build()
        OkHttpClient().newCall(request).execute().use { response ->
            return Regex("\"errorDescription\"\\s*:\\s*\"([^\"]*)\"").find(response.body!!.string())!!.groupValues[1]
        }
    }

    @Test
    fun logoutRemovesTheDeviceAndDeletesTheSession() {
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
        val session = SessionManager.getInstance().cookieSession!!
        val cookie = SessionManager.cookieHeader(session)!!
        // An empty errorDescription shows the backend still accepts the cookie before the logout.
        assertEquals("", profileErrorWith(cookie))

        val result = DeleteDeviceUseCase(clearUserData = SessionRestorer())
            .execute(DeleteDeviceParams(session.deviceId!!, logout = true, shouldSaveFavorites = true))

        assertTrue(result.data!!)
        assertNull(SessionManager.getInstance().cookieSession)
        assertFalse(SessionManager.getInstance().hasStoredSession())
        // the session is gone from the backend, not only from the app
        assertEquals("403-10100", profileErrorWith(cookie))
    }
}
