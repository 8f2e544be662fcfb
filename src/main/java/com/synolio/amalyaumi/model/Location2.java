package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for a saved place with coordinates.
 */
public class Location2 extends RealmObject {
    private int pk;
    private String name;
    private String address;
    private String city;
    private String region;
    private double latitude;
    private double longitude;
    private double altitude;
    private String notes;
    private String tag;

    public Location2() {
    }

    /**
     * The note argument is stored in notes. Latitude, longitude and altitude are kept as given,
     * with no range check. city and region have no accessor here.
     */
    public Location2(int pk, String name, String address, String city, String region,
                     double latitude, double longitude, double altitude, String note, String tag) {
        this.pk = pk;
        this.name = name;
        this.address = address;
        this.city = city;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.notes = note;
        this.tag = tag;
    }

    public int pkValue() {
        return pk;
    }

    public String nameValue() {
        return name;
    }

    public String addressValue() {
        return address;
    }

    public double latitudeValue() {
        return latitude;
    }

    public double longitudeValue() {
        return longitude;
    }

    public double altitudeValue() {
        return altitude;
    }

    public String notesValue() {
        return notes;
    }

    public String tagValue() {
        return tag;
    }
}
