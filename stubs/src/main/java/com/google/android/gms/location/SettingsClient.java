/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
 * no reachable package registry serves. It has only the members the app calls and hands the work to
 * the platform LocationManager. Not part of the app.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** The settings check passes while a platform location provider is enabled. */
public class SettingsClient {
    /** The status code of settings that the user cannot change from here. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private final LocationManager manager;

    SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return enabled ? Tasks.forResult(new LocationSettingsResponse())
                : Tasks.forException(new ApiException(new Status(SETTINGS_CHANGE_UNAVAILABLE)));
    }
}
