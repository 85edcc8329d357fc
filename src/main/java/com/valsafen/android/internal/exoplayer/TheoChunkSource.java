/*
 * Feeds ExoPlayer chunk loading from segments appended by the caller, each stored under its
 * TimeRange in both a TimeLine and a map. getNextChunk looks up the segment at the end of the last
 * loaded chunk, or at the playback position when there is none. It emits an initialization chunk
 * whenever that segment's initializer differs from the last one loaded, and otherwise a media
 * chunk. onChunkLoadCompleted records which initializer has finished loading, and unload forgets
 * it so the next segment is preceded by its initializer again. setTrackSelection must be called
 * before getNextChunk finds a segment.
 */
package com.valsafen.android.internal.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.ChunkExtractorWrapper;
import com.google.android.exoplayer2.source.chunk.ChunkHolder;
import com.google.android.exoplayer2.source.chunk.ChunkSource;
import com.google.android.exoplayer2.source.chunk.ContainerMediaChunk;
import com.google.android.exoplayer2.source.chunk.InitializationChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.valsafen.android.internal.exoplayer.util.TimeLine;
import com.valsafen.android.internal.exoplayer.util.TimeRange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TheoChunkSource implements ChunkSource {

    /**
     * 100000 µs, that is 0.1 s, passed as the tolerance to the timeline lookup in getNextChunk.
     */
    private static final int SEGMENT_GAP_START_TOLERANCE_IN_US = 100000;

    private final ChunkExtractorWrapper extractorWrapper;
    private final TimeLine timeLine = new TimeLine();
    private final HashMap<TimeRange, TheoSegment> segments = new HashMap<>();
    private final TheoDataSource dataSource;

    private TheoTrackSelection trackSelection;
    private Uri loadedInitializerUri;
    /**
     * Initializer requested by the last initialization chunk; it becomes loadedInitializerUri only
     * when a chunk with that URI finishes loading.
     */
    private Uri loadingInitializerUri;

    private TheoChunkSource(TheoDataSource dataSource, ChunkExtractorWrapper extractorWrapper) {
        this.dataSource = dataSource;
        this.extractorWrapper = extractorWrapper;
    }

    public TheoDataSource getDataSource() {
        return dataSource;
    }

    public Collection<TheoSegment> getSegments() {
        return segments.values();
    }

    void setTrackSelection(TheoTrackSelection trackSelection) {
        this.trackSelection = trackSelection;
    }

    /**
     * A segment already stored under an equal TimeRange is replaced in the map.
     */
    public void append(TheoSegment segment) {

        TimeRange timeRange = segment.getTimeRange();

        timeLine.insert(timeRange);
        segments.put(timeRange, segment);
    }

    /**
     * The timeline decides which ranges fall under the given range. Each of those ranges is
     * removed from the timeline, and its segment is taken out of the map and returned.
     */
    public List<TheoSegment> remove(TimeRange range) {
        TreeMap<Long, TimeRange> removeMap = timeLine.getRemovableRange(range);
        List<TheoSegment> removedSegments = new ArrayList<>();

        for (Map.Entry<Long, TimeRange> entry : removeMap.entrySet()) {
            TimeRange key = timeLine.remove(entry.getKey());
            removedSegments.add(segments.remove(key));
        }

        return removedSegments;
    }

    /**
     * @return TimeRanges of the current timeLine
     */
    ArrayList<TimeRange> getTimeLineData() {
        return timeLine.getTimeRangesList();
    }

    /**
     * Tags the segment of the last range on the timeline; getNextChunk later reports it as end of
     * stream.
     */
    void tagEndOfStream() {
        TimeRange last = timeLine.getLastTimeRange();
        TheoSegment segmentInfo = segments.get(last);
        segmentInfo.tagEndOfStream();
    }

    /**
     * Both structures are cleared together so the timeline and the map stay in step.
     */
    void resetData() {
        timeLine.clear();
        segments.clear();
    }

    public void unload() {
        loadedInitializerUri = null;
    }

    @Override
    public void getNextChunk(MediaChunk loadedChunk, long requestedBufferedDurationUs, long positionUs, ChunkHolder output) {
        // Example: after a media chunk ending at 4000000 µs, the next lookup is at 4000000, so
        // loading continues from where it stopped rather than from the playhead.
        long queryUs = loadedChunk != null ? loadedChunk.endTimeUs : positionUs;

        TimeRange searchTimeRange = timeLine.get(queryUs, SEGMENT_GAP_START_TOLERANCE_IN_US);
        TheoSegment segmentInfo = segments.get(searchTimeRange);

        // No segment follows. With nothing loaded yet, output stays empty. Otherwise the segment
        // just loaded is found again by its start time, and output.endOfStream is set only if that
        // segment is tagged as end of stream.
        if (segmentInfo == null) {
            if (loadedChunk == null) {
                return;
            }
            searchTimeRange = timeLine.get(loadedChunk.startTimeUs);
            segmentInfo = segments.get(searchTimeRange);
            if (segmentInfo == null) {
                return;
            }
            if (segmentInfo.isEndOfStream()) {
                output.endOfStream = segmentInfo.isEndOfStream();
            }
            return;
        }

        trackSelection.setSelectedFormat(segmentInfo.getFormat());

        // The query point does not move while only an initialization chunk loads. The next call
        // therefore finds the same segment again and, once its initializer is recorded as loaded,
        // returns its media chunk.
        if (!segmentInfo.getInitializerUri().equals(loadedInitializerUri)) {
            loadingInitializerUri = segmentInfo.getInitializerUri();
            output.chunk = createInitializationChunk(segmentInfo);
        } else {
            output.chunk = createMediaChunk(segmentInfo);
        }
    }

    private Chunk createInitializationChunk(TheoSegment segmentInfo) {
        return new InitializationChunk(dataSource, segmentInfo.toInitializerDataSpec(), segmentInfo.getFormat(),
                0, null, extractorWrapper);
    }

    private Chunk createMediaChunk(TheoSegment segmentInfo) {
        // The chunk's start and end come from the segment's TimeRange in microseconds.
        return new ContainerMediaChunk(dataSource, segmentInfo.toMediaDataSpec(), segmentInfo.getFormat(),
                0, null,
                segmentInfo.getTimeRange().getStartUsInLong(),
                segmentInfo.getTimeRange().getEndUsInLong(), -1,
                1, 0, extractorWrapper);
    }

    @Override
    public void onChunkLoadCompleted(Chunk chunk) {
        Uri resolvedUri = chunk.dataSpec.uri;
        if (resolvedUri.equals(loadingInitializerUri)) {
            loadedInitializerUri = resolvedUri;
            loadingInitializerUri = null;
        }
    }

    @Override
    public boolean onChunkLoadError(Chunk chunk, boolean cancelable, Exception e) {
        // Returning false tells the caller that this source did not handle the error.
        return false;
    }

    public int getPreferredQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
        return 0;
    }

    @Override
    public void maybeThrowError() throws IOException {
    }

    public static final class Factory {

        private final TheoDataSource.Factory dataSourceFactory;

        public Factory(TheoDataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Each chunk source gets its own data source and extractor wrapper; the wrapper is built
         * with a placeholder manifest format for the track type.
         */
        TheoChunkSource createTheoChunkSource(int trackType) {
            ChunkExtractorWrapper extractorWrapper = new ChunkExtractorWrapper(
                    new com.google.android.exoplayer2.d.a.d_2(),
                    trackType,
                    createDummyManifestFormat(trackType));
            TheoDataSource dataSource = dataSourceFactory.createDataSource();
            return new TheoChunkSource(dataSource, extractorWrapper);
        }

        /**
         * Placeholder format whose unknown numeric fields are -1; any track type other than 2 gets
         * an audio format.
         */
        private Format createDummyManifestFormat(int trackType) {
            // 2 is the video track type
            if (trackType == 2) {
                return Format.createVideoContainerFormat("manifest-format-dummy", "manifest-format-dummy",
                        "manifest-format-dummy", "manifest-format-dummy", -1, -1, -1, -1, null,
                        -1);
            } else {
                return Format.createAudioContainerFormat("manifest-format-dummy", "manifest-format-dummy",
                        "manifest-format-dummy", "manifest-format-dummy", -1, -1, -1, null, -1,
                        "manifest-format-dummy");
            }
        }

    }

}
