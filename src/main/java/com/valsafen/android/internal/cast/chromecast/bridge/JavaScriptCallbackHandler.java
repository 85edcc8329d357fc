/*
 * Turns Java calls into JavaScript source that calls handle or error on a named script object,
 * with every argument after the callback id JSON-encoded by Gson.
 */
package com.valsafen.android.internal.cast.chromecast.bridge;

import com.google.gson.Gson;
import com.valsafen.android.internal.util.JavaScript;

public class JavaScriptCallbackHandler {
    private final JavaScript javaScript;
    private final String callbackHandlerName;

    public JavaScriptCallbackHandler(JavaScript javaScript, String callbackHandlerName) {
        this.javaScript = javaScript;
        this.callbackHandlerName = callbackHandlerName;
    }

    /**
     * Each element gets the delimiter in front, so ["a", null] with "," gives ,"a",null, which
     * fits right after the callback id; an empty array gives "".
     */
    static String serialize(Object[] arr, String delimiter) {
        String result = "";
        for (int i = 0; i < arr.length; i++) {
            result = result + delimiter + (new Gson()).toJson(arr[i]);
        }
        return result;
    }

    /**
     * For example, handle(5, "x") executes name.handle(5,"x") and handle(5) executes
     * name.handle(5).
     */
    public void handle(int callbackId, String... values) {
        javaScript.execute(callbackHandlerName + ".handle(" + callbackId + serialize(values, ",") + ")");
    }

    public void error(int callbackId) {
        error(callbackId, null, null);
    }

    /**
     * A null code or message serializes as null, so error(7) executes name.error(7,null,null).
     */
    public void error(int callbackId, ErrorCode code, String message) {
        javaScript.execute(callbackHandlerName + ".error(" + callbackId + serialize(new String[]{code == null ? null: code.name(), message}, ",") + ")");
    }
}
