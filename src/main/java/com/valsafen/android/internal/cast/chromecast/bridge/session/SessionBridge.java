/*
 * Exposes one Cast session to JavaScript in a web view: script calls the annotated methods, most
 * of which post work to the main looper and answer through numbered callbacks on a
 * JavaScriptCallbackHandler. Session lifecycle events arrive through a SessionManagerListener
 * registered in the constructor and a Cast.Listener attached once the session starts, and both
 * feed the status field before notifying the script's cast listeners. Listener ids from script are
 * kept per kind: cast and media ids in copy-on-write lists, message ids per namespace in a map
 * guarded by its own lock, and all of them are dropped when the session is replaced. A successful
 * loadMedia replaces the current MediaBridge, and killMediaSession and onDestroy both end in
 * setSessionStopped.
 */
package com.valsafen.android.internal.cast.chromecast.bridge.session;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.internal.bridge.ErrorCode;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.cast.chromecast.CastAudioManager;
import com.valsafen.android.internal.cast.chromecast.GlobalChromecastImpl;
import com.valsafen.android.internal.cast.chromecast.MediaInfoHelper;
import com.valsafen.android.internal.cast.chromecast.bridge.CastBridgeJsListenerHandler;
import com.valsafen.android.internal.cast.chromecast.bridge.SessionListener;
import com.valsafen.android.internal.cast.chromecast.bridge.pendingresult.AlwaysCalledResultCallback;
import com.valsafen.android.internal.cast.chromecast.bridge.pendingresult.PendingResultHelper;
import com.valsafen.android.internal.cast.chromecast.bridge.session.media.MediaBridge;
import com.valsafen.android.internal.cast.chromecast.bridge.session.media.MediaPlayerState;
import com.valsafen.android.internal.util.AsyncListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionBridge {

    /**
     * Wait handed to PendingResultHelper for a media load result; sendMessage passes 3000 instead.
     */
    private static final int MEDIA_SESSION_WAIT_TIME = 10000;

    private final SessionManager sessionManager;
    /**
     * Bound CastSession or null; it is only ever assigned inside setSession, which tears down
     * listeners of the previous one first.
     */
    private CastSession session;
    /**
     * Built anew on each successful load; the old one gets onMediaSessionStopped when replaced and
     * onSessionKilled when the session changes.
     */
    private MediaBridge mediaBridge;

    private final Cast.Listener castListener = new BridgeSessionCastListener();
    private final SessionManagerListener<CastSession> castSessionManagerListener = new BridgeSessionManagerListener();
    /**
     * Namespace to script listener ids; every access holds this map's own lock, and an entry may
     * stay behind with an empty list after its last id is removed.
     */
    private final Map<String, List<Integer>> messageListeners = new HashMap<>();
    /**
     * One shared callback is registered for every namespace that has listeners, and the namespace
     * argument picks the ids to call.
     */
    private final Cast.MessageReceivedCallback nativeMessageListener = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            List<Integer> ids;
            synchronized (messageListeners) {
                ids = messageListeners.get(namespace);
                // The ids are copied under the lock and called outside it, so a script listener
                // that adds or removes listeners during the call neither changes the list being
                // iterated nor runs while the lock is held.
                ids = ids != null ? new ArrayList<>(ids) : null;
            }
            if (ids != null) {
                for (int id : ids) {
                    listenerCallbackHandler.call(id, namespace, message);
                }
            }
        }
    };

    /**
     * Copy-on-write lets callMediaListeners and createAsyncListeners iterate while script adds or
     * removes ids concurrently.
     */
    private final List<Integer> mediaListeners = new CopyOnWriteArrayList<>();
    private final List<Integer> castListeners = new CopyOnWriteArrayList<>();
    /**
     * -1 means no session request is pending; onSessionStarting adopts a starting session only
     * when this holds another value.
     */
    public int sessionRequestCallbackId = -1;
    /**
     * Changed by setStatus, which notifies cast listeners on a change, or by updateInternalStatus,
     * which does not notify.
     */
    private SessionStatus status = SessionStatus.STOPPED;
    /**
     * Cached value returned by isMute; written by setReceiverMuted after setMute returns and
     * refreshed in onVolumeChanged.
     */
    private boolean mute = false;
    private final JavaScriptCallbackHandler callbackHandler;
    private final CastBridgeJsListenerHandler listenerCallbackHandler;

    private final SessionListener sessionListener;
    private final CastAudioManager castAudioManager;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final IllegalCastStateExceptionHandler illegalStateExceptionHandler;

    /**
     * Logs the exception and, only when killMedia is true, stops this bridge through
     * killMediaSession; the one-argument form never stops it.
     */
    public class IllegalCastStateExceptionHandler {

        public void onIllegalStateException(IllegalStateException e) {
            onIllegalStateException(e, false);
        }

        public void onIllegalStateException(IllegalStateException e, boolean killMedia) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", " onIllegalStateException e.getMessage() [" + e.getMessage()+ "]" + ", fatal [" + killMedia +"]");
            }
            if (killMedia) {
                killMediaSession();
            }
        }
    }

    /**
     * The manager listener registered here stays attached until onDestroy removes it.
     */
    public SessionBridge(SessionManager sessionManager, JavaScriptCallbackHandler jsCallback, CastBridgeJsListenerHandler listenerCallbackHandler, SessionListener sessionListener, CastAudioManager castAudioManager) {
        this.sessionManager = sessionManager;
        this.callbackHandler = jsCallback;
        this.listenerCallbackHandler = listenerCallbackHandler;
        this.sessionListener = sessionListener;
        this.castAudioManager = castAudioManager;
        illegalStateExceptionHandler = new IllegalCastStateExceptionHandler();

        sessionManager.addSessionManagerListener(castSessionManagerListener, CastSession.class);
    }

    /**
     * Every status except STOPPED counts as alive, including CONNECTING and DISCONNECTED.
     */
    private boolean isAlive() {
        return status != SessionStatus.STOPPED;
    }

    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    // postToMain that reports an error in the js callback if an IllegalStateException occurs
    private void postToMainWErrorCB(Runnable runnable, final int callbackId) {
        // Only IllegalStateException is caught; the script gets a bare error for callbackId and
        // the handler's non-fatal form is used, so the session is not stopped here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                }catch (IllegalStateException e){
                    callbackHandler.error(callbackId);
                    illegalStateExceptionHandler.onIllegalStateException(e);
                }
            }
        });
    }

    public void onPause() {
    }

    /**
     * Unlike setStatus, this reports the recomputed status to every cast listener even when it has
     * not changed.
     */
    public void onResume() {
        if (session != null) {
            castAudioManager.setAudioStreamToCast();

            updateInternalStatus();
            AsyncListenerExecutor.executeAll(createAsyncListeners(castListeners), status, DoneCallback.NOOP_DONECALLBACK);
        }
    }

    /**
     * Each wrapper passes the listener's done callback and the isAlive value read when the wrapper
     * runs, so AsyncListenerExecutor can tell when every script listener has finished.
     */
    private List<AsyncListener<SessionStatus>> createAsyncListeners(List<Integer> ids) {
        List<AsyncListener<SessionStatus>> asyncListeners = new ArrayList<>();
        for (final int listenerId : ids) {
            asyncListeners.add(new AsyncListener<SessionStatus>() {
                @Override
                public void listen(SessionStatus data, DoneCallback listenerDoneCallback) {
                    listenerCallbackHandler.handleWithCallback(listenerId, listenerDoneCallback, isAlive());
                }
            });
        }
        return asyncListeners;
    }

    // ChromecastBridge API

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public MediaBridge getCurrentMediaBridge() {
        return this.mediaBridge;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getStatus() {
        // A null status is reported as STOPPED.
        if (status == null) {
            return SessionStatus.STOPPED.name();
        } else {
            return this.status.name();
        }
    }

    private void setStatus(SessionStatus newStatus) {
        setStatus(newStatus, DoneCallback.NOOP_DONECALLBACK);
    }

    /**
     * Listeners run only on a real change; for the same status the done callback fires at once, so
     * follow-up work such as setSession(null) in setSessionStopped still happens when the status
     * was already STOPPED.
     */
    private void setStatus(SessionStatus newStatus, DoneCallback doneCallback) {
        if (this.status != newStatus) {
            this.status = newStatus;
            AsyncListenerExecutor.executeAll(createAsyncListeners(castListeners), newStatus, doneCallback);
        } else {
            doneCallback.handleResult();
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addMediaListener(int listenerId) {
        this.mediaListeners.add(listenerId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addMessageListener(final String nameSpace, int listenerId) {
        // Calling this without a session counts as fatal: killMediaSession runs and no id is
        // stored.
        if (this.session == null) {
            illegalStateExceptionHandler.onIllegalStateException(new IllegalStateException("Session stopped"), true);
            return;
        }

        synchronized (messageListeners) {
            if (!messageListeners.containsKey(nameSpace)) {
                messageListeners.put(nameSpace, new ArrayList<Integer>());
            }
            // The first id for a namespace registers the native callback; the registration is
            // posted, so it runs after this lock is released and reads the session field as it
            // stands at that time.
            if (messageListeners.get(nameSpace).isEmpty()) {
                // need to set the message listener to the session
                onMessageListenerAddedForNewNameSpace(nameSpace);
            }

            messageListeners.get(nameSpace).add(listenerId);
        }
    }

    /**
     * IOException is wrapped so both kinds of failure take the same fatal path that stops the
     * session.
     */
    private void onMessageListenerAddedForNewNameSpace(final String newNameSpace){
        postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    session.setMessageReceivedCallbacks(newNameSpace, nativeMessageListener);
                } catch (IOException e) {
                    illegalStateExceptionHandler.onIllegalStateException(new IllegalStateException(e.getMessage()), true);
                } catch (IllegalStateException e) {
                   illegalStateExceptionHandler.onIllegalStateException(e, true);
                }
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeMessageListener(String namespace, int listenerId) {
        if (this.session == null) {
            illegalStateExceptionHandler.onIllegalStateException(new IllegalStateException("Session stopped"), true);
            return;
        }

        synchronized (messageListeners) {
            if (!messageListeners.containsKey(namespace)) {
                return;
            }
            // The cast selects remove(Object); with a plain int, id 3 would remove whatever sits
            // at index 3 instead.
            messageListeners.get(namespace).remove((Integer) listenerId);
            // When the last id leaves, the native callback is dropped, and the empty entry lets a
            // later addMessageListener register it again through the isEmpty check.
            if (messageListeners.get(namespace).isEmpty()) {
                onNoMoreMessageListenersForNameSpace(namespace);
            }
        }
    }

    /**
     * IOException and IllegalArgumentException from the removal are swallowed and the script is
     * not told.
     */
    private void onNoMoreMessageListenersForNameSpace(final String namespace) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    session.removeMessageReceivedCallbacks(namespace);
                } catch (IOException e) {
                    // don't tell the js side
                }catch (IllegalArgumentException e){
                    // don't tell the js side
                }
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addCastListener(int listenerId) {
        this.castListeners.add(listenerId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeCastListener(int listenerId) {
        // Boxing selects remove(Object), so the id value is removed rather than the element at
        // that index.
        this.castListeners.remove(new Integer(listenerId));
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getVolume() {
        // A constant 1.0 is returned whatever the receiver's volume is.
        return 1.0;
    }

    /**
     * The JSON is parsed on the calling thread, so a malformed request fails at once with
     * LOAD_MEDIA_FAILED; the load itself runs on the main looper.
     */
    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void loadMedia(String loadRequestJSON, final int callbackId) {
        final JSONObject loadRequest;
        try {
            loadRequest = new JSONObject(loadRequestJSON);

            final boolean autoplay = loadRequest.optBoolean("autoplay", true);
            // Seconds become milliseconds for setPlayPosition, e.g. currentTime 12 gives 12000;
            // optLong truncates, so 12.7 also gives 12000, and a missing value gives 0.
            final long currentTime = loadRequest.optLong("currentTime", 0) * 1000;
            final JSONObject customData = loadRequest.optJSONObject("customData");

            postToMainWErrorCB(new Runnable() {
                // Client captured when the runnable starts; alreadyCalledBack makes the script
                // callback fire once, although success can be reported by both the metadata
                // listener and the pending result.
                RemoteMediaClient remoteMediaClient;

                public boolean alreadyCalledBack = false;

                final RemoteMediaClient.Listener remoteMediaClientListener = new RemoteMediaClient.Listener() {

                    @Override
                    public void onMetadataUpdated() {
                        MediaPlayerState currentState = null;
                        if (remoteMediaClient != null) {
                            currentState = MediaPlayerState.fromInt(session.getRemoteMediaClient().l());
                            if (currentState != MediaPlayerState.IDLE) {
                                onMediaLoadSuccessResult();
                            }
                        } else {
                            onMediaLoadError("No RemoteMediaClient");
                        }

                        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                            Log.d("CHROMECASTBRIDGE", "RemoteMediaClient.Listener onMetadataUpdated, PlayerState [" + currentState + "]");
                        }
                    }

                    @Override
                    public void onStatusUpdated() {

                    }

                    @Override
                    public void onQueueStatusUpdated() {
                    }

                    @Override
                    public void onPreloadStatusUpdated() {

                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {

                    }

                    @Override
                    public void onAdBreakStatusUpdated() {
                    }

                };

                // Order matters: the old bridge is stopped before its replacement is built, the
                // script hears success before media listeners run, and cast listeners run last
                // with the current status.
                private final void onMediaLoadSuccessResult() {
                    if (alreadyCalledBack) {
                        return;
                    }

                    alreadyCalledBack = true;

                    if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                        Log.d("CHROMECASTBRIDGE", "SessionBridge onMediaLoadSuccessResult");
                    }

                    if (mediaBridge != null) {
                        mediaBridge.onMediaSessionStopped();
                    }
                    mediaBridge = new MediaBridge(session.getRemoteMediaClient(), callbackHandler, listenerCallbackHandler, illegalStateExceptionHandler);

                    if(customData != null) {
                        mediaBridge.setSourceDescription(customData.optJSONObject("sourceDescription"));
                    }

                    callbackHandler.handle(callbackId);

                    // ensure audio is through cast
                    castAudioManager.setAudioStreamToCast();

                    callMediaListeners();

                    if (session != null && session.getRemoteMediaClient() != null) {
                        session.getRemoteMediaClient().removeListener(remoteMediaClientListener);
                    }
                    AsyncListenerExecutor.executeAll(createAsyncListeners(castListeners), status, DoneCallback.NOOP_DONECALLBACK);
                }

                // Reports LOAD_MEDIA_FAILED with the given message, detaches the load listener if
                // a client was captured, then replays the current status to cast listeners.
                private void onMediaLoadError(String message) {
                    if (alreadyCalledBack) {
                        return;
                    }

                    alreadyCalledBack = true;

                    Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG);
                    Log.d("CHROMECASTBRIDGE", "SessionBridge onMediaLoadError");
                    callbackHandler.error(callbackId, ErrorCode.LOAD_MEDIA_FAILED, message);

                    if (remoteMediaClient != null) {
                        remoteMediaClient.removeListener(remoteMediaClientListener);
                    }
                    AsyncListenerExecutor.executeAll(createAsyncListeners(castListeners), status, DoneCallback.NOOP_DONECALLBACK);
                }

                @Override
                public void run() {
                    if(session != null)
                        this.remoteMediaClient = session.getRemoteMediaClient();

                    try{
                        // notify the GlobalChromecastImpl that this session bridge loads media
                        GlobalChromecastImpl.getInstance().onMediaLoadCalled(SessionBridge.this);

                        if (remoteMediaClient != null) {
                            MediaInfo mediaInfo = MediaInfoHelper.createMediaInfo(loadRequest);

                            if (mediaInfo != null) {
                                if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                                    Log.d("CHROMECASTBRIDGE", " load called in SessionBridge, loadRequest [" + (loadRequest != null ? loadRequest.toString() : "no loadRequest") + "]");
                                }

                                MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                                        .setAutoplay(autoplay)
                                        .setCustomData(customData)
                                        .setPlayPosition(currentTime)
                                        .build();

                                // Attached before load is called so that metadata updates arriving
                                // ahead of the pending result are not missed.
                                remoteMediaClient.addListener(remoteMediaClientListener);

                                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = remoteMediaClient.load(mediaInfo, mediaLoadOptions);
                                AlwaysCalledResultCallback resultCallback = new AlwaysCalledResultCallback() {
                                    @Override
                                    public void onResult(final boolean success) {
                                        // The result is posted back to the main looper, keeping
                                        // the alreadyCalledBack check and the listener removal on
                                        // the same looper as the rest of the load.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                remoteMediaClient.removeListener(remoteMediaClientListener);

                                                if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                                                    Log.d("CHROMECASTBRIDGE", " load CallBack [" + callbackId + "] called in SessionBridge, success [" + success + "]");
                                                }

                                                if (success) {
                                                    onMediaLoadSuccessResult();
                                                } else {
                                                    onMediaLoadError("Load failed");
                                                }
                                            }
                                        });
                                    }
                                };
                                // The helper gets the callback id and MEDIA_SESSION_WAIT_TIME
                                // along with the custom callback, which then reports success or
                                // failure.
                                PendingResultHelper.handleResultCallbackWithCustomCallback(callbackId, pendingResult, MEDIA_SESSION_WAIT_TIME, resultCallback);
                            } else {
                                onMediaLoadError("No media info");
                            }
                        } else {
                            onMediaLoadError("No session");
                        }
                    } catch (IllegalStateException e){
                        onMediaLoadError("IllegalStateException occured: " + e.getMessage());
                        illegalStateExceptionHandler.onIllegalStateException(e, true);
                    }
                }
            }, callbackId);

        } catch (JSONException e) {
            callbackHandler.error(callbackId, ErrorCode.LOAD_MEDIA_FAILED, "bad json object passed for loadRequestJSON");
        }
    }

    /**
     * Media listeners are called with no arguments; they only learn that a new MediaBridge is
     * available.
     */
    private void callMediaListeners() {
        for (int listenerId : mediaListeners) {
            listenerCallbackHandler.call(listenerId);
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void sendMessage(final String nameSpace, final String jsonObject, final int callbackId) {
        postToMainWErrorCB(new Runnable() {
            @Override
            public void run() {
                PendingResult<Status> pendingResult = null;
                if (session != null && session.getRemoteMediaClient() != null && isAlive()) {
                    pendingResult = session.sendMessage(nameSpace, jsonObject);
                }

                if (pendingResult != null) {
                    PendingResultHelper.handleResultCallbackWithId(callbackId, pendingResult, 3000, callbackHandler);
                } else {
                    callbackHandler.error(callbackId);
                }
            }
        }, callbackId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setReceiverMuted(final boolean muted, final int callbackId) {
        postToMainWErrorCB(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    try {
                        session.setMute(muted);
                        mute = muted;

                        AsyncListenerExecutor.executeAll(createAsyncListeners(castListeners), status, new DoneCallback() {
                            @Override
                            public void handleResult() {
                                callbackHandler.handle(callbackId);
                            }
                        });
                    } catch (IllegalStateException e) {
                        callbackHandler.error(callbackId, null, e.getMessage());
                        illegalStateExceptionHandler.onIllegalStateException(e);
                    } catch (IOException e) {
                        callbackHandler.error(callbackId, null, e.getMessage());
                    }
                } else {
                    callbackHandler.error(callbackId);
                }
            }
        }, callbackId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isMute() {
        return this.mute;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void endSession(final boolean stopCasting, final int callbackId) {
        postToMainWErrorCB(new Runnable() {
            @Override
            public void run() {
                if (session != null && sessionManager.b() == session) {
                    sessionManager.endCurrentSession(stopCasting);
                }

                killMediaSession();
                callbackHandler.handle(callbackId);
            }
        }, callbackId);
    }

    /**
     * Receives events for every session the manager handles and acts only on the one that
     * identity-matches this bridge's session, except onSessionStarting, which adopts one.
     */
    private class BridgeSessionManagerListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarting(CastSession castSession) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", "SessionBridge CastSessession.Listener onSessionStarting, sessionID [" + castSession.f() + "]");
            }
            // Adopting the session here lets onSessionStarted, which checks identity, accept it
            // later.
            if (sessionRequestCallbackId != -1){
                setSession(castSession);
                updateInternalStatus();
            }
        }

        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", "SessionBridge CastSessession.Listener onSessionStarted, sessionID [" + castSession.f() + "]");
            }
            // A session started for another requester is ignored because it was never adopted in
            // onSessionStarting.
            if (session == castSession) {
                SessionBridge.this.onSessionStarted(castSession, sessionId);
            }
        }

        @Override
        public void onSessionEnding(CastSession castSession) {

        }

        @Override
        public void onSessionEnded(CastSession castSession, int code) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", "SessionBridge CastSessession.Listener onSessionStarted, sessionID [" + castSession.f() + "]");
            }

            // An unrelated session ending leaves this bridge untouched.
            if (castSession == session) {
                SessionBridge.this.killMediaSession();
            }
        }

        @Override
        public void onSessionResuming(CastSession castSession, String s) {

        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean b) {

        }

        @Override
        public void onSessionSuspended(CastSession castSession, int i) {

        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int i) {

        }

        /**
         * The parameter shadows the field, hence SessionBridge.this.session; status goes to
         * STOPPED first, and only after the cast listeners finish is the failure reported and the
         * session dropped.
         */
        @Override
        public void onSessionStartFailed(final CastSession session, final int error) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", "SessionBridge CastSessession.Listener onSessionStartFailed, sessionID [" + session.f() + "]");
            }
            if (SessionBridge.this.session == session) {
                setStatus(SessionStatus.STOPPED, new DoneCallback() {
                    @Override
                    public void handleResult() {
                        sessionListener.notifySessionStartFailed(session, error);
                        setSession(null);
                    }
                });
            }
        }
    }

    /**
     * Unlike createAsyncListeners, these calls pass isAlive directly and wait for no done
     * callback.
     */
    private void callJsCastListeners() {
        for (int i : castListeners) {
            listenerCallbackHandler.call(i, isAlive());
        }
    }

    /**
     * Attached in onSessionStarted and removed in clearSessionSpecificListeners; some events post
     * their work to the main looper while others update status on the thread that delivers them.
     */
    private class BridgeSessionCastListener extends Cast.Listener {

        @Override
        public void onApplicationStatusChanged() {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    updateInternalStatus();
                    callJsCastListeners();
                }
            });
        }

        @Override
        public void onApplicationMetadataChanged(ApplicationMetadata applicationMetadata) {
            if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
                Log.d("CHROMECASTBRIDGE", "BridgeSessionCastListener onApplicationMetadataChanged, applicationMetadata [" + applicationMetadata + "]");
            }

            updateInternalStatus();
            callJsCastListeners();
        }

        @Override
        public void onVolumeChanged() {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (session != null) {
                            // An IllegalStateException here only leaves mute unchanged; status is
                            // still recomputed and listeners still called.
                            mute = session.c();
                        }
                    } catch (IllegalStateException e) {
                        illegalStateExceptionHandler.onIllegalStateException(e);
                    }
                    updateInternalStatus();
                    callJsCastListeners();
                }
            });
        }

        @Override
        public void onActiveInputStateChanged(int activeInputState) {
            updateInternalStatus();
            callJsCastListeners();
        }

        @Override
        public void onStandbyStateChanged(int standbyState) {
            updateInternalStatus();
            callJsCastListeners();
        }

        @Override
        public void onApplicationDisconnected(int statusCode) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    updateInternalStatus();
                    callJsCastListeners();
                }
            });
        }
    }

    public boolean hasCastSession() {
        return session != null;
    }

    /**
     * Passing the current session is a no-op; otherwise listeners are removed and the media bridge
     * is killed while the field still points at the old session, which is why the assignment comes
     * last.
     */
    private void setSession(CastSession session) {
        if (this.session == session) {
            return;
        }

        if (this.session != null) {
            clearSessionSpecificListeners();
            if (mediaBridge != null) {
                mediaBridge.onSessionKilled();
                mediaBridge = null;
            }
        }
        this.session = session;
    }

    /**
     * Script ids of every kind are dropped too, so script must register again for a new session;
     * IOException from removing a namespace callback is ignored.
     */
    private void clearSessionSpecificListeners() {
        castListeners.clear();
        mediaListeners.clear();

        synchronized (messageListeners) {
            if (session != null) {
                session.removeCastListener(castListener);
                for (String namespace : messageListeners.keySet()) {
                    try {
                        session.removeMessageReceivedCallbacks(namespace);
                    } catch (IOException e) {
                        // only warnings...
                    }
                }
            }
            messageListeners.clear();
        }
    }

    public CastDevice getCastDevice() {
        if (this.session == null) {
            return null;
        }else{
            return this.session.getCastDevice();
        }
    }

    /**
     * The session is dropped only after cast listeners have seen STOPPED, so during their
     * callbacks isAlive is false but the session is still set.
     */
    public void setSessionStopped() {
        setStatus(SessionStatus.STOPPED, new DoneCallback() {
            @Override
            public void handleResult() {
                setSession(null);
            }
        });
    }

    /**
     * Stops first so listeners still hear STOPPED, then detaches from the manager and unregisters
     * from GlobalChromecastImpl.
     */
    public void onDestroy() {
        setSessionStopped();
        sessionManager.removeSessionManagerListener(castSessionManagerListener, CastSession.class);

        GlobalChromecastImpl.getInstance().unRegisterSessionBridge(this);
        mediaBridge = null;
    }

    /**
     * g(), h() and i() are checked in that order and the first true one wins; under i(), k()
     * chooses DISCONNECTED over STOPPED, and no session or none true gives STOPPED. No listener is
     * notified, so callers do that themselves.
     */
    private void updateInternalStatus() {
        SessionStatus newStatus = SessionStatus.STOPPED;

        if (session != null) {
            if (session.g()) {
                newStatus = SessionStatus.CONNECTED;
            } else if (session.h()) {
                newStatus = SessionStatus.CONNECTING;
            } else if (session.i()) {
                if (session.k()) {
                    newStatus = SessionStatus.DISCONNECTED;
                } else {
                    newStatus = SessionStatus.STOPPED;
                }
            }
        }
        this.status = newStatus;
    }

    /**
     * Status is recomputed without setStatus, so cast listeners are not notified from here.
     */
    public void onSessionStarted(CastSession castSession, String sessionID) {
        setSession(castSession);
        sessionListener.notifySessionStarted(castSession, sessionID);
        session.addCastListener(castListener);
        updateInternalStatus();
    }

    /**
     * Stops the bridge's own session state through setSessionStopped; it does not call the manager
     * to end the cast session.
     */
    public void killMediaSession() {
        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
            Log.d("CHROMECASTBRIDGE", "SessionBridge killMediaSession called sessionID" + (session != null ? session.f() : "no session") +"]");
        }

        setSessionStopped();
    }

    public int getSessionRequestCallbackId() {
        return sessionRequestCallbackId;
    }

    /**
     * Set before a session request so onSessionStarting will adopt the session that starts next.
     */
    public void setSessionRequestCallbackId(int sessionRequestCallbackId){
        this.sessionRequestCallbackId = sessionRequestCallbackId;
    }
}
