/*
 * Ties the shared consent flow to the consent flagged tv_search_recomm_service, and sends the
 * OptInRecoChanged analytics event with an on/off label on each toggle.
 */
package app.feature.profile.presenter

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.LabelMapper

class SearchRecommConsent : ConsentPresenter() {
    override fun applyConsentSetting(isOn: Boolean) {
        with(AnalyticsEvent.OptInRecoChanged) {
            withParam(LabelMapper.getOnOffLabel(isOn))
            sendTo(Screen.OptInTA)
        }
    }

    override fun isConsentFlag(flag: String): Boolean {
        return flag == "tv_search_recomm_service"
    }
}
