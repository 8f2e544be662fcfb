/*
 * Realm model tying one photo reference and its height and width to a masjid id; only the
 * reference can be read back.
 */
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
     * Values are stored as given.
     */
    public Measurement(int id, String photoReference, int height, int width, int masjidId) {
        this.id = id;
        this.photoReference = photoReference;
        this.height = height;
        this.width = width;
        this.masjidId = masjidId;
    }

    public String getPhotoReference() {
        return photoReference;
    }

    /**
     * Null and empty both count as no photo, but a reference made only of spaces still counts as a
     * photo, since isEmpty does not trim.
     */
    public boolean hasPhoto() {
        return photoReference != null && !photoReference.isEmpty();
    }
}
