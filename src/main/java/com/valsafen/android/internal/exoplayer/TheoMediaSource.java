/*
 * Exposes a single-period, seekable source whose tracks come from wrappers added through addTrack,
 * kept in one list that each created period shares. prepareSource publishes a zero-duration
 * timeline, and setDuration republishes it whenever the value changes. update asks the current
 * period to request more loading, so it needs createPeriod to have run first.
 */
package com.valsafen.android.internal.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.g.f_2;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class TheoMediaSource implements MediaSource {
  private static String TAG = "TheoMediaSource";
  private final List<TrackWrapper> trackWrappers;
  private final TheoChunkSource.Factory chunkSourceFactory;
  private final f_2.a_2 eventDispatcher;
  private TheoMediaPeriod mediaPeriod;
  private Listener sourceListener;
  /**
   * -1 marks that no duration was set, so the first setDuration with any other value publishes a
   * timeline.
   */
  private long durationUs = -1;
  private TheoCallbackHandler trackSelectedCallback;

  private TheoMediaSource(TheoChunkSource.Factory chunkSourceFactory, Handler eventHandler, f_2 eventListener) {
    this.chunkSourceFactory = chunkSourceFactory;
    // The Factory passes null for both the handler and the listener.
    this.eventDispatcher = new f_2.a_2(eventHandler, eventListener);
    trackWrappers = new LinkedList<>();
  }

  @Override
  public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
    sourceListener = listener;
    // A zero-duration timeline lets the player create the period before the real duration is
    // known.
    updateTimeline(0L, false);
  }

  public void setTrackSelectedCallback(TheoCallbackHandler trackSelectedCallback) {
    this.trackSelectedCallback = trackSelectedCallback;
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    // Do nothing.
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId periodId, Allocator allocator) {
    // Only period index 0 exists in this single-period timeline.
    Assertions.checkArgument(periodId.periodIndex == 0);
    // The period gets the same list object, so tracks added before its prepare call are included.
    mediaPeriod = new TheoMediaPeriod(chunkSourceFactory, eventDispatcher, allocator, trackWrappers, trackSelectedCallback);
    return mediaPeriod;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    TheoMediaPeriod theoMediaPeriod = (TheoMediaPeriod) mediaPeriod;
    theoMediaPeriod.release();
  }

  @Override
  public void releaseSource() {
    // With the listener cleared, later setDuration calls still update the stored value but notify
    // no one.
    sourceListener = null;
  }

  public void addTrack(TrackWrapper sourceBufferWrapper) {
    trackWrappers.add(sourceBufferWrapper);
  }

  public void update() {
    mediaPeriod.onContinueLoadingRequested(null);
  }

  public void setDuration(long seconds) {
    // Repeating the last published value causes no refresh.
    if (durationUs == seconds) {
      return;
    }
    updateTimeline(seconds, true);

    durationUs = seconds;
  }

  private void updateTimeline(long duration, boolean manifest) {
    SinglePeriodTimeline timeline = new SinglePeriodTimeline(duration, true);
    if (sourceListener != null) {
      // The manifest argument is TAG for duration updates and null for the initial timeline.
      sourceListener.onSourceInfoRefreshed(this, timeline, manifest ? TAG : null);
    }
  }

  public static final class Factory {
    private final TheoChunkSource.Factory chunkSourceFactory;

    public Factory(TheoChunkSource.Factory videoAssetFactory) {
      this.chunkSourceFactory = videoAssetFactory;
    }

    public TheoMediaSource createTheoMediaSource() {
      return new TheoMediaSource(chunkSourceFactory, null, null);
    }
  }
}
