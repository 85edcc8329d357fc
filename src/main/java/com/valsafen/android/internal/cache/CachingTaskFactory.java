/*
 * Turns a caching task's JSON into CachingTaskImpl objects. Gson first maps the JSON onto
 * LiteCachingTask. The full variant also rebuilds the SourceDescription and CachingParameters from
 * the "source" and "parameters" members, and wires in the bridge, dispatcher and task list. The
 * dummy variant wraps only the lite data, with no bridge or dispatcher attached.
 */
package com.valsafen.android.internal.cache;

import com.google.gson.Gson;
import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.source.SourceDescriptionFactory;
import com.valsafen.android.internal.util.JavaScript;
import com.valsafen.android.internal.util.json.exception.ExceptionPrintingJSONObject;

import org.json.JSONObject;

public class CachingTaskFactory {

    public static CachingTaskImpl createCachingTask(JavaScript javaScript,
                                                    JSONObject cachingTaskJson, PlayerEventDispatcher playerEventDispatcher, CachingTaskListImpl tasks) {
        LiteCachingTask liteCachingTask = createLiteCachingTask(cachingTaskJson);
        return createCachingTask(javaScript, cachingTaskJson, playerEventDispatcher, tasks, liteCachingTask);
    }

    private static CachingTaskImpl createCachingTask(JavaScript javaScript, JSONObject cachingTaskJson, PlayerEventDispatcher playerEventDispatcher, CachingTaskListImpl tasks, LiteCachingTask cachingTask) {
        ExceptionPrintingJSONObject wrappedJSON = new ExceptionPrintingJSONObject(cachingTaskJson);
        // "source" and "parameters" must both be present; each is handed to its own factory.
        SourceDescription sourceDescription = SourceDescriptionFactory.createSourceDescription(wrappedJSON.getJSONObject("source"));
        CachingParameters parameters = CachingParametersFactory.createCachingParameters(wrappedJSON.getJSONObject("parameters"));
        return new CachingTaskImpl(playerEventDispatcher, javaScript, sourceDescription, parameters, tasks, cachingTask);
    }

    public static CachingTaskImpl createDummyCachingTask(JSONObject cachingTaskJson) {
        return new CachingTaskImpl(createLiteCachingTask(cachingTaskJson));
    }

    static LiteCachingTask createLiteCachingTask(JSONObject cachingTaskJson) {
        // The JSON is passed as text because Gson does not read org.json objects directly. Keys
        // must match LiteCachingTask field names, and keys without a matching field are ignored.
        return new Gson().fromJson(cachingTaskJson.toString(), LiteCachingTask.class);
    }

}
