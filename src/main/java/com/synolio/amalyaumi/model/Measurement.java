package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

public class Measurement extends RealmObject {
    public Measurement() {
    }

    private int pk;
    private String label;
    private int currentValue;
    private int minimum;
    private int maximum;

    /**
     * Values are stored as given. Nothing checks that currentValue lies between minimum and
     * maximum.
     */
    public Measurement(int pk, String label, int currentValue, int minimum, int maximum) {
        this.pk = pk;
        this.label = label;
        this.currentValue = currentValue;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public String labelText() {
        return label;
    }
}
