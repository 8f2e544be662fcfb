package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

public class Measurement extends RealmObject {
    public Measurement() {
    }

    private int id;
    private String photoReference;
    private int height;
    private int width;
    private int masjidId;

    /**
     * Values are stored as given. Nothing checks that currentValue lies between minimum and
     * maximum.
     */
    public Measurement(int pk, String label, int currentValue, int minimum, int maximum) {
        this.id = pk;
        this.photoReference = label;
        this.height = currentValue;
        this.width = minimum;
        this.masjidId = maximum;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    public boolean hasPhoto() {
        return photoReference != null && !photoReference.isEmpty();
    }
}
