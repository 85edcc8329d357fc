/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
 * no reachable package registry serves. It has only the members the app calls and hands the work to
 * the platform LocationManager. Not part of the app.
 */
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
