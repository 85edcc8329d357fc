/*
 * Reacts to the end of a Cast session by reporting it to analytics and then releasing the cast
 * player. A SessionManager delivers these callbacks once the listener is registered with it.
 */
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
    override fun onSessionStarting(session: CastSession) {}

    override fun onSessionEnded(session: CastSession, error: Int) {
        // The stop event is sent on every session end, whatever the error code, and before the
        // player is released; the screen is always reported as Unknown.
        AnalyticsEvent.ChromeCastStopped.sendTo(Screen.Unknown)
        CastController.releaseCastPlayer()
    }

    override fun onSessionStartFailed(session: CastSession, error: Int) {
    }

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) {
    }

    override fun onSessionEnding(session: CastSession) {}

    override fun onSessionSuspended(session: CastSession, reason: Int) {
    }
}
