package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for one subject. pk is an ordinary field with no primary-key annotation, so nothing
 * here prevents duplicates.
 */
public class Subject extends RealmObject {
    private int pk;
    private String title;
    private String code;
    private int credits;
    private String description;

    public Subject() {
    }

    public Subject(int pk, String title, String code, int credits, String description) {
        this.pk = pk;
        this.title = title;
        this.code = code;
        this.credits = credits;
        this.description = description;
    }

    public int pkValue() {
        return pk;
    }

    public String titleValue() {
        return title;
    }

    public String codeValue() {
        return code;
    }

    public String descriptionValue() {
        return description;
    }
}
