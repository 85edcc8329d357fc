/*
 * Logs in with a base-package account, syncs the session through SessionLoader, then asks
 * EpgChannelManager for the whole guide and checks its cache. The order matters: the channel list
 * comes from the sync, and requestData is called only after the sync has reported. The guide must
 * cover fifteen days, from seven back to seven ahead, and must return the programme airing at a
 * given moment.
 */
package app.epg

import app.auth.interactor.LoginInteractor
import app.content.loaders.EpgInteractor
import app.main.SessionLoader
import app.network.NetworkModule
import app.util.DayLabelFormatter
import nl.briberel.core.auth.interactors.LoginParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo

@RunWith(RobolectricTestRunner::class)
class GuideDataTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun afterLoginTheSubscribedChannelsAndEveryGuideDayAreLoadedAndCached() {
        loadHalo()
        // this account has the base package only, which lacks the movie channel (5)
        LoginInteractor(NetworkModule.authService).execute(LoginParams("400500600", "5678", false, false))
        var synced: Boolean? = null
        SessionLoader().syncAll(object : SessionLoader.Listener {
            override fun onSuccess() { synced = true }
            override fun onFailure() { synced = false }
        }, false)
        awaitMain { synced != null }
        val manager = EpgChannelManager.getInstance()
        assertEquals(listOf(1, 2, 3, 4, 6), manager.getChannels(false).map { it.channelId })

        var finished = false
        manager.requestData(object : EpgInteractor.EpgUiListener() {
            override fun onLoadingFinished() { finished = true }
        })
        // Loading the whole guide gets a 60 second limit instead of awaitMain's default wait.
        awaitMain(60_000) { finished }

        assertTrue(manager.isFullyLoaded)
        for (day in -7..7) assertTrue(manager.isDayLoaded(DayLabelFormatter.getDayOfYearOffset(day)))
        val now = System.currentTimeMillis()
        val current = EpgChannelManager.getCurrentProgram(3, now)!!
        assertTrue(current.airingStartTime <= now && now < current.airingEndTime)
        // within two seconds of its end a programme hands over to the next one
        val next = EpgChannelManager.getCurrentProgram(3, current.airingEndTime - 1_000)!!
        assertEquals(current.airingEndTime, next.airingStartTime)
        // a week back and a week ahead are in the cache too
        val programs = manager.getPrograms(3)
        // 6 * 24 * 3_600_000 ms is six days, so a first cached start more than six days ago and a
        // last start more than six days ahead show the cache spans about a week each way.
        assertTrue(programs.first().airingStartTime < now - 6 * 24 * 3_600_000L)
        assertTrue(programs.last().airingStartTime > now + 6 * 24 * 3_600_000L)
    }
}
