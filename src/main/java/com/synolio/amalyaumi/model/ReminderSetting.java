package com.synolio.amalyaumi.model;

import io.realm.RealmObject;
import io.realm.bs;

/**
 * Realm model for a reminder toggle, keyed by id. This class does not check id for
 * uniqueness.
 */
public class ReminderSetting extends RealmObject implements bs {

    private int id;
    private String nama;
    private boolean toShow;

    public ReminderSetting() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
    }

    public ReminderSetting(int reminderId, String label, boolean enabled) {
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
        this.id = reminderId;
        this.nama = label;
        this.toShow = enabled;
    }

    /**
     * Both named getters read through c() and d() rather than the fields, so overrides of those
     * accessors apply.
     */
    public int getReminderIdentifier() {
        return c();
    }

    public String getLabelText() {
        return d();
    }

    /**
     * Unlike nama and toShow, id has no overridden setter, only c() to read it.
     */
    public void setReminderId(int reminderId) {
        this.id = reminderId;
    }

    @Override
    public void a(String label) {
        this.nama = label;
    }

    @Override
    public void a(boolean enabled) {
        this.toShow = enabled;
    }

    @Override
    public int c() {
        return id;
    }

    @Override
    public String d() {
        return nama;
    }

    @Override
    public boolean e() {
        return toShow;
    }
}
