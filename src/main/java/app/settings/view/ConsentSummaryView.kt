package app.settings.view

import app.presentation.base.ViewModelMarker

/**
 * Presentation layer for the consent summary screen.
 */
interface ConsentSummaryView : ViewModelMarker {
    fun setDefaultTimerState(showDefaultTimer: Boolean, defaultTimerChecked: Boolean)
    fun restartKidsTimer(timerValue: Long)
    fun hideDialog()
    fun setTimerState(timerOn: Boolean)
}
