/*
 * Chooses tracks from its registered wrappers rather than from the format support data: each video
 * or audio renderer gets the active format of a wrapper of its type. Wrappers register themselves
 * when constructed and deregister on unload. doHardQualitySwitch invalidates the current selection
 * so the player runs selectTracks again.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.valsafen.android.internal.exoplayer.util.ExoUtils;

import java.util.ArrayList;
import java.util.List;

public class TheoTrackSelector extends MappingTrackSelector {
  private List<TrackWrapper> trackWrappers;

  public TheoTrackSelector() {
    trackWrappers = new ArrayList<>(2);
  }

  @Override
  protected TrackSelection[] selectTracks(RendererCapabilities[] renderers, TrackGroupArray[] rendererTrackGroupArrays, int[][][] formatTypeFormatSupport) throws ExoPlaybackException {
    final int numRenderers = renderers.length;
    TrackSelection[] rendererTrackSelections = new TrackSelection[numRenderers];
    for (int i = 0; i < numRenderers; i++) {
      // Renderers of any other type, such as text, get a null selection and no stream.
      int trackType = renderers[i].getTrackType();
      switch (trackType) {
        case 2: // C.TRACK_TYPE_VIDEO
        case 1: // C.TRACK_TYPE_AUDIO
          // If no wrapper of this type is found, the slot stays null.
          TrackWrapper wrapper = ExoUtils.findTrackWrapperWith(trackWrappers, trackType, false);
          if (wrapper != null) {
            // getActiveFormatIndex asserts that a format was chosen, so switchQuality must have
            // run on the wrapper before selection.
            rendererTrackSelections[i] = new TheoTrackSelection(wrapper.getTrackGroup(), wrapper.getActiveFormatIndex());
          }
          break;
        default:
          break;
      }
    }
    return rendererTrackSelections;
  }

  public void doHardQualitySwitch() {
    // invalidate makes the player re-run selection, and with it TheoMediaPeriod.selectTracks,
    // which rebuilds the streams.
    invalidate();
  }

  public void addTrack(TrackWrapper trackWrapper) {
    trackWrappers.add(trackWrapper);
  }

  public void removeTrack(TrackWrapper trackWrapper) {
    trackWrappers.remove(trackWrapper);
  }
}
