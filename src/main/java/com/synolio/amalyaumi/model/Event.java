/*
 * Realm model for one day's record: a text date, a Date and three integer scores that
 * getTotalScore adds together.
 */
package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

import java.util.Date;

public class Event extends RealmObject {
    private String tanggal;
    private Date date;
    private int wajib;
    private int muakkad;
    private int nonMuakkad;

    public Event() {
    }

    public Event(String tanggal, Date date, int wajib, int muakkad, int nonMuakkad) {
        this.tanggal = tanggal;
        this.wajib = wajib;
        this.muakkad = muakkad;
        this.nonMuakkad = nonMuakkad;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Adds the three ints and then widens the sum to float, so wajib 2, muakkad 1 and nonMuakkad 0
     * give 3.0.
     */
    public float getTotalScore() {
        return wajib + muakkad + nonMuakkad;
    }
}
