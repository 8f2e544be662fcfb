package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

import java.util.Date;

public class Note extends RealmObject {
    private String tanggal;
    private Date date;
    private int point;

    public Note() {
    }

    public Note(String tanggal, Date date, int point) {
        this.tanggal = tanggal;
        this.date = date;
        this.point = point;
    }

    /**
     * On a managed Note this must run inside a Realm write transaction. Any int is accepted.
     */
    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Adds to the stored point. On a managed Note this must run inside a Realm write transaction.
     */
    public void addPoints(int point) {
        this.point += point;
    }
}
