/*
 * Drives the content details screen end to end for a signed-in user. It covers playing, planning,
 * stopping and cancelling recordings, reminders through WorkManager or, behind a feature flag,
 * AlarmManager, seasons and related titles, and the parental PIN. Each test gets a host from the
 * file-level signedIn, opens details through ContentDetailsActivity.openDetails, wraps the started
 * intent and waits for the presenter's tabs before acting. Outcomes are read from the next started
 * intent, from shadowed notification and alarm services, from WorkManager tags and from backend
 * queries. signedIn and futureProgramme are top-level so the other test files can reuse them.
 */
package nl.briberel.app.ui.details

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import androidx.work.Configuration
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executors
import androidx.work.impl.WorkManagerImpl
import app.agama.FeatureFlag
import app.auth.interactor.LoginInteractor
import app.ui.details.DetailViewModel
import app.ui.moremenu.MoreMenuFragment
import app.ui.moremenu.menuRow
import app.ui.seasonmenu.SeasonMenuDialog
import app.util.DayLabelFormatter
import app.util.ParentalRatings
import com.google.android.material.tabs.TabLayout
import app.main.SessionLoader
import app.network.NetworkModule
import com.telfort.mobile.android.R
import java.util.TimeZone
import nl.briberel.app.ui.deeplink.DeepLinkActivity
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.ui.pclogin.LoginPcActivity
import nl.briberel.app.views.carousel.home.MoviePoster
import nl.briberel.halo.dtos.modules.HaloRecordingsModule
import app.catalog.content.ContentItem
import nl.briberel.network.dtos.recordings.StartRecordingBody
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
import testing.backend
import testing.dialog
import testing.loadHalo
import testing.nextStarted
import testing.open
import testing.popup
import testing.settle
import testing.shown
import testing.texts

@RunWith(RobolectricTestRunner::class)
class ContentDetailsActivityTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * Opens the details the way the app does, from a host activity, and treats the presenter's
     * tabs being set as the sign that the page has loaded. settle then lets the layout catch up
     * before callers look at views. The default host logs in again on every call, so tests that
     * prepare data first pass in their own host.
     */
    private fun details(id: Long, type: String, host: WelcomeActivity = signedIn()): ContentDetailsActivity {
        ContentDetailsActivity.openDetails(host, id, type)
        val details = open<ContentDetailsActivity>(nextStarted())
        awaitMain { details.presenter.tabs.value != null }
        details.settle()
        return details
    }

    @Test
    fun aMovieShowsItsDetailsAndPlays() {
        val details = details(1002, "VOD")
        val shown = texts(details.window.decorView)
        // The shown texts are the failure message, so a failing check prints everything the window
        // displayed.
        assertTrue(shown.toString(), shown.containsAll(listOf("Laugh Out Loud", "Watch now", "A stand-up comic gets one last chance.", "More like this")))

        details.findViewById<View>(R.id.details_button_play).performClick()

        assertEquals(PhonesPlayerActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aReminderOnAFutureProgrammeFiresANotificationThatOpensItsDetails() {
        // The programme lies two days ahead, so its reminder time is still in the future whatever
        // time of day the test runs.
        val id = futureProgramme()
        val details = details(id, "PROGRAM")
        val title = details.presenter.item.title

        details.findViewById<View>(R.id.details_button_notification).performClick()

        // The reminder's work is tagged with the content id, type and title joined by underscores;
        // an id of 1002 of type PROGRAM gives a tag starting with 1002_PROGRAM_. single() fails if
        // the tap scheduled no work or more than one.
        val work = WorkManager.getInstance(details).getWorkInfosByTag("${id}_PROGRAM_$title").get().single()
        // at air time WorkManager starts the reminder's work
        WorkManagerImpl.getInstance(details).startWork(work.id.toString())
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The worker posts from a background thread, so the test polls until the notification
        // appears.
        awaitMain { manager.allNotifications.isNotEmpty() }
        val notification = manager.allNotifications.single()
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("$title starts in a few minutes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // savedIntent is the intent the notification's PendingIntent was built from. Replaying it
        // through the deep-link screen checks that a tap lands on the same content id.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(DeepLinkActivity::class.java, tap).setup()
        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        // 0 is only the fallback for a missing extra, and it cannot match the real id.
        assertEquals(id, opened.getLongExtra("CONTENT_ID", 0))
    }

    /** The next airing of the title in the stand-in's guide, or the one on air on the channel. */
    private fun programme(title: String? = null, onAirOn: Int? = null): ContentItem =
        NetworkModule.trayApi.searchEpgItems(title, 0, 99, airingTime = onAirOn?.let { "now" }, airingStartTime = if (onAirOn == null) "now" else null,
            channelIds = onAirOn?.toString()).execute().body()!!.resultObj!!.containers.first { title == null || it.title == title }

    /**
     * Settles before the lookup, so views added or changed by the last action are in the
     * hierarchy. A missing id surfaces only when the caller uses the result.
     */
    private fun ContentDetailsActivity.button(id: Int): View {
        settle()
        return findViewById(id)
    }

    /** Taps the button, which the page must show. */
    private fun ContentDetailsActivity.tap(id: Int) = button(id).let {
        assertTrue(it.isShown)
        it.performClick()
    }

    private fun ContentDetailsActivity.showTab(index: Int) {
        // The cast fails if tab_layout is not a TabLayout, and getTabAt returns null for an index
        // past the last tab, which the force-unwrap turns into a failure. settle lets the newly
        // selected page lay out.
        button(R.id.tab_layout).let { it as TabLayout }.getTabAt(index)!!.select()
        settle()
    }

    /**
     * A plain text search of the returned recordings body for the id's digits.
     */
    private fun recorded(id: Long) = backend("GET", "TRAY/USER/RECORDING/EVENT").contains(id.toString())

    @Test
    fun aComingProgrammeIsPlannedForRecordingAndTheRecordingCancelledAgain() {
        // The host is made first, so the guide search below runs after the login that signedIn
        // performs.
        val host = signedIn()
        val weather = programme("Weather")
        val details = details(weather.contentId, "PROGRAM", host)

        details.tap(R.id.details_button_recording)
        // The recording request completes asynchronously, so the test polls the backend until it
        // lists the programme.
        awaitMain { recorded(weather.contentId) }
        // the page reloads with the recording planned
        awaitMain { texts(details.button(R.id.details_button_recording)).contains(HaloRecordingsModule.get().cancelRecordingLabel) }

        details.tap(R.id.details_button_recording)
        // A second tap on a planned recording cancels it, which shows as the id leaving the
        // recordings list.
        awaitMain { !recorded(weather.contentId) }
    }

    @Test
    fun aProgrammeOnAirIsRecordedAndTheRecordingStoppedOnceConfirmed() {
        val host = signedIn()
        // This is the programme airing on channel 5 right now. Recording it starts at once, so the
        // button turns to stop rather than cancel.
        val onAir = programme(onAirOn = 5)
        val details = details(onAir.contentId, "PROGRAM", host)

        details.tap(R.id.details_button_recording)
        awaitMain { texts(details.button(R.id.details_button_recording)).contains(HaloRecordingsModule.get().stopRecordingLabel) }
        assertTrue(recorded(onAir.contentId))

        details.tap(R.id.details_button_recording)
        // Stopping asks first. The popup tagged stop_alert_frag must be confirmed before the
        // recording is removed.
        popup(details, "stop_alert_frag").confirmButton.performClick()
        awaitMain { !recorded(onAir.contentId) }
    }

    @Test
    fun anEpisodeOnTheGuideIsRecordedAsASeriesThroughItsMenu() {
        val host = signedIn()
        val episode = programme("World Report")
        val details = details(episode.contentId, "PROGRAM", host)

        details.tap(R.id.details_button_recording)
        // For an episode the recording button opens a menu instead of recording. The cast fails if
        // the dialog shown is anything else.
        val menu = details.dialog() as MoreMenuFragment
        menuRow(menu, R.id.list, HaloRecordingsModule.get().planSeriesRecordingLabel).performClick()

        // The series recording is recognised by the episode's series id appearing in the backend's
        // list of series recordings.
        awaitMain { backend("GET", "TRAY/USER/RECORDING/SERIES").contains("\"liveSeriesId\":${episode.seriesId}") }
    }

    @Test
    fun aReminderSwitchedOffAgainIsNoLongerScheduled() {
        val id = futureProgramme()
        val details = details(id, "PROGRAM")
        val tag = "${id}_PROGRAM_${details.presenter.item.title}"
        details.tap(R.id.details_button_notification)
        // singleOrNull keeps the wait going while the work is not yet visible, instead of failing
        // on an empty list.
        awaitMain { WorkManager.getInstance(details).getWorkInfosByTag(tag).get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }

        details.tap(R.id.details_button_notification)

        // Switching the reminder off cancels the work rather than removing it, so the same tag
        // still finds one entry, now in the CANCELLED state.
        awaitMain { WorkManager.getInstance(details).getWorkInfosByTag(tag).get().single().state == WorkInfo.State.CANCELLED }
    }

    @Test
    fun withTheAlarmFlagOnAReminderIsAnAlarmWhoseBroadcastShowsTheNotification() {
        // The flag is global, so finally switches it back off even when an assertion fails,
        // keeping later tests on the WorkManager path.
        FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.setEnabled(true)
        try {
            val details = details(futureProgramme(), "PROGRAM")
            val item = details.presenter.item

            details.tap(R.id.details_button_notification)

            val alarms = shadowOf(details.getSystemService(AlarmManager::class.java))
            val alarm = alarms.scheduledAlarms.single()
            // The trigger is the airing start minus reminderTime. A start of 1_000_000 ms with a
            // reminderTime of 300_000 ms would give 700_000.
            assertEquals(item.airingStartTime - DetailViewModel.reminderTime, alarm.triggerAtMs)
            // fireAlarm sends the alarm's broadcast; the notification it leads to appears
            // asynchronously, hence the wait.
            alarms.fireAlarm(alarm)
            val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            awaitMain { manager.allNotifications.isNotEmpty() }
            assertEquals(item.title, manager.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))
        } finally {
            FeatureFlag.ALARM_MANAGER_NOTIFICATIONS.setEnabled(false)
        }
    }

    @Test
    fun anEpisodeShowsItsSeasonsAndAnEpisodeOfAnotherSeasonOpens() {
        // the first episode of The Harbour, from its episode list
        EpisodesActivity.start(signedIn(), 2001)
        val episodes = open<EpisodesActivity>(nextStarted())
        // Six items are the header, the season picker and season 1's four episodes, as the
        // episodes test spells out.
        awaitMain { episodes.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 6 }
        episodes.settle()
        // Child 2 is the first episode after the header and the picker. Index-based lookup works
        // only because settle has laid the rows out.
        episodes.findViewById<RecyclerView>(R.id.list).getChildAt(2).performClick()
        val details = open<ContentDetailsActivity>(nextStarted())
        awaitMain { details.presenter.tabs.value != null }
        // An episode's details carry three tabs, and index 1 is the one holding the season picker.
        assertEquals(3, (details.button(R.id.tab_layout) as TabLayout).tabCount)

        details.showTab(1)
        details.tap(R.id.seasonPickerButton)
        val seasons = details.dialog() as SeasonMenuDialog
        // Picking a season reloads the list asynchronously, so the wait settles on every round to
        // get the new rows laid out before their texts are read.
        menuRow(seasons, R.id.seasonMenuRecyclerView, "Season 2").performClick()
        val list = details.findViewById<RecyclerView>(R.id.list)
        awaitMain {
            details.settle()
            texts(list).contains("Season 2")
        }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("1. Episode 1") }.performClick()

        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(210201L, opened.getLongExtra("CONTENT_ID", 0))
    }

    @Test
    fun aRelatedTitleOpensItsDetails() {
        val details = details(1001, "VOD")

        details.showTab(1)
        // Takes the first poster visible in the second tab's list; with the served related titles
        // that is 1004.
        shown(MoviePoster::class.java, details.findViewById(R.id.list)).first().findViewById<View>(R.id.itemRootView).performClick()

        val opened = nextStarted()
        assertEquals(ContentDetailsActivity::class.java.name, opened.component!!.className)
        assertEquals(1004L, opened.getLongExtra("CONTENT_ID", 0))
    }

    @Test
    fun aRecordingPlaysFromItsDetails() {
        val host = signedIn()
        // This is a catch-up item on channel 1, and single() requires the search to return exactly
        // one.
        val past = NetworkModule.trayApi.searchEpgItems(null, 0, 0, isCatchUp = true, channelIds = "1").execute().body()!!.resultObj!!.containers.single()
        // recorded earlier, as the guide records it
        val recording = NetworkModule.recordingService.startRecording(StartRecordingBody(past.contentId)).execute().body()!!.resultObj!!.containers.single()
        // Recording details are opened by the recording's own content id, with type RECORDING.
        val details = details(recording.contentId, "RECORDING", host)
        assertTrue(texts(details.window.decorView).contains(past.title))

        details.tap(R.id.details_button_play)

        assertEquals(PhonesPlayerActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aRecordingFromYesterdayOrTodayNamesItsDayOnItsDetails() {
        val host = signedIn()
        // Midnight yesterday in the default time zone, in milliseconds, is passed as the airing
        // start filter.
        val yesterday = org.joda.time.DateTime().withTimeAtStartOfDay().minusDays(1).millis
        val past = NetworkModule.trayApi.searchEpgItems(null, 0, 0, airingStartTime = yesterday.toString(), isCatchUp = true, channelIds = "1")
            .execute().body()!!.resultObj!!.containers.single()
        val recording = NetworkModule.recordingService.startRecording(StartRecordingBody(past.contentId)).execute().body()!!.resultObj!!.containers.single()
        val details = details(recording.contentId, "RECORDING", host)

        val day = DayLabelFormatter.getDayLabel(past.airingStartTime)
        // The label is computed from the programme's start as returned, which may fall today or
        // yesterday, so either label is accepted.
        assertTrue(day, day == "Today" || day == "Yesterday")
        val shown = texts(details.window.decorView)
        // Passes if any shown text starts with the day label followed by a space.
        assertTrue(shown.toString(), shown.any { it.startsWith("$day ") })
    }

    @Test
    fun blockedContentAsksForTheParentalPinBeforeItPlays() {
        // rated 16, above the account's level 12
        val details = details(1003, "VOD")
        // The state in ParentalRatings outlives the activity, so finally resets it even when an
        // assertion fails.
        try {
            details.tap(R.id.details_button_play)
            val pin = open<LoginPcActivity>(nextStarted())
            // Typing the four digits is enough to go on to the player; no submit button is
            // pressed.
            pin.loginFragment.pinField.setText("1234")

            assertEquals(PhonesPlayerActivity::class.java.name, nextStarted().component!!.className)
        } finally {
            ParentalRatings.setParentalState(false, null)
        }
    }
}

/** Signed in with the channel list loaded, as the start leaves the app, on a screen of its own. */
fun signedIn(): WelcomeActivity {
    // WorkManager as the manifest's start-up provider makes it on a device (Robolectric starts no providers)
    val app = RuntimeEnvironment.getApplication()
    // Installs a WorkManager running on one background thread before anything schedules work, so
    // the getInstance calls in the tests find it.
    WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
    loadHalo()
    LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))
    var synced = false
    // syncAll reports through the listener. Only onSuccess sets the flag, so a failure leaves the
    // wait below polling until awaitMain gives up.
    SessionLoader().syncAll(object : SessionLoader.Listener {
        override fun onSuccess() { synced = true }
        override fun onFailure() {}
    }, false)
    awaitMain { synced }
    // Each call returns a new WelcomeActivity, which serves as the host that detail and episode
    // screens are started from.
    return Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
}

/** The first programme on channel 1 the day after tomorrow (the stand-in's id rule). */
fun futureProgramme(): Long {
    val now = System.currentTimeMillis()
    // Adding the zone offset before dividing by the milliseconds in a day counts days in local
    // time. floorDiv rounds down for negative values too, and + 2 moves to the day after tomorrow.
    val day = Math.floorDiv(now + TimeZone.getDefault().getOffset(now), 86_400_000L) + 2
    // For day 19000 this gives 10_000_000_000 + 1_900_001 * 100 = 10_190_000_100.
    return 10_000_000_000L + (day * 100 + 1) * 100
}
