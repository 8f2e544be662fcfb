package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for one subject. id is an ordinary field with no primary-key annotation, so nothing
 * here prevents duplicates.
 */
public class Subject extends RealmObject {
    private int id;
    private String title;
    private String code;
    private int credits;
    private String audioUrl;

    public Subject() {
    }

    public Subject(int id, String title, String code, int credits, String audioUrl) {
        this.id = id;
        this.title = title;
        this.code = code;
        this.credits = credits;
        this.audioUrl = audioUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
