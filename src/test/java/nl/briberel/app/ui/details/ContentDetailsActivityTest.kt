package nl.briberel.app.ui.details

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executors
import androidx.work.impl.WorkManagerImpl
import app.auth.interactor.LoginInteractor
import app.main.SessionLoader
import app.network.NetworkModule
import com.telfort.mobile.android.R
import java.util.TimeZone
import nl.briberel.app.ui.deeplink.DeepLinkActivity
import nl.briberel.app.ui.player.matcha.PhonesPlayerActivity
import nl.briberel.app.ui.welcome.WelcomeActivity
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo
import testing.nextStarted
import testing.open
import testing.settle
import testing.texts

@RunWith(RobolectricTestRunner::class)
class ContentDetailsActivityTest {

    @get:Rule
    val servers = StandInServers()

    private fun details(id: Long, type: String): ContentDetailsActivity {
        ContentDetailsActivity.openDetails(signedIn(), id, type)
        val details = open<ContentDetailsActivity>(nextStarted())
        awaitMain { details.presenter.tabs.value != null }
        details.settle()
        return details
    }

    @Test
    fun aMovieShowsItsDetailsAndPlays() {
        val details = details(1002, "VOD")
        val shown = texts(details.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Laugh Out Loud", "Watch now", "A stand-up comic gets one last chance.", "More like this")))

        details.findViewById<View>(R.id.details_button_play).performClick()

        assertEquals(PhonesPlayerActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aReminderOnAFutureProgrammeFiresANotificationThatOpensItsDetails() {
        val id = futureProgramme()
        val details = details(id, "PROGRAM")
        val title = details.presenter.item.title

        details.findViewById<View>(R.id.details_button_notification).performClick()

        val work = WorkManager.getInstance(details).getWorkInfosByTag("${id}_PROGRAM_$title").get().single()
        // at air time WorkManager starts the reminder's work
        WorkManagerImpl.getInstance(details).startWork(work.id.toString())
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        awaitMain { manager.allNotifications.isNotEmpty() }
        val notification = manager.allNotifications.single()
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("$title starts in a few minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(DeepLinkActivity::class.java, tap).setup()
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getLongExtra("CONTENT_ID", 0))
    }
}

/** Signed in with the channel list loaded, as the start leaves the app, on a screen of its own. */
fun signedIn(): WelcomeActivity {
    // WorkManager as the manifest's start-up provider makes it on a device (Robolectric starts no providers)
    val app = RuntimeEnvironment.getApplication()
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
    loadHalo()
    LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
    var synced = false
    SessionLoader().syncAll(object : SessionLoader.Listener {
        override fun onSuccess() { synced = true }
        override fun onFailure() {}
    }, false)
    awaitMain { synced }
    return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
}

/** The first programme on channel 1 the day after tomorrow (the stand-in's id rule). */
fun futureProgramme(): Long {
    val now = System.currentTimeMillis()
    val day = Math.floorDiv(now + TimeZone.getDefault().getOffset(now), 86_400_000L) + 2
    return 10_000_000_000L + (day * 100 + 1) * 100
}
