/*
 * Wraps a Google Analytics Tracker held in the companion object and turns event, screen-view and
 * timing requests into hits. init must run first, because until it creates the tracker every send
 * method returns without doing anything. Each send locks on the tracker, so setting the screen
 * name and sending the hit happen as one step for concurrent callers. Event sends leave the screen
 * name set on the tracker, while screen-view sends clear it after the hit.
 */
package app.analytics.events

import android.content.Context
import app.util.LabelMapper
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class AnalyticsManager {
    companion object {
        /**
         * The shared instance used by AnalyticsEvent, PerformanceTimer and Screen. Because tracker
         * lives in the companion, every instance uses the same tracker.
         */
        val instance = AnalyticsManager()

        var tracker: Tracker? = null
    }

    fun init(appContext: Context) {
        val googleAnalyticsInstance = GoogleAnalytics.getInstance(appContext)
        googleAnalyticsInstance.apply {
            // With dry run off, hits are actually dispatched to Google Analytics instead of only
            // being processed locally.
            setDryRun(false)
            setLocalDispatchPeriod(0)
        }

        // The tracking id comes from LabelMapper. Calling init again replaces the tracker.
        tracker = googleAnalyticsInstance.newTracker(LabelMapper.getTrackingId())

        // Asks Google Analytics to anonymize the sender IP on every hit from this tracker.
        tracker?.setAnonymizeIp(true)
    }

    fun sendEvent(screen: String, category: String, event: String, label: String, index: Int, customDimensionValue: String) {
        if (tracker == null) return

        val msg = StringBuilder("screen=").append(screen).append(", ")
        msg.append("[sendEvent] - category=").append(category).append(",")
                .append("event=").append(event).append(",")
                .append("label=").append(label).append(",")
                .append("customDimensionValue=").append(customDimensionValue)

        // Locks the tracker object so that another thread cannot overwrite the screen name set
        // here before this hit is sent.
        synchronized(tracker!!) {
            tracker?.setScreenName(screen)
            // The screen name set above stays on the tracker after this hit, so later hits that
            // set none, such as timing hits, carry it.
            tracker?.send(HitBuilders.EventBuilder().setCategory(category).setAction(event).setLabel(label).setCustomDimension(index, customDimensionValue).build())
        }
    }

    fun sendEventWithParam(screen: String, category: String, event: String, labelTrack: String, param: String, index: Int, customDimensionValue: String) {
        if (tracker == null) return

        // Fills the label's %s with param: "Type=%s" and "Live" give "Type=Live". A label without
        // a placeholder comes out unchanged and param is dropped.
        val formatedTrack = String.format(labelTrack, param)

        val msg = StringBuilder().append("screen = ").append(screen).append(", ")
        msg.append("[sendEventWithParam] - ")
                .append("sendEventWithParam(")
                .append("category=").append(category).append(",")
                .append("event=").append(event).append(",")
                .append("label=").append(formatedTrack).append(",")
                .append("param=").append(param).append(")")

        synchronized(tracker!!) {
            tracker?.setScreenName(screen)
            tracker?.send(HitBuilders.EventBuilder().setCategory(category).setCustomDimension(index, customDimensionValue).setAction(event).setLabel(formatedTrack).build())
        }
    }

    fun sendScreen(screen: String) {
        if (tracker == null) return

        val msg = "[sendScreen] - screen=" + screen

        synchronized(tracker!!) {
            tracker?.setScreenName(screen)
            tracker?.send(HitBuilders.ScreenViewBuilder().build())
            // Clearing the screen name keeps this view's name off later hits that do not set their
            // own.
            tracker?.setScreenName(null)
        }
    }

    fun sendScreenWithDimension(screen: String, customDimensionIndex: Int, customDimensionValue: String) {
        if (tracker == null) return

        val msg = StringBuilder()
                .append("[sendScreen] - ")
                .append("sendScreen(")
                .append("screen=").append(screen).append(",")
                .append("customDimensionIndex=").append(customDimensionIndex).append(",")
                .append("customDimensionValue=").append(customDimensionValue).append(")")

        synchronized(tracker!!) {
            tracker?.setScreenName(screen)
            // Works like sendScreen, but attaches one custom dimension to the screen-view hit.
            tracker?.send(HitBuilders.ScreenViewBuilder().setCustomDimension(customDimensionIndex, customDimensionValue).build())
            tracker?.setScreenName(null)
        }

    }

    fun sendTiming(category: String, name: String, label: String?, value: Long) {
        if (tracker == null)
            return

        val msg = StringBuilder()
                .append("sendTiming(")
                .append("category=").append(category).append(",")
                .append("name=").append(name).append(",")
                .append("label=").append(label).append(",")
                .append("value=").append(value).append(")")

        synchronized(tracker!!) {
            // Timing hits set no screen name, so they carry whatever name the last event left on
            // the tracker. label may be null, which is what PerformanceTimer passes.
            tracker?.send(HitBuilders.TimingBuilder().setCategory(category).setVariable(name).setLabel(label).setValue(value).build())
        }
    }
}
