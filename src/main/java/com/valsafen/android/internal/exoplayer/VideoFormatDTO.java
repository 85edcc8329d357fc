/*
 * Plain holder of video format fields that converts them into an ExoPlayer container format,
 * passing codecs as both codec strings and marking it as the default selection.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.Format;

public class VideoFormatDTO {
  public String codecs;
  public String containerMimeType;
  public int bitrate;
  public int width;
  public int height;
  public float frameRate;
  public Format toExoFormat(String id) {
    return Format.createVideoContainerFormat(id, containerMimeType, codecs, codecs, bitrate, width, height, frameRate, null, 1 /* C.SELECTION_FLAG_DEFAULT */);
  }
}
