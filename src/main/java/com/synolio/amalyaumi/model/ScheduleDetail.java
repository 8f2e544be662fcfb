/*
 * Holds one per-day entry under a PrayerTimes parent that the full constructor fetches from the
 * open Realm, or creates when none is found. Most arguments are stored under unrelated field
 * names, so readers must follow the constructor's assignments rather than the names; getSetelah,
 * for instance, reads endIndex. getAmalId depends on amal having been set.
 */
package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

/**
 * Realm model like Schedule but carrying the day, hari. Its parent is the same shared PrayerTimes
 * record looked up by amal id.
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

    public int getId() {
        return id;
    }

    public PrayerTimes getAmal() {
        return amal;
    }

    public int getHari() {
        return hari;
    }

    /**
     * endIndex is filled from the setelah argument, so this returns the value passed as setelah:
     * setelah 15 is read back as 15.
     */
    public int getSetelah() {
        return endIndex;
    }

    public String getName() {
        return name;
    }

    /**
     * Throws NullPointerException when amal is null, as after the no-arg constructor.
     */
    public int getAmalId() {
        return amal.getId();
    }

    /**
     * realm must be open on the calling thread. menitBerakhir and sebelum feed only a newly
     * created parent; this object does not keep them.
     */
    public ScheduleDetail(Realm realm, int id, int amalId, String name,
                          String deskripsi, String info, int momenId, boolean terjadwal, int menitMulai,
                          int setelah, int menitBerakhir, int sebelum, int hari,
                          int durasi, boolean terlambat, boolean forReminder, boolean snoozed,
                          int doneToday, boolean doneOntimeToday, int hukum, String fadhilah,
                          String tatacara, String videoUrl, int pointPlus, int pointMinus, int type, String color) {
        this.id = id;
        AppUtils.logDebug("hari: " + hari);

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        // Only a missing parent is built from the arguments; an existing one keeps its stored
        // values whatever name or times are passed.
        if (parent == null) {
            parent = new PrayerTimes(amalId, name, deskripsi, info, momenId, terjadwal, durasi, menitMulai, setelah, menitBerakhir, sebelum, terlambat, forReminder, snoozed,
                    doneToday, doneOntimeToday, hukum, fadhilah, tatacara, videoUrl, pointPlus, pointMinus, type, color);
        }
        this.amal = parent;

        this.hari = hari;

        // menitMulai and setelah become startIndex and endIndex, while hukum, pointPlus and
        // pointMinus below go to startHour, startMinute and endMinute.
        this.startIndex = menitMulai;
        this.endIndex = setelah;
        this.name = name;
        this.location = deskripsi;
        this.address = info;
        this.sortIndex = momenId;
        this.active = terjadwal;
        // rank holds durasi; in the block below, flagged holds terlambat, level holds doneToday
        // and visible holds doneOntimeToday.
        this.rank = durasi;

        this.flagged = terlambat;
        this.forReminder = forReminder;
        this.snoozed = snoozed;
        this.level = doneToday;
        this.visible = doneOntimeToday;

        this.startHour = hukum;
        this.startMinute = pointPlus;
        this.endMinute = pointMinus;
        this.label = fadhilah;
        this.note = tatacara;
        // videoUrl ends up in dayName and type in fastingDay; color reaches only a newly built
        // parent.
        this.dayName = videoUrl;
        this.fastingDay = type;
    }
}
