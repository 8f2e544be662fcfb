/*
 * Realm model recording one entry for a date given as the integers tanggal and bulan, linked to a
 * shared PrayerTimes parent. The full constructor looks that parent up by amal id in the open
 * Realm and creates it only if it is absent. It then spreads its arguments across fields whose
 * names differ from the parameters. getSetelah and getAmalId read back the stored setelah value
 * and the parent's id.
 */
package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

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

    public int getId() {
        return id;
    }

    public PrayerTimes getAmal() {
        return amal;
    }

    public int getTanggal() {
        return tanggal;
    }

    /**
     * weight is assigned from setelah, so this returns the setelah argument; there is no field
     * named setelah.
     */
    public int getSetelah() {
        return weight;
    }

    public int getBulan() {
        return bulan;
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
     * Here tanggal and bulan come before menitBerakhir and sebelum, unlike ScheduleDetail's hari,
     * and all are positional, so a swap compiles silently. menitBerakhir and sebelum feed only a
     * newly created parent.
     */
    public ScheduleLog(Realm realm, int id, int amalId, String name,
                       String deskripsi, String info, int momenId, boolean terjadwal,
                       int menitMulai, int setelah, int tanggal, int bulan,
                       int menitBerakhir, int sebelum, int durasi, boolean terlambat, boolean forReminder,
                       boolean snoozed, int doneToday, boolean doneOntimeToday, int hukum, String fadhilah,
                       String tatacara, String videoUrl, int pointPlus, int pointMinus, int type, String color) {
        this.id = id;

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        // An existing parent is reused untouched, and the durasi, menitMulai and other parent
        // arguments then affect only this object's own fields.
        this.amal = parent == null ? new PrayerTimes(amalId, name, deskripsi, info, momenId, terjadwal, durasi, menitMulai,
                setelah, menitBerakhir, sebelum, terlambat, forReminder, snoozed, doneToday, doneOntimeToday,
                hukum, fadhilah, tatacara, videoUrl,
                pointPlus, pointMinus, type, color) : parent;

        AppUtils.logDebug("bulan: " + bulan);
        // Unlike Schedule, menitMulai goes to sortIndex here, while momenId goes to stepSize
        // below.
        this.sortIndex = menitMulai;
        this.weight = setelah;

        this.tanggal = tanggal;
        this.bulan = bulan;

        this.name = name;
        this.location = deskripsi;
        this.address = info;
        this.stepSize = momenId;
        this.active = terjadwal;

        this.rank = durasi;
        this.flagged = terlambat;
        this.forReminder = forReminder;
        this.snoozed = snoozed;
        this.level = doneToday;
        this.visible = doneOntimeToday;

        // hukum, pointPlus and pointMinus fill startHour, startMinute and endMinute, and nothing
        // checks that they are valid hours or minutes.
        this.startHour = hukum;
        this.startMinute = pointPlus;
        this.endMinute = pointMinus;
        this.label = fadhilah;
        this.note = tatacara;
        this.dayName = videoUrl;
        // color is not kept on this object; it reaches only a newly created parent.
        this.fastingDay = type;
    }
}
