package app.cast

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen

/**
 * Each override sends one analytics event to Screen.Player; the two 30-second skip events also
 * carry the current content type name.
 */
class PlayerControls: g.g.a.b.j1.z.a {

    override fun a() {
        AnalyticsEvent.Player30SecsForward.apply {
            withParam(CastController.contentTypeName)
            sendTo(Screen.Player)
        }
    }

    override fun b() {
        AnalyticsEvent.PlayerPlay
                .sendTo(Screen.Player)

    }

    override fun c() {
        AnalyticsEvent.PlayerPause
                .sendTo(Screen.Player)
    }

    override fun d() {
        AnalyticsEvent.Player30SecsBackward.apply {
            withParam(CastController.contentTypeName)
            sendTo(Screen.Player)
        }
    }
}
