/*
 * Keeps the native view of the page-side cache. A CACHE_STATE_CHANGE processor updates the stored
 * status. Created tasks are tracked in a CachingTaskListImpl that shares the same dispatcher and
 * JavaScript bridge. Listener registration goes to the shared DefaultPlayerEventDispatcher, keyed
 * by this object. createTask sends the page its creation call before the native task is built and
 * added, and both sides use the same numeric id.
 */
package com.valsafen.android.internal.cache;

import android.content.Context;

import java.util.Locale;

import com.valsafen.android.api.cache.Cache;
import com.valsafen.android.api.cache.CacheStatus;
import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.cache.CachingTask;
import com.valsafen.android.api.cache.CachingTaskList;
import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.cache.CacheEvent;
import com.valsafen.android.api.event.cache.CacheEventTypes;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.event.DefaultPlayerEventDispatcher;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.InternalEventDispatcher;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.player.ValsaFenSerializer;
import com.valsafen.android.internal.util.DateUtil;
import com.valsafen.android.internal.util.JavaScript;
import com.valsafen.android.internal.util.json.exception.ExceptionPrintingJSONObject;

/**
 * Native counterpart of the JavaScript ValsaFen.cache object. Commands go out as JavaScript
 * strings, and the status comes back through events.
 */
public class CacheImpl implements Cache, InternalEventDispatcher<CacheEvent> {

    private static final String VALSAFEN_CACHE_JS = "ValsaFen.cache";

    /**
     * Static, so ids keep rising across every CacheImpl in the process, and the first task gets 1.
     */
    private static int taskIdCounter = 1;

    private final JavaScript javaScript;
    private final CachingTaskListImpl tasks;

    private final DefaultPlayerEventDispatcher playerEventDispatcher;

    /**
     * Stays UNINITIALISED until the first state-change event has been processed.
     */
    private CacheStatus status = CacheStatus.UNINITIALISED;

    public CacheImpl(Context context, JavaScript javaScript, DefaultPlayerEventDispatcher playerEventDispatcher) {
        this.javaScript = javaScript;
        this.playerEventDispatcher = playerEventDispatcher;
        this.tasks = new CachingTaskListImpl(context, playerEventDispatcher, VALSAFEN_CACHE_JS, javaScript);
        // Page scripts can reach this object as valsafenNativeCacheMirror from this point on.
        javaScript.addJavaScriptInterface(this, "valsafenNativeCacheMirror");

        // Runs after tasks and the interface are set up, so events handled later find both in
        // place.
        addEventProcessors();
    }

    /**
     * Builds a JavaScript object literal rather than strict JSON. amount is always quoted, and
     * expirationDate and bandwidth appear only when non-null. For example, amount "2" with
     * bandwidth 1000 and no expiry gives {amount:'2', bandwidth:1000}.
     */
    private static String serializeCachingParams(CachingParameters parameters) {
        String expirationDateJson = parameters.getExpirationDate() == null ?
                "" : ", expirationDate:" + DateUtil.stringifyDate(parameters.getExpirationDate());
        String bandwidthJson = parameters.getBandwidth() == null ?
                "" : ", bandwidth:" + Long.toString(parameters.getBandwidth());
        return "{amount:'" + parameters.getAmount() + "'" + expirationDateJson + bandwidthJson + "}";
    }

    private void addEventProcessors() {
        playerEventDispatcher.addEventProcessor(this, CacheEventTypes.CACHE_STATE_CHANGE, new EventProcessor() {
            @Override
            public void handle(Event event, ExceptionPrintingJSONObject data) {
                // The status is read from data.liteData.status, and a missing member surfaces
                // inside ExceptionPrintingJSONObject.
                ExceptionPrintingJSONObject liteData = new ExceptionPrintingJSONObject(data.getJSONObject("liteData"));
                // Upper-cases with Locale.ROOT so that a lower-case name like "initialised" maps
                // to its enum constant under any device locale. valueOf throws on a name with no
                // matching constant.
                status = CacheStatus.valueOf(liteData.getString("status").toUpperCase(Locale.ROOT));
            }
        });
    }

    @Override
    public <T extends CacheEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    @Override
    public <T extends CacheEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    @Override
    public CacheStatus getStatus() {
        return status;
    }

    @Override
    public CachingTaskList getTasks() {
        return tasks;
    }

    @Override
    public CachingTask createTask(SourceDescription sourceDescription, CachingParameters parameters) {
        // Null parameters become the builder's defaults, so both the serialized literal and the
        // native task get a non-null object.
        final CachingParameters cachingParams = parameters == null ?
                new CachingParameters.Builder().build() : parameters;
        // The id is reserved before the page call so the page task and the native task carry the
        // same number.
        int taskId = taskIdCounter++;
        String createCachingTaskJs =
                "valsafenCacheUtils.createCachingTask(" + ValsaFenSerializer.toJson(sourceDescription) + "," + serializeCachingParams(cachingParams) + "," + taskId + ")";
        javaScript.execute(createCachingTaskJs);
        // The native task receives the id as a string and is added to the list only after the page
        // call has been issued.
        CachingTaskImpl cachingTask = new CachingTaskImpl(playerEventDispatcher, javaScript, sourceDescription, cachingParams, tasks, String.valueOf(taskId));
        tasks.add(cachingTask);
        return cachingTask;
    }

    @Override
    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public String getJsRef() {
        return VALSAFEN_CACHE_JS;
    }

}
