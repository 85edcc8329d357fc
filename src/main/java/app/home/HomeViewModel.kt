/*
 * Publishes which tab indexes the home screen shows, reports tab selections to analytics and runs
 * a repeating refresh timer. Calling loadTabs publishes the tab list and starts the timer. On each
 * timeout the timer posts a REFRESH action and re-arms itself, and stop and resume pause and
 * continue that same named timer. Progress handling is delegated to the injected ProgressControl.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.presentation.base.BaseViewModel
import app.presentation.base.ProgressControl
import app.presentation.base.ViewAction
import app.timer.TimerRegistry
import app.util.ProfileAccess
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule

class HomeViewModel(
    private val utilities: ProfileAccess,
    private val bottomBarViewModelDelegate: ProgressControl
) : BaseViewModel(), ProgressControl by bottomBarViewModelDelegate {

    /**
     * Read from the home screen module when the view model is constructed and reused for every
     * restart of the timer.
     */
    private var refreshInterval: Long = HaloHomeScreenModule.get().refreshContentTime.toLong()

    private val mutableTabs = MutableLiveData<List<Int>>()
    val tabs: LiveData<List<Int>> = mutableTabs

    fun acknowledge() = mutableActionEvents.setValue(ViewAction.ACKNOWLEDGE)

    /**
     * Indexes 0 to 3 map to fixed names, and any other index, including a negative one, is
     * reported as Profile.
     */
    fun onTabSelected(index: Int) {
        val tabName = when (index) {
            0 -> "Home"
            1 -> "Search"
            2 -> "Watch"
            3 -> "Saved"
            else -> "Profile"
        }
        val event = AnalyticsEvent.NavbarItemClicked
        event.withParam(tabName)
        event.sendTo(screen = Screen.Home)
    }

    fun loadTabs() {
        // Index 3 (Saved) is left out when the profile has no recordings, giving [0, 1, 2, 4]
        // instead of [0, 1, 2, 3, 4].
        val indexes = if (utilities.hasRecordings()) listOf(0, 1, 2, 3, 4) else listOf(0, 1, 2, 4)
        mutableTabs.value = indexes
        startRefreshTimer()
    }

    fun stopRefreshTimer() {
        TimerRegistry.pause("HomeActivityTimer")
    }

    fun startRefreshTimer() {
        // Each timeout posts REFRESH and then starts the timer again with the same interval, so
        // refreshes keep repeating until the timer is paused.
        TimerRegistry.start("HomeActivityTimer", refreshInterval, onTimeout = {
            mutableActionEvents.setValue(ViewAction.REFRESH)
            startRefreshTimer()
        })
    }

    fun resumeRefreshTimer() {
        TimerRegistry.resume("HomeActivityTimer")
    }
}
