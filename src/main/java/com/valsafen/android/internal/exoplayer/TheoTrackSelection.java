/*
 * Keeps a fixed selection whose index is set from outside rather than adapted to playback, so
 * updateSelectedTrack does nothing. Equality is by identity.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.valsafen.android.internal.exoplayer.util.ExoUtils;

public class TheoTrackSelection extends BaseTrackSelection {
  private int selectedIndex;

  TheoTrackSelection(TrackGroup trackGroup, int selectedIndex) {
    super(trackGroup, ExoUtils.groupToTracksArray(trackGroup));
    this.selectedIndex = selectedIndex;
  }

  void setSelectedFormat(Format format) {
    // Maps the format to its index within the group; quality changes use this to move the
    // selection.
    this.selectedIndex = ExoUtils.findFormatIndexOf(group, format);
  }

  @Override
  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public int hashCode() {
    // Identity-based, matching equals below, so two instances with the same group and tracks are
    // never equal.
    return System.identityHashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return this == obj;
  }

  @Override
  public Object getSelectionData() {
    return null;
  }

  @Override
  public int getSelectionReason() {
    return 0; // C.SELECTION_REASON_UNKNOWN
  }

  /**
   * Adaptation is left empty; the index changes only through setSelectedFormat.
   */
  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
  }
}
