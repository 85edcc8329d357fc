/*
 * Extends SimpleExoPlayer so the player also carries its DRM session manager, DRM callback holder,
 * track selector and two JavaScript callback handlers for other code to fetch. Instances come only
 * from Builder, which fills each unset part with a default in dependency order. The callback
 * holder comes first, then the DRM session manager built from it, then the renderers factory that
 * uses that manager. The JavaScript handlers have no default and may be null.
 */
package com.valsafen.android.internal.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.c.q;
import com.google.android.exoplayer2.c.r;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.exoplayer.drm.TheoMediaDrmCallbackHolder;

public class TheoExoPlayer extends SimpleExoPlayer {

    private final TheoDrmSessionManager drmSessionManager;
    private final TheoMediaDrmCallbackHolder mediaDrmCallbackHolder;
    private final JavaScriptCallbackHandler exoJSCallbackHandler;
    private final JavaScriptCallbackHandler exoJSListenerHandler;
    private final TheoTrackSelector trackSelector;

    private TheoExoPlayer(RenderersFactory renderersFactory, TheoTrackSelector trackSelector,
                          LoadControl loadControl, TheoDrmSessionManager drmSessionManager,
                          TheoMediaDrmCallbackHolder mediaDrmCallbackHolder,
                          JavaScriptCallbackHandler exoJSCallbackHandler,
                          JavaScriptCallbackHandler exoJSListenerHandler) {
        // The track selector goes to SimpleExoPlayer and is also kept here, so getTrackSelector
        // returns the same instance the player uses.
        super(renderersFactory, trackSelector, loadControl);
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        this.mediaDrmCallbackHolder = mediaDrmCallbackHolder;
        this.exoJSCallbackHandler = exoJSCallbackHandler;
        this.exoJSListenerHandler = exoJSListenerHandler;
    }

    public TheoDrmSessionManager getDrmSessionManager() {
        return drmSessionManager;
    }

    public TheoMediaDrmCallbackHolder getMediaDrmCallbackHolder() {
        return mediaDrmCallbackHolder;
    }

    public JavaScriptCallbackHandler getExoJSCallbackHandler() {
        return exoJSCallbackHandler;
    }

    public JavaScriptCallbackHandler getExoJSListenerHandler() {
        return exoJSListenerHandler;
    }

    public TheoTrackSelector getTrackSelector() {
        return trackSelector;
    }

    /**
     * The setters only store values and return the builder for chaining; nothing is checked until
     * build.
     */
    public static class Builder {

        public static Builder newExoPlayer(Context context) {
            return new Builder(context);
        }

        /**
         * Being protected, the constructor can be reached by subclasses; other callers go through
         * newExoPlayer.
         */
        protected Builder(Context context) {
            this.context = context;
        }

        private Context context;
        private RenderersFactory renderersFactory;
        private TheoTrackSelector trackSelector;
        private LoadControl loadControl;
        private TheoDrmSessionManager drmSessionManager;
        private TheoMediaDrmCallbackHolder mediaDrmCallbackHolder;
        private JavaScriptCallbackHandler exoJSCallbackHandler;
        private JavaScriptCallbackHandler exoJSListenerHandler;

        public Builder setRenderersFactory(RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
            return this;
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setDrmSessionManager(TheoDrmSessionManager drmSessionManager) {
            this.drmSessionManager = drmSessionManager;
            return this;
        }

        public Builder setMediaDrmCallbackHolder(TheoMediaDrmCallbackHolder mediaDrmCallbackHolder) {
            this.mediaDrmCallbackHolder = mediaDrmCallbackHolder;
            return this;
        }

        public Builder setExoJSCallbackHandler(JavaScriptCallbackHandler exoJSCallbackHandler) {
            this.exoJSCallbackHandler = exoJSCallbackHandler;
            return this;
        }

        public Builder setExoJSListenerHandler(JavaScriptCallbackHandler exoJSListenerHandler) {
            this.exoJSListenerHandler = exoJSListenerHandler;
            return this;
        }

        public TheoExoPlayer build() {
            // A missing context fails at once, before any default is created.
            if (context == null) throw new IllegalArgumentException("Context can not be null!");

            // The callback holder has to be settled before the DRM session manager, because the
            // default manager is built from it.
            if (mediaDrmCallbackHolder == null) {
                mediaDrmCallbackHolder = new TheoMediaDrmCallbackHolder();
            }

            if (drmSessionManager == null) {
                // A failure while creating the default manager is rethrown as
                // IllegalArgumentException, with the original exception as its cause.
                try {
                    drmSessionManager = q.a(mediaDrmCallbackHolder, null, null, null);
                } catch (r e) {
                    throw new IllegalArgumentException(e);
                }
            }

            // The default renderers factory receives the DRM session manager chosen above, so a
            // custom manager set on the builder also reaches the default renderers.
            if (renderersFactory == null) {
                renderersFactory = new DefaultRenderersFactory(context, drmSessionManager, 0);
            }

            if (loadControl == null) {
                loadControl = new DefaultLoadControl();
            }

            if (trackSelector == null) {
                trackSelector = new TheoTrackSelector();
            }

            // The JavaScript handlers are passed on as given, null included.
            return new TheoExoPlayer(renderersFactory, trackSelector, loadControl,
                    drmSessionManager, mediaDrmCallbackHolder, exoJSCallbackHandler,
                    exoJSListenerHandler);
        }

    }

}
