/*
 * Declares what the consent presenter can ask of its view: errors, and the visibility, state and
 * loading of two switches.
 */
package app.settings.view

import app.presentation.base.ViewModelMarker

/**
 * Presentation layer for the TV consent screen.
 */
interface ConsentView : ViewModelMarker {
    fun showError(message: String)

    // Recommendations
    fun showRecommendationsOn()
    fun showRecommendationsOff()
    fun setRecommendationsState(showSwitch: Boolean, on: Boolean)
    /**
     * The presenter calls this with false before and true after changing a switch state.
     */
    fun setRecommendationsLoading(on: Boolean)

    // TargetedAds
    fun showTargetedAdsOn()
    fun showTargetedAdsOff()
    fun setTargetedAdsState(showSwitch: Boolean, on: Boolean)
    fun setTargetedAdsLoading(on: Boolean)
}
