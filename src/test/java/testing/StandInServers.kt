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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/**
 * Runs the stand-in servers (backend, HALO, images) around each test and starts it without a
 * session of the app's own.
 */
class StandInServers : ExternalResource() {
    override fun before() {
        StandIns.start()
        SessionManager.clearInstance()
        // a new process's event bus: screens that earlier tests left open would take its sticky
        // hand-offs (shortcuts, notifications)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // the app on the test device was updated since its install, so the main screen shows no
        // first-start walkthrough (HomeTabTest installs it afresh)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).lastUpdateTime += 1
    }

    override fun after() {
        settle()
        StandIns.stop()
    }

    /**
     * Ends the test's own work inside the test: runs the main looper, without moving its clock,
     * until no call of the app's to the stand-ins is out and the callbacks they posted have run,
     * so that no call, callback or frame of this test lands in the next one. Work the test left
     * for later on the main looper (retries, timers, frames) is dropped with the looper's reset.
     * A callback that throws fails the test once its other calls have ended too.
     */
    private fun settle(timeoutMs: Long = 30_000) {
        val end = System.currentTimeMillis() + timeoutMs
        val main = shadowOf(Looper.getMainLooper())
        var thrown: Throwable? = null
        var quietRounds = 0
        while (quietRounds < 3) {
            runCatching { main.idle() }.onFailure { thrown = thrown ?: it }
            quietRounds = if (callsOut() || !main.isIdle) 0 else quietRounds + 1
            assertTrue("calls to the stand-ins still out $timeoutMs ms after the test", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        thrown?.let { throw it }
    }

    /**
     * A stand-in is answering, or an OkHttp call is running: OkHttp names its thread after the
     * call's URL from the start of an enqueued call until its callback has been handed on.
     */
    private fun callsOut() =
        StandIns.requestsOut() > 0 || Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }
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
