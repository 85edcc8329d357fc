package com.telnono.itv.ui.settings.presenter

import com.telnono.itv.base.mvp.BaseModel
import com.telnono.itv.base.mvp.BasePresenter
import com.telnono.itv.halo.modules.HaloUserConsentsModule
import com.telnono.itv.ui.profile.interactor.Consent
import com.telnono.itv.ui.profile.interactor.ConsentInteractor
import com.telnono.itv.ui.profile.interactor.ConsentList
import com.telnono.itv.ui.settings.view.PersonalAdsView

/**
 * [SettingsPersonalAdsPresenter] presenter to handle the personal ads in the settings.
 */

class SettingsPersonalAdsPresenter : BasePresenter<PersonalAdsView>() {

    /**
     * Applies the cached consent values to the view.
     */
    fun applyConsents() {
        // Without a cached result nothing is applied, and the loading states are not touched.
        ConsentInteractor.getCachedResult()?.let { userConsentsModule ->
            runWithLoading {
                view?.setRecommendationsState(true, userConsentsModule.recommendationsGranted())
                view?.setTargetedAdsState(true, userConsentsModule.targetedAdsGranted())
            }
        }
    }

    /**
     * Resets the consent state and applies the cached consent values.
     */
    fun refreshConsentState() {
        // Both toggles are first reset to disabled and off, so they stay that way when no cached
        // result exists.
        runWithLoading {
            view?.setRecommendationsState(false, false)
            view?.setTargetedAdsState(false, false)
            ConsentInteractor.getCachedResult()?.let { result ->
                view?.setRecommendationsState(true, result.recommendationsGranted())
                view?.setTargetedAdsState(true, result.targetedAdsGranted())
            }
        }
    }

    /**
     * Runs the given action between turning the loading states off and back on.
     */
    private fun runWithLoading(performable: () -> Unit) {
        // Every state change in this class is wrapped the same way: loading off, then the change,
        // then loading on.
        view?.setTargetedAdsLoading(false)
        view?.setRecommendationsLoading(false)
        performable()
        view?.setTargetedAdsLoading(true)
        view?.setRecommendationsLoading(true)
    }

    /**
     * Function that will handle the update of a consent that matches the flag provided.
     * @param enabled true if granted or false if not.
     * @param text the flag string related to the flag that needs to be updated.
     * @param onSuccess called when the returned result has an exception.
     * @param onFailure called when the returned result has no exception.
     */
    private fun updateConsentFlag(enabled: Boolean, text: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // When there is no cached consent list, no request is sent and neither callback runs.
        ConsentInteractor.getCachedResult()?.let { consentList ->
            val list = ArrayList<Consent>()
            // The update holds the matching consent with its new "Y" or "N" value, plus every
            // other consent that already has a user flag. Consents without a user flag are left
            // out.
            consentList.result.forEach { consent ->
                if (consent.flag?.equals(text) == true) {
                    list.add(Consent(
                            consent.id,
                            consent.flag,
                            consent.name,
                            consent.description,
                            if (enabled) "Y" else "N"
                    ))
                } else if (consent.userFlag != null) {
                    list.add(consent)
                }
            }
            ConsentInteractor().updateConsents(ConsentList(list)) { returnedConsent ->
                if (returnedConsent.exception != null) {
                    onSuccess()
                } else {
                    onFailure()
                }
            }
        }
    }

    /**
     * Enable or disable recommendations.
     * @param enabled - enable or disable recommendations.
     */
    private fun setRecommendationsEnabled(enabled: Boolean) {
        // The first block shows an error and puts the toggle back to the opposite of enabled. The
        // second block shows the requested value.
        updateConsentFlag(enabled, "tv_search_recomm_service", {
            view?.showError(HaloUserConsentsModule.getInstance().userConsentsChangeValueError_2)
            view?.setRecommendationsLoading(false)
            view?.setRecommendationsState(true, !enabled)
            view?.setRecommendationsLoading(true)
        }) {
            view?.setRecommendationsLoading(false)
            view?.setRecommendationsState(true, enabled)
            view?.setRecommendationsLoading(true)
        }
    }

    /**
     * Enable or disable targeted ads.
     * @param enabled - enable or disable targeted ads.
     */
    private fun setTargetedAdsEnabled(enabled: Boolean) {
        // Same pattern as the recommendations toggle, using the targeted advertising flag.
        updateConsentFlag(enabled, "tv_targeted_advertising_service", {
            view?.showError(HaloUserConsentsModule.getInstance().userConsentsChangeValueError_2)
            view?.setTargetedAdsLoading(false)
            view?.setTargetedAdsState(true, !enabled)
            view?.setTargetedAdsLoading(true)
        }) {
            view?.setTargetedAdsLoading(false)
            view?.setTargetedAdsState(true, enabled)
            view?.setTargetedAdsLoading(true)
        }
    }

    /**
     * Show or hide recommendations.
     */
    fun setRecommendationsVisible(visible: Boolean) {
        if (visible) {
            view?.showRecommendations() ?: Unit
        } else {
            view?.hideRecommendations() ?: Unit
        }
    }

    /**
     * Show or hide targeted ads.
     */
    fun setTargetedAdsVisible(visible: Boolean) {
        if (visible) {
            view?.showTargetedAds() ?: Unit
        } else {
            view?.hideTargetedAds() ?: Unit
        }
    }

    /**
     * If [granted] is true, revokes the consent on the server; otherwise restores the granted state in the view.
     * @param granted true to revoke the consent on the server, false to keep it granted.
     */
    fun onRecommendationsChanged(granted: Boolean) {
        // A true value sends "N" for this consent. Any other value puts the toggle back to granted
        // without a request.
        if (granted) {
            setRecommendationsEnabled(false)
        } else {
            view?.setRecommendationsLoading(false)
            view?.setRecommendationsState(true, true)
            view?.setRecommendationsLoading(true)
        }
    }

    /**
     * If [granted] is true, revokes the consent on the server; otherwise restores the granted state in the view.
     * @param granted true to revoke the consent on the server, false to keep it granted.
     */
    fun onTargetedAdsChanged(granted: Boolean) {
        // A true value sends "N" for this consent. Any other value puts the toggle back to granted
        // without a request.
        if (granted) {
            setTargetedAdsEnabled(false)
        } else {
            view?.setTargetedAdsLoading(false)
            view?.setTargetedAdsState(true, true)
            view?.setTargetedAdsLoading(true)
        }
    }

    /**
     * No model backs this presenter. Consents are read from the ConsentInteractor cache instead.
     */
    override fun getViewCallback(): BaseModel? {
        return null
    }

}
