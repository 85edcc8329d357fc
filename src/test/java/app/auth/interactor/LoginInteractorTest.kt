/*
 * Runs LoginInteractor under Robolectric against the responses of the StandInServers rule. Two
 * tests check that a tv code with a pin and an account id with a password each log in and store a
 * session. A third checks that a refused pin returns the login module's error and stores nothing.
 */
package app.auth.interactor

import app.auth.SessionManager
import app.network.NetworkModule
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.halo.dtos.modules.core.Error
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.loadHalo

@RunWith(RobolectricTestRunner::class)
class LoginInteractorTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Each call goes through NetworkModule.authService, so requests reach whatever the servers
     * rule serves; the last LoginParams flag stays false in every test.
     */
    private fun login(user: String, secret: String, byAccountId: Boolean) =
        LoginInteractor(NetworkModule.authService).execute(LoginParams(user, secret, byAccountId, false))

    private fun assertSessionStored() {
        // A stored session needs an avs_session cookie, the same device id in the stored cookies
        // read with key 1, and the profile's user id u-1001; each !! turns a missing part into a
        // NullPointerException that fails the test.
        val session = SessionManager.getInstance().cookieSession!!
        assertTrue(session.cookies!!.any { it.startsWith("avs_session=") })
        assertEquals(session.deviceId, SessionManager.getInstance().getStoredCookies(1)!!.deviceId)
        assertTrue(SessionManager.getInstance().hasStoredSession())
        assertEquals("u-1001", SessionManager.getInstance().profile!!.profileData!!.userId)
    }

    @Test
    fun loginWithTvCodeAndPinStoresTheSession() {
        val result = login("100200300", "1234", byAccountId = false)

        assertNull(result.error)
        assertEquals("100200300", result.data)
        assertSessionStored()
    }

    @Test
    fun loginWithAccountIdStoresTheSession() {
        loadHalo()

        val result = login("anna@example.com", "Watch-Anna-1", byAccountId = true)

        assertNull(result.error)
        assertEquals("100200300", result.data)
        assertSessionStored()
    }

    @Test
    fun refusedLoginGivesTheLoginModulesErrorAndStoresNothing() {
        loadHalo()

        val result = login("100200300", "9999", byAccountId = false)

        val error = result.error as Error
        // The error code may hold several codes joined by semicolons, so the test splits it and
        // looks for 401-3161 among them.
        assertTrue(error.code.split(";").contains("401-3161"))
        assertEquals("Login failed", error.title)
        assertNull(result.data)
        // A refused login has to leave both the in-memory cookie session and the stored session
        // empty.
        assertNull(SessionManager.getInstance().cookieSession)
        assertFalse(SessionManager.getInstance().hasStoredSession())
    }
}
