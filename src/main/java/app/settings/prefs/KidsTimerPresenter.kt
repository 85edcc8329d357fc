/*
 * Keeps the kids timer settings in userPrefs under three keys: the timer flag, the timer value and
 * the default-timer flag. It pushes these values to ConsentSummaryView. loadTimerState, which
 * onResume also runs, copies the stored flags into the view. saveTimer writes all three keys and
 * shows the new state. Every view call goes through view?, so a call made with no view attached
 * only reads or writes preferences.
 */
package app.settings.prefs

import app.prefs.PrefsHelper
import app.settings.view.ConsentSummaryView
import nl.briberel.app.base.presenters.BasePresenter

class KidsTimerPresenter : BasePresenter<ConsentSummaryView>() {
    fun setDefaultTimer(viewState: Boolean, defaultState: Boolean) {
        PrefsHelper.userPrefs.getBoolean("settings_kids_default_timer", false)
        if (viewState) {
            // Restarts the timer with the stored value, which is -1 if nothing has been saved yet.
            view?.restartKidsTimer(
                    PrefsHelper.userPrefs.getLong("settings_kids_timer_value", -1)
            )
        }
        // The dialog is hidden in both cases, whether or not the timer was restarted.
        view?.hideDialog()
    }

    fun onResume() {
        loadTimerState()
    }

    fun setDefaultTimerEnabled(newState: Boolean) {
        PrefsHelper.userPrefs.edit()
                .putBoolean("settings_kids_default_timer", newState)
                .apply()
    }

    /**
     * If remaining is left out, it defaults to 0, so turning the timer off stores a value of 0.
     */
    fun saveTimer(
        state: Boolean,
        remaining: Long = 0
    ) {
        // Each key is written in its own edit, and apply() commits each one to disk
        // asynchronously.
        PrefsHelper.userPrefs.edit()
                .putBoolean("settings_kids_timer", state)
                .apply()
        PrefsHelper.userPrefs.edit()
                .putLong("settings_kids_timer_value", remaining)
                .apply()
        // Turning the timer off also clears the default flag, so the default is never stored as on
        // while the timer is off.
        if (!state) {
            PrefsHelper.userPrefs.edit()
                    .putBoolean("settings_kids_default_timer", false)
                    .apply()
        }
        // Always passes false as the default state, whatever value is stored for it.
        view?.setDefaultTimerState(state, false)
    }

    fun loadTimerState() {
        view?.let {
            val timerState =
                    PrefsHelper.userPrefs.getBoolean("settings_kids_timer", false)
            it.setTimerState(timerState)
            // Both flags fall back to false when they have never been saved.
            it.setDefaultTimerState(
                    timerState,
                    PrefsHelper.userPrefs.getBoolean(
                            "settings_kids_default_timer",
                            false
                    )
            )
        }
    }
}
