package app.auth.interactor

import app.auth.SessionManager
import app.network.NetworkModule
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class SessionRestoreTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun storedCookiesRestoreTheProfileAfterARestart() {
        LoginInteractor(NetworkModule.authService).execute(LoginParams("400500600", "5678", false, false))
        val stored = SessionManager.getInstance().getStoredCookies(1)!!
        // a new start of the app: only what was stored is left
        SessionManager.clearInstance()
        assertNull(SessionManager.getInstance().profile)

        var outcome: String? = null
        SessionManager.getInstance().startSplash({ outcome = "not logged in" }, { outcome = "logged in" })
        awaitMain { outcome != null }

        assertEquals("logged in", outcome)
        assertEquals("u-1002", SessionManager.getInstance().profile!!.profileData!!.userId)
        assertTrue(SessionManager.getInstance().profile!!.sessionProfileData!!.isOutOfHome)
        assertEquals(stored.deviceId, SessionManager.getInstance().deviceId)
    }
}
