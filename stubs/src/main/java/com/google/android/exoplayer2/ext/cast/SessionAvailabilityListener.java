/*
 * Stand-in for ExoPlayer's cast extension (com.google.android.exoplayer:extension-cast), which no
 * reachable package registry serves. It has only the members the app calls and hands the work to
 * the Cast framework. Not part of the app.
 */
package com.google.android.exoplayer2.ext.cast;

/** Told when a cast session becomes available to play on, or stops being so. */
public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
