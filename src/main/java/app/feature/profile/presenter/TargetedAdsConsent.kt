/*
 * Ties the shared consent flow to the consent flagged tv_targeted_advertising_service, and sends
 * the OptInTaChanged analytics event with an on/off label on each toggle.
 */
package app.feature.profile.presenter

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.LabelMapper

class TargetedAdsConsent : ConsentPresenter() {
    override fun applyConsentSetting(isOn: Boolean) {
        with(AnalyticsEvent.OptInTaChanged) {
            withParam(LabelMapper.getOnOffLabel(isOn))
            sendTo(Screen.OptInReco)
        }
    }

    override fun isConsentFlag(flag: String): Boolean {
        return flag == "tv_targeted_advertising_service"
    }
}
