/*
 * Counts dropped video frames reported by the renderer and forwards the running total to the
 * forwarder as a metrics event; every other renderer callback is ignored.
 */
package com.valsafen.android.internal.exoplayer.bridge.events;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ExoVideoRendererEventListener implements VideoRendererEventListener {

    private final ExoPlayerEventForwarder forwarder;
    /**
     * Cumulative count since construction or the last reset, not the count of a single report.
     */
    private int totalMetricsDropped;

    public ExoVideoRendererEventListener(ExoPlayerEventForwarder forwarder) {
        this.forwarder = forwarder;
        this.totalMetricsDropped = 0;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // For example, reports of 3 and then 5 dropped frames forward totals of 3 and then 8.
        totalMetricsDropped += count;
        forwarder.onMetricsChange(totalMetricsDropped);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    public void reset() {
        // Zeroing the total makes the next report start a fresh count.
        this.totalMetricsDropped = 0;
    }
}
