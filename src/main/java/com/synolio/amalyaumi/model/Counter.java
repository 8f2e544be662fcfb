/*
 * Realm-stored pair of integers, count and total, with no accessors.
 */
package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

public class Counter extends RealmObject {
    private int count;
    private int total;

    public Counter() {
    }
}
