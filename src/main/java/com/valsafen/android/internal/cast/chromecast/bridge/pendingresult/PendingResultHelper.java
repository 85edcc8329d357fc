/*
 * Reports the outcome of a Google Play services PendingResult to a callback. Each wait runs on its
 * own new thread, because await blocks for up to the given number of milliseconds. The JavaScript
 * variant maps the result to handle or error on the callback id. The custom variant passes a
 * single boolean to the supplied callback, which runs on that waiting thread, not the main thread.
 */
package com.valsafen.android.internal.cast.chromecast.bridge.pendingresult;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.valsafen.android.internal.bridge.JavaScriptCallbackHandler;
import com.valsafen.android.internal.cast.chromecast.bridge.ChromecastBridge;

import java.util.concurrent.TimeUnit;

public class PendingResultHelper {
    /**
     * Default wait in milliseconds, three seconds, for callers of either method.
     */
    public static final int STD_MAX_MILLIS_WAIT_FOR_CALLBACK = 3000;

    private PendingResultHelper() {
    }

    /**
     * A true result calls handle(callbackId) with no values; a false one calls error(callbackId),
     * which carries no code or message.
     */
    public static void handleResultCallbackWithId(final int callbackId, final PendingResult<? extends Result> result,
                                                  final long maxMillisWait, final JavaScriptCallbackHandler callbackHandler) {
        if (Log.isLoggable(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, Log.DEBUG)) {
            Log.d(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, "MediaBridge handleResultCallbackWithId() cb [" + callbackId + "]");
        }

        handleResultCallbackWithCustomCallback(callbackId, result, maxMillisWait, new AlwaysCalledResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    callbackHandler.handle(callbackId);
                } else {
                    callbackHandler.error(callbackId);
                }
            }
        });
    }

    /**
     * Starts the thread and returns at once, so the callback fires later, after the result arrives
     * or the wait ends.
     */
    public static void handleResultCallbackWithCustomCallback(final int callbackId, final PendingResult<? extends Result> result,
                                                              final long maxMillisWait, final AlwaysCalledResultCallback customResultCallback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback is invoked whether the wait ends with a result or runs out of time;
                // the status is read in both cases.
                Status status = result.await(maxMillisWait, TimeUnit.MILLISECONDS).getStatus();
                if (Log.isLoggable(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, Log.DEBUG)) {
                    if (status.d()) {
                        Log.d(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, "MediaBridge Callback await [" + callbackId + "], success");
                    } else if (status.e()) {
                        Log.d(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, "MediaBridge Callback await [" + callbackId + "], cancelled");
                    } else if (status.f()) {
                        Log.d(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, "MediaBridge Callback await [" + callbackId + "], interrupted");
                    } else {
                        Log.d(ChromecastBridge.CHROMECAST_BRIDGE_DEBUG_TAG, "MediaBridge Callback await [" + callbackId + "], unknown [ " + status.toString() + "]");
                    }
                }

                // Success is taken from d(), the same check that is logged as success above, so
                // every other status reaches the callback as false.
                final boolean success = status.d();
                customResultCallback.onResult(success);
            }
        });
        t.start();
    }
}
