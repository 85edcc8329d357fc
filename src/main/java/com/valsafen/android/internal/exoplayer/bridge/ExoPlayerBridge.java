/*
 * Connects a web page's player to ExoPlayer through methods callable from script.
 * prepareMediaSource tears down any previous source, posts the shared surface into the container,
 * and returns a fresh ExoMediaSource; reset and unload stop the player and take the surface out
 * again. The two DRM setters build a license callback from JSON configuration and set the DRM
 * session manager's mode. The remaining calls delegate to the media controller or read the
 * container's size. Android's WebView calls JavascriptInterface methods on a background thread, so
 * every view change is posted to the main looper.
 */
package com.valsafen.android.internal.exoplayer.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.google.android.exoplayer2.c.n;
import com.valsafen.android.api.source.drm.preintegration.DRMPreIntegrationConfiguration;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.TheoChunkSource;
import com.valsafen.android.internal.exoplayer.TheoDataSource;
import com.valsafen.android.internal.exoplayer.TheoExoPlayer;
import com.valsafen.android.internal.exoplayer.TheoMediaSource;
import com.valsafen.android.internal.exoplayer.drm.MediaDrmCallbackHelper;
import com.valsafen.android.internal.exoplayer.mediaController.ExoMediaController;
import com.valsafen.android.internal.exoplayer.mediaController.ExoMediaControllerWithPlaybackRateZero;
import com.valsafen.android.internal.exoplayer.texttrack.TextTrackListRenderer;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.webview.CustomWebView;

public class ExoPlayerBridge {
    private final ViewGroup surfaceViewContainer;
    private final SurfaceView surfaceView;
    private final TheoExoPlayer player;
    private final TheoMediaSource.Factory mediaSourceFactory;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread.
     */
    private Handler mainHandler;
    private final ExoMediaController mediaController;
    private final CustomWebView webView;
    private String userAgent;
    /**
     * When true, captions are drawn natively and the web view is hidden or shown opposite to the
     * surface.
     */
    private final boolean chromeless;
    private final TextTrackListRenderer textTrackRenderer;

    /**
     * The last DRM inputs applied, compared against new calls to skip repeated setup. reset clears
     * only currentLicenseKey.
     */
    private String currentDrmConfiguration;
    private String currentLicenseKey;

    private ExoMediaSource currentMediaSource;

    private TextView debugView;

    public ExoPlayerBridge(ViewGroup surfaceViewContainer, TheoExoPlayer player, TextTrackListRenderer textTrackRenderer, CustomWebView webView, boolean chromeless) {
        mainHandler = new Handler(Looper.getMainLooper());

        this.surfaceViewContainer = surfaceViewContainer;
        this.player = player;
        this.textTrackRenderer = textTrackRenderer;
        this.mediaController = new ExoMediaControllerWithPlaybackRateZero(player);
        // The user agent is captured once and reused for every DRM callback built later.
        this.userAgent = webView.getUserAgentString();
        this.webView = webView;
        this.chromeless = chromeless;
        // Data source factory feeds the chunk source factory, which feeds the media source
        // factory; each prepareMediaSource draws a new source from this chain.
        this.mediaSourceFactory = createMediaSourceFactory();
        // One surface is created here and reused; each load adds it to the container and each
        // reset removes it.
        this.surfaceView = new AspectRatioSurfaceView(this.surfaceViewContainer.getContext(), player);
    }

    private TheoMediaSource.Factory createMediaSourceFactory() {
        TheoDataSource.Factory dataFactory = new TheoDataSource.Factory();
        TheoChunkSource.Factory theoChunkSourceFactory = new TheoChunkSource.Factory(dataFactory);
        return new TheoMediaSource.Factory(theoChunkSourceFactory);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public ExoMediaSource prepareMediaSource() {
        // Only one media source is live at a time, so the previous one is fully reset before a new
        // one is made.
        if (currentMediaSource != null) {
            reset();
        }

        // The surface is attached asynchronously and may appear after this method has already
        // returned the new media source.
        loadSurfaceView();

        TheoMediaSource theoMediaSource = mediaSourceFactory.createTheoMediaSource();
        JavaScriptCallbackHandler exoJSCallbackHandler = player.getExoJSCallbackHandler();
        currentMediaSource = new ExoMediaSource(theoMediaSource, player, exoJSCallbackHandler);
        return currentMediaSource;
    }

    private void loadSurfaceView() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Text tracks are enabled only in chromeless mode, but reset disables them
                // unconditionally.
                if(chromeless){
                    textTrackRenderer.enable();
                }
                // Index 0 puts the surface first in drawing order, behind the container's other
                // children.
                surfaceViewContainer.addView(surfaceView, 0);
                // The player is bound to the surface in the same Runnable, after the surface has
                // joined the view tree.
                player.setVideoSurfaceView(surfaceView);
            }
        });
    }

    /**
     * Callers ignore the boolean from Handler.post, so a Runnable refused by an exiting looper is
     * silently dropped.
     */
    private boolean postToMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void reset() {
        // Clearing the license lets the same offline license be applied again after a reset.
        // currentDrmConfiguration is kept, so an identical online configuration is still skipped.
        currentLicenseKey = null;

        // The player is stopped and detached on the calling thread, while the view removal is
        // queued for the UI thread.
        player.stop();
        player.clearVideoSurface();

        if (currentMediaSource != null) {
            // Unloading releases the old media source and drops its buffers before the reference
            // is cleared.
            currentMediaSource.unload();
            currentMediaSource = null;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                surfaceViewContainer.removeView(surfaceView);
                textTrackRenderer.disable();
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // Same as reset.
        reset();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setDrmOffline(String moduleDrmConfiguration, String licenseB64) {
        // Don't update if already set.
        if (licenseB64.equals(currentLicenseKey)) {
            return;
        }

        // licenseB64 must be non-null, because equals is called on it above.
        currentLicenseKey = licenseB64;
        setMediaDrmCallbackHandler(moduleDrmConfiguration);

        // The license string is decoded into the key set id given to the session manager.
        final byte[] licenseKeySetId = Base64.decode(licenseB64, Base64.DEFAULT);
        // Offline setup passes the decoded key set id with mode 1; online setup passes mode 0 and
        // no id.
        player.getDrmSessionManager().setMode(1, licenseKeySetId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setDrmOnline(String moduleDrmConfiguration) {
        // Shortcut if already set.
        if (moduleDrmConfiguration != null && moduleDrmConfiguration.equals(currentDrmConfiguration)) {
            return;
        }

        // A null configuration never matches the shortcut above, so it is parsed and applied on
        // every call.
        currentDrmConfiguration = moduleDrmConfiguration;
        setMediaDrmCallbackHandler(moduleDrmConfiguration);
        player.getDrmSessionManager().setMode(0, null);
    }

    private void setMediaDrmCallbackHandler(String moduleDrmConfiguration) {
        // Parses the JSON into a pre-integration configuration, builds a license callback with the
        // saved user agent, and installs it in the player's holder for both DRM modes.
        DRMPreIntegrationConfiguration drmConfiguration = ValsaFenSerializer.fromJson(moduleDrmConfiguration, DRMPreIntegrationConfiguration.class);
        n mediaDrmCallback = MediaDrmCallbackHelper.createMediaDrmCallback(drmConfiguration, userAgent);
        player.getMediaDrmCallbackHolder().setCallbackHandler(mediaDrmCallback);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public int getVideoWidth() {
        // Reports 0 for both width and height until the player knows a video format.
        return player.getVideoFormat() != null ? player.getVideoFormat().width : 0;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public int getVideoHeight() {
        return player.getVideoFormat() != null ? player.getVideoFormat().height : 0;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public int getWidth() {
        // The container's laid-out size in pixels, which is 0 before its first layout.
        return surfaceViewContainer.getWidth();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public int getHeight() {
        return surfaceViewContainer.getHeight();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public float getVolume() {
        return mediaController.getVolume();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setVolume(float volume) {
        mediaController.setVolume(volume);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public long getDuration() {
        return mediaController.getDuration();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public long getCurrentTimeInMs() {
        return mediaController.getCurrentTimeInMs();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isEnded() {
        return mediaController.isEnded();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void play() {
        mediaController.play();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void pause() {
        mediaController.pause();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public boolean isPlaying() {
        return mediaController.isPlaying();
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void seek(long timeInMs) {
        mediaController.seek(timeInMs);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setPlaybackRate(float playbackRate) {
        mediaController.setPlaybackRate(playbackRate);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void startForwardingEvents(int messageId) {
        // Event forwarding reports back to script through messageId, which names the script
        // callback that receives events.
        mediaController.setAllEventListener(messageId);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void stopForwardingEvents() {
        mediaController.clearAllEventListener();

    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void hide() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the surface's layout space, so showing it again needs no new
                // measurement.
                surfaceView.setVisibility(View.INVISIBLE);
                if(chromeless){
                    // In chromeless mode exactly one of the surface and the web view is visible:
                    // hiding video reveals the page, and showing video hides it.
                    webView.show();
                }
            }
        });
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void show() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                surfaceView.setVisibility(View.VISIBLE);
                if(chromeless){
                    webView.hide();
                }
            }
        });
    }
}
