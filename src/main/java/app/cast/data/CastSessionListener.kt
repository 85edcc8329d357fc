package app.cast.data

import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.cast.CastController
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Only onSessionEnded has behaviour; every other callback is a no-op.
 */
class CastSessionListener : SessionManagerListener<CastSession> {
    override fun onSessionStarting(p0: CastSession) {}

    override fun onSessionEnded(p0: CastSession, p1: Int) {
        // The analytics event is sent before the cast player is released.
        AnalyticsEvent.ChromeCastStopped.sendTo(Screen.Unknown)
        CastController.releaseCastPlayer()
    }

    override fun onSessionStartFailed(p0: CastSession, p1: Int) {
    }

    override fun onSessionResumed(p0: CastSession, p1: Boolean) {
    }

    override fun onSessionResuming(p0: CastSession, p1: String) {
    }

    override fun onSessionResumeFailed(p0: CastSession, p1: Int) {
    }

    override fun onSessionStarted(p0: CastSession, p1: String) {
    }

    override fun onSessionEnding(p0: CastSession) {}

    override fun onSessionSuspended(p0: CastSession, p1: Int) {
    }
}
