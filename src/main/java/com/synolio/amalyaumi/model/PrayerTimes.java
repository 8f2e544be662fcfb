/*
 * Stores one amal: its texts, schedule anchors, scoring, colour and today's progress. Reminder
 * timing is given relative to ReminderSetting ids plus minute offsets. Daily state lives in
 * doneToday and doneOntimeToday, which ShalatDialogActivity and AppPrefs.updateTodaySedekah set.
 * Changes to a stored instance must happen inside a Realm write transaction, as those callers do.
 */
package com.synolio.amalyaumi.model;

import io.realm.RealmObject;

/**
 * Realm model for one amal (the server's "amal" list), despite its name. Field names are the ones
 * the queries use. setelah/sebelum are the ReminderSetting ids it comes after/before, menitMulai
 * the minutes after that reminder, pointPlus/pointMinus the points gained/lost, doneToday the
 * day's status (0 open, 1 done, 2 missed) and doneOntimeToday "done on time".
 */
public class PrayerTimes extends RealmObject {
    /**
     * Matched by equalTo("id", ...) lookups. The PrayerTimes that CalendarFragment builds in
     * memory for legends use 0.
     */
    private int id;
    /**
     * IndexActivity searches this case-insensitively, and CalendarFragment matches it exactly
     * against AmalRecord names.
     */
    private String nama;
    private String deskripsi;
    private String info;
    private int momenId;
    private boolean terjadwal;
    private int durasi;
    private int menitMulai;
    private int setelah;
    private int menitBerakhir;
    private int sebelum;
    private boolean terlambat;
    private boolean forReminder;
    private boolean snoozed;
    private int doneToday;
    private boolean doneOntimeToday;
    private int hukum;
    private String fadhilah;
    private String tatacara;
    private String videoUrl;
    private int pointPlus;
    private int pointMinus;
    private int type;
    /**
     * Hex digits that CalendarFragment prefixes with '#' before parsing; for example, "4CAF50"
     * becomes "#4CAF50".
     */
    private String color;
    /**
     * sound and bookmarked are not constructor parameters, so a new object starts with both set to
     * false.
     */
    private boolean sound;
    private boolean bookmarked;

    /**
     * Needed by Realm to create instances.
     */
    public PrayerTimes() {
    }

    /**
     * Arguments follow the field order exactly, 24 values ending with color. Adjacent ints and
     * booleans are easy to swap; for example, durasi is the seventh value and menitMulai the
     * eighth.
     */
    public PrayerTimes(int id, String nama, String deskripsi, String info, int momenId, boolean terjadwal, int durasi,
                       int menitMulai, int setelah, int menitBerakhir, int sebelum, boolean terlambat,
                       boolean forReminder, boolean snoozed, int doneToday, boolean doneOntimeToday, int hukum,
                       String fadhilah, String tatacara, String videoUrl, int pointPlus, int pointMinus, int type,
                       String color) {
        this.id = id;
        this.nama = nama;
        this.deskripsi = deskripsi;
        this.info = info;
        this.momenId = momenId;
        this.terjadwal = terjadwal;
        this.durasi = durasi;
        this.menitMulai = menitMulai;
        this.setelah = setelah;
        this.menitBerakhir = menitBerakhir;
        this.sebelum = sebelum;
        this.terlambat = terlambat;
        this.forReminder = forReminder;
        this.snoozed = snoozed;
        this.doneToday = doneToday;
        this.doneOntimeToday = doneOntimeToday;
        this.hukum = hukum;
        this.fadhilah = fadhilah;
        this.tatacara = tatacara;
        this.videoUrl = videoUrl;
        this.pointPlus = pointPlus;
        this.pointMinus = pointMinus;
        this.type = type;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getNama() {
        return nama;
    }

    /**
     * The getters translate names: deskripsi is returned as description, tatacara as guidance and
     * fadhilah as virtue.
     */
    public String getDescription() {
        return deskripsi;
    }

    public String getGuidance() {
        return tatacara;
    }

    public String getVirtue() {
        return fadhilah;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** The colour as hex without '#'. */
    public String getColor() {
        return color;
    }

    /** The LocationRecord ("momen") id. */
    public int getMomenId() {
        return momenId;
    }

    public int getSetelah() {
        return setelah;
    }

    public int getSebelum() {
        return sebelum;
    }

    public int getMenitMulai() {
        return menitMulai;
    }

    public int getMenitBerakhir() {
        return menitBerakhir;
    }

    public int getPointPlus() {
        return pointPlus;
    }

    public int getPointMinus() {
        return pointMinus;
    }

    /** The type: 1 daily, 2 weekly, 3 monthly, 4 yearly. */
    public int getType() {
        return type;
    }

    public int getDoneToday() {
        return doneToday;
    }

    /**
     * ShalatDialogActivity writes 1 or 2, and AppPrefs.updateTodaySedekah writes 1 or 0. On a
     * stored object the call must be inside a write transaction.
     */
    public void setDoneToday(int doneToday) {
        this.doneToday = doneToday;
    }

    public boolean isDoneOntimeToday() {
        return doneOntimeToday;
    }

    /**
     * ShalatDialogActivity sets this together with doneToday, so there true always pairs with
     * status 1.
     */
    public void setDoneOntimeToday(boolean doneOntimeToday) {
        this.doneOntimeToday = doneOntimeToday;
    }

    /** Whether reminders are on for this amal. */
    public boolean isForReminder() {
        return forReminder;
    }

    public void setForReminder(boolean forReminder) {
        this.forReminder = forReminder;
    }

    /** Whether the reminder plays sound (the readings' audio). */
    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /** Whether this is a prayer that can be late (terlambat), which asks about congregation. */
    public boolean isTerlambat() {
        return terlambat;
    }

    public void setSnoozed(boolean snoozed) {
        this.snoozed = snoozed;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
}
