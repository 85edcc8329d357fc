/*
 * Listens to video renderer events and, on every video decoder initialization after the first,
 * seeks the player one millisecond back and then to its current position again. Only the
 * decoder-initialized callback does anything; all the other callbacks are empty.
 */
package com.valsafen.android.internal.exoplayer;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ExoDecoderResetter implements VideoRendererEventListener {
    private TheoExoPlayer player;
    /**
     * Kept per instance and cleared by the first decoder initialization, so only later
     * initializations trigger the seeks.
     */
    private boolean firstTime = true;

    public ExoDecoderResetter(TheoExoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // skip the first decoder initialization
        if (firstTime) {
            firstTime = false;
            return;
        }

        // The position is in milliseconds: at 5000 the player seeks to 4999 and then to 5000, so
        // it ends where it started.
        long position = player.getCurrentPosition();
        player.seekTo(position - 1);
        player.seekTo(position);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

}
