/*
 * Stand-in for Firebase Crashlytics (the served artifact does not resolve with its dependencies):
 * only the members the app calls. Recorded exceptions are written to the log; no report is sent
 * anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w("FirebaseCrashlytics", "non-fatal exception recorded", throwable);
    }

}
