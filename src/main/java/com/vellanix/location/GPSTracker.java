/*
 * Reads the provider state and the last known position once, in the constructor, and stores them
 * in fields that the getters return unchanged afterwards. Only isGpsEnabled asks the
 * LocationManager again on each call. canGetLocation, isLocationEnabled and a all return the same
 * flag. That flag is true when GPS or network is on even if no position is known, so latitude and
 * longitude can still be 0.
 */
package com.vellanix.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Location state for the screens that ask for it: whether a location provider is on, and the last
 * known position of the enabled providers (0 while none is known).
 */
public final class GPSTracker {

    private final LocationManager locationManager;
    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * The network position is read first, and a non-null GPS position then replaces it, so GPS
     * wins when both are known. canGetLocation is set before the try, so without permission it can
     * be true while the position stays 0.
     */
    private void getLocation() {
        if (locationManager == null) return;
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;
        try {
            Location location = null;
            if (networkEnabled) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gpsEnabled) {
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gps != null) location = gps;
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // No location permission: the position stays unknown.
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationEnabled() {
        return canGetLocation();
    }

    public boolean a() {
        return canGetLocation();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
