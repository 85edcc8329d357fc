/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
 * no reachable package registry serves. It has only the members the app calls and hands the work to
 * the platform LocationManager. Not part of the app.
 */
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
