package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

/**
 * Realm model for one schedule entry linked to a shared PrayerTimes parent. Realm needs the public
 * no-arg constructor below.
 */
public class Schedule extends RealmObject {
    private int pk;
    private int startIndex;
    private int endIndex;
    private int stepSize;
    private int rank;
    private String label;
    private String note;
    private String dayName;
    private int fastingDay;

    private PrayerTimes parent;
    private RealmList<Subject> subjects;

    private String name;
    private String location;
    private String address;
    private int sortIndex;
    private boolean active;
    private boolean visible;
    private boolean archived;
    private boolean hidden;

    private int total;
    private boolean flagged;
    private int level;
    private boolean locked;
    private int startMinute;
    private int endMinute;
    private int startHour;
    private int endHour;
    private boolean offDay;

    public Schedule() {
    }

    /**
     * realm must be open on the calling thread for the parent lookup. Many arguments share a type
     * and are positional, so a swapped int or boolean still compiles. This order also differs from
     * the ScheduleDetail and ScheduleLog constructors.
     */
    public Schedule(Realm realm, int period, int cityCode, String name,
                    String location, String address, int sortIndex, boolean active,
                    int rank, int total, int startIndex,
                    int endIndex, int stepSize, boolean flagged, boolean archived,
                    boolean hidden, int level, boolean visible, int startHour, String label,
                    String note, String dayName, int startMinute, int endMinute, int fastingDay, String region) {
        // The period argument becomes this object's pk.
        this.pk = period;

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", cityCode).findFirst();
        // A found parent is reused as stored, and the other arguments passed here are not applied
        // to it. They only fill a newly created parent.
        this.parent = parent == null ? new PrayerTimes(cityCode, name, location, address,
                sortIndex, active, stepSize, rank, total,
                startIndex, endIndex, flagged, archived,
                hidden, level, visible, startHour,
                label, note, dayName, startMinute, endMinute, fastingDay, region) : parent;

        this.rank = rank;
        AppUtils.logDebug("setelah: " + total);
        this.total = total;

        this.startIndex = startIndex;
        this.endIndex = endIndex;

        this.name = name;
        this.location = location;
        this.address = address;
        this.sortIndex = sortIndex;
        this.active = active;
        this.stepSize = stepSize;

        this.flagged = flagged;
        this.archived = archived;
        this.hidden = hidden;
        this.level = level;
        this.visible = visible;


        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.label = label;
        this.note = note;
        this.dayName = dayName;
        this.fastingDay = fastingDay;
    }

    public int pkValue() {
        return pk;
    }

    public PrayerTimes getParentObject() {
        return parent;
    }

    public int rankValue() {
        return rank;
    }

    public int totalValue() {
        return total;
    }

    public int endIndexValue() {
        return endIndex;
    }

    public String nameValue() {
        return name;
    }

    /**
     * On a managed object this must run inside a Realm write transaction.
     */
    public void applyVisible(boolean visible){
        this.visible = visible;
    }

    public int startMinuteValue() {
        return startMinute;
    }

    /**
     * Throws NullPointerException when parent is null, as on an object built with the no-arg
     * constructor and never linked.
     */
    public int parentCityCode() {
        return parent.getCityCode();
    }
}
