/*
 * Handles the targeted advertising consent, reporting each change as an OptInTaChanged event with
 * the mapped opt-in value.
 */
package com.telnono.itv.ui.profile.presenter

import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.utils.AnalyticsMapper

/**
 * Presenter for the targeted advertising consent
 *
 */
class TargetedAdsFragmentPresenter : ConsentPresenter() {

    override fun trackOptIn(isEnabled: Boolean) {
        AnalyticsEvents.OptInTaChanged
                .withParameter(AnalyticsMapper.toOptInValue(isEnabled))
                .send()
    }

    /**
     * Only this exact flag string is rewritten by applyConsents.
     */
    override fun isConsentFlag(flag: String): Boolean = flag == "tv_targeted_advertising_service"
}
