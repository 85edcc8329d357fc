/*
 * Exposes one cast media session to JavaScript in a web view, and keeps a cached copy of its state
 * that the JavaScript-facing getters read. Two listeners registered on the RemoteMediaClient
 * refresh that cache. Each of them then pushes a boolean to every registered update listener.
 * Commands such as play, pause, seek, stop and track changes are posted to the main looper.
 * PendingResultHelper then reports each outcome to the JavaScript callback id it was given.
 * onSessionKilled or onMediaSessionStopped detaches both listeners, forces an interrupted idle
 * state, sends one last event and drops all update listeners.
 */
package com.valsafen.android.internal.cast.chromecast.bridge.session.media;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.a.f_2;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.cast.chromecast.MediaInfoHelper;
import com.valsafen.android.internal.cast.chromecast.bridge.CastBridgeJsListenerHandler;
import com.valsafen.android.internal.cast.chromecast.bridge.pendingresult.PendingResultHelper;
import com.valsafen.android.internal.cast.chromecast.bridge.session.SessionBridge;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.util.AsyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MediaBridge {

    private final RemoteMediaClient remoteMediaClient;
    private final JavaScriptCallbackHandler callbackHandler;
    private final CastBridgeJsListenerHandler listenerCallbackHandler;
    private final SessionBridge.IllegalCastStateExceptionHandler illegalStateExceptionHandler;
    /**
     * Keyed by the JavaScript listener id, so registering an id again replaces its earlier
     * listener; synchronized because JavaScript calls and client callbacks can reach it from
     * different threads.
     */
    private final Map<Integer, AsyncListener> updateListeners = Collections.synchronizedMap(new HashMap<Integer, AsyncListener>());
    private final Handler handler;
    /**
     * Progress and duration are kept in milliseconds and converted to seconds only in the getters.
     */
    private long progress = 0;
    private IdleReason idleReason = null;
    private MediaPlayerState mediaPlayerState = MediaPlayerState.UNKNOWN;
    private double playbackRate = 1.0;
    private long duration = 0;

    private long[] activeTrackIds = new long[0];
    private JSONObject tracks;
    private JSONObject buffers;
    private JSONObject sourceDescription;

    /**
     * Guarded by its own monitor; it is rebuilt in place under that lock, so
     * getSupportedMediaCommands never serializes a half-filled list.
     */
    private List<String> capabilities = new ArrayList<>();
    private void updateInternalCapabilities() {
        synchronized (capabilities) {
            // The list is cleared before any check, so a missing client or status leaves it empty
            // rather than stale.
            capabilities.clear();

            if (remoteMediaClient == null) {
                return;
            }
            MediaStatus status = remoteMediaClient.j();
            if (status == null) {
                return;
            }
            // Each command is tested separately, and only supported ones add their name to the
            // list.
            if (status.isMediaCommandSupported(1)) {
                capabilities.add("PAUSE");
            }
            if (status.isMediaCommandSupported(2)) {
                capabilities.add("SEEK");
            }
            if (status.isMediaCommandSupported(4)) {
                capabilities.add("STREAM_VOLUME");
            }
            if (status.isMediaCommandSupported(8)) {
                capabilities.add("STREAM_MUTE");
            }
        }
    }

    private RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
            // Negative values are ignored by the setters, so a bad report keeps the last good
            // progress or duration while listeners are still notified.
            setProgressMs(progressMs);
            setDurationMs(durationMs);
            notifyUpdateListeners();
        }
    };

    private RemoteMediaClient.Listener remoteMediaListener = new RemoteMediaClient.Listener() {
        @Override
        public void onMetadataUpdated() {
            updateMediaStatusData();
        }

        @Override
        public void onStatusUpdated() {
            // The client's integer codes are mapped through the enums' fromInt before being
            // cached.
            setIdleReason(remoteMediaClient.m());
            setMediaState(remoteMediaClient.l());
            // Progress is only taken from the status when one exists; otherwise the value from the
            // progress listener stands.
            if (remoteMediaClient.j() != null) {
                setProgressMs(remoteMediaClient.j().f());
            }
            // The status data is refreshed before notifying, so listeners that call the getters
            // see the new tracks, rate and capabilities.
            updateMediaStatusData();
            notifyUpdateListeners();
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


    public MediaBridge(RemoteMediaClient remoteMediaClient,
                       JavaScriptCallbackHandler callbackHandler,
                       CastBridgeJsListenerHandler listenerCallbackHandler,
                       SessionBridge.IllegalCastStateExceptionHandler illegalStateExceptionHandler) {
        this.remoteMediaClient = remoteMediaClient;
        this.callbackHandler = callbackHandler;
        this.listenerCallbackHandler = listenerCallbackHandler;
        this.illegalStateExceptionHandler = illegalStateExceptionHandler;
        this.handler = new Handler(Looper.getMainLooper());

        this.remoteMediaClient.addListener(remoteMediaListener);
        //report progress every 200ms
        remoteMediaClient.addProgressListener(progressListener, 200);

        // Seeds the duration from the client so getDuration has a value before the first progress
        // report; a negative value leaves it at 0.
        setDurationMs(remoteMediaClient.i());
        updateInternalCapabilities();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void getStatus(final int callbackId01) {
        // Pushes the current idle flag to every update listener before completing the JavaScript
        // callback.
        notifyUpdateListeners();
        callbackHandler.handle(callbackId01);
    }

    /**
     * JavaScript interface calls do not arrive on the main thread, so client work is posted to the
     * main looper here.
     */
    private void postToMainWErrorCB(final Runnable runnable, final int callbackId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only IllegalStateException is caught: the JavaScript callback gets an error and
                // the session-level handler is told. Other exceptions are not handled here.
                try {
                    runnable.run();
                } catch (IllegalStateException e) {
                    callbackHandler.error(callbackId);
                    illegalStateExceptionHandler.onIllegalStateException(e);
                }
            }
        });
    }

    public void updateMediaStatusData() {
        MediaStatus mediaStatus = remoteMediaClient.j();

        // With no status or no media info there is nothing to read, so every cached field keeps
        // its previous value.
        if (mediaStatus == null || mediaStatus.e() == null) {
            return;
        }

        JSONObject internalParams = mediaStatus.j();
        JSONObject tracks = null;
        // Without the custom data object, tracks are built from the media info instead. Buffers
        // and source description are then left untouched.
        if (internalParams == null) {
            tracks = MediaInfoHelper.createJsonTracks(mediaStatus.e().f());
        } else {
            tracks = internalParams.optJSONObject("tracks");
            JSONObject buffers = internalParams.optJSONObject("buffers");
            // Tracks, buffers and source description are replaced only when present, so a status
            // without a key keeps the last known value.
            if (buffers != null) {
                this.buffers = buffers;
            }
            JSONObject sourceDescription = internalParams.optJSONObject("sourceDescription");
            if (sourceDescription != null) {
                this.sourceDescription = sourceDescription;
            }
        }
        if (tracks != null) {
            this.tracks = tracks;
        }
        // Active track ids and playback rate are always overwritten from the status.
        this.activeTrackIds = mediaStatus.i();
        this.playbackRate = mediaStatus.d();

        updateInternalCapabilities();
    }

    private void notifyUpdateListeners() {
        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
            Log.d("CHROMECASTBRIDGE", "MediaBridge notifyUpdateListeners updateListeners.size() [" + updateListeners.size() + "]");
        }
        // Listeners are copied first, so one that registers or removes listeners during the loop
        // does not change the list being iterated.
        List<AsyncListener> listeners = new ArrayList<AsyncListener>(updateListeners.values());
        // false only while idle without an idle reason
        final boolean idle = mediaPlayerState != MediaPlayerState.IDLE || idleReason != IdleReason.NONE;
        for (AsyncListener listener : listeners) {
            // No completion is awaited from listeners; each gets the no-op done callback.
            listener.listen(idle, DoneCallback.NOOP_DONECALLBACK);
        }

    }

    private void setStdResultCallback(int callbackId, final PendingResult<RemoteMediaClient.MediaChannelResult> result, long timeoutMs) {
        PendingResultHelper.handleResultCallbackWithId(
                callbackId, result, timeoutMs, callbackHandler
        );
    }

    private void setStdResultCallback(int callbackId, final PendingResult<RemoteMediaClient.MediaChannelResult> result) {
        // Use default timeout
        setStdResultCallback(callbackId, result, 3000L);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getActiveTrackIds() {
        // Reads the cached array, so the result reflects the last status update, not a request
        // made with setActiveTrackIds that is still pending.
        return ValsaFenSerializer.toJson(activeTrackIds);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getTracks() {
        // Returns null until a status with tracks has been seen.
        return tracks != null ? tracks.toString() : null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getBuffers() {
        return buffers != null ? buffers.toString() : null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getSourceDescription() {
        return sourceDescription != null ? sourceDescription.toString() : null;
    }

    /**
     * Not a JavaScript method; the next status carrying a source description overwrites this
     * value.
     */
    public void setSourceDescription(JSONObject sourceDescription) {
        this.sourceDescription = sourceDescription;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getPlaybackRate() {
        return playbackRate;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getIdleReason() {
        String idleReason = this.idleReason == null ? null : this.idleReason.name();
        // A reason is reported only while the state is IDLE, so a stale reason from an earlier
        // idle period returns null during playback.
        idleReason = mediaPlayerState != MediaPlayerState.IDLE ? null : idleReason;
        return idleReason;
    }

    private void setIdleReason(IdleReason idleReason) {
        this.idleReason = idleReason;
    }

    private void setIdleReason(int idleReason) {
        setIdleReason(IdleReason.fromInt(idleReason));
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getMediaPlayerState() {
        return mediaPlayerState.name();
    }

    private void setMediaState(int state) {
        setMediaSessionState(MediaPlayerState.fromInt(state));
    }


    private void setMediaSessionState(MediaPlayerState state) {
        mediaPlayerState = state;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getEstimatedTime() {
        // Converts milliseconds to seconds, e.g. 1500 ms gives 1.5.
        return progress / 1000.0;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public double getDuration() {
        return duration / 1000.0;
    }

    private void setDurationMs(long duration) {
        if (duration >= 0) {
            this.duration = duration;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void addUpdateListener(final int listenerId) {
        addUpdateListener(listenerId, new AsyncListener<Boolean>() {
            @Override
            public void listen(Boolean event, DoneCallback callback) {
                // The boolean event goes to the JavaScript listener with this id, together with
                // the done callback passed in.
                listenerCallbackHandler.handleWithCallback(listenerId, callback, event);
            }
        });
    }

    private <T> void addUpdateListener(Integer callbackId, AsyncListener<T> listener) {
        updateListeners.put(callbackId, listener);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setActiveTrackIds(final String activeIdsJson, final int callbackId01) {
        postToMainWErrorCB(new Runnable() {
            public void run() {
                f_2 jsonParser = new f_2();
                // The JSON text is parsed inside the posted runnable, so it runs on the main
                // thread and within the IllegalStateException guard.
                long[] ids = jsonParser.a(activeIdsJson, long[].class);
                setStdResultCallback(callbackId01, remoteMediaClient.setActiveMediaTracks(ids));

            }
        }, callbackId01);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void pause(final int callbackId01) {
        postToMainWErrorCB(new Runnable() {
            public void run() {
                setStdResultCallback(callbackId01, remoteMediaClient.b());
            }
        }, callbackId01);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void play(final int callbackId01) {
        postToMainWErrorCB(new Runnable() {
            public void run() {
                setStdResultCallback(callbackId01, remoteMediaClient.d());
            }
        }, callbackId01);


    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void removeUpdateListener(final int listenerId) {
        // Removing an unknown id is a no-op.
        updateListeners.remove(listenerId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void seek(final double currentTime, final int callbackId01) {
        postToMainWErrorCB(new Runnable() {
            public void run() {
                // Seconds become milliseconds and are truncated, e.g. 12.3456 gives 12345.
                setStdResultCallback(callbackId01, remoteMediaClient.seek((long) (currentTime * 1000L)));
            }
        }, callbackId01);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stop(final int callbackId01) {
        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
            Log.d("CHROMECASTBRIDGE", "MediaBridge stop() cb [" + callbackId01 + "]");
        }
        postToMainWErrorCB(new Runnable() {
            public void run() {
                setStdResultCallback(callbackId01, remoteMediaClient.c());
            }
        }, callbackId01);
    }

    public void onSessionKilled() {
        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
            Log.d("CHROMECASTBRIDGE", "MediaBridge onSessionKilled");
        }

        // A killed session is handled exactly like a stopped media session.
        onMediaSessionStopped();
    }

    public void onMediaSessionStopped() {
        if (Log.isLoggable("CHROMECASTBRIDGE", Log.DEBUG)) {
            Log.d("CHROMECASTBRIDGE", " onMediaSessionStopped() {\n");
        }
        // Both listeners are removed first, so no later client callback can overwrite the forced
        // IDLE state set below.
        remoteMediaClient.removeListener(remoteMediaListener);
        remoteMediaClient.removeProgressListener(progressListener);

        setMediaSessionState(MediaPlayerState.IDLE);
        setIdleReason(IdleReason.INTERRUPTED);

        // The final event is sent before clearing, so current listeners learn the session ended;
        // afterwards no notification reaches anyone.
        notifyUpdateListeners();
        updateListeners.clear();
    }

    private void setProgressMs(long progress) {
        // Negative progress is ignored, keeping the previous value.
        if (progress >= 0) {
            this.progress = progress;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String getSupportedMediaCommands() {
        // Locks the same monitor that updateInternalCapabilities holds while rebuilding the list.
        synchronized (capabilities) {
            return ValsaFenSerializer.toJson(capabilities);
        }
    }
}
