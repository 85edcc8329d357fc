package com.valsafen.android.internal.cast.chromecast;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.chromecast.CastErrorEvent;
import com.valsafen.android.api.event.chromecast.CastStateChangeEvent;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;
import com.valsafen.android.api.event.chromecast.ChromecastEventTypes;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastBridge;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.util.JavaScript;
import com.valsafen.android.internal.util.json.exception.ExceptionPrintingJSONObject;

/**
 * Chromecast API of a player.
 * <p>
 * Commands are executed on the JavaScript object {@link #CHROMECAST_JS_OBJECT}, while the
 * {@link ChromecastBridge} communicates with the Chromecast SDK.
 */
public class ChromecastImpl implements Chromecast, InternalEventDispatcher<ChromecastEvent> {

    /** Class name for logging. */
    public static final String LOG_TAG = "Chromecast";
    /** The Chromecast API object in JavaScript. */
    public static final String CHROMECAST_JS_OBJECT = "player.cast.chromecast";

    /** Used to execute statements on the execution thread of the JS, or inject objects into it. */
    private final JavaScript javaScript;
    /**
     * Communicates directly with the Chromecast SDK.
     */
    private final ChromecastBridge chromecastBridge;
    private final PlayerEventDispatcher playerEventDispatcher;

    /**
     * Keeps track of the latest Cast error, updated on the {@link ChromecastEventTypes#ERROR} event.
     */
    private CastError lastError;
    /**
     * Keeps track of the latest cast state, updated on the {@link ChromecastEventTypes#STATECHANGE} event.
     */
    private PlayerCastState lastPlayerCastState;

    /**
     * The order matters. The bridge is bound in JavaScript as "chromecastBridge" before
     * availability is signalled. Errors and state changes that arrive before attachEventProcessors
     * runs are not recorded.
     */
    public ChromecastImpl(JavaScript javaScript, Context context, PlayerEventDispatcher playerEventDispatcher) throws ChromecastException {
        this.javaScript = javaScript;
        this.chromecastBridge = new ChromecastBridge(context, javaScript);
        this.playerEventDispatcher = playerEventDispatcher;

        javaScript.addJavaScriptInterface(chromecastBridge, "chromecastBridge");
        chromecastBridge.notifyGCastApiAvailable();
        attachEventProcessors();
    }

    /**
     * These processors only update cached fields. getError() and getState() return null until the
     * first matching event arrives.
     */
    private void attachEventProcessors() {
        // Keep track of the last error received from Chromecast, returned by getError().
        playerEventDispatcher.addEventProcessor(this, ChromecastEventTypes.ERROR, new EventProcessor<CastErrorEvent>() {
            @Override
            public void handle(CastErrorEvent event, ExceptionPrintingJSONObject json) {
                lastError = event.getError();
            }
        });

        // Keep track of the latest player cast state, returned by getState().
        playerEventDispatcher.addEventProcessor(this, ChromecastEventTypes.STATECHANGE, new EventProcessor<CastStateChangeEvent>() {
            @Override
            public void handle(CastStateChangeEvent event, ExceptionPrintingJSONObject json) {
                lastPlayerCastState = event.getState();
            }
        });
    }

    @Override
    public boolean isCasting() {
        return chromecastBridge.isCasting();
    }

    @Override
    public CastError getError() {
        return lastError;
    }

    @Override
    public String getReceiverName() {
        // The name of the device of the current session, or null if there is no device
        final CastDevice castDevice = chromecastBridge.getSession().getCastDevice();
        return castDevice == null ? null : castDevice.a();
    }

    @Override
    public PlayerCastState getState() {
        return lastPlayerCastState;
    }

    @Override
    public void start() {
        // Runs without waiting for a result. Use start(DoneCallback) when completion matters.
        javaScript.execute(CHROMECAST_JS_OBJECT + ".start()");
    }

    public void start(DoneCallback onSuccess) {
        javaScript.execute(CHROMECAST_JS_OBJECT + ".start()", onSuccess);
    }

    @Override
    public void stop() {
        javaScript.execute(CHROMECAST_JS_OBJECT + ".stop()");
    }

    /**
     * Called by the player it belongs to. See {@link com.valsafen.android.internal.cast.CastImpl}.
     */
    public void onPause() {
        chromecastBridge.onPause();
    }

    /**
     * Called by the player it belongs to. See {@link com.valsafen.android.internal.cast.CastImpl}.
     */
    public void onResume() {
        chromecastBridge.onResume();
    }

    @Override
    public <T extends ChromecastEvent> void addEventListener(EventType<T> eventType, EventListener<? super T> eventListener) {
        // Listeners are registered on the shared player dispatcher with this instance as their
        // target, and removal must use the same pairing.
        playerEventDispatcher.addEventListener(this, eventType, eventListener);
    }

    @Override
    public <T extends ChromecastEvent> void removeEventListener(EventType<T> eventType, EventListener<? super T> eventListener) {
        playerEventDispatcher.removeEventListener(this, eventType, eventListener);
    }

    @Override
    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    /**
     * Called by the player it belongs to. See {@link com.valsafen.android.internal.cast.CastImpl}.
     */
    public void onDestroy() {
        chromecastBridge.onDestroy();
    }

    @Override
    public void setSource(SourceDescription sourceDescription) {
        // Set the current source that is casted by Chromecast
        //
        // Set 'undefined' if no source was set.
        String json = sourceDescription == null ? "undefined" : ValsaFenSerializer.toJson(sourceDescription);
        String command = CHROMECAST_JS_OBJECT + ".source = " + json;
        javaScript.execute(command);
    }

    @Override
    public String getJsRef() {
        // Same value as CHROMECAST_JS_OBJECT, so keep the two in step.
        return "player.cast.chromecast";
    }
}
