/*
 * Adapts a TheoExoPlayer to the ExoMediaController interface. Playback, seek, volume and rate
 * calls go straight to the player, and its state and duration values are mapped into the forms the
 * interface returns. setAllEventListener and clearAllEventListener form a pair: the first starts
 * an event forwarder and attaches a decoder resetter to the player, the second stops and removes
 * them. Subclasses supply a media source by overriding prepareMediaSource.
 */
package com.valsafen.android.internal.exoplayer.mediaController;

import com.google.android.exoplayer2.PlaybackParameters;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.ExoDecoderResetter;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;
import com.valsafen.android.internal.exoplayer.bridge.ExoMediaSource;
import com.valsafen.android.internal.exoplayer.bridge.events.ExoPlayerEventForwarder;

public abstract class BaseExoMediaController implements ExoMediaController {

    protected final TheoExoPlayer player;

    /**
     * Set by setAllEventListener and cleared by clearAllEventListener, and null in between, so
     * calling clearAllEventListener first throws NullPointerException.
     */
    protected ExoPlayerEventForwarder eventForwarder;
    private ExoDecoderResetter videoDecoderResetter;

    BaseExoMediaController(TheoExoPlayer player) {
        this.player = player;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void unload() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setDrmOffline(String s, String s1) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void setDrmOnline(String s) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public float getVolume() {
        return this.player.getVolume();
    }

    /**
     * Callers get 0 rather than the unknown-duration sentinel, so they never see a huge negative
     * length.
     */
    @Override
    public long getDuration() {
        // -9223372036854775807L marks an unknown duration
        return player.getDuration() == -9223372036854775807L ? 0: player.getDuration();
    }

    @Override
    public long getCurrentTimeInMs() {
        return this.player.getCurrentPosition();
    }

    @Override
    public boolean isEnded() {
        // 4 is the ended playback state
        return this.player.getPlaybackState() == 4;
    }

    /**
     * Only sets the play-when-ready flag; playback starts once the player is ready, so isPlaying
     * can stay false while it buffers.
     */
    @Override
    public void play() {
        this.player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        this.player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        // 3 is the ready playback state
        return (this.player.getPlayWhenReady() && this.player.getPlaybackState() == 3);
    }

    @Override
    public void seek(long seekToInMs) {
        this.player.seekTo(seekToInMs);
    }

    @Override
    public void setVolume(float volume) {
        this.player.setVolume(volume);
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        // Pitch stays at 1.0, so only speed changes; for example, 2.0 plays at double speed at
        // normal pitch.
        this.player.setPlaybackParameters(new PlaybackParameters(playbackRate, 1.0F));
    }

    @Override
    public void setAllEventListener(int listenerIntervalInMs) {
        // Routes player events to the player's JavaScript callback handler using the given
        // interval, starts the forwarder at once and registers the decoder resetter as a video
        // debug listener.
        JavaScriptCallbackHandler exoJSListenerHandler = player.getExoJSListenerHandler();
        this.eventForwarder = new ExoPlayerEventForwarder(player, exoJSListenerHandler, listenerIntervalInMs);
        this.eventForwarder.start();

        videoDecoderResetter = new ExoDecoderResetter(player);
        player.addVideoDebugListener(videoDecoderResetter);
    }

    @Override
    public void clearAllEventListener() {
        this.eventForwarder.stop();
        this.eventForwarder = null;

        // Removes the same resetter instance that was added, then drops both references so that a
        // later setAllEventListener creates new ones.
        player.removeVideoDebugListener(videoDecoderResetter);
        videoDecoderResetter = null;
    }

    @Override
    public ExoMediaSource prepareMediaSource() {
        // By default no media source is created
        return null;
    }

}
