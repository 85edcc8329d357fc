package testing

import android.os.Looper
import app.auth.SessionManager
import app.halo.manager.HaloManager
import app.main.MainApplication
import java.time.Duration
import nl.briberel.halo.IHaloLoaderListener
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/**
 * Runs the stand-in servers (backend, HALO, images) around each test and starts it without a
 * session of the app's own and with a fresh event bus.
 */
class StandInServers : ExternalResource() {
    override fun before() {
        StandIns.start()
        SessionManager.clearInstance()
        // A fresh event bus, as a new process has: the screens of an earlier test stay subscribed
        // to the default one and would take this test's sticky events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    override fun after() {
        StandIns.stop()
    }
}

/**
 * Runs the main looper, moving its clock on, until the condition holds; fails after the timeout.
 */
fun awaitMain(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/**
 * Loads the HALO modules from the stand-in, as the start does.
 */
fun loadHalo() {
    var done: Boolean? = null
    HaloManager.getManager(MainApplication.app).initialize(object : IHaloLoaderListener {
        override fun onLoaded(modules: Map<String, HaloBaseModule>) {
            done = true
        }

        override fun onFailed(exception: Exception) {
            done = false
        }
    })
    awaitMain { done != null }
    assertTrue("HALO modules did not load", done!!)
}
