package com.synolio.amalyaumi.model;

import io.realm.RealmObject;
import io.realm.ReminderSettingRealmProxyInterface;

/**
 * Realm model for a reminder toggle, keyed by id. This class does not check id for
 * uniqueness.
 */
public class ReminderSetting extends RealmObject implements ReminderSettingRealmProxyInterface {

    private int id;
    private String nama;
    private boolean toShow;

    public ReminderSetting() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public ReminderSetting(int id, String nama, boolean toShow) {
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.id = id;
        this.nama = nama;
        this.toShow = toShow;
    }

    /**
     * Both named getters read through realmGet$id() and realmGet$nama() rather than the fields, so
     * overrides of those accessors apply.
     */
    public int getId() {
        return realmGet$id();
    }

    public String getNama() {
        return realmGet$nama();
    }

    /**
     * Unlike nama and toShow, id has no overridden setter, only realmGet$id() to read it.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$nama(String nama) {
        this.nama = nama;
    }

    @Override
    public void realmSet$toShow(boolean toShow) {
        this.toShow = toShow;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$nama() {
        return nama;
    }

    @Override
    public boolean realmGet$toShow() {
        return toShow;
    }
}
