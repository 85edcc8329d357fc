/*
 * Stand-in for ExoPlayer's cast extension (com.google.android.exoplayer:extension-cast), which no
 * reachable package registry serves. It has only the members the app calls and hands the work to
 * the Cast framework. Not part of the app.
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

/** Plays queues on the receiver of the current cast session. */
public final class CastPlayer {
    private final SessionManager sessionManager;
    private SessionAvailabilityListener listener;
    private RemoteMediaClient client;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(new SessionListener(), CastSession.class);
        CastSession session = sessionManager.getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.listener = listener;
    }

    /** Loads the queue on the receiver; null when no session can take it. */
    public PendingResult<RemoteMediaClient.MediaChannelResult> loadItems(
            MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        if (client == null) return null;
        // ExoPlayer's CastPlayer turns a Player repeat mode into the Cast receiver's own value,
        // and a position of C.TIME_UNSET into 0, before calling queueLoad; this stub hands both on
        // unchanged.
        return client.queueLoad(items, startIndex, repeatMode, positionMs, null);
    }

    private void setSession(CastSession session) {
        RemoteMediaClient newClient = session == null ? null : session.getRemoteMediaClient();
        if (newClient == client) return;
        client = newClient;
        if (listener == null) return;
        if (client != null) listener.onCastSessionAvailable();
        else listener.onCastSessionUnavailable();
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {
        @Override public void onSessionStarted(CastSession session, String sessionId) { setSession(session); }
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { setSession(session); }
        @Override public void onSessionEnded(CastSession session, int error) { setSession(null); }
        @Override public void onSessionSuspended(CastSession session, int reason) { setSession(null); }
        @Override public void onSessionStarting(CastSession session) { }
        @Override public void onSessionStartFailed(CastSession session, int error) { }
        @Override public void onSessionEnding(CastSession session) { }
        @Override public void onSessionResuming(CastSession session, String sessionId) { }
        @Override public void onSessionResumeFailed(CastSession session, int error) { }
    }
}
