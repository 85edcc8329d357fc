/*
 * Drives the TV consent screen's recommendations and targeted-ads switches from the consent list
 * cached in ConsentManager. The toggle handlers call the per-consent setters, which pass a flag
 * string to saveConsent. saveConsent rebuilds the cached list with that one entry changed and
 * sends it. Its callback then either confirms the new switch state or shows an error and puts the
 * old state back. Each switch update here sits between a setXLoading(false) and a
 * setXLoading(true) call, the same bracketing that runAndRefresh applies.
 */
package app.settings.prefs

import app.settings.view.ConsentView
import app.core.data.usecase.consent.ConsentManager
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.halo.dtos.modules.HaloUserConsentsModule
import nl.briberel.network.dtos.userdata.Consent
import nl.briberel.network.dtos.userdata.ConsentList

class TvConsentPresenter : BasePresenter<ConsentView>() {

    fun setRecommendationsConsent(enabled: Boolean) {
        // On failure the switch is put back to !enabled after the error is shown, and on success
        // it shows enabled.
        saveConsent(
            enabled = enabled,
            flag = "tv_search_recomm_service",
            onFailure = {
                view?.showError(HaloUserConsentsModule.get().userConsentsChangeValueError)
                view?.setRecommendationsLoading(false)
                view?.setRecommendationsState(true, !enabled)
                view?.setRecommendationsLoading(true)
            },
            onSuccess = {
                view?.setRecommendationsLoading(false)
                view?.setRecommendationsState(true, enabled)
                view?.setRecommendationsLoading(true)
            }
        )
    }

    /**
     * Only picks the on or off presentation, and touches no switch or loading state.
     */
    fun updateRecommendationsView(enabled: Boolean) {
        if (enabled) {
            view?.showRecommendationsOn()
        } else {
            view?.showRecommendationsOff()
        }
    }

    fun setTargetedAdsConsent(enabled: Boolean) {
        // Same save-then-confirm-or-restore pattern as the recommendations setter, keyed by the
        // targeted advertising flag.
        saveConsent(
            enabled = enabled,
            flag = "tv_targeted_advertising_service",
            onFailure = {
                view?.showError(HaloUserConsentsModule.get().userConsentsChangeValueError)
                view?.setTargetedAdsLoading(false)
                view?.setTargetedAdsState(true, !enabled)
                view?.setTargetedAdsLoading(true)
            },
            onSuccess = {
                view?.setTargetedAdsLoading(false)
                view?.setTargetedAdsState(true, enabled)
                view?.setTargetedAdsLoading(true)
            }
        )
    }

    fun updateTargetedAdsView(enabled: Boolean) {
        if (enabled) {
            view?.showTargetedAdsOn()
        } else {
            view?.showTargetedAdsOff()
        }
    }

    fun saveConsent(
        enabled: Boolean,
        flag: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
    ) {
        // With no cached result nothing is sent and neither callback runs.
        ConsentManager.cachedResult?.let {
            val modifiableConsents = mutableListOf<Consent>()
            // Example: the cache holds A (matching flag, userFlag null), B (userFlag set) and C
            // (userFlag null), and enabled is true; the saved list is A rebuilt with "Y", then B.
            it.result.forEach { serverConsent ->
                if (serverConsent.flag?.equals(flag) == true) {
                    modifiableConsents.add(
                        Consent(
                            serverConsent.id,
                            serverConsent.flag,
                            serverConsent.name,
                            serverConsent.description,
                            if (enabled) "Y" else "N"
                        )
                    )
                } else {
                    // Non-matching entries are copied as they are, but only when userFlag is
                    // non-null; entries without one are left out of the saved list.
                    serverConsent.takeIf { it.userFlag != null }?.run(modifiableConsents::add)
                }
            }
            // A null exception counts as success, and any exception routes to onFailure.
            ConsentManager().saveConsents(ConsentList(modifiableConsents)) { consent ->
                if (consent.exception == null) onSuccess() else onFailure()
            }
        }
    }

    /**
     * Switches are enabled again only after onAction returns, so work that onAction starts
     * asynchronously finishes after they are enabled.
     */
    fun runAndRefresh(onAction: () -> Unit) {
        // Disable switches temporarily before populating state
        view?.setTargetedAdsLoading(false)
        view?.setRecommendationsLoading(false)

        onAction()

        view?.setTargetedAdsLoading(true)
        view?.setRecommendationsLoading(true)
    }

    /**
     * A checked value saves the consent as disabled, while an unchecked value only shows the
     * switch on again and saves nothing.
     */
    fun onRecommendationsChanged(isChecked: Boolean) {
        if (isChecked) {
            setRecommendationsConsent(false)
        } else {
            view?.setRecommendationsLoading(false)
            view?.setRecommendationsState(true, true)
            view?.setRecommendationsLoading(true)
        }
    }

    /**
     * Mirrors onRecommendationsChanged for the targeted ads switch.
     */
    fun onTargetedAdsChanged(isChecked: Boolean) {
        if (isChecked) {
            setTargetedAdsConsent(false)
        } else {
            view?.setTargetedAdsLoading(false)
            view?.setTargetedAdsState(true, true)
            view?.setTargetedAdsLoading(true)
        }
    }

    fun refreshConsentState() {
        // Hide both switches immediately until the cache result is available
        runAndRefresh {
            view?.setRecommendationsState(showSwitch = false, on = false)
            view?.setTargetedAdsState(showSwitch = false, on = false)
            // Without a cached result both switches stay hidden and off.
            ConsentManager.cachedResult?.let {
                view?.setRecommendationsState(showSwitch = true, on = it.recommendationsGranted())
                view?.setTargetedAdsState(showSwitch = true, on = it.targetedAdsGranted())
            }
        }
    }

    fun applyStoredConsents() {
        // Unlike refreshConsentState, a missing cache skips everything here, including the loading
        // calls.
        ConsentManager.cachedResult?.let {
            runAndRefresh {
                view?.setRecommendationsState(showSwitch = true, on = it.recommendationsGranted())
                view?.setTargetedAdsState(showSwitch = true, on = it.targetedAdsGranted())
            }
        }
    }
}
