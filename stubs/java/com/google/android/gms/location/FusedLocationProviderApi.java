// Stand-in for Google Play services location (FusedLocationProviderApi): fixes come from Android's
// LocationManager, from GPS and network for high accuracy, from the network otherwise. Updates last
// while the client stays connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        final LocationManager manager = manager(client);
        final android.location.LocationListener fixes = listener::onLocationChanged;
        // Only providers enabled at this moment are registered, so one switched on later adds no
        // fixes, whereas the fused provider draws on sources as they change.
        for (String provider : manager.getProviders(true)) {
            boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (LocationManager.GPS_PROVIDER.equals(provider)
                    && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY);
            if (wanted) {
                manager.requestLocationUpdates(provider, request.interval, 0f, fixes, Looper.getMainLooper());
            }
        }
        client.addDisconnectAction(() -> manager.removeUpdates(fixes));
    }

    /** The newest fix any enabled provider holds, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
