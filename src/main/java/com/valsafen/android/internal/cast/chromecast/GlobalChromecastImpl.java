package com.valsafen.android.internal.cast.chromecast;

import android.app.Activity;
import android.support.v7.f.g_2;
import android.util.Log;

import com.google.android.gms.cast.framework.c_2;
import com.valsafen.android.api.cast.chromecast.GlobalChromecast;
import com.valsafen.android.internal.activity.CurrentActivityHelper;
import com.valsafen.android.internal.cast.chromecast.bridge.session.SessionBridge;
import com.valsafen.android.internal.cast.chromecast.util.MediaRouteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows ValsaFen to start a Chromecast session independent from any player
 */
public class GlobalChromecastImpl implements GlobalChromecast {
    //singleton so it can be used from non singleton classes
    private static GlobalChromecastImpl singleton;

    //keep one google cast api reference in the singleton
    private c_2 castContext;

    //bridges get registered in this list
    private final List<SessionBridge> sessionBridges = new ArrayList<>();

    /**
     * Private constructor
     */
    private GlobalChromecastImpl() {
    }

    /**
     * Returns the singleton of the GlobalCastImpl
     */
    public static GlobalChromecastImpl getInstance() {
        // Created on the first call, and every later call returns the same instance.
        if (singleton == null) {
            singleton = new GlobalChromecastImpl();
        }
        return singleton;
    }

    @Override
    public void startSession() {
        // Get the most relevant current activity to show the popup in
        CurrentActivityHelper currentActivityHelper = CurrentActivityHelper.getInstance();
        // Both checks only log and return, so startSession does nothing unless some activity has
        // been resumed.
        if (currentActivityHelper == null) {
            Log.e("Chromecast", "Tried to call startSession(), but cannot start a session because GlobalCast was not initialized with an Activity");
            return;
        }
        Activity activity = currentActivityHelper.getLastResumedActivity();
        if (activity == null) {
            Log.e("Chromecast", "Tried to call startSession(), but cannot start a session because no Activity is currently active.");
            return;
        }

        //init google cast api
        castContext = c_2.a(activity);

        //if session is already running, don't show popup
        if (castContext.b().b() != null) {
            return;
        }
        // Show the media route popup
        MediaRouteDialog.createDialog(g_2.a(activity), castContext.c(), activity).show();
    }

    @Override
    public void stopSession() {
        // castContext is only set by startSession, so calling stop before any start only logs.
        if (castContext == null) {
            Log.e("Chromecast", "Tried to call stopSession(), but cannot stop casting because it was never started.");
            return;
        }
        // Get the cast context
        c_2 gCastComponent = castContext;
        //Stop the session
        gCastComponent.b().a(true);
    }

    /**
     * Registers given session bridge in list, to enable tracking of media loaded by bridges
     *
     * @param sessionBridge The session bridge of a castSession
     */
    public void registerSessionBridge(SessionBridge sessionBridge) {
        // The list accepts duplicates. A bridge registered twice stays in the list after a single
        // unregister, because remove drops only the first match.
        sessionBridges.add(sessionBridge);
    }

    /**
     * Removes given session bridge from the list
     *
     * @param sessionBridge The session bridge of a castSession
     */
    public void unRegisterSessionBridge(SessionBridge sessionBridge) {
        sessionBridges.remove(sessionBridge);
    }

    /**
     * Method getting called when a session loads a media to Google Cast.
     * We tell the other session bridges that they should terminate their media connection
     */
    public void onMediaLoadCalled(SessionBridge sessionBridge) {
        callMediaLoadListeners(sessionBridge);
    }

    /**
     * Method looping through available sessionBridges and terminating(killing) 'remote' media session of them
     */
    private void callMediaLoadListeners(SessionBridge sessionBridge) {
        // Bridges are compared by identity. If the loading bridge was never registered, every
        // registered bridge has its media session killed.
        for (SessionBridge bridge : sessionBridges) {
            if (bridge != sessionBridge) {
                //only the bridge that loaded the media keeps its remote media session
                bridge.killMediaSession();
            }
        }
    }
}
