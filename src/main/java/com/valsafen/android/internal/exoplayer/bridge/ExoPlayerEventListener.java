/*
 * Turns ExoPlayer callbacks into JSON events delivered to one script callback id. While the player
 * is set to play when ready, state changes map to PLAY, PAUSE or ENDED. Errors map to ERROR with a
 * type label, and a processed seek maps to SEEKED. onPlay and onPause are called from outside to
 * report play and pause requests once the player is ready. Every event goes through sendEvent,
 * which serializes it and passes it with the same callback id.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;
import com.valsafen.android.internal.exoplayer.bridge.events.ExoPlayerEvent;
import com.valsafen.android.internal.exoplayer.bridge.events.ExoPlayerEventType;
import com.valsafen.android.internal.player.ValsaFenSerializer;

public class ExoPlayerEventListener implements Player.EventListener {
    private JavaScriptCallbackHandler callbackHandler;
    private int callbackId;
    private TheoExoPlayer player;

    public ExoPlayerEventListener(TheoExoPlayer player, JavaScriptCallbackHandler callbackHandler, int callbackId) {
        this.player = player;
        this.callbackHandler = callbackHandler;
        this.callbackId = callbackId;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Uses the player's current playWhenReady rather than the callback argument.
        if (player.getPlayWhenReady()) {
            // Buffering is reported as PAUSE, so a stall looks like a pause to script. For
            // example, READY, BUFFERING, READY sends PLAY, PAUSE, PLAY. When play-when-ready is
            // off, nothing is sent here.
            switch (playbackState) {
                case Player.STATE_IDLE:
                case Player.STATE_BUFFERING:
                    sendEvent(new ExoPlayerEvent(ExoPlayerEventType.PAUSE));
                    break;
                case Player.STATE_READY:
                    sendEvent(new ExoPlayerEvent(ExoPlayerEventType.PLAY));
                    break;
                case Player.STATE_ENDED:
                    sendEvent(new ExoPlayerEvent(ExoPlayerEventType.ENDED));
                    break;
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // An error type outside the three cases keeps the empty label but is still sent.
        String errorType = "";
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorType = "Source";
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                errorType = "Rendering";
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorType = "Unexpected";
                break;
        }
        sendEvent(new ExoPlayerEvent(ExoPlayerEventType.ERROR, errorType));
    }

    @Override
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public void onSeekProcessed() {
        // Sent for every processed seek, with no state check.
        sendEvent(new ExoPlayerEvent(ExoPlayerEventType.SEEKED));
    }

    public void onPlay() {
        // If the player is still buffering, no event is sent here. The later change to READY then
        // sends PLAY through onPlayerStateChanged.
        if (player.getPlaybackState() == Player.STATE_READY) {
            sendEvent(new ExoPlayerEvent(ExoPlayerEventType.PLAY));
        }
    }

    public void onPause() {
        // Only a ready player reports PAUSE here; in other states this call sends nothing.
        if (player.getPlaybackState() == Player.STATE_READY) {
            sendEvent(new ExoPlayerEvent(ExoPlayerEventType.PAUSE));
        }
    }

    private void sendEvent(ExoPlayerEvent event) {
        // Each event is serialized to JSON and delivered with the callback id fixed at
        // construction.
        String eventJSON = ValsaFenSerializer.toJson(event);
        callbackHandler.handle(callbackId, eventJSON);
    }
}
