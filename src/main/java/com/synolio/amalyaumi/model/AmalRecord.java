package com.synolio.amalyaumi.model;

import io.realm.AmalRecordRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model for one puasa (fasting) entry. The named public methods all delegate to the
 * realmGet$/realmSet$ accessors rather than touching fields.
 */
public class AmalRecord extends RealmObject implements AmalRecordRealmProxyInterface {

    private int id;
    private String name;
    private String description;
    private String type;
    private String about;
    private String color;
    private Date date;
    private int year;
    private boolean hasDate;

    public AmalRecord() {
        // A managed Realm proxy gets its object context injected here
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every value is stored unchecked: date may be null, and year is any int.
     */
    public AmalRecord(int id, String name, String description, String type, String about, String color, Date date, int year, boolean hasDate) {
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.about = about;
        this.color = color;
        this.date = date;
        this.year = year;
        this.hasDate = hasDate;
    }

    /**
     * Both assignAmalId and setId write id. Among the overridden accessors there is only
     * realmGet$id() to read it, with no matching setter.
     */
    public void assignAmalId(int amalId) {
        setId(amalId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * setHasDate, setType and setColor route through realmSet$hasDate, realmSet$type and
     * realmSet$color, so an override of those accessors sees these writes.
     */
    public void setHasDate(boolean hasDate) {
        realmSet$hasDate(hasDate);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$hasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    /**
     * year is passed through as is, with no range check here or in realmGet$year().
     */
    @Override
    public void realmSet$year(int year) {
        this.year = year;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$about() {
        return about;
    }

    @Override
    public void realmSet$about(String about) {
        this.about = about;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public boolean realmGet$hasDate() {
        return hasDate;
    }
}
