/*
 * Serves as the single media period that turns the externally supplied track wrappers into
 * chunk-backed sample streams. prepare builds the track group array from the wrappers and reports
 * itself prepared at once, so getTrackGroups returns null until prepare has run. selectTracks
 * releases any earlier streams, creates or reuses one chunk source per renderer slot, and builds a
 * fresh ChunkSampleStream for each selection, handing it to the matching wrapper. Buffered
 * position, next load position and continued loading go to a composite loader over the current
 * streams, and that loader exists only after the first selectTracks call.
 */
package com.valsafen.android.internal.exoplayer;

import com.google.android.exoplayer2.g.f_2;
import com.google.android.exoplayer2.source.CompositeSequenceableLoader;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TheoMediaPeriod implements MediaPeriod, SequenceableLoader.Callback<ChunkSampleStream<TheoChunkSource>> {
  private static final String TAG = "TheoMediaPeriod";
  /**
   * Passed to every ChunkSampleStream as its minimum retry count for failed loads.
   */
  private static final int MIN_LOADABLE_RETRY_COUNT = 3;
  private final TheoChunkSource.Factory chunkSourceFactory;
  private final f_2.a_2 eventDispatcher;
  private final Allocator allocator;
  /**
   * Starts as an empty array so that seekToUs and release loop over nothing before any selection
   * has happened.
   */
  private ChunkSampleStream<TheoChunkSource>[] sampleStreams;
  /**
   * Null until setSampleStreams runs, so the three loader-delegating methods below depend on
   * selectTracks having been called.
   */
  private CompositeSequenceableLoader sequenceableLoader;
  private Callback callback;
  private TrackGroupArray trackGroups;
  private List<TrackWrapper> trackWrappers;
  /**
   * Indexed by renderer slot and kept across selections, so reselecting the same slot reuses the
   * source and whatever segments it already holds; only four slots exist.
   */
  private TheoChunkSource[] chunkSources;
  private TheoCallbackHandler trackSelectedCallback;

  TheoMediaPeriod(TheoChunkSource.Factory chunkSourceFactory,
                  f_2.a_2 eventDispatcher,
                  Allocator allocator,
                  List<TrackWrapper> trackWrappers,
                  TheoCallbackHandler trackSelectedCallback) {
    this.chunkSourceFactory = chunkSourceFactory;
    this.eventDispatcher = eventDispatcher;
    this.allocator = allocator;
    this.sampleStreams = newSampleStreamArray(0);
    this.trackWrappers = trackWrappers;
    this.trackSelectedCallback = trackSelectedCallback;
    this.chunkSources = new TheoChunkSource[4];
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    // Groups follow the order of the wrapper list at this moment, so wrappers added after prepare
    // are not exposed.
    this.trackGroups = createTrackGroups();
    // Nothing is loaded asynchronously here, so preparation completes before prepare returns.
    callback.onPrepared(this);
  }

  private TrackGroupArray createTrackGroups() {
    TrackGroup[] groups = new TrackGroup[trackWrappers.size()];
    for (int i = 0; i < groups.length; i++) {
      groups[i] = trackWrappers.get(i).getTrackGroup();
    }
    return new TrackGroupArray(groups);
  }

  @Override
  public void maybeThrowPrepareError() throws IOException {
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    List<ChunkSampleStream<TheoChunkSource>> newStreams = new ArrayList<>(selections.length);
    for (int i = 0; i < selections.length; i++) {
      // Every existing stream is released and cleared whatever mayRetainStreamFlags says, so each
      // call rebuilds all selected streams.
      if (streams[i] instanceof ChunkSampleStream) {
        ChunkSampleStream<TheoChunkSource> stream = (ChunkSampleStream<TheoChunkSource>) streams[i];
        stream.release();
        streams[i] = null;
      }
      // A slot with a null selection stays null and its renderer gets no stream.
      if (streams[i] == null && selections[i] != null) {
        // The cast relies on the selections coming from TheoTrackSelector.
        TheoTrackSelection selection = (TheoTrackSelection) selections[i];
        // The wrapper keeps the selection so that later quality changes can reach it.
        TrackWrapper wrapper = findTrackWrapper(selection.getTrackGroup());
        wrapper.setTrackSelection(selection);

        // Created lazily once per slot; for example, the first selection on slot 0 creates the
        // source, and any later reselection of slot 0 reuses it.
        if (chunkSources[i] == null) {
          chunkSources[i] = chunkSourceFactory.createTheoChunkSource(wrapper.getTrackType());
        }
        TheoChunkSource chunkSource = chunkSources[i];
        chunkSource.setTrackSelection(selection);

        ChunkSampleStream<TheoChunkSource> stream = buildSampleStream(wrapper, positionUs, chunkSource);
        wrapper.setSampleStream(stream);
        newStreams.add(stream);
        streams[i] = stream;
      }
    }
    // Replaces the composite loader with one over only the newly built streams.
    setSampleStreams(newStreams);
    // Fires only after every wrapper has its stream, so callers may append through the wrappers
    // from this callback.
    trackSelectedCallback.onSampleStreamsInitialised();
    // The requested position is returned unchanged, which tells the player no adjustment was made.
    return positionUs;
  }

  private void setSampleStreams(List<ChunkSampleStream<TheoChunkSource>> streamList) {
    ChunkSampleStream<TheoChunkSource>[] streamArray = newSampleStreamArray(streamList.size());
    streamList.toArray(streamArray);

    this.sampleStreams = streamArray;
    this.sequenceableLoader = new CompositeSequenceableLoader(sampleStreams);
  }

  private TrackWrapper findTrackWrapper(TrackGroup trackGroup) {
    for (TrackWrapper wrapper : trackWrappers) {
      // Matching uses TrackGroup equality, and the first matching wrapper in list order wins.
      if (wrapper.hasTrackGroup(trackGroup)) {
        return wrapper;
      }
    }
    throw new Error(); // should never happen
  }

  @Override
  public void discardBuffer(long positionUs) {
    // Do nothing.
  }

  @Override
  public long readDiscontinuity() {
    return -9223372036854775807L; // C.TIME_UNSET
  }

  /**
   * Each current stream seeks to the same position, and that position is returned as the result.
   */
  @Override
  public long seekToUs(long positionUs) {
    for (ChunkSampleStream<TheoChunkSource> stream : sampleStreams) {
      stream.seekToUs(positionUs);
    }
    return positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return sequenceableLoader.getBufferedPositionUs();
  }

  @Override
  public long getNextLoadPositionUs() {
    return sequenceableLoader.getNextLoadPositionUs();
  }

  @Override
  public boolean continueLoading(long positionUs) {
    return sequenceableLoader.continueLoading(positionUs);
  }

  /**
   * Called from TheoMediaSource.releasePeriod; it releases only the streams, and the chunk sources
   * remain in their slots.
   */
  public void release() {
    for (ChunkSampleStream<TheoChunkSource> stream : sampleStreams) {
      stream.release();
    }
  }

  private ChunkSampleStream<TheoChunkSource> buildSampleStream(TrackWrapper wrapper, long positionUs, TheoChunkSource source) {
    // The empty array means the stream exposes no embedded tracks.
    return new ChunkSampleStream<>(wrapper.getTrackType(), new int[]{}, source,
            this, allocator, positionUs, MIN_LOADABLE_RETRY_COUNT, eventDispatcher);
  }

  /**
   * Requests from any stream, and from TheoMediaSource.update passing null, are forwarded to the
   * player callback; the argument is ignored.
   */
  @Override
  public void onContinueLoadingRequested(ChunkSampleStream<TheoChunkSource> source) {
    callback.onContinueLoadingRequested(this);
  }

  /**
   * Keeps the unchecked generic array creation in one place.
   */
  private static ChunkSampleStream<TheoChunkSource>[] newSampleStreamArray(int length) {
    return new ChunkSampleStream[length];
  }
}
