/*
 * Finds the device's location with Google Play services' fused location provider, saves it to
 * preferences and broadcasts it inside the app. Each onStartCommand runs connectApi, which builds
 * and connects a new client. onConnected then requests high-accuracy updates every minute and
 * handles the last known location at once. handleLocation stores every fix, sends it as a local
 * "location" broadcast and stops the service once a fix is accurate to 10 meters or better. A
 * failed connection retries after the update interval, and getInstance returns the most recently
 * created service.
 */
package com.synolio.amalyaumi.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;

public class UpdateLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set in onCreate and returned by getInstance.
     */
    private static UpdateLocationService instance;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * One minute in milliseconds, 60,000, used both as the update interval and as the retry delay.
     */
    private long updateInterval = 1 * 60 * 1000;
    private Context context;
    private String unknownLabel = "Tidak diketahui";

    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    private Location lastLocation;
    private double latitude;
    private double longitude;
    /**
     * Created with the service on the main thread, so the retry runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connectApi();
        }
    };

    /**
     * Synchronized so that two callers cannot build clients at the same time on this instance.
     */
    synchronized void connectApi() {
        // The earlier client, from an earlier start or a failed connection, is let go with its updates.
        if (googleApiClient != null) googleApiClient.disconnect();
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        if(googleApiClient != null){
            AppUtils.logDebug("mGoogleApi not null");
            googleApiClient.connect();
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

        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

        logServiceStart();
    }

    private void logServiceStart() {
        AppUtils.logDebug("starting service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logDebug("Service Stopped ...");
        googleApiClient.disconnect();
        // Removes any pending retry so that a stopped service does not reconnect.
        handler.removeCallbacks(reconnect);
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
    public void onConnected(Bundle bundle) {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);

        // Returns only when both permissions are denied, so either one is enough to go on and
        // request updates.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (!googleApiClient.isConnected()) {
            return;
        }

        // Updates are requested before the last location is read, so later fixes arrive through
        // onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

        // Null when the provider has no cached fix; then only the requested updates bring one.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        if (lastLocation != null) {
            handleLocation(lastLocation);
        }
    }

    private void handleLocation(Location location) {
        AppUtils.logDebug("accuracy: " + location.getAccuracy());
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // Stored as floats, so the saved coordinates keep less precision than the doubles
        // broadcast below.
        AppPrefs.setLatLng(this, (float) latitude, (float) longitude);

        Intent intent = new Intent("location");
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.putExtra("accuracy", location.getAccuracy());

        localBroadcastManager.sendBroadcast(intent);

        // Accuracy is a radius in meters: a fix at 8 stops the service, while one at 25 keeps the
        // updates coming.
        if (location.getAccuracy() <= 10) {
            stopSelf();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        handleLocation(location);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection builds and connects a new client one update interval later.
        handler.postDelayed(reconnect, updateInterval);
    }
}
