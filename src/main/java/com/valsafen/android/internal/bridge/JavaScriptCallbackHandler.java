/*
 * Builds calls of the form name.handle(id, ...) or name.error(id, ...) and runs them through
 * JavaScript.execute, so native results reach a callback object in the page. Every parameter is
 * Gson-encoded and joined after the id with commas.
 */
package com.valsafen.android.internal.bridge;

import com.google.gson.Gson;
import com.valsafen.android.internal.util.JavaScript;

public class JavaScriptCallbackHandler {

    private final JavaScript javaScript;
    private final String callbackHandlerName;

    public JavaScriptCallbackHandler(JavaScript javaScript, String callbackHandlerName) {
        this.javaScript = javaScript;
        this.callbackHandlerName = callbackHandlerName;
    }

    public void handle(int callbackId, String... params) {
        javaScript.execute(callbackHandlerName + ".handle(" + callbackId + serialize(params, ",") + ")");
    }

    public void error(int callbackId) {
        // Sends null for both the error code and the message.
        error(callbackId, null, null);
    }

    public void error(int callbackId, ErrorCode error, String message) {
        javaScript.execute(callbackHandlerName + ".error(" + callbackId + serialize(new String[] {
                error == null ? null : error.name(),
                message }, ",") + ")");
    }

    /**
     * Each element is Gson-encoded and preceded by prepend, so {"a", null} with "," gives
     * ,"a",null. An empty array gives an empty string, which leaves the id as the call's only
     * argument.
     */
    public static String serialize(Object[] objects, String prepend) {
        String serialized = "";
        for (int i = 0; i < objects.length; i++) {
            serialized += prepend + new Gson().toJson(objects[i]);
        }
        return serialized;
    }

}
