/*
 * Contract for reporting the success or failure of starting a Cast session.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import com.google.android.gms.cast.framework.CastSession;

public interface SessionListener {
    public void notifySessionStarted(CastSession session, String sessionId);

    public void notifySessionStartFailed(CastSession session, int error);
}
