/*
 * Checks where the deep-link screen sends a signed-in user. With no extras, or with a shortcut id,
 * it starts the main screen, and the shortcut id is also posted as a sticky reload request on the
 * default EventBus. A content reminder opened while the app already runs goes straight to the
 * content details, and nothing is posted for the main screen. Each case loads the configuration,
 * logs in through the login interactor, builds the activity with Robolectric and reads the next
 * intent the application started.
 */
package nl.briberel.app.ui.deeplink

import android.content.Intent
import app.auth.interactor.LoginInteractor
import app.main.ReloadRequest
import app.network.NetworkModule
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.home.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandInServers
import testing.loadHalo
import testing.nextStarted

@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {

    /**
     * Wraps every test in this class, so the logins and content lookups below all run while it is
     * active.
     */
    @get:Rule
    val servers = StandInServers()

    /** Opens the link while the app runs with a login (without one it starts over from the launcher). */
    private fun openDeepLink(intent: Intent): String {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        // setup() takes the activity through create, start and resume, so anything it launches
        // during those steps is already recorded as the next started intent.
        Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup()
        // Only the class name is compared. The force-unwrap fails the test if the started intent
        // names no component.
        return nextStarted().component!!.className
    }

    @Test
    fun withoutExtrasItOpensHome() {
        assertEquals(HomeActivity::class.java.name, openDeepLink(Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)))
    }

    @Test
    fun aShortcutIdIsHandedOnWithHome() {
        val shortcut = Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java).putExtra("SHORTCUT_ID", "5")

        assertEquals(HomeActivity::class.java.name, openDeepLink(shortcut))
        // The request is sticky, so it can still be read from the bus after the deep-link screen
        // has posted it and moved on.
        val handedOn = EventBus.getDefault().getStickyEvent(ReloadRequest::class.java)
        assertEquals(ReloadRequest.ReloadAction.SHORTCUT, handedOn.action)
        // The shortcut id travels as the message of the request's reason, so a "5" put in comes
        // back as "5".
        assertEquals("5", handedOn.reason.message)
    }

    @Test
    fun aReminderTappedWhileTheAppRunsOpensItsDetailsAndNoShortcut() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("100200300", "1234", false, false))
        val reminder = Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
            .putExtra("CONTENT_ID", 1002L).putExtra("CONTENT_TYPE", "VOD").putExtra("CONTENT_PC_BLOCKED", false)
        // the app already runs, so this screen does not start its task
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java, reminder)
        // The flag is set on the built but not yet created activity. The routing decision happens
        // in the lifecycle that setup runs next, so the flag must be in place first.
        shadowOf(link.get()).setIsTaskRoot(false)
        link.setup()

        assertEquals(ContentDetailsActivity::class.java.name, nextStarted().component!!.className)
        // nothing is handed on for the main screen to open besides the details
        assertNull(EventBus.getDefault().getStickyEvent(ReloadRequest::class.java))
    }
}
