/*
 * Checks, in a fixed order, that fine location permission is granted and that the GPS provider is
 * switched on.
 */
package com.sytavex.araclasatis;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * GPS kullanima hazir mi: konum izni verilmis ve GPS acik olmali.
 */
public class GpsHelperClass {
    private Context context;

    public GpsHelperClass(Context context) {
        this.context = context;
    }

    public Boolean isGpsReadyToUse() {
        // Permission is tested first; without it the method returns false and never asks for
        // LocationManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service also gives false, so callers get false rather than a
        // NullPointerException.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
