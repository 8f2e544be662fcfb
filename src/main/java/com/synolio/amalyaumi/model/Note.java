package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

import java.util.Date;

public class Note extends RealmObject {
    private String text;
    private Date date;
    private int priority;

    public Note() {
    }

    public Note(String text, Date date, int priority) {
        this.text = text;
        this.date = date;
        this.priority = priority;
    }

    /**
     * On a managed Note this must run inside a Realm write transaction. Any int is accepted.
     */
    public void updatePriority(int priority) {
        this.priority = priority;
    }
}
