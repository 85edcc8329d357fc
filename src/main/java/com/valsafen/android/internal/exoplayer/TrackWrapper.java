/*
 * Represents one track the app feeds data into. It tracks which format of its TrackGroup is
 * active, keeps one initialization segment per format index, and forwards appended and removed
 * media segments to the chunk source of its sample stream. The media period sets that stream
 * during track selection, and append, appendInitializer, remove and endOfStream assert it exists.
 * Segment storage is told about each append and removal. resetData flags the next switchQuality to
 * invalidate the selector so that streams are rebuilt.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.valsafen.android.internal.exoplayer.util.Assert;
import com.valsafen.android.internal.exoplayer.util.ExoUtils;
import com.valsafen.android.internal.exoplayer.util.TimeRange;
import com.valsafen.android.internal.util.ArrayBufferRef;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class TrackWrapper {
  private final String trackId;
  private final int trackType;
  private final TrackGroup trackGroup;
  private final TheoTrackSelector trackSelector;
  private TheoTrackSelection trackSelection;
  private boolean streamResetRequired;
  private int activeFormatIndex;
  private HashMap<Integer, ArrayBufferRef> initializerSegments;
  private ChunkSampleStream<TheoChunkSource> sampleStream;

  public TrackWrapper(String trackId, int trackType, TrackGroup trackGroup, TheoTrackSelector trackSelector) {
    this.trackId = trackId;
    this.trackType = trackType;
    this.trackGroup = trackGroup;
    this.trackSelector = trackSelector;
    // -1 means no format is active yet, and getActiveFormatIndex asserts against it.
    this.activeFormatIndex = -1;
    // Keyed by format index, so each format keeps the last initializer appended while it was
    // active.
    this.initializerSegments = new HashMap<>();
    this.streamResetRequired = false;

    // Registering here lets the selector choose this track from its construction onward.
    trackSelector.addTrack(this);
  }

  private boolean isPrepared() {
    return sampleStream != null;
  }

  public String getTrackId() {
    return trackId;
  }

  public int getTrackType() {
    return trackType;
  }

  TrackGroup getTrackGroup() {
    return trackGroup;
  }

  public TheoTrackSelection getTrackSelection() {
    return trackSelection;
  }

  void setTrackSelection(TheoTrackSelection trackSelection) {
    this.trackSelection = trackSelection;
  }

  int getActiveFormatIndex() {
    Assert.expression(activeFormatIndex != -1);
    return activeFormatIndex;
  }

  private Format getActiveFormat() {
    final int i = getActiveFormatIndex();
    return trackGroup.getFormat(i);
  }

  private ArrayBufferRef getActiveInitializer() {
    final int i = getActiveFormatIndex();
    return initializerSegments.get(i);
  }

  public void switchQuality(Format format) {
    // The looked-up index decides the format and initializer that later appends use.
    activeFormatIndex = ExoUtils.findFormatIndexOf(trackGroup, format);
    // Only the first switch after resetData forces a hard switch; for example, resetData then
    // switchQuality(a) invalidates the selector, while a following switchQuality(b) only updates
    // the index.
    if (streamResetRequired) {
      streamResetRequired = false;
      trackSelector.doHardQualitySwitch();
    }
  }

  public void appendInitializer(ArrayBufferRef init) {
    Assert.expression(isPrepared());
    int underlyingFormatIndex = getActiveFormatIndex();
    // put replaces any earlier initializer for the same format index.
    initializerSegments.put(underlyingFormatIndex, init);
    SegmentStorage.getSegmentStorage(init).onSegmentAppendToTrack(init);
  }

  public void append(ArrayBufferRef dataRef, TimeRange timeRange) {
    Assert.expression(isPrepared());
    Format format = getActiveFormat();
    // Null when no initializer was appended for the active format.
    ArrayBufferRef underlyingInitializerRef = getActiveInitializer();
    TheoSegment segment = new TheoSegment(dataRef, timeRange, format, underlyingInitializerRef);
    sampleStream.getChunkSource().append(segment);
    SegmentStorage.getSegmentStorage(dataRef).onSegmentAppendToTrack(dataRef);
  }

  public void remove(TimeRange timeRange) {
    Assert.expression(isPrepared());
    // The chunk source returns the segments it dropped, and storage is told about each one's data
    // reference.
    removeOnlineSegmentFiles(sampleStream.getChunkSource().remove(timeRange));
  }

  public void endOfStream() {
    Assert.expression(isPrepared());
    sampleStream.getChunkSource().tagEndOfStream();
  }

  public void resetData() {
    // Set even when no stream exists yet, so the next switchQuality still forces a hard switch.
    streamResetRequired = true;
    // Storage is told about the current segments before the chunk source clears them, while the
    // segment list is still available.
    removeSegments();
    if (sampleStream != null) {
      sampleStream.getChunkSource().resetData();
    }
  }

  private void removeSegments() {
    if (sampleStream == null) {
      return;
    }
    removeOnlineSegmentFiles(sampleStream.getChunkSource().getSegments());
  }

  private void removeOnlineSegmentFiles(Collection<TheoSegment> removed) {
    for(TheoSegment segment : removed) {
      ArrayBufferRef dataRef = segment.getDataRef();
      SegmentStorage.getSegmentStorage(dataRef).onSegmentRemovedFromTrack(dataRef);
    }
  }

  private void removeInitializationSegments() {
    initializerSegments.clear();
  }

  public void unload() {
    // Media segments are released first, then initializers are forgotten and the selector drops
    // this track; only then are the chunk source and stream torn down and cleared.
    resetData();
    removeInitializationSegments();
    trackSelector.removeTrack(this);
    if (sampleStream != null) {
      sampleStream.getChunkSource().unload();
      sampleStream.release();
      sampleStream = null;
    }
  }

  public List<TimeRange> getBuffered() {
    return sampleStream.getChunkSource().getTimeLineData();
  }

  void setSampleStream(ChunkSampleStream<TheoChunkSource> sampleStream) {
    this.sampleStream = sampleStream;
  }

  boolean hasTrackGroup(TrackGroup other) {
    // TrackGroup equality compares the formats, so two groups with equal formats both match.
    return trackGroup.equals(other);
  }
}
