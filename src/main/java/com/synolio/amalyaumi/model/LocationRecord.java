package com.synolio.amalyaumi.model;

import io.realm.ao;
import io.realm.RealmObject;

/**
 * Realm model for a city. The public getter reads through the overridden accessor rather than the
 * field.
 */
public class LocationRecord extends RealmObject implements ao {

    private int id;
    private String cityName;
    private String timezone;

    public LocationRecord() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
    }

    /**
     * Values are stored as given, and null names or timezones are not rejected. The proxy check
     * runs first, as in the no-argument constructor.
     */
    public LocationRecord(int cityId, String pcityName, String locationTimezone ) {
        if (this instanceof io.realm.internal.m) {
            ((io.realm.internal.m) this).x_();
        }
        this.id = cityId;
        this.cityName = pcityName;
        this.timezone = locationTimezone;
    }

    /**
     * Reads via c() rather than cityName, so any subclass override of c() is used.
     */
    public String getDisplayName() {
        return c();
    }

    public void setCityId(int cityId) {
        this.id = cityId;
    }

    @Override
    public void a(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int b() {
        return id;
    }

    @Override
    public void b(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String c() {
        return cityName;
    }

    @Override
    public String d() {
        return timezone;
    }
}
