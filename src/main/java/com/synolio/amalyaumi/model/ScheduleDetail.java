package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

/**
 * Realm model like Schedule but carrying a weight. Its parent is the same shared PrayerTimes
 * record looked up by city code.
 */
public class ScheduleDetail extends RealmObject {
    private int id;
    private int startIndex;
    private int endIndex;
    private int hari;

    private PrayerTimes amal;
    private RealmList<Subject> subjects;

    private String name;
    private String location;
    private String address;
    private int sortIndex;
    private boolean active;
    private boolean visible;
    private boolean forReminder;
    private boolean snoozed;

    private int rank;
    private boolean flagged;
    private int level;
    private boolean locked;
    private int startMinute;
    private int endMinute;
    private int startHour;
    private int endHour;
    private String label;
    private String note;
    private String dayName;
    private boolean offDay;
    private int fastingDay;

    public ScheduleDetail() {
    }

    public int pkValue() {
        return id;
    }

    public PrayerTimes getParentObject() {
        return amal;
    }

    public int weightValue() {
        return hari;
    }

    public int endIndexValue() {
        return endIndex;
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
     * realm must be open on the calling thread. parentStartIndex and parentEndIndex feed only a
     * newly created parent; this object does not keep them.
     */
    public ScheduleDetail(Realm realm, int pk, int cityCode, String name,
                          String location, String address, int sortIndex, boolean active, int startIndex,
                          int endIndex, int parentStartIndex, int parentEndIndex, int weight,
                          int rank, boolean flagged, boolean archived, boolean hidden,
                          int level, boolean visible, int startHour, String label,
                          String note, String dayName, int startMinute, int endMinute, int fastingDay, String region) {
        this.id = pk;
        AppUtils.logDebug("hari: " + weight);

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", cityCode).findFirst();
        // Only a missing parent is built from these arguments. An existing one keeps its stored
        // values.
        if (parent == null) {
            parent = new PrayerTimes(cityCode, name, location, address, sortIndex, active, rank, startIndex, endIndex, parentStartIndex, parentEndIndex, flagged, archived, hidden,
                    level, visible, startHour, label, note, dayName, startMinute, endMinute, fastingDay, region);
        }
        this.amal = parent;

        this.hari = weight;

        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.name = name;
        this.location = location;
        this.address = address;
        this.sortIndex = sortIndex;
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
