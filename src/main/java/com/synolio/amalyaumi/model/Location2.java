package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for a saved place with coordinates.
 */
public class Location2 extends RealmObject {
    private int id;
    private String name;
    private String placeId;
    private String reference;
    private String scope;
    private double latitude;
    private double longitude;
    private double rating;
    private String photoReference;
    private String vicinity;
    private String duration;

    public Location2() {
    }

    /**
     * Latitude, longitude and rating are kept as given, with no range check. reference and scope have
     * no accessor here.
     */
    public Location2(int id, String name, String placeId, String reference, String scope,
                     double latitude, double longitude, double rating, String photoReference, String vicinity) {
        this.id = id;
        this.name = name;
        this.placeId = placeId;
        this.reference = reference;
        this.scope = scope;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rating = rating;
        this.photoReference = photoReference;
        this.vicinity = vicinity;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlaceId() {
        return placeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRating() {
        return rating;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public String getAddress() {
        return vicinity;
    }

    /**
     * The travel time shown on the list row. Nothing fills it, so it is null.
     */
    public String getDuration() {
        return duration;
    }
}
