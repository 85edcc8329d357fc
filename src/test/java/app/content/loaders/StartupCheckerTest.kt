/*
 * Runs StartupChecker against the local servers from the StandInServers rule. It then checks three
 * things: the listener reports success, HaloManager ends up initialised, and the login-screen and
 * account-ID modules hold the texts those servers serve.
 */
package app.content.loaders

import app.halo.manager.HaloManager
import app.main.MainApplication
import nl.briberel.halo.dtos.modules.HaloKpnIdModule
import nl.briberel.halo.dtos.modules.HaloLoginScreenModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class StartupCheckerTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun startLoadsTheHaloModulesAndReportsSuccess() {
        // Stays null until either callback fires; awaitMain polls it, so the assertions run only
        // after start has reported one way or the other.
        var outcome: String? = null
        StartupChecker(object : StartupChecker.StartupListener {
            override fun onSuccess() {
                outcome = "success"
            }

            override fun onFailure(haloFailed: Boolean) {
                outcome = "failure, halo failed: $haloFailed"
            }
        }).start()

        awaitMain { outcome != null }

        assertEquals("success", outcome)
        assertTrue(HaloManager.getManager(MainApplication.app).isInitialized())
        assertEquals("Log in with your TV code", HaloLoginScreenModule.get().titleLabel)
        assertEquals("Log in with account ID", HaloKpnIdModule.get().switchToKpnIdLogin)
    }
}
