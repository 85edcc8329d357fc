/*
 * Callbacks for a positive or negative feedback choice, implemented by EventReporter.
 */
package app.analytics.events

interface FeedbackListener {
    fun onPositiveFeedback()
    fun onNegativeFeedback()
}
