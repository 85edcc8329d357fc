/*
 * Turns callbacks from the profile, feedback and mobile-toggle listeners into analytics hits, each
 * with a fixed AnalyticsEvent and Screen. Callbacks that carry a value attach it with withParam
 * before sendTo, and the others send the event's label unchanged.
 */
package app.analytics.events

import app.util.LabelMapper

class EventReporter : ProfileListener, FeedbackListener, MobileToggleListener {
    override fun onMobileToggle(enabled: Boolean) {
        AnalyticsEvent.UserToggleMobile.withParam(LabelMapper.getOnOffLabel(enabled)).sendTo(Screen.Settings)
    }

    override fun onPositiveFeedback() {
        AnalyticsEvent.FeedbackOptionClicked.withParam("Positive").sendTo(Screen.Feedback)
    }

    override fun onFeedbackClick() {
        AnalyticsEvent.FeedbackClick.sendTo(Screen.ProfilePage)
    }

    override fun onNegativeFeedback() {
        AnalyticsEvent.FeedbackOptionClicked.withParam("Negative").sendTo(Screen.Feedback)
    }

    override fun onMyRecordingsClick() {
        AnalyticsEvent.MyRecordings.sendTo(Screen.ProfilePage)
    }

    override fun onKidsToggled(enabled: Boolean) {
        // enabled becomes "true" or "false" and fills "KidsEnvAvailable = %s".
        AnalyticsEvent.UserClickedKids.withParam(enabled.toString()).sendTo(Screen.ProfilePage)
    }
}
