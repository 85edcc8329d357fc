package nl.briberel.app.ui.splash

import nl.briberel.app.ui.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import testing.StandInServers
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun withoutAStoredSessionTheStartGoesToWelcome() {
        // the host is an emulated device without Play services, which the start tells by this
        ShadowBuild.setFingerprint("generic/robolectric")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())

        var next: String? = null
        awaitMain(20_000) {
            next = app.nextStartedActivity?.component?.className ?: next
            next != null
        }

        assertEquals(WelcomeActivity::class.java.name, next)
    }
}
