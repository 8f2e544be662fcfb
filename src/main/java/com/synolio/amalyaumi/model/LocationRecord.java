/*
 * Realm model for a city with id, city name and timezone. Both constructors inject the Realm
 * object context when the instance is a managed proxy, and reads go through the realmGet$
 * accessors.
 */
package com.synolio.amalyaumi.model;

import io.realm.LocationRecordRealmProxyInterface;
import io.realm.RealmObject;

public class LocationRecord extends RealmObject implements LocationRecordRealmProxyInterface {

    private int id;
    private String cityName;
    private String timezone;

    public LocationRecord() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Values are stored as given, with no check on id or on null names.
     */
    public LocationRecord(int id, String cityName, String timezone ) {
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.id = id;
        this.cityName = cityName;
        this.timezone = timezone;
    }

    /**
     * Reads via realmGet$cityName() rather than the field, so any subclass override of it is used.
     */
    public String getDisplayName() {
        return realmGet$cityName();
    }

    /**
     * Writes the field directly; id has realmGet$id() but no overridden realmSet$id, unlike
     * cityName and timezone.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$cityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$timezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String realmGet$cityName() {
        return cityName;
    }

    @Override
    public String realmGet$timezone() {
        return timezone;
    }
}
