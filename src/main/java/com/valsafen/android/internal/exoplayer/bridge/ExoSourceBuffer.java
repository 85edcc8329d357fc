/*
 * Lets page script feed one track of a TheoMediaSource, in the style of a media source buffer.
 * Script passes JSON references to array buffers, with start and end times in microseconds, and
 * each call is forwarded to the TrackWrapper. Appends also call update on the shared media source.
 * setActiveFormat parses a single JSON format according to the track type and switches the track's
 * quality. endOfStream and reset set and clear the ended flag that isEnded reports.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.valsafen.android.internal.exoplayer.AudioFormatDTO;
import com.valsafen.android.internal.exoplayer.TheoMediaSource;
import com.valsafen.android.internal.exoplayer.TrackWrapper;
import com.valsafen.android.internal.exoplayer.VideoFormatDTO;
import com.valsafen.android.internal.exoplayer.util.TimeRange;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.util.ArrayBufferRef;

public class ExoSourceBuffer {
    private static final String TAG = "ExoSourceBuffer";

    private final TrackWrapper trackWrapper;
    private final TheoMediaSource theoMediaSource;

    /**
     * Set by endOfStream, cleared by reset, and left unchanged by unload.
     */
    private boolean ended;

    ExoSourceBuffer(TrackWrapper trackWrapper, TheoMediaSource theoMediaSource) {
        this.trackWrapper = trackWrapper;
        this.theoMediaSource = theoMediaSource;
        this.ended = false;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isEnded() {
        return ended;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setActiveFormat(String serializedFormat) {
        String trackId = trackWrapper.getTrackId();
        Format format;
        // Any track that is not video is parsed as audio.
        if (isVideoBuffer()) {
            VideoFormatDTO videoFormatDTO = new Gson().fromJson(serializedFormat, VideoFormatDTO.class);
            format = videoFormatDTO.toExoFormat(trackId);
        } else {
            AudioFormatDTO audioFormatDTO = new Gson().fromJson(serializedFormat, AudioFormatDTO.class);
            format = audioFormatDTO.toExoFormat(trackId);
        }

        // The parsed format, converted with this buffer's own track id, is handed to the track's
        // quality switch.
        trackWrapper.switchQuality(format);
    }

    private boolean isVideoBuffer() {
        return trackWrapper.getTrackType() == C.TRACK_TYPE_VIDEO;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void appendInitializer(String arrayBufferRefJSON) {
        // The catch rethrows the same exception unchanged, so failures reach the script caller
        // exactly as they would without the try.
        try {
            ArrayBufferRef arrayBufferRef = ArrayBufferRef.fromJson(arrayBufferRefJSON);
            trackWrapper.appendInitializer(arrayBufferRef);
        } catch (Exception e) {
            throw e;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void append(String arrayBufferRefJSON, long startTimeInMicroSeconds, long endTimeInMicroSeconds) {
        try {
            ArrayBufferRef arrayBufferRef = ArrayBufferRef.fromJson(arrayBufferRefJSON);
            // Start and end are given in microseconds and converted into the TimeRange the track
            // stores.
            TimeRange timeRange = TimeRange.fromMicroSeconds(startTimeInMicroSeconds, endTimeInMicroSeconds);
            trackWrapper.append(arrayBufferRef, timeRange);
            // update runs after every successful append so the media source sees new data; remove
            // does not call it.
            theoMediaSource.update();
        } catch (Exception e) {
            throw e;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void remove(long startTimeInMicroSeconds, long endTimeInMicroSeconds) {
        try {
            TimeRange timeRange = TimeRange.fromMicroSeconds(startTimeInMicroSeconds, endTimeInMicroSeconds);
            trackWrapper.remove(timeRange);
        } catch (Exception e) {
            throw e;
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public String buffered() {
        // Returns the track's buffered ranges serialized as JSON text for script to parse.
        return ValsaFenSerializer.toJson(trackWrapper.getBuffered());
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void endOfStream() {
        trackWrapper.endOfStream();
        ended = true;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reset() {
        // Clearing both the data and the flag lets appends resume after an end of stream.
        trackWrapper.resetData();
        ended = false;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // Only the track is unloaded; the ended flag keeps its value.
        trackWrapper.unload();
    }
}
