/*
 * Join record between amal and reading ids. Only bacaanId is readable, and the constructor stores
 * the three ids unchanged.
 */
package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model linking an amal (PrayerTimes id) to one of its readings (Subject id), from the
 * server's "amal_bacaan" list.
 */
public class Time extends RealmObject {
    private int id;
    private int amalId;
    private int bacaanId;

    public Time() {
    }

    public Time(int id, int amalId, int bacaanId) {
        this.id = id;
        this.amalId = amalId;
        this.bacaanId = bacaanId;
    }

    public int getBacaanId() {
        return bacaanId;
    }
}
