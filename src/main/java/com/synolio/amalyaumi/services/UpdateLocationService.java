package com.synolio.amalyaumi.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.f;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.d;
import com.google.android.gms.location.e;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;

/**
 * Connects the location client, stores each fix in prefs and broadcasts it locally as "location"
 * with lat, lng and accuracy. It stops after a fix of 10 m accuracy or better.
 */
public class UpdateLocationService extends Service implements f.b,
        f.c, d {

    private static UpdateLocationService instance;

    private f googleApiClient;
    private LocationRequest locationRequest;
    /**
     * 1 * 60 * 1000 = 60000 ms, one update a minute.
     */
    private long updateInterval = 1 * 60 * 1000;
    private Context context;
    private String unknownLabel = "Tidak diketahui";

    private android.support.v4.content.d localBroadcastManager;
    private Location lastLocation;
    private double latitude;
    private double longitude;

    /**
     * Builds a new client on each call. It is called from onStartCommand and after a connection
     * failure.
     */
    synchronized void connectApi() {
        // Create an instance of GoogleAPIClient.
        googleApiClient = new f.a_2(this)
                .a((f.b) this)
                .a((f.c) this)
                .a(e.a)
                .b();

        if(googleApiClient != null){
            AppUtils.logDebug("mGoogleApi not null");
            googleApiClient.e();
        } else {
            AppUtils.logDebug("mGoogleApi NULL");
        }
    }


    public static UpdateLocationService getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        instance = this;

        localBroadcastManager = android.support.v4.content.d.a(this);

        logServiceStart();
    }

    private void logServiceStart() {
        AppUtils.logDebug("starting service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("Service Stopped ...");
        googleApiClient.g();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.connectApi();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void a(Bundle bundle) {
        locationRequest = LocationRequest.a();
        locationRequest.a(100);
        locationRequest.a(updateInterval);

        // Returns only when both fine and coarse are denied. Either grant is enough to go on.
        if (android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && android.support.v4.a.a_2.b(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!googleApiClient.j()) {
            return;
        }

        e.b.a(googleApiClient, locationRequest, this);

        // The last known location is handled right away, so prefs update before the first periodic
        // fix.
        lastLocation = e.b.a(googleApiClient);

        if (lastLocation != null) {
            handleLocation(lastLocation);
        }
    }

    private void handleLocation(Location location) {
        AppUtils.logDebug("accuracy: " + location.getAccuracy());
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // Stored as float; the broadcast carries the double values.
        AppPrefs.setLatLng(this, (float) latitude, (float) longitude);

        Intent intent = new Intent("location");
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("accuracy", location.getAccuracy());

        localBroadcastManager.a(intent);

        // Accuracy is in metres. Worse fixes keep the service running for the next update.
        if (location.getAccuracy() <= 10) {
            stopSelf();
        }
    }

    @Override
    public void a(Location location) {
        handleLocation(location);
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a(com.google.android.gms.common.a_2 result) {
        // A failed connection builds and connects a new client.
        connectApi();
    }
}
