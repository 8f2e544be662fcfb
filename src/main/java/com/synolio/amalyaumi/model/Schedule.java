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
    private int id;
    private int startIndex;
    private int sebelum;
    private int stepSize;
    private int menitMulai;
    private String label;
    private String note;
    private String dayName;
    private int fastingDay;

    private PrayerTimes amal;
    private RealmList<Subject> subjects;

    private String name;
    private String location;
    private String address;
    private int sortIndex;
    private boolean active;
    private boolean doneOntimeToday;
    private boolean forReminder;
    private boolean snoozed;

    private int setelah;
    private boolean terlambat;
    private int doneToday;
    private boolean locked;
    private int pointPlus;
    private int pointMinus;
    private int hukum;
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
        this.id = period;

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", cityCode).findFirst();
        // A found parent is reused as stored, and the other arguments passed here are not applied
        // to it. They only fill a newly created parent.
        this.amal = parent == null ? new PrayerTimes(cityCode, name, location, address,
                sortIndex, active, stepSize, rank, total,
                startIndex, endIndex, flagged, archived,
                hidden, level, visible, startHour,
                label, note, dayName, startMinute, endMinute, fastingDay, region) : parent;

        this.menitMulai = rank;
        AppUtils.logDebug("setelah: " + total);
        this.setelah = total;

        this.startIndex = startIndex;
        this.sebelum = endIndex;

        this.name = name;
        this.location = location;
        this.address = address;
        this.sortIndex = sortIndex;
        this.active = active;
        this.stepSize = stepSize;

        this.terlambat = flagged;
        this.forReminder = archived;
        this.snoozed = hidden;
        this.doneToday = level;
        this.doneOntimeToday = visible;


        this.hukum = startHour;
        this.pointPlus = startMinute;
        this.pointMinus = endMinute;
        this.label = label;
        this.note = note;
        this.dayName = dayName;
        this.fastingDay = fastingDay;
    }

    public int pkValue() {
        return id;
    }

    public PrayerTimes getParentObject() {
        return amal;
    }

    public int rankValue() {
        return menitMulai;
    }

    public int totalValue() {
        return setelah;
    }

    public int endIndexValue() {
        return sebelum;
    }

    public String nameValue() {
        return name;
    }

    /**
     * On a managed object this must run inside a Realm write transaction.
     */
    public void applyVisible(boolean visible){
        this.doneOntimeToday = visible;
    }

    public int startMinuteValue() {
        return pointPlus;
    }

    /**
     * Throws NullPointerException when parent is null, as on an object built with the no-arg
     * constructor and never linked.
     */
    public int parentCityCode() {
        return amal.getCityCode();
    }
}
