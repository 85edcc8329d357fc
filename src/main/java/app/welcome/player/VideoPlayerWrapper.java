/*
 * Wraps an Android MediaPlayer so a TextureVideoView can play a video while the wrapper tracks its
 * own copy of the player's state. Callers set a data source (INITIALIZED), then call prepare,
 * which starts asynchronous preparation (PREPARING). When that finishes, the prepared listener
 * starts playback on its own (STARTED). Completion and error listeners record PLAYBACK_COMPLETE
 * and ERROR, and reset returns to IDLE. Every listener forwards to an empty hook method that
 * subclasses can override, and each reported video size is passed on to the texture view.
 */
package app.welcome.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.EnumSet;

import nl.briberel.app.ui.welcome.view.TextureVideoView;

public class VideoPlayerWrapper implements MediaPlayer.OnVideoSizeChangedListener {

    public static String TAG = "MediaPlayerWrapper";

    public MediaPlayer mediaPlayer;
    public int videoWidth;
    public int videoHeight;
    public TextureVideoView textureView;
    public PlayerState state;
    /**
     * The anonymous listener classes below use this to call the wrapper's hooks, because inside
     * them this would refer to the listener.
     */
    public VideoPlayerWrapper self = this;

    public enum PlayerState {
        IDLE,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        STOPPED,
        PLAYBACK_COMPLETE,
        PAUSED
    }

    /**
     * Playing status comes straight from MediaPlayer; only the wrapper's own ERROR state makes
     * this throw.
     */
    public boolean isPlaying() {
        if (state == PlayerState.ERROR) {
            throw new RuntimeException();
        }

        return mediaPlayer.isPlaying();
    }

    /**
     * Allowed only from INITIALIZED or STOPPED, so a data source must have been set successfully
     * first; from IDLE, for example, this throws.
     */
    public void prepare() {
        if (!EnumSet.of(PlayerState.INITIALIZED, PlayerState.STOPPED).contains(state)) {
            throw new RuntimeException();
        }

        mediaPlayer.prepareAsync();
        state = PlayerState.PREPARING;
    }

    public VideoPlayerWrapper(TextureVideoView videoPlayer) {
        mediaPlayer = new MediaPlayer();
        state = PlayerState.IDLE;

        textureView = videoPlayer;

        // Instance field initializers run before the constructor body, so every listener field is
        // already assigned when it is registered here.
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        textureView = videoPlayer;
    }

    /**
     * After a reset the player is IDLE, so setDataSource must run again before prepare is
     * accepted.
     */
    public void reset() {
        mediaPlayer.reset();
        state = PlayerState.IDLE;
    }

    public MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            state = PlayerState.PREPARED;
            // The hook runs before playback starts, so an override sees the player in the PREPARED
            // state.
            self.onPlayerPrepared(mp);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            mediaPlayer.start();
            state = PlayerState.STARTED;
        }
    };

    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            state = PlayerState.PLAYBACK_COMPLETE;
            self.onPlaybackComplete(mp);
        }
    };

    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            self.onBufferingProgress(mp, percent);
        }
    };

    public MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            state = PlayerState.ERROR;
            self.onPlaybackError(mp, what, extra);

            // Returning false reports the error as unhandled, so MediaPlayer then calls the
            // completion listener, which replaces ERROR with PLAYBACK_COMPLETE.
            return false;
        }
    };

    public MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            self.onPlaybackInfo(mp, what, extra);
            return false;
        }
    };

    public void onBufferingProgress(MediaPlayer mp, int percent) {
    }

    public void onPlaybackComplete(MediaPlayer mp) {
    }

    /**
     * The error listener ignores this return value and always returns false.
     */
    public boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public boolean onPlaybackInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void setDataSource(Uri uriPath, Context context) {
        // Failures are printed and swallowed, leaving the state unchanged; starting from IDLE, a
        // failed call makes the next prepare throw.
        try {
            mediaPlayer.setDataSource(context, uriPath);
            state = PlayerState.INITIALIZED;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void onPlayerPrepared(MediaPlayer mp) {
    }

    /**
     * The size is stored so that updateVideoSize can apply it again later; both values stay 0
     * until the player first reports a size.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        textureView.setVideoSize(width, height);
    }

    public void updateVideoSize() {
        textureView.setVideoSize(videoWidth, videoHeight);
    }

}
