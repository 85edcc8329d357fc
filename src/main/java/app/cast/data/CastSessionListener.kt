package app.cast.data

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.cast.CastController
import g.g.a.c.e.t.d
import g.g.a.c.e.t.r_2

/**
 * Only N has behaviour; every other callback is a no-op.
 */
class CastSessionListener : r_2<d> {
    override fun m0(p0: d) {}

    override fun N(p0: d, p1: Int) {
        // The analytics event is sent before the cast player is released.
        AnalyticsEvent.ChromeCastStopped.sendTo(Screen.Unknown)
        CastController.instance.releaseCastPlayer()
    }

    override fun c0(p0: d, p1: Int) {
    }

    override fun b0(p0: d, p1: Boolean) {
    }

    override fun J(p0: d, p1: String) {
    }

    override fun Z(p0: d, p1: Int) {
    }

    override fun Y(p0: d, p1: String) {
    }

    override fun d0(p0: d) {}

    override fun H(p0: d, p1: Int) {
    }
}
