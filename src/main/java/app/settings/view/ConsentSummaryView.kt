package app.settings.view

import app.presentation.base.ViewModelMarker

/**
 * Presentation layer for the consent summary screen.
 */
interface ConsentSummaryView : ViewModelMarker {
    /**
     * Unlike ConsentView, only one ads switch and no loading state.
     */
    fun setAdsState(showSwitch: Boolean, on: Boolean)
    fun setLastUpdated(timestamp: Long)
    fun hideDialog()
    fun setOptedIn(optedIn: Boolean)
}
