/*
 * Holds one appended media segment: its data reference, time range, the format active when it was
 * appended, and that format's initializer reference. It also carries an end-of-stream mark that
 * can only be set. The DataSpec builders turn these references into URIs for loading.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.valsafen.android.internal.exoplayer.util.TimeRange;
import com.valsafen.android.internal.util.ArrayBufferRef;

public class TheoSegment {
  private final ArrayBufferRef dataRef;
  private final TimeRange timeRange;
  private final Format format;
  private final ArrayBufferRef initializerRef;
  /**
   * Starts false, and tagEndOfStream is the only way to change it; nothing resets it.
   */
  private boolean endOfStream;

  TheoSegment(ArrayBufferRef dataRef, TimeRange timeRange, Format format, ArrayBufferRef initializerRef) {
    this.dataRef = dataRef;
    this.timeRange = timeRange;
    this.format = format;
    this.initializerRef = initializerRef;
    this.endOfStream = false;
  }

  public static Uri getSegmentUriFromDataSpec(DataSpec dataSpec) {
    return dataSpec.uri;
  }

  ArrayBufferRef getDataRef() {
    return dataRef;
  }

  Uri getInitializerUri() {
    // Parses the stored reference string, whereas toInitializerDataSpec uses the reference's own
    // getUri.
    return Uri.parse(initializerRef.getReference());
  }

  TimeRange getTimeRange() {
    return timeRange;
  }

  public Format getFormat() {
    return format;
  }

  public boolean isEndOfStream() {
    return endOfStream;
  }

  void tagEndOfStream() {
    endOfStream = true;
  }

  DataSpec toMediaDataSpec() {
    return new DataSpec(dataRef.getUri());
  }

  DataSpec toInitializerDataSpec() {
    return new DataSpec(initializerRef.getUri());
  }
}
