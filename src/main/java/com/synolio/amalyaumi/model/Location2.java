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
     * The note argument is stored in photoReference. Latitude, longitude and altitude are kept as given,
     * with no range check. city and region have no accessor here.
     */
    public Location2(int pk, String name, String address, String city, String region,
                     double latitude, double longitude, double altitude, String note, String tag) {
        this.id = pk;
        this.name = name;
        this.placeId = address;
        this.reference = city;
        this.scope = region;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rating = altitude;
        this.photoReference = note;
        this.vicinity = tag;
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
