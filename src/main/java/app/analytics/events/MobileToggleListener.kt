/*
 * Callback for the mobile toggle being switched, implemented by EventReporter.
 */
package app.analytics.events

interface MobileToggleListener {
    fun onMobileToggle(enabled: Boolean)
}
