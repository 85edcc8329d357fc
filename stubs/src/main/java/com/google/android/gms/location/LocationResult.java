/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
 * no reachable package registry serves. It has only the members the app calls and hands the work to
 * the platform LocationManager. Not part of the app.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** The newest location of the result. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
