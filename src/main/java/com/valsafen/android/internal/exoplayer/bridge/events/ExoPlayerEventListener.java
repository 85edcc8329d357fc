/*
 * Adapts ExoPlayer player callbacks to the forwarder. Timeline changes become duration events, and
 * state changes become play, pause or ended. Errors become a short category name, and processed
 * seeks become seeked. Callbacks with no mapping are left empty, and state changes are reported
 * only while the player is set to play when ready.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;

public class ExoPlayerEventListener implements Player.EventListener {

    private final ExoPlayerEventForwarder forwarder;
    private final TheoExoPlayer player;

    public ExoPlayerEventListener(ExoPlayerEventForwarder forwarder, TheoExoPlayer player) {
        this.forwarder = forwarder;
        this.player = player;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // A timeline change without a manifest is ignored, so no duration event is sent for it.
        if (manifest == null) {
            return;
        }

        Timeline.Window currentWindow = new Timeline.Window();
        // Only the first window is read, so its duration in microseconds stands for the whole
        // media.
        timeline.getWindow(0, currentWindow);
        long durationUs = currentWindow.durationUs;
        forwarder.onDurationChange(durationUs);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // do nothing
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // only forward state changes while in play mode
        if (player.getPlayWhenReady()) {
            switch (playbackState) {
                // Buffering and idle both map to pause, and the forwarder then checks again that
                // the player is not ready before sending.
                case Player.STATE_BUFFERING:
                case Player.STATE_IDLE:
                    forwarder.onPause();
                    break;

                case Player.STATE_ENDED:
                    forwarder.onEnded();
                    break;

                case Player.STATE_READY:
                    forwarder.onPlay();
                    break;
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A type not listed in the switch leaves the name at this initial value, and an error
        // event is still forwarded.
        String errorName = "";
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorName = "Source";
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                errorName = "Rendering";
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorName = "Unexpected";
                break;
        }
        forwarder.onError(errorName);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // not supported
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // not supported
    }

    @Override
    public void onSeekProcessed() {
        forwarder.onSeeked();
    }
}
