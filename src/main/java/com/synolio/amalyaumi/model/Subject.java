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

    public Subject(int pk, String title, String code, int credits, String description) {
        this.id = pk;
        this.title = title;
        this.code = code;
        this.credits = credits;
        this.audioUrl = description;
    }

    public int pkValue() {
        return id;
    }

    public String titleValue() {
        return title;
    }

    public String codeValue() {
        return code;
    }

    public String descriptionValue() {
        return audioUrl;
    }
}
