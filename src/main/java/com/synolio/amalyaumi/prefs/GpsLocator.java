/*
 * Registers one listener with both the GPS and network providers, hands the first fix from either
 * to the caller, then unregisters. Updates arrive on the main looper, so the callback runs on the
 * UI thread.
 */
package com.synolio.amalyaumi.prefs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Asks Android's LocationManager for one location fix. */
public class GpsLocator {
    public interface LocationCallback {
        void onLocationReceived(Location location);
    }

    /** Requests a fix from every enabled provider; the first fix goes to callback. False when none could be asked. */
    public boolean requestLocationUpdates(Context context, final LocationCallback callback) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The same listener is registered for both providers, so removing it here cancels
                // both registrations.
                manager.removeUpdates(this);
                callback.onLocationReceived(location);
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
        };
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // Zero minimum time and zero minimum distance ask for updates as soon as
                    // possible. Passing the main looper lets this method be called from a thread
                    // that has no looper.
                    manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException e) {
                AppUtils.logDebug("no location permission: " + e);
            }
        }
        return requested;
    }
}
