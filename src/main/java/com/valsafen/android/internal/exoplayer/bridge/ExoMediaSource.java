/*
 * Exposes one TheoMediaSource to page script, in the style of a media source with attached
 * buffers. Script registers video and audio tracks from JSON format lists; each call adds a track
 * to the shared media source and returns an ExoSourceBuffer that writes into it. Script then calls
 * prepare, which hands the source to the player on the first call and requests a quality switch on
 * later calls. endOfStream records the duration and the ended flag, and unload releases the
 * source. Every public method carries both the Android WebView and the xwalk bridge annotations,
 * so either engine can call it.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.AudioFormatDTO;
import com.valsafen.android.internal.exoplayer.TheoCallbackHandler;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;
import com.valsafen.android.internal.exoplayer.TheoMediaSource;
import com.valsafen.android.internal.exoplayer.TrackWrapper;
import com.valsafen.android.internal.exoplayer.VideoFormatDTO;

import java.util.ArrayList;
import java.util.List;

public class ExoMediaSource {
    private final TheoMediaSource mediaSource;
    /**
     * Initial capacity two fits one video and one audio buffer; the list is emptied by unload.
     */
    private final List<ExoSourceBuffer> sourceBuffers;
    private final TheoExoPlayer player;
    private JavaScriptCallbackHandler exoJSCallbackHandler;

    /**
     * Separates the first prepare call, which starts the player, from later ones, which only
     * switch quality.
     */
    private boolean prepared;
    private boolean ended;

    ExoMediaSource(TheoMediaSource mediaSource, TheoExoPlayer player, JavaScriptCallbackHandler exoJSCallbackHandler) {
        this.mediaSource = mediaSource;
        this.player = player;
        this.exoJSCallbackHandler = exoJSCallbackHandler;
        sourceBuffers = new ArrayList<>(2);
        prepared = false;
        ended = false;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isEnded() {
        return ended;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public ExoSourceBuffer addVideoSourceBuffer(String trackId, String serializedFormats) {
        // The track is added to the media source before the buffer is returned, so script never
        // holds a buffer whose track is unregistered.
        Format[] formats = createVideoFormats(trackId, serializedFormats);

        // All parsed formats go into a single TrackGroup, so the track selector treats them as
        // alternative qualities of one track.
        TrackGroup trackGroups = new TrackGroup(formats);
        TrackWrapper track = new TrackWrapper(trackId, C.TRACK_TYPE_VIDEO, trackGroups, player.getTrackSelector());
        ExoSourceBuffer sourceBuffer = new ExoSourceBuffer(track, mediaSource);

        mediaSource.addTrack(track);

        sourceBuffers.add(sourceBuffer);

        return sourceBuffer;
    }

    private Format[] createVideoFormats(String trackId, String serializedFormats) {
        // Parses a JSON array of format objects and converts each one, passing along the track id.
        VideoFormatDTO[] videoFormatDTOs = new Gson().fromJson(serializedFormats, VideoFormatDTO[].class);
        Format[] formats = new Format[videoFormatDTOs.length];

        for (int i = 0; i < formats.length; i++) {
            formats[i] = videoFormatDTOs[i].toExoFormat(trackId);
        }

        return formats;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public ExoSourceBuffer addAudioSourceBuffer(String trackId, String serializedFormats) {
        Format[] formats = createAudioFormats(trackId, serializedFormats);

        TrackGroup trackGroups = new TrackGroup(formats);
        TrackWrapper track = new TrackWrapper(trackId, C.TRACK_TYPE_AUDIO, trackGroups, player.getTrackSelector());
        ExoSourceBuffer sourceBuffer = new ExoSourceBuffer(track, mediaSource);

        mediaSource.addTrack(track);

        sourceBuffers.add(sourceBuffer);

        return sourceBuffer;
    }

    private Format[] createAudioFormats(String trackId, String serializedFormats) {
        AudioFormatDTO[] audioFormatDTOs = new Gson().fromJson(serializedFormats, AudioFormatDTO[].class);
        Format[] formats = new Format[audioFormatDTOs.length];

        for (int i = 0; i < formats.length; i++) {
            formats[i] = audioFormatDTOs[i].toExoFormat(trackId);
        }

        return formats;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void prepare(long durationUs, final int callbackId) {
        // The callback is replaced on every call. When sample streams are initialised, it first
        // answers the script callback by its id and then applies the duration.
        mediaSource.setTrackSelectedCallback(new TheoCallbackHandler() {
            @Override
            public void onSampleStreamsInitialised() {
                ExoMediaSource.this.exoJSCallbackHandler.handle(callbackId);
                mediaSource.setDuration(durationUs);
            }
        });
        // The flag is set only after player.prepare returns, so an exception there leaves it false
        // and the next call tries to prepare again.
        if (!prepared) {
            player.prepare(mediaSource, false, true);
            prepared = true;
        }
        else {
            // On a repeat call the player keeps its current source. The callback set above still
            // fires when doHardQualitySwitch brings the streams back.
            player.getTrackSelector().doHardQualitySwitch();
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void endOfStream(long durationUs) {
        // The duration is pushed to the media source before isEnded starts reporting true.
        mediaSource.setDuration(durationUs);
        ended = true;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // prepared and ended are not reset here, so a later prepare on this same object takes the
        // quality-switch path.
        mediaSource.releaseSource();
        sourceBuffers.clear();
    }
}
