// Stand-in for Google Play services maps (Marker): a marker that GoogleMap.addMarker placed, with
// the options it was made from.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
