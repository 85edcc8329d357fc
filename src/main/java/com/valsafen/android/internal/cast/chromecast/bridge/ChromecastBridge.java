/*
 * Lets a web page's JavaScript drive Cast: methods marked for both the Android and Crosswalk
 * JavaScript interfaces let script register receiver-availability and receiver-action listeners,
 * load a JSON config and request a session. The constructor gets the shared CastContext, builds
 * and globally registers a SessionBridge, and subscribes cast-state listeners that push
 * availability back to script. A pending session request is tracked as a callback id stored in the
 * SessionBridge, with -1 meaning none. A chooser cancel, notifySessionStarted or
 * notifySessionStartFailed answers that id and resets it. Work on the cast framework and dialogs
 * is posted to the main looper.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.valsafen.android.internal.activity.CurrentActivityHelper;
import com.valsafen.android.internal.bridge.ErrorCode;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.cast.chromecast.CastAudioManager;
import com.valsafen.android.internal.cast.chromecast.ChromecastException;
import com.valsafen.android.internal.cast.chromecast.GlobalChromecastImpl;
import com.valsafen.android.internal.cast.chromecast.bridge.session.SessionBridge;
import com.valsafen.android.internal.cast.chromecast.util.MediaRouteDialog;
import com.valsafen.android.internal.util.JavaScript;
import com.valsafen.android.internal.util.json.exception.ExceptionPrintingJSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChromecastBridge implements SessionListener {
    /**
     * Also used by PendingResultHelper; messages are only built when Log.isLoggable allows DEBUG
     * for this tag.
     */
    public static final String CHROMECAST_BRIDGE_DEBUG_TAG = "CHROMECASTBRIDGE";
    private final CastContext castContext;
    private final CastBridgeJsListenerHandler jSlistenerHandler;
    /**
     * Stays null until the runnable posted by initialize runs; notifyReceiverListener returns
     * without calling script while it is null.
     */
    private ApiConfig apiConfig;
    private final CastStateListener castStateListener;
    private final SessionBridge sessionBridge;
    private final JavaScript javaScript;
    private final JavaScriptCallbackHandler callbackHandler;
    private final MediaRouter mediaRouter;
    /**
     * Callback ids registered from script; copy-on-write lets the main-thread cast-state loop
     * iterate while script calls add or remove ids, without a ConcurrentModificationException.
     */
    private List<Integer> receiverActionListeners = new CopyOnWriteArrayList<>();
    /**
     * Assigned only inside a posted runnable, so it is null until that runs; onDestroy posts its
     * removal to the same main looper, which runs it after the assignment.
     */
    private CastStateListener receiverActionCastStateListener;

    public ChromecastBridge(Context context, JavaScript javaScript) throws ChromecastException {
        // Any failure from getSharedInstance becomes a ChromecastException, so construction fails
        // with one checked type; the caught exception is not attached.
        try {
            this.castContext = CastContext.getSharedInstance(context.getApplicationContext());
        } catch (Exception ex) {
            throw new ChromecastException("Could not get the Shared CastContext Instance");
        }

        this.javaScript = javaScript;
        this.callbackHandler = new JavaScriptCallbackHandler(javaScript, "chromecastCallbackHandler");
        this.jSlistenerHandler = new CastBridgeJsListenerHandler(javaScript);
        if (castContext == null) {
            throw new ChromecastException("Unable to get session manager");
        }
        // Ignores the new state value and recomputes availability, so every cast-state change
        // re-sends AVAILABLE or UNAVAILABLE to the configured listener.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int i) {
                ChromecastBridge.this.notifyReceiverListener();
            }
        };
        castContext.a(castStateListener);
        this.mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        SessionManager sessionManager = this.castContext.b();
        if (sessionManager == null) {
            throw new ChromecastException("Unable to get session manager");
        }
        // Passing this as the SessionListener routes session start results back to
        // notifySessionStarted and notifySessionStartFailed.
        this.sessionBridge = new SessionBridge(sessionManager, callbackHandler, jSlistenerHandler, this, new CastAudioManager(context.getApplicationContext()));
        GlobalChromecastImpl.getInstance().registerSessionBridge(sessionBridge);
        // Called last because the listener it installs reads sessionBridge, which must already be
        // assigned.
        addNativeReceiverActionListener();
    }

    /**
     * Returns null at the first missing piece: null context, null manager, null session, a session
     * whose g() is false, or one whose a() is null; otherwise returns the session.
     */
    public static CastSession getCurrentSession(CastContext castContext) {
        if (castContext == null) {
            return null;
        }
        SessionManager sessionManager = castContext.b();
        if (sessionManager == null) {
            return null;
        }

        CastSession castSession = sessionManager.b();

        if (castSession == null || !castSession.g()) {
            return null;
        }

        if (castSession.a() == null) {
            return null;
        }

        return castSession;
    }

    /**
     * Installs, on the main thread, the listener for script receiver actions, separate from the
     * availability listener.
     */
    private void addNativeReceiverActionListener() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiverActionCastStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int i) {
                        // Only while a session request is pending (id not -1) is each registered
                        // id called with the id string read from the context; an
                        // ArrayIndexOutOfBoundsException from one call skips to the next id.
                        for (Integer listenerId : receiverActionListeners) {
                            if (sessionBridge.getSessionRequestCallbackId() != -1) {
                                String sessionId = castContext.a().a();
                                try {
                                jSlistenerHandler.call(listenerId, sessionId);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    continue;
                                }
                            }
                        }
                    }
                };
                castContext.a(receiverActionCastStateListener);
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public SessionBridge getSession() {
        return sessionBridge;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addReceiverActionListener(int callbackId) {
        this.receiverActionListeners.add(callbackId);
    }

    /**
     * Boxing matters: remove(int) would remove by index, so removing id 3 from a list holding only
     * 3 would fail instead of removing the value.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeReceiverActionListener(int callbackId) {
        this.receiverActionListeners.remove(new Integer(callbackId));
    }

    /**
     * Parses the config on the main thread, then reports current availability at once, so script
     * gets a first value without waiting for a state change.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialize(final String apiConfigString, int callbackId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                apiConfig = ApiConfig.from(new ExceptionPrintingJSONObject(apiConfigString));

                notifyReceiverListener();
            }
        });
    }

    /**
     * An already usable session is passed straight to sessionBridge.onSessionStarted; otherwise a
     * route chooser is shown over the last resumed activity.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void requestSession(int callbackId) {
        if (Log.isLoggable(CHROMECAST_BRIDGE_DEBUG_TAG, Log.DEBUG)) {
            Log.d(CHROMECAST_BRIDGE_DEBUG_TAG, "ChromecastBridge requestSession called with callbackId ["
                    + callbackId + "]");
        }
        // Set before posting, so the request counts as pending for the receiver-action listener
        // and the start callbacks even before the runnable runs.
        sessionBridge.setSessionRequestCallbackId(callbackId);

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                final CastSession currentSession = getCurrentSession(ChromecastBridge.this.castContext);
                if (currentSession == null) {
                    MediaRouteSelector selector = ChromecastBridge.this.castContext.c();

                    Activity currentActivity  = CurrentActivityHelper.getInstance().getLastResumedActivity();
                    Dialog chooserDialog = MediaRouteDialog.createDialog(ChromecastBridge.this.mediaRouter, selector, currentActivity);

                    // Cancelling answers the pending id with CANCEL and resets it to -1, so later
                    // session events no longer answer it.
                    chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            String errorMessage = "No route Selected, chooserDialog cancelled";
                            ChromecastBridge.this.callbackHandler.error(ChromecastBridge.this.sessionBridge.getSessionRequestCallbackId(), ErrorCode.CANCEL, errorMessage);
                            ChromecastBridge.this.sessionBridge.setSessionRequestCallbackId(-1);
                        }
                    });

                    chooserDialog.show();
                } else {
                    ChromecastBridge.this.sessionBridge.onSessionStarted(currentSession, currentSession.f());
                }
            }
        });
    }

    public void notifyGCastApiAvailable() {
        javaScript.execute("chromecastNotifyApiAvailable()");
    }

    public void onResume() {
        sessionBridge.onResume();
    }

    public void onPause() {
        sessionBridge.onPause();
    }

    /**
     * Sends the enum name, the string AVAILABLE or UNAVAILABLE, to the receiver-listener id from
     * the config.
     */
    public void notifyReceiverListener() {
        if (apiConfig == null) {
            return;
        }
        jSlistenerHandler.call(apiConfig.getReceiverListener(), getReceiverAvailability().name());
    }

    /**
     * Only a pending request is answered, with the value read from the session, and then cleared;
     * without one, nothing is sent.
     */
    @Override
    public void notifySessionStarted(CastSession session, String sessionId) {
        if (sessionBridge.getSessionRequestCallbackId() != -1) {
            callbackHandler.handle(sessionBridge.getSessionRequestCallbackId(), session.b().a());
            sessionBridge.setSessionRequestCallbackId(-1);
        } else {
            if (this.apiConfig == null) {
                return;
            }
        }
    }

    /**
     * The numeric errorCode is not forwarded; script only sees SESSION_ERROR with a fixed message.
     */
    @Override
    public void notifySessionStartFailed(CastSession session, int errorCode) {
        if (sessionBridge.getSessionRequestCallbackId() != -1) {
            callbackHandler.error(sessionBridge.getSessionRequestCallbackId(), ErrorCode.SESSION_ERROR, "Starting session failed");
            sessionBridge.setSessionRequestCallbackId(-1);
        }
    }

    private boolean matchingDeviceAvailable() {
        // cast state 1: no devices available
        return this.castContext.d() != 1;
    }

    public boolean isCasting() {
        return sessionBridge.hasCastSession();
    }

    /**
     * Cast state 1 gives UNAVAILABLE; any other state, for example 2, gives AVAILABLE.
     */
    public ReceiverAvailability getReceiverAvailability() {
        return matchingDeviceAvailable() ? ReceiverAvailability.AVAILABLE : ReceiverAvailability.UNAVAILABLE;
    }

    public enum ReceiverAvailability {
        AVAILABLE,
        UNAVAILABLE
    }

    /**
     * Posted so removal runs on the main thread after the runnable that assigned
     * receiverActionCastStateListener, which was queued during construction.
     */
    public void onDestroy() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                castContext.b(castStateListener);
                castContext.b(receiverActionCastStateListener);
                getSession().onDestroy();
            }
        });
    }
}
