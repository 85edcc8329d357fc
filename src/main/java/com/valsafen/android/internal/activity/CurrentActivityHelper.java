/*
 * Keeps one process-wide holder that tracks the last resumed Activity. initialize creates it only
 * on the first call with a non-null context and ignores later calls, and getInstance returns null
 * until then.
 */
package com.valsafen.android.internal.activity;

import android.app.Activity;
import android.content.Context;

public class CurrentActivityHelper {
    private static CurrentActivityHelper singleton;
    private final LastResumedActivityHolder lastResumedActivityHolder;

    private CurrentActivityHelper(Context context) {
        lastResumedActivityHolder = new LastResumedActivityHolder(context);
    }

    public static void initialize(Context context) {
        if (singleton == null && context != null) {
            singleton = new CurrentActivityHelper(context);
        }
    }

    public static CurrentActivityHelper getInstance() { return singleton; }

    public Activity getLastResumedActivity() {
        return lastResumedActivityHolder.getLastResumedActivity();
    }

}
