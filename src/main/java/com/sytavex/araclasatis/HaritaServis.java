/*
 * A sticky background service that asks the GPS provider for fixes, with a minimum interval of 60
 * seconds and a minimum move of 50 metres. Each fix is written as a new row. The previous fix is
 * kept only in memory to work out distance and elapsed seconds, so after a restart the first row
 * again has zero for both. Updates are requested once in onCreate and removed in onDestroy.
 */
package com.sytavex.araclasatis;

import Utils.Genel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import data.Sqlite;

import java.lang.ref.WeakReference;

/**
 * Konum takibi: personelin yerini yerel KONUM tablosuna GONDERILDI=2 ile yazar, AktarServis.konumAktar
 * sunucuya gonderir. MESAFE onceki konumdan metre, KALDIGI_SURE onceki konumda gecen saniyedir.
 * MainActivity yalnizca konumTakip yetkisi varsa baslatir.
 */
public class HaritaServis extends Service implements LocationListener {
    /**
     * Passed to requestLocationUpdates as the minimum time between updates in milliseconds (60 s)
     * and the minimum movement in metres.
     */
    private static final long SURE = 60000;
    private static final float MESAFE = 50;
    private LocationManager locationManager;
    private Location sonKonum;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the shared context only when none exists yet, so code reading Genel.context has one
        // even if the service starts before any other component sets it.
        if (Genel.context == null) {
            Genel.context = new WeakReference<Context>(this);
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Updates are delivered on the main looper, so onLocationChanged and its database
            // insert run on the main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, SURE, MESAFE, this, Looper.getMainLooper());
        } catch (Exception e) {
            // Konum izni verilmemisse servis bir sey yazmaz.
            Log.e("HaritaServis", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers for updates again.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix has no predecessor, so distance and stay time are 0. For example, fix
        // times of 1,000,000 ms and 1,090,000 ms give 90 seconds.
        long mesafe = sonKonum == null ? 0 : Math.round(sonKonum.distanceTo(location));
        long kaldigiSure = sonKonum == null ? 0 : (location.getTime() - sonKonum.getTime()) / 1000;
        // This is updated before the insert, so the next fix compares against this one even if the
        // write throws.
        sonKonum = location;
        new Sqlite().getDtb().execSQL("INSERT INTO KONUM(PERSONEL,LATITUDE,LONGITUDE,TARIH,MESAFE,KALDIGI_SURE,GONDERILDI) VALUES(?,?,?,?,?,?,2)",
                new Object[]{Genel.cariPersonel, location.getLatitude(), location.getLongitude(), Genel.gununTarihiSaatli(), mesafe, kaldigiSure});
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
