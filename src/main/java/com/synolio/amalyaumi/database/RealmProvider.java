/*
 * Wraps a single process-wide Realm so all screens share one instance. The first
 * getInstance(Context) call initialises Realm, creates the provider and opens the default Realm.
 * Later calls, and the context-free getInstance, return that same object. The clear methods each
 * delete every object of one model class, and the two queries return live results sorted or
 * filtered by column.
 */
package com.synolio.amalyaumi.database;

import android.content.Context;

import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.DailySchedule;
import com.synolio.amalyaumi.model.Location2;
import com.synolio.amalyaumi.model.LocationRecord;
import com.synolio.amalyaumi.model.Measurement;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.model.ScheduleDetail;
import com.synolio.amalyaumi.model.ScheduleLog;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.model.Time;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * The app's one holder of the default Realm. getInstance() is null until getInstance(Context) has
 * created it. Each clear method empties one downloaded list in its own write transaction, so it
 * must be called outside any open transaction.
 */
public class RealmProvider {
    /**
     * Set once and never reset, so the Realm opened on the first call's thread is reused for the
     * rest of the process. A Realm instance may only be used on the thread that opened it.
     */
    private static RealmProvider instance;
    private Realm realm;

    public static RealmProvider getInstance() {
        return instance;
    }

    /**
     * Synchronised so that two threads racing on the first call cannot create two providers.
     */
    public static synchronized RealmProvider getInstance(Context context) {
        if (instance == null) {
            Realm.init(context.getApplicationContext());
            instance = new RealmProvider();
            instance.initialize();
        }
        return instance;
    }

    /** Opens the default Realm if this provider holds none yet. */
    public void initialize() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
    }

    public Realm getRealm() {
        return realm;
    }

    private void clear(Class<? extends RealmModel> table) {
        realm.beginTransaction();
        // delete(table) removes every object of the class, so other objects that link to a removed
        // one see that link become null.
        realm.delete(table);
        realm.commitTransaction();
    }

    /** amal */
    public void clearAmal() {
        clear(PrayerTimes.class);
    }

    /** amal_harian */
    public void clearAmalHarian() {
        clear(Schedule.class);
    }

    /** amal_pekanan */
    public void clearAmalPekanan() {
        clear(ScheduleDetail.class);
    }

    /** amal_bulanan */
    public void clearAmalBulanan() {
        clear(DailySchedule.class);
    }

    /** amal_tahunan */
    public void clearAmalTahunan() {
        clear(ScheduleLog.class);
    }

    /** puasa */
    public void clearPuasa() {
        clear(AmalRecord.class);
    }

    /** waktu */
    public void clearWaktu() {
        clear(ReminderSetting.class);
    }

    /** momen */
    public void clearMomen() {
        clear(LocationRecord.class);
    }

    /** bacaan */
    public void clearBacaan() {
        clear(Subject.class);
    }

    /** amal_bacaan */
    public void clearAmalBacaan() {
        clear(Time.class);
    }

    /** The stored mosques in id order, which is the order their markers were added. */
    public RealmResults<Location2> getMasjids() {
        // RealmResults are live, so later changes to the stored mosques show up in an existing
        // result without querying again.
        return realm.where(Location2.class).sort("id").findAll();
    }

    /** The stored photos of one mosque. */
    public RealmResults<Measurement> getPhotos(int masjidId) {
        return realm.where(Measurement.class).equalTo("masjidId", masjidId).findAll();
    }
}
