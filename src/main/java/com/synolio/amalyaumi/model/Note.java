package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

import java.util.Date;

public class Note extends RealmObject {
    private String tanggal;
    private Date date;
    private int point;

    public Note() {
    }

    public Note(String text, Date date, int priority) {
        this.tanggal = text;
        this.date = date;
        this.point = priority;
    }

    /**
     * On a managed Note this must run inside a Realm write transaction. Any int is accepted.
     */
    public void updatePriority(int priority) {
        this.point = priority;
    }

    /**
     * Adds to the stored point. On a managed Note this must run inside a Realm write transaction.
     */
    public void addPoints(int point) {
        this.point += point;
    }
}
