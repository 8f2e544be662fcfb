/*
 * Realm model for one scheduled entry linked to a shared PrayerTimes parent record. Its full
 * constructor needs an open Realm: it looks the parent up by amal id and builds a new one only
 * when none is stored. It then copies the remaining arguments into its own fields, several under
 * different names. Readers reach the parent through getAmal and getAmalId.
 */
package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import com.synolio.amalyaumi.prefs.AppUtils;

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

    public Schedule(Realm realm, int id, int amalId, String name,
                    String deskripsi, String info, int momenId, boolean terjadwal,
                    int menitMulai, int setelah, int menitBerakhir,
                    int sebelum, int durasi, boolean terlambat, boolean forReminder,
                    boolean snoozed, int doneToday, boolean doneOntimeToday, int hukum, String fadhilah,
                    String tatacara, String videoUrl, int pointPlus, int pointMinus, int type, String color) {
        this.id = id;

        // Reuse the stored parent with this id, or create a new one
        PrayerTimes parent = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        // An existing parent is kept as stored and the parent arguments are ignored for it; if
        // amalId 3 is already stored under another name, it keeps that name while this.name takes
        // the new one.
        this.amal = parent == null ? new PrayerTimes(amalId, name, deskripsi, info,
                momenId, terjadwal, durasi, menitMulai, setelah,
                menitBerakhir, sebelum, terlambat, forReminder,
                snoozed, doneToday, doneOntimeToday, hukum,
                fadhilah, tatacara, videoUrl, pointPlus, pointMinus, type, color) : parent;

        this.menitMulai = menitMulai;
        AppUtils.logDebug("setelah: " + setelah);
        this.setelah = setelah;

        // startIndex receives menitBerakhir, not menitMulai; menitMulai is kept separately above.
        this.startIndex = menitBerakhir;
        this.sebelum = sebelum;

        this.name = name;
        this.location = deskripsi;
        this.address = info;
        this.sortIndex = momenId;
        this.active = terjadwal;
        // stepSize holds the durasi argument, sortIndex holds momenId, location holds deskripsi
        // and address holds info.
        this.stepSize = durasi;

        this.terlambat = terlambat;
        this.forReminder = forReminder;
        this.snoozed = snoozed;
        this.doneToday = doneToday;
        this.doneOntimeToday = doneOntimeToday;


        this.hukum = hukum;
        this.pointPlus = pointPlus;
        this.pointMinus = pointMinus;
        // fadhilah, tatacara and videoUrl land in label, note and dayName, and type lands in
        // fastingDay; color reaches only a newly created parent.
        this.label = fadhilah;
        this.note = tatacara;
        this.dayName = videoUrl;
        this.fastingDay = type;
    }

    public int getId() {
        return id;
    }

    public PrayerTimes getAmal() {
        return amal;
    }

    public int getMenitMulai() {
        return menitMulai;
    }

    public int getSetelah() {
        return setelah;
    }

    public int getSebelum() {
        return sebelum;
    }

    public String getName() {
        return name;
    }

    public void setDoneOntimeToday(boolean doneOntimeToday){
        this.doneOntimeToday = doneOntimeToday;
    }

    public int getPointPlus() {
        return pointPlus;
    }

    /**
     * Reads the id through the parent link, so it throws NullPointerException whenever amal is
     * null, as after the no-arg constructor.
     */
    public int getAmalId() {
        return amal.getId();
    }
}
