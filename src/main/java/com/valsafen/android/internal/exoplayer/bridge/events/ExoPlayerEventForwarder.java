/*
 * Turns player and video-renderer callbacks into JSON events and hands each one to a JavaScript
 * callback handler under one fixed callback id. The constructor builds one player listener and one
 * renderer listener, and both call back into this forwarder. start registers those two instances
 * on the player and stop removes the same instances, so the two calls pair with each other. Every
 * public on* method wraps its payload in an ExoPlayerEvent and routes it through sendEvent, which
 * serializes the whole event and passes the string on.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.MetricsDTO;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;
import com.valsafen.android.internal.player.ValsaFenSerializer;

public class ExoPlayerEventForwarder {
    private TheoExoPlayer player;
    private JavaScriptCallbackHandler callbackHandler;
    /**
     * Passed unchanged with every event sent through callbackHandler.
     */
    private int callbackId;
    private ExoVideoRendererEventListener rendererListener;
    private ExoPlayerEventListener playerListener;

    public ExoPlayerEventForwarder(TheoExoPlayer player, JavaScriptCallbackHandler handler, int callbackId) {
        this.player = player;
        this.callbackHandler = handler;
        this.callbackId = callbackId;
        this.rendererListener = new ExoVideoRendererEventListener(this);
        this.playerListener = new ExoPlayerEventListener(this, player);
    }

    public void start() {
        player.addListener(playerListener);
        player.addVideoDebugListener(rendererListener);
    }

    public void stop() {
        player.removeListener(playerListener);
        player.removeVideoDebugListener(rendererListener);
    }

    public void onMetricsChange(int totalMetricsDropped) {
        MetricsDTO metrics = new MetricsDTO(totalMetricsDropped);
        // The event's data is this JSON text, not the metrics object itself.
        String data = new Gson().toJson(metrics);
        ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.METRICS_CHANGE, data);
        sendEvent(event);
    }

    public void onDurationChange(long durationUs) {
        // Duration stays in microseconds as a plain decimal string with no conversion to seconds;
        // for example, 90000000 is sent as "90000000".
        String data = Long.toString(durationUs);
        ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.DURATION_CHANGE, data);
        sendEvent(event);
    }

    public void onError(String error) {
        ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.ERROR, error);
        sendEvent(event);
    }

    public void onPlay() {
        // Reads the player's current state rather than relying on the caller, so PLAY goes out
        // only while the player is ready and any other state sends nothing.
        int playbackState = player.getPlaybackState();
        if (playbackState == Player.STATE_READY) {
            ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.PLAY);
            sendEvent(event);
        }
    }

    /**
     * PAUSE is sent only if the player's current state is not STATE_READY, such as buffering or
     * idle.
     */
    public void onPause() {
        int playbackState = player.getPlaybackState();
        if (playbackState != Player.STATE_READY) {
            ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.PAUSE);
            sendEvent(event);
        }
    }

    public void onEnded() {
        ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.ENDED);
        sendEvent(event);
    }

    public void onSeeked() {
        ExoPlayerEvent event = new ExoPlayerEvent(ExoPlayerEventType.SEEKED);
        sendEvent(event);
    }

    private void sendEvent(ExoPlayerEvent event) {
        // The whole event, type and data together, is serialized before it is handed to the
        // handler.
        String jsonData = ValsaFenSerializer.toJson(event);
        callbackHandler.handle(callbackId, jsonData);
    }
}
