/*
 * Callbacks for profile page actions, implemented by EventReporter to send analytics hits.
 */
package app.analytics.events

interface ProfileListener {
    fun onFeedbackClick()
    fun onMyRecordingsClick()
    fun onKidsToggled(enabled: Boolean)
}
