/*
 * Holds one monthly amal entry and links it to a PrayerTimes record. The full constructor copies
 * its scalar fields and resolves the link by id in the given Realm. If no record has that id, it
 * falls back to a new, unstored PrayerTimes built from the same values. Only the day, name,
 * reminder anchor and linked amal id are exposed.
 */
package com.synolio.amalyaumi.model;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Realm model for one monthly amal (the server's "amal_bulanan" list), shaped like ScheduleDetail
 * with the day of the (Hijri) month, tanggal, in place of the weekday. Its amal is the shared
 * PrayerTimes record with the same id.
 */
public class DailySchedule extends RealmObject {
    private int id;
    /**
     * When the linked record already existed, its fields keep their stored values and may differ
     * from this object's own copies, such as nama and durasi.
     */
    private PrayerTimes amal;
    private String nama;
    private String deskripsi;
    private String info;
    private int momenId;
    private boolean terjadwal;
    private int menitMulai;
    private int setelah;
    private int tanggal;
    private int durasi;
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
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public DailySchedule() {
    }

    /**
     * realm must be open on the calling thread for the amal lookup. menitBerakhir, sebelum and
     * color feed only a newly created amal.
     */
    public DailySchedule(Realm realm, int id, int amalId, String nama, String deskripsi, String info, int momenId,
                         boolean terjadwal, int menitMulai, int setelah, int menitBerakhir, int sebelum, int tanggal,
                         int durasi, boolean terlambat, boolean forReminder, boolean snoozed, int doneToday,
                         boolean doneOntimeToday, int hukum, String fadhilah, String tatacara, String videoUrl,
                         int pointPlus, int pointMinus, int type, String color) {
        this.id = id;
        // Looked up by id rather than by name; for example, amalId 7 links to the PrayerTimes
        // whose id is 7 even if its nama differs.
        PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        // The unstored fallback receives its arguments in PrayerTimes' own order, with durasi
        // before menitMulai, unlike this constructor's parameter order.
        this.amal = amal != null ? amal : new PrayerTimes(amalId, nama, deskripsi, info, momenId, terjadwal, durasi,
                menitMulai, setelah, menitBerakhir, sebelum, terlambat, forReminder, snoozed, doneToday,
                doneOntimeToday, hukum, fadhilah, tatacara, videoUrl, pointPlus, pointMinus, type, color);
        this.nama = nama;
        this.deskripsi = deskripsi;
        this.info = info;
        this.momenId = momenId;
        this.terjadwal = terjadwal;
        this.menitMulai = menitMulai;
        this.setelah = setelah;
        this.tanggal = tanggal;
        this.durasi = durasi;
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
    }

    /** The day of the month. */
    public int getTanggal() {
        return tanggal;
    }

    /** The amal's id; throws NullPointerException when no amal is linked. */
    public int getAmalId() {
        return amal.getId();
    }

    /** The name. */
    public String getNama() {
        return nama;
    }

    /** The id of the ReminderSetting it comes after. */
    public int getSetelah() {
        return setelah;
    }
}
