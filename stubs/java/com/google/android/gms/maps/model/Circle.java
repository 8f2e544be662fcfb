// Stand-in for Google Play services maps (Circle): a circle that GoogleMap.addCircle placed.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }
}
