package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

/**
 * Realm model like ScheduleDetail that also stores stepSize and sortIndex.
 */
public class ScheduleLog extends RealmObject {
    private int id;
    private int tanggal;
    private int bulan;
    private int stepSize;
    private int rank;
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
    private int weight;
    private boolean active;
    private boolean visible;
    private boolean forReminder;
    private boolean snoozed;

    private boolean flagged;
    private int level;
    private boolean locked;
    private int startMinute;
    private int endMinute;
    private int startHour;
    private int endHour;
    private boolean offDay;

    public ScheduleLog() {
    }

    public int pkValue() {
        return id;
    }

    public PrayerTimes getParentObject() {
        return amal;
    }

    public int startIndexValue() {
        return tanggal;
    }

    public int weightValue() {
        return weight;
    }

    public int endIndexValue() {
        return bulan;
    }

    public String nameValue() {
        return name;
    }

    /**
     * Throws NullPointerException when no parent is set.
     */
    public int parentCityCode() {
        return amal.getCityCode();
    }

    /**
     * Here stepSize comes before active and sortIndex after it, unlike ScheduleDetail, and all are
     * positional, so a swap compiles silently. parentStartIndex and parentEndIndex feed only a
     * newly created parent.
     */
    public ScheduleLog(Realm realm, int pk, int cityCode, String name,
                       String location, String address, int stepSize, boolean active,
                       int sortIndex, int weight, int startIndex, int endIndex,
                       int parentStartIndex, int parentEndIndex, int rank, boolean flagged, boolean archived,
                       boolean hidden, int level, boolean visible, int startHour, String label,
                       String note, String dayName, int startMinute, int endMinute, int fastingDay, String region) {
        this.id = pk;

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", cityCode).findFirst();
        // The passed values are used only when no stored parent exists; a found parent is reused
        // unchanged.
        this.amal = parent == null ? new PrayerTimes(cityCode, name, location, address, stepSize, active, rank, sortIndex,
                weight, parentStartIndex, parentEndIndex, flagged, archived, hidden, level, visible,
                startHour, label, note, dayName,
                startMinute, endMinute, fastingDay, region) : parent;

        AppUtils.logDebug("bulan: " + endIndex);
        this.sortIndex = sortIndex;
        this.weight = weight;

        this.tanggal = startIndex;
        this.bulan = endIndex;

        this.name = name;
        this.location = location;
        this.address = address;
        this.stepSize = stepSize;
        this.active = active;

        this.rank = rank;
        this.flagged = flagged;
        this.forReminder = archived;
        this.snoozed = hidden;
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
}
