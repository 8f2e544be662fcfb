package com.synolio.amalyaumi.model;

import io.realm.bi;
import io.realm.bs;

/**
 * Realm model for a reminder toggle, keyed by reminderId. This class does not check reminderId for
 * uniqueness.
 */
public class ReminderSetting extends bi implements bs {

    private int reminderId;
    private String label;
    private boolean enabled;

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
        this.reminderId = reminderId;
        this.label = label;
        this.enabled = enabled;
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
     * Unlike label and enabled, reminderId has no overridden setter, only c() to read it.
     */
    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    @Override
    public void a(String label) {
        this.label = label;
    }

    @Override
    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int c() {
        return reminderId;
    }

    @Override
    public String d() {
        return label;
    }

    @Override
    public boolean e() {
        return enabled;
    }
}
