/*
 * Runs the app's reminder alarms: one broadcast receiver both schedules AlarmManager broadcasts
 * aimed at itself and handles them when they arrive. Each scheduled Intent carries a "type" code
 * plus "hour", "minute" and "amalId" extras. onReceive picks a branch by type, and every branch
 * but the -1008 one drops a delivery that falls outside a three-minute window from the stored
 * time. The surviving branches gather matching amal rows from Realm into a JSON list, then either
 * open AmalNotificationActivity or post a status-bar notification, as the reminding-type
 * preference says. The midnight delivery (type 1000) closes the day that just ended in a fixed
 * order: arbain progress, point totals sent to the server and kept as Event and Note rows, a
 * sedekah reset, then fresh daily alarms that also clear each daily row's doneToday. The context
 * and realm fields are set by onReceive and read by the helpers, so those helpers depend on
 * onReceive having run first on the same instance.
 */
package com.synolio.amalyaumi.receiver;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.synolio.amalyaumi.AmalNotificationActivity;
import com.synolio.amalyaumi.ArbainNotificationActivity;
import com.synolio.amalyaumi.CekNotificationActivity;
import com.synolio.amalyaumi.CekSedekahNotificationActivity;
import com.synolio.amalyaumi.MainActivity;
import com.synolio.amalyaumi.NotificationActivity;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.DailySchedule;
import com.synolio.amalyaumi.model.Event;
import com.synolio.amalyaumi.model.Note;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.model.ScheduleDetail;
import com.synolio.amalyaumi.model.ScheduleLog;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields carry state only between the methods of one instance. scheduledTimes,
 * shalatToCheck and the point totals are therefore shared between the calls made on that instance,
 * and a second call on the same instance starts with whatever the first one left behind.
 */
public class Alarm extends BroadcastReceiver {

    /**
     * Set at the top of onReceive. checkMissionToday, showSedekahDialog, resetTodayState,
     * saveTodayStat, markArbainProgress and showNotification read this field, not a parameter, so
     * they need it set before they are called.
     */
    private Context context;
    /**
     * Rebuilt from scratch on each showNotification call; nothing else reads it.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Assigned in onReceive and assigned again by scheduleHarianAlarms, setWeeklyAlarms and
     * setSpecificDateAlarms. The helpers query and write through whichever Realm was stored last.
     */
    private Realm realm;
    /**
     * Reminder times already given an alarm by scheduleHarianAlarms, as unpadded "H:M" strings
     * such as "5:5". Amals whose reminders land on the same minute get a single alarm, and the
     * -1001 branch then collects the siblings again when that alarm fires.
     */
    protected ArrayList<String> scheduledTimes = new ArrayList<String>();
    /**
     * Per-hukum point totals filled by saveTodayStat for hukum 5, 4 and 3. Each net value is the
     * done points minus the missed points. They live in fields because the anonymous Volley
     * request reads them later, inside getParams, after saveTodayStat has returned.
     */
    private int wajibDone, wajibMissed, wajibNet, muakkadDone, muakkadMissed, muakkadNet, nonMuakkadDone, nonMuakkadMissed, nonMuakkadNet;
    /**
     * Set by the -1001 branch while it builds the JSON list. When it is true, the branch looks up
     * the latest late-check prayer to pass to the notification screen.
     */
    private boolean shalatToCheck = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Stored first because the helper methods called below read this.context instead of taking
        // a parameter.
        this.context = context;
        AppUtils.logDebug("onReceive...\n\n\n");
        // A logged-out user gets no reminders. The method returns before the wake lock is taken,
        // so there is nothing to release on this path. cancelAlarm cancels only the broadcast that
        // matches request code 0.
        if(!AppPrefs.isLoggedIn(context)){
            this.cancelAlarm(context);
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the Realm queries and scheduling run;
        // the lock is released as the last step of this method.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wakeLock.acquire();

        // Every branch below queries through this shared field, and the helper methods it calls
        // reuse the same Realm.
        realm = RealmProvider.getInstance(context.getApplicationContext()).getRealm();

        // The same calculator setup appears in setWeeklyAlarms, setSpecificDateAlarms and
        // rescheduleAll. Keeping the four identical keeps every schedule built from the same
        // prayer times.
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.tune(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        // 1000 is the fallback when no "type" extra is present, so an Intent without one takes the
        // midnight path, subject to the time check.
        AppUtils.logDebug("intent type" + intent.getIntExtra("type", 1000));
        // Both values default to 0. The midnight Intent from setDailyAlarm carries no hour or
        // minute, so it reads here as 0:00, which is exactly what the midnight test needs.
        final int hour = intent.getIntExtra("hour", 0);
        final int minute = intent.getIntExtra("minute", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        AppUtils.logDebug(curHour + ":" + curMinute + " == " + hour + ":" + minute);
        // The window accepts the stored hour with a current minute from minute to minute+2. An
        // alarm stored for 5:15 passes at 5:15, 5:16 and 5:17 and is dropped at 5:18. For the
        // midnight path the stored time must also be 0:00, so only a delivery between 0:00 and
        // 0:02 runs the end-of-day work.
        if(intent.getIntExtra("type", 1000) == 1000
                && hour == curHour && curMinute > minute -1 && curMinute < minute + 3
                && (hour == 0 & minute == 0)){  // tengah malam
            AppUtils.logDebug("tengah malam");

            // The order matters. markArbainProgress reads yesterday's on-time flags and may mark
            // the arbain mission as done. saveTodayStat then sums doneToday, including that
            // mission. scheduleHarianAlarms finally resets doneToday to 0, so running it earlier
            // would send zero totals.
            this.markArbainProgress();
            saveTodayStat();
            resetTodayState();
            // The calendar holds the current moment, just after midnight, so the prayer times and
            // reminders are computed for the day that is starting.
            this.scheduleHarianAlarms(context, calculator, calendar);
        }
        // This branch has no time window: every -1008 delivery rebuilds the monthly and yearly
        // alarms.
        if(intent.getIntExtra("type", 1000) == -1008){
            AppUtils.logDebug("master tahunan received...");
            this.setSpecificDateAlarms(context);
        }
        else if(intent.getIntExtra("type", 1000) == -1001 && hour == curHour && curMinute > minute -1 && curMinute < minute + 3){
            int amalId = intent.getIntExtra("amalId", 0);
            AppUtils.logDebug("amalId " + amalId);
            // Finds the Schedule linked to that amal. The row must exist, because its fields are
            // read on the next line without a null check.
            Schedule amal = realm.where(Schedule.class).equalTo("amal.id", amalId).findFirst();

            // Collects every reminder schedule that shares the same anchor (setelah) and minute
            // offset (menitMulai), which is how several amals end up behind one alarm. Descending
            // hukum puts hukum 5 rows before hukum 3 rows in the list the screen shows.
            final RealmResults<Schedule> amalHarians = realm.where(Schedule.class).equalTo("setelah", amal.getSetelah()).equalTo("menitMulai", amal.getMenitMulai()).equalTo("forReminder", true).findAll().sort("hukum", Sort.DESCENDING);

            // The anchor's ReminderSetting must exist here, since getNama is called on it with no
            // null check.
            ReminderSetting reminderSetting = realm.where(ReminderSetting.class).equalTo("id", amal.getSetelah()).findFirst();
            // For reminders anchored to the Sleep time, three follow-ups are posted on a Handler
            // bound to the receiving thread's looper: the sleep screen after 60 s, the arbain
            // screen after 1 s once at least 3 normal prayer days have been counted, and the
            // mission checks after 1 s.
            if(reminderSetting.getNama().equals("Sleep")){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, NotificationActivity.class);
                        intent.putExtra("type", 2); // sleep
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }, 60000);

                // The count is raised by markArbainProgress on each midnight that finds no
                // late-check prayer missed.
                if(AppPrefs.getShalatNormalDays(context) >= 3){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ArbainNotificationActivity.class);
                            intent.putExtra("type", 4);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }, 1000);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs against the context and realm fields set earlier in onReceive.
                        checkMissionToday();
                    }
                }, 1000);
            }
            JSONObject obj;
            JSONArray amals = new JSONArray();
            try {
                // Cleared on every delivery, because the flag is a field and could still hold a
                // value from earlier work on this instance.
                this.shalatToCheck = false;
                for(Schedule amalHarian: amalHarians){
                    AppUtils.logDebug("nama amalHarians " + amalHarian.getName());
                    obj = new JSONObject();
                    // This branch sends the Schedule's own id, while the -1003 and -1004 to -1007
                    // branches send getAmalId(); the receiving screen gets different kinds of id
                    // from each.
                    obj.put("id", amalHarian.getId());
                    String label = amalHarian.getName();
                    // On Fridays only the displayed label changes: "Sholat Zhuhur" becomes "Sholat
                    // Jumat". The id sent with it stays the same.
                    if(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
                        label = label.replace("Zhuhur", "Jumat").replace("Zuhur", "Jumat");
                    }
                    obj.put("nama", label);
                    // The flag turns true if any gathered schedule's amal is terlambat or is named
                    // with "dhuha". The last term tests the alarm's own amal, so a name containing
                    // "sebelum tidur" sets the flag on the first pass.
                    this.shalatToCheck = shalatToCheck || amalHarian.getAmal().isTerlambat() || amalHarian.getName().toLowerCase().contains("dhuha") || amal.getName().toLowerCase().contains("sebelum tidur");
                    amals.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final Intent mainActivityIntent = new Intent(context, MainActivity.class);
                // Reminding type 0 opens the full-screen list and type 1 posts a notification. Any
                // other value shows nothing, although the Sleep follow-ups above are still posted.
                if(AppPrefs.getRemindingType(context) == 0){
                    final Intent notifActivityIntent = new Intent(context, AmalNotificationActivity.class);
                    notifActivityIntent.putExtra("type", 0);    // harian
                    notifActivityIntent.putExtra("amals", amals.toString());
                    // NEW_TASK is required to start an activity from a receiver's context. Adding
                    // MULTIPLE_TASK lets a new task open even when one for this activity already
                    // exists.
                    notifActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    if(shalatToCheck){
                        AppUtils.logDebug("isThereShalatToCheck true");
                        // Finds the closest late-check schedule at or before this anchor. Sorting
                        // setelah in descending order puts the nearest one first: with late-check
                        // rows at setelah 1, 3 and 5 and a current setelah of 4, the query keeps 1
                        // and 3 and picks 3.
                        RealmResults<Schedule> resShalat = realm.where(Schedule.class).lessThanOrEqualTo("setelah", amal.getSetelah()).equalTo("terlambat", true).findAll().sort("setelah", Sort.DESCENDING);
                        if(resShalat.size() > 0){
                            Schedule schedule = resShalat.get(0);
                            AppUtils.logDebug("Alarm waktuShalatName " + schedule.getName());
                            notifActivityIntent.putExtra("shalatId", schedule.getId());
                            notifActivityIntent.putExtra("waktuShalatName", schedule.getName());
                        }
                        else{
                            // An empty name tells the screen that no late-check prayer was found.
                            // No shalatId is added in this case.
                            notifActivityIntent.putExtra("waktuShalatName", "");
                        }
                    }
                    else{
                        AppUtils.logDebug("isThereShalatToCheck false");
                    }

                    // An empty list opens nothing. The 100 ms post defers the start until after
                    // the flags above are set.
                    if(amals.length() > 0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(notifActivityIntent);
                            }
                        }, 100);
                    }
                }
                else if(AppPrefs.getRemindingType(context) == 1){
                    // The count comes from the query results, not from the JSON array, so it still
                    // counts rows whose JSON entry failed.
                    this.showNotification("Asisten Amalku", amalHarians.size() + " amalan sekarang", mainActivityIntent);
                }
        }
        else if(intent.getIntExtra("type", 1000) == -1003 && hour == curHour && curMinute > minute -1 && curMinute < minute + 3){
            int amalId = intent.getIntExtra("amalId", 0);
            // 0 is the default when the extra is missing; with no id there is nothing to look up.
            if(amalId != 0){
                JSONArray amals = new JSONArray();
                // The PrayerTimes row must exist, because getType is called on it directly. Its
                // type chooses the table to search: 1 Schedule, 2 ScheduleDetail, 3 DailySchedule,
                // 4 ScheduleLog. Any other type leaves the list empty.
                PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
                switch (amal.getType()){
                    case 1:
                        // Only rows whose amal is still marked snoozed are re-shown, grouped by
                        // the same setelah and menitMulai as the snoozed amal.
                        RealmResults<Schedule> amalHarians = realm.where(Schedule.class).equalTo("setelah", amal.getSetelah()).equalTo("menitMulai", amal.getMenitMulai()).equalTo("forReminder", true).equalTo("amal.snoozed", true).findAll();
                        JSONObject obj;
                        try {
                            for (Schedule amalHarian : amalHarians) {
                                obj = new JSONObject();
                                obj.put("id", amalHarian.getAmalId());
                                obj.put("nama", amalHarian.getName());
                                amals.put(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // Looks up the ScheduleDetail whose own id equals amalId. It must exist,
                        // since getHari is called on it next; all snoozed weekly rows for that day
                        // are then gathered.
                        ScheduleDetail amalPekanan = realm.where(ScheduleDetail.class).equalTo("id", amalId).findFirst();
                        RealmResults<ScheduleDetail> amalPekanans = realm.where(ScheduleDetail.class).equalTo("hari", amalPekanan.getHari()).equalTo("forReminder", true).equalTo("amal.snoozed", true).findAll();
                        JSONObject obj2;
                        try {
                            for (ScheduleDetail pekananItem : amalPekanans) {
                                AppUtils.logDebug("nama amalPekanans " + pekananItem.getName());
                                obj2 = new JSONObject();
                                obj2.put("id", pekananItem.getAmalId());
                                obj2.put("nama", pekananItem.getName());
                                amals.put(obj2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        // Looks up the DailySchedule by its own id, then gathers the snoozed rows
                        // on the same tanggal. The first lookup must find a row.
                        DailySchedule amalBulanan = realm.where(DailySchedule.class).equalTo("id", amalId).findFirst();
                        RealmResults<DailySchedule> amalBulanans = realm.where(DailySchedule.class).equalTo("tanggal", amalBulanan.getTanggal()).equalTo("forReminder", true).equalTo("amal.snoozed", true).findAll();
                        JSONObject obj3;
                        try {
                            for (DailySchedule bulananItem: amalBulanans) {
                                obj3 = new JSONObject();
                                obj3.put("id", bulananItem.getAmalId());
                                obj3.put("nama", bulananItem.getNama());
                                amals.put(obj3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        // Looks up the ScheduleLog by its own id, then gathers the snoozed rows
                        // with the same tanggal and bulan. The first lookup must find a row.
                        ScheduleLog amalTahunan = realm.where(ScheduleLog.class).equalTo("id", amalId).findFirst();
                        AppUtils.logDebug("amalBulanan tranggal: " + amalTahunan.getTanggal() + ", " + amalTahunan.getBulan());
                        RealmResults<ScheduleLog> amalTahunans = realm.where(ScheduleLog.class).equalTo("tanggal", amalTahunan.getTanggal()).equalTo("bulan", amalTahunan.getBulan()).equalTo("forReminder", true).equalTo("amal.snoozed", true).findAll();
                        JSONObject obj4;
                        try {
                            for (ScheduleLog amalTahun: amalTahunans) {
                                AppUtils.logDebug("nama amalTahunans " + amalTahun.getName());
                                obj4 = new JSONObject();
                                obj4.put("id", amalTahun.getAmalId());
                                obj4.put("nama", amalTahun.getName());
                                amals.put(obj4);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // Unlike the -1001 branch, a missing setting is tolerated here. A Sleep anchor
                // brings the sleep screen back after 30 s.
                ReminderSetting reminderSetting = realm.where(ReminderSetting.class).equalTo("id", amal.getSetelah()).findFirst();
                if(reminderSetting != null && reminderSetting.getNama().equals("Sleep")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, NotificationActivity.class);
                            intent.putExtra("type", 2); // sleep
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }, 30000);
                }
                final Intent mainActivityIntent = new Intent(context, MainActivity.class);
                    if(AppPrefs.getRemindingType(context) == 0){
                        Intent notifActivityIntent = new Intent(context, AmalNotificationActivity.class);
                        notifActivityIntent.putExtra("type", 0);    // harian
                        notifActivityIntent.putExtra("amals", amals.toString());
                        notifActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if(amals.length() > 0){
                            // Started at once, with no Handler delay and without MULTIPLE_TASK,
                            // unlike the other two list branches.
                            this.context.startActivity(notifActivityIntent);
                        }
                    }
                    else if(AppPrefs.getRemindingType(context) == 1){
                        // Uses the JSON length, so a snooze whose PrayerTimes type matches none of
                        // the cases reports 0 amalan.
                        this.showNotification("Asisten Amalku", amals.length() + " amalan sekarang", mainActivityIntent);
                    }
            }
        }
        else if((intent.getIntExtra("type", 1000) == -1004 || intent.getIntExtra("type", 1000) == -1005 || intent.getIntExtra("type", 1000) == -1006 || intent.getIntExtra("type", 1000) == -1007)
                && hour == curHour && curMinute > minute -1 && curMinute < minute + 3)
        {
            AppUtils.logDebug("weekly now tomorrow specific date tomorrow task...");
            int amalId = intent.getIntExtra("amalId", 0);

            AppUtils.logDebug("amalId: " + amalId);
            JSONArray amals = new JSONArray();
            // The PrayerTimes row must exist, because getType is read on it directly.
            PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
            switch (amal.getType()){
                case 1:
                    // Finds the daily Schedule through its amal link, then groups by sebelum
                    // rather than setelah, plus menitMulai. The snoozed flag is not filtered here.
                    Schedule amalHarian = realm.where(Schedule.class).equalTo("amal.id", amal.getId()).findFirst();
                    RealmResults<Schedule> amalHarians = realm.where(Schedule.class).equalTo("sebelum", amalHarian.getSebelum()).equalTo("menitMulai", amalHarian.getMenitMulai()).equalTo("forReminder", true).findAll();
                    JSONObject obj;
                    try {
                        for (Schedule harianItem : amalHarians) {
                            obj = new JSONObject();
                            obj.put("id", harianItem.getAmalId());
                            obj.put("nama", harianItem.getName());
                            amals.put(obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Weekly rows are matched through the amal link here, and every reminder row
                    // on the same hari is gathered. The first lookup must find a row.
                    ScheduleDetail amalPekanan = realm.where(ScheduleDetail.class).equalTo("amal.id", amalId).findFirst();
                    RealmResults<ScheduleDetail> amalPekanans = realm.where(ScheduleDetail.class).equalTo("hari", amalPekanan.getHari()).equalTo("forReminder", true).findAll();
                    JSONObject obj2;
                    try {
                        for (ScheduleDetail pekananItem: amalPekanans) {
                            obj2 = new JSONObject();
                            obj2.put("id", pekananItem.getAmalId());
                            obj2.put("nama", pekananItem.getName());
                            amals.put(obj2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Monthly rows are matched through the amal link, and all reminder rows on the
                    // same Hijri tanggal are gathered. The first lookup must find a row.
                    DailySchedule amalBulanan = realm.where(DailySchedule.class).equalTo("amal.id", amalId).findFirst();
                    RealmResults<DailySchedule> amalBulanans = realm.where(DailySchedule.class).equalTo("tanggal", amalBulanan.getTanggal()).equalTo("forReminder", true).findAll();
                    JSONObject obj3;
                    try {
                        for (DailySchedule bulananItem: amalBulanans) {
                            obj3 = new JSONObject();
                            obj3.put("id", bulananItem.getAmalId());
                            obj3.put("nama", bulananItem.getNama());
                            amals.put(obj3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Yearly rows are matched through the amal link, and all reminder rows on the
                    // same tanggal and bulan are gathered. The first lookup must find a row, since
                    // its name is logged next.
                    ScheduleLog amalTahunan = realm.where(ScheduleLog.class).equalTo("amal.id", amalId).findFirst();
                    AppUtils.logDebug("amal: " + amalTahunan.getName());
                    RealmResults<ScheduleLog> amalTahunans = realm.where(ScheduleLog.class).equalTo("tanggal", amalTahunan.getTanggal()).equalTo("bulan", amalTahunan.getBulan()).equalTo("forReminder", true).findAll();
                    JSONObject obj4;
                    try {
                        for (ScheduleLog tahunanItem: amalTahunans) {
                            obj4 = new JSONObject();
                            obj4.put("id", tahunanItem.getAmalId());
                            obj4.put("nama", tahunanItem.getName());
                            amals.put(obj4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            final Intent mainActivityIntent = new Intent(context, MainActivity.class);
                if(AppPrefs.getRemindingType(context) == 0){
                    final Intent notifActivityIntent = new Intent(context, AmalNotificationActivity.class);
                    // Maps the alarm code to a screen type: -1005 and -1007 give 4, and -1004 and
                    // -1006 give 5. The 1000 default cannot survive this branch's condition, which
                    // admits only those four codes.
                    int alarmType = intent.getIntExtra("type", 1000);
                    int type = 1000;
                    switch(alarmType){
                        case -1007:
                            type = 4;
                            break;
                        case -1005:
                            type = 4;
                            break;
                        case -1006:
                            type = 5;
                            break;
                        case -1004:
                            type = 5;
                            break;
                    }
                    notifActivityIntent.putExtra("type", type);
                    notifActivityIntent.putExtra("amals", amals.toString());
                    notifActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    if(amals.length() > 0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(notifActivityIntent);
                            }
                        }, 100);
                    }
                }
                else if(AppPrefs.getRemindingType(context) == 1){
                    // The text "amalan besok" is used for all four codes in this branch.
                    this.showNotification("Asisten Amalku", amals.length() + " amalan besok", mainActivityIntent);
                }
        }

        // Releases the lock taken at the start. Work posted to a Handler above runs later, after
        // the lock is gone.
        wakeLock.release();
    }

    /**
     * Runs 1 s after a Sleep-anchored daily reminder and makes three separate checks, each of
     * which may open a screen: the senin-kamis prompt on Mondays and Thursdays, the ayyamul bidh
     * prompt, and the sedekah prompt when none is logged for today.
     */
    private void checkMissionToday(){
        AppUtils.logDebug("checkOnMissionToday");
        Calendar calendar = Calendar.getInstance();
        if (AppPrefs.isSeninKamisEnabled(context)) {
            // DAY_OF_WEEK comes from the default locale calendar, so the test follows the device's
            // time zone.
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                AppUtils.logDebug("senin kamis enabled");
                Intent intent = new Intent(context, CekNotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity receives the amal id stored in preferences for this mission.
                intent.putExtra("amalId", AppPrefs.getSeninKamisId(context));
                context.startActivity(intent);
            }
        }
        if (AppPrefs.isAyyamulBidhEnabled(context)) {
            AppUtils.logDebug("ayyamul bidh");
            // Builds the date with unpadded month and day. The yyyy-MM-dd parser still reads
            // single digits here because the dashes separate the fields. The result is local
            // midnight, and a record matches only if its stored date is that same instant.
            String dateToSearch = Calendar.getInstance().get(Calendar.YEAR) +"-"+ (Calendar.getInstance().get(Calendar.MONTH)+1) + "-" + Calendar.getInstance().get(Calendar.DATE);
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = dateFormat.parse(dateToSearch);

                // A record dated today means the reminder for today's ayyamul bidh has already
                // been handled, so no prompt is shown.
                AmalRecord amalRecord = realm.where(AmalRecord.class).equalTo("type", "ayyamul_bidh").equalTo("date",date).findFirst();
                if(amalRecord == null){
                    // When today has no ayyamul_bidh record, this takes the date of another record
                    // and counts whole days to it minus one. For example, a date two days ahead
                    // gives 1 and shows no prompt, while one day ahead gives 0 and prompts. The
                    // count divides milliseconds by 86,400,000, so a 23-hour gap across a
                    // daylight-saving change counts as 0 days. findFirst must find a record here,
                    // or getDate is called on null.
                    Date nextRecordDate = realm.where(AmalRecord.class).equalTo("type", "ayyamul_bidh").greaterThan("date", date).findFirst().getDate();

                    long difference = nextRecordDate.getTime() - date.getTime();
                    long count = (difference / (1000*60*60*24)) - 1;

                    if(count <= 0){
                        Intent intent = new Intent(context, CekNotificationActivity.class);
                        intent.putExtra("amalId", AppPrefs.getAyyamulBidhId(context));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        AppUtils.logDebug("isSedekahEnabled " + (AppPrefs.isTodaySedekahEnabled(context) ? "enabled" : "disabled"));
        AppUtils.logDebug("getTodaySedekah " + AppPrefs.getTodaySedekah(context) + "disabled");
        // Jika belum ada sedekah hari ini, tampilkan dialog sedekah
        if(AppPrefs.isTodaySedekahEnabled(context)){
            if (AppPrefs.getTodaySedekah(context) <= 0) {
                this.showSedekahDialog();
            }
        }
    }

    /**
     * Public, yet it reads this.context, so it needs an instance on which onReceive has already
     * run.
     */
    public void showSedekahDialog() {
        AppUtils.logDebug("showSedekahDialog");
        Intent intent = new Intent(context, CekSedekahNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("amalId", AppPrefs.getSedekahId(context));
        context.startActivity(intent);
    }

    /**
     * Runs at midnight, after saveTodayStat, so yesterday's sedekah count is zeroed and the
     * sedekah prompt stays off until it is enabled again.
     */
    private void resetTodayState(){
        // Reset kontrol sedekah
        AppPrefs.updateTodaySedekah(context, realm, 0);
        AppPrefs.setTodaySedekahEnabled(context, false);
    }

    /**
     * Called just after midnight, so "yesterday" is the day being closed. It posts the per-hukum
     * nets, and for each active mission that was done it stores an Event and posts a mission stat.
     * It then adds the mission points to yesterday's Note. The network calls are asynchronous; the
     * Realm writes happen before this method returns.
     */
    public void saveTodayStat(){
        // A new Volley queue on each call; both requests below go through it.
        RequestQueue queue = Volley.newRequestQueue(context);

        Calendar calendar = Calendar.getInstance();
        // Moved back one day. This calendar's date also produces yesterdayDateString and the
        // Note's time below.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        final Date date = calendar.getTime();

        // Points earned are the sum of pointPlus over rows with doneToday 1; points lost are the
        // sum of pointMinus over rows with doneToday 2. For example, done rows worth 10 and 5
        // against one missed row worth 4 give 15 - 4 = 11.
        this.wajibDone = realm.where(PrayerTimes.class).equalTo("hukum", 5).and().equalTo("doneToday",1).sum("pointPlus").intValue();
        this.wajibMissed = realm.where(PrayerTimes.class).equalTo("hukum", 5).and().equalTo("doneToday",2).sum("pointMinus").intValue();
        this.wajibNet = wajibDone - wajibMissed;

        // The same sums for hukum 4.
        this.muakkadDone = realm.where(PrayerTimes.class).equalTo("hukum", 4).and().equalTo("doneToday",1).sum("pointPlus").intValue();
        this.muakkadMissed = realm.where(PrayerTimes.class).equalTo("hukum", 4).and().equalTo("doneToday",2).sum("pointMinus").intValue();
        this.muakkadNet = muakkadDone - muakkadMissed;

        // The same sums for hukum 3.
        this.nonMuakkadDone = realm.where(PrayerTimes.class).equalTo("hukum", 3).and().equalTo("doneToday",1).sum("pointPlus").intValue();
        this.nonMuakkadMissed = realm.where(PrayerTimes.class).equalTo("hukum", 3).and().equalTo("doneToday",2).sum("pointMinus").intValue();
        this.nonMuakkadNet = nonMuakkadDone - nonMuakkadMissed;

        // Used only to log which hukum 5 rows were counted as done.
        RealmResults<PrayerTimes> results = realm.where(PrayerTimes.class).equalTo("hukum", 5).equalTo("doneToday", 1).findAll();
        for (PrayerTimes doneAmal: results) {
            AppUtils.logDebug("amaldone: " + doneAmal.getNama() + ", " + doneAmal.getId());
        }

        AppUtils.logDebug("wajibs = doneWajibs - missedWajibs " + this.wajibNet + " = " + this.wajibDone + " - " + this.wajibMissed);
        String url = AppConfig.apiUrl + "save_today_stat";
        AppUtils.logDebug("url: " + url);
        // The server's reply is only logged. A failure logs the error body decoded as UTF-8, or an
        // empty string when no body is present, and nothing is retried beyond Volley's default
        // policy.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.logDebug(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                AppUtils.logDebug("error");
                String err = "";
                if(error.networkResponse != null && error.networkResponse.data != null){
                    try {
                        err = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.logDebug(err);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH)+1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                AppUtils.logDebug("tanggal: "+ year + "-" + month + "-" + dayOfMonth + ", user_id: " + AppPrefs.getUserData(context).get("id"));
                // The user id comes from the stored user data map under "id".
                params.put("user_id", AppPrefs.getUserData(context).get("id"));
                // The date is sent unpadded, in the same year-month-day form used for the Event
                // and Note keys.
                params.put("tanggal", year + "-" + month + "-" + dayOfMonth);
                params.put("wajib", ""+wajibNet);
                params.put("muakkad", ""+muakkadNet);
                params.put("non_muakkad", ""+nonMuakkadNet);

                AppUtils.logDebug("wajib: " + wajibNet + ", muakkad: " + muakkadNet + ", non_muakkad: " + nonMuakkadNet);
                return params;
            }
        };
        queue.add(stringRequest);

        // The key for yesterday's Event and Note, built from the calendar moved back at the start
        // of this method.
        final String yesterdayDateString = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + (calendar.get(Calendar.DATE));
        JSONArray activeOnMissionIds = AppPrefs.getActiveOnMissionIds(this.context);
        int point = 0;
        try {
            for (int i = 0; i < activeOnMissionIds.length(); i++) {
                AppUtils.logDebug("missionId: " + activeOnMissionIds.getInt(i));
                // A mission counts only if its row was marked done (doneToday 1) yesterday; an id
                // with no such row is skipped.
                PrayerTimes missionIbadah = realm.where(PrayerTimes.class).equalTo("id", activeOnMissionIds.getInt(i)).and().equalTo("doneToday",1).findFirst();
                if(missionIbadah != null){
                    // Copied into final locals so that the anonymous request below can read them
                    // when its getParams runs.
                    final int missionId = missionIbadah.getId();
                    final int missionPoint = missionIbadah.getPointPlus();
                    AppUtils.logDebug("nama_amalan_misi: " + missionIbadah.getNama());
                    // The total is the sum of pointPlus over the done missions, for example 20 +
                    // 15 = 35 for two done missions.
                    point += missionIbadah.getPointPlus();

                    // At most one Event is created per date: the first done mission creates it
                    // with the three net totals, and later missions find it and skip this step.
                    Event eventMisi = realm.where(Event.class).equalTo("tanggal", yesterdayDateString).findFirst();
                    if(eventMisi == null){
                        Event event = new Event(yesterdayDateString, date, wajibNet, muakkadNet, nonMuakkadNet);
                        realm.beginTransaction();
                        realm.copyToRealm(event);
                        realm.commitTransaction();
                    }

                    String url2 = AppConfig.apiUrl + "save_misi_stat";
                    AppUtils.logDebug("url: " + url2);
                    StringRequest req = new StringRequest(Request.Method.POST, url2, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppUtils.logDebug(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            AppUtils.logDebug("error");
                            String err = "";
                            if(error.networkResponse != null && error.networkResponse.data != null){
                                try {
                                    err = new String(error.networkResponse.data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            AppUtils.logDebug(err);
                        }}) {
                        @Override
                        protected Map<String, String> getParams() {
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_MONTH, -1);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH)+1;
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            AppUtils.logDebug("tanggal: "+ year + "-" + month + "-" + dayOfMonth + ", user_id: " + AppPrefs.getUserData(context).get("id"));
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("user_id", AppPrefs.getUserData(context).get("id"));
                            params.put("tanggal", year + "-" + month + "-" + dayOfMonth);
                            params.put("misi_id", ""+missionId);
                            params.put("point", ""+missionPoint);
                            return params;
                        }
                    };
                    // A 10-second timeout with 3 retries and the default backoff. The day-stat
                    // request above keeps Volley's default policy.
                    req.setRetryPolicy(new DefaultRetryPolicy(10000,
                            3,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    queue.add(req);
                }
            }

            AppUtils.logDebug("point: " + point);
            // Still inside the try block, so a JSONException while reading mission ids skips the
            // Note write.
            Note todayNote = realm.where(Note.class).equalTo("tanggal", yesterdayDateString).findFirst();
            // One transaction covers either the insert or the update, so the point total lands in
            // a single commit.
            realm.beginTransaction();
            if(todayNote == null){
                // A new Note starts with this run's points. An existing Note for the same date has
                // them added, so a second run for the same day adds them again.
                Note note = new Note(yesterdayDateString, calendar.getTime(), point);
                realm.copyToRealm(note);
            }
            else{
                todayNote.addPoints(point);
            }
            realm.commitTransaction();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes today's prayer times for the stored location, adds the stored Sleep time, and for
     * each daily (type 1) PrayerTimes row, ordered by setelah, turns its anchor plus offset into a
     * reminder time. It gives one alarm to each distinct time and resets doneToday on every row,
     * including rows whose anchor setting is missing.
     */
    private void scheduleHarianAlarms(Context context, PrayerTimeCalculator calculator, Calendar calendar){
        // Takes its own Realm, so rescheduleAll can use this method without onReceive having run.
        realm = RealmProvider.getInstance(context.getApplicationContext()).getRealm();
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The zone offset keeps any fraction of an hour. A +5:30 zone, 19,800,000 ms,
        // gives 5.5.
        double offsetInHours = tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000.0;
        double lat = AppPrefs.getLat(context);
        double lng = AppPrefs.getLng(context);
        // The calendar's date decides which day's prayer times are used.
        ArrayList<String> prayerTimes = calculator.getPrayerTimes(calendar, lat, lng, offsetInHours);
        ArrayList<String> prayerTimeNames = calculator.getTimeNames();
        JSONObject times = AppPrefs.getPrayerTimes(context);
        try {
            // The Sleep time is added as one more named time so that a ReminderSetting named
            // "Sleep" can serve as an anchor. Without a "Sleep" key in the stored times the
            // exception is logged and no Sleep entry is added.
            prayerTimes.add(times.getString("Sleep"));
            prayerTimeNames.add("Sleep");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] calculatedTime;
        int hour, minute, reminderMinute, reminderHour;
        AppUtils.logDebug("schedule amal harian");
        // type 1 = amal harian
        RealmResults<PrayerTimes> amalHarians = realm.where(PrayerTimes.class).equalTo("type", 1).findAll().sort("setelah");
        AppUtils.logDebug(prayerTimes.toString());
        for(int i=0;i<amalHarians.size();i++){
            final PrayerTimes amal = amalHarians.get(i);
            // A new receiver instance is used only to call setAlarm; the dedupe list lives on this
            // instance, not on the new one.
            Alarm alarm = new Alarm();
            // A missing anchor setting skips the alarm, but the doneToday reset below still runs.
            ReminderSetting waktu = realm.where(ReminderSetting.class).equalTo("id", amal.getSetelah()).findFirst();
            if(waktu != null){
                AppUtils.logDebug("waktu.getNama() " + waktu.getNama());
                // The setting's name must equal a name from getTimeNames() or "Sleep", because
                // indexOf returns -1 otherwise. The stored time is read as hour and minute parts
                // separated by a colon.
                calculatedTime = prayerTimes.get(prayerTimeNames.indexOf(waktu.getNama())).split(":");
                hour = Integer.parseInt(calculatedTime[0]);
                minute = Integer.parseInt(calculatedTime[1]);
                // The reminder time is the anchor prayer time plus getMenitMulai() minutes. For
                // example, an anchor of 4:45 plus 30 gives minute (30+45)%60 = 15 and hour 75/60 +
                // 4 = 5, so 5:15.
                reminderMinute = (amal.getMenitMulai() + minute) % 60;
                reminderHour = (amal.getMenitMulai() + minute) / 60 + hour;
                // Hours from 24 on wrap into the next day, so 24 becomes 0 and 25 becomes 1.
                if(reminderHour >= 24) reminderHour -= 24;
                // Unpadded on purpose: it is compared only with other strings built the same way
                // in this list.
                String compareHHMMString = reminderHour + ":" + reminderMinute;
                AppUtils.logDebug(amal.getId() +") " + amal.getNama() + " " + hour + ":" + minute + " + " + amal.getMenitMulai() + " = " + reminderHour + ":" + reminderMinute);

                // The first amal in setelah order to reach a time takes the alarm, and its id
                // becomes the request code. Another amal whose anchor and offset give the same
                // time gets no alarm of its own, and the -1001 branch gathers only the rows
                // sharing the first amal's setelah and menitMulai.
                if(scheduledTimes.indexOf(compareHHMMString) < 0){
                    this.scheduledTimes.add(compareHHMMString);
                    // The request code is the amal's id with FLAG_UPDATE_CURRENT, so
                    // rescheduling the same amal replaces its pending alarm instead of adding a
                    // second one.
                    alarm.setAlarm(context, reminderHour, reminderMinute, amal.getId());
                }
            }

            // Each daily row starts the new day not done. This runs after saveTodayStat at
            // midnight, and it also runs whenever rescheduleAll is called, clearing progress made
            // earlier that day.
            realm.beginTransaction();
            amal.setDoneToday(0);
            amal.setDoneToday(0);
            realm.commitTransaction();
        }
    }

    /**
     * Zero terlambat PrayerTimes not done on time means yesterday counts as an arbain day. In arbain
     * mode the mission PrayerTimes row must exist, because it is updated without a null check.
     */
    private void markArbainProgress(){
        // Stays false unless every late-check prayer was done on time.
        boolean todayIsArbainDay = false;
        // Counts late-check prayers not done on time on the day that just ended. A count of 0 adds
        // one normal day, and that counter drives the arbain prompt once it reaches 3.
        int shalatCekYesterday = this.realm.where(PrayerTimes.class).equalTo("terlambat", true).equalTo("doneOntimeToday", false).findAll().size();
        if(shalatCekYesterday == 0){
            AppPrefs.incrementShalatNormalDays(context);
            todayIsArbainDay = true;
        }

        AppUtils.logDebug("master task");
        if (AppPrefs.isShalatArbainMode(context)) {
            AppUtils.logDebug("shalatArbainActive, increment");
            if(todayIsArbainDay){
                // Marking the mission done here, before saveTodayStat runs, lets that method count
                // it among the done missions and in the hukum sums.
                PrayerTimes missionIbadah = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getShalatArbainId(context)).findFirst();
                realm.beginTransaction();
                missionIbadah.setDoneOntimeToday(true);
                missionIbadah.setDoneToday(1);
                realm.commitTransaction();

                AppPrefs.incrementShalatArbainDays(context);
            }
        }
    }

    // menset alarm mingguan
    public void setWeeklyAlarms(Context context){
        // For every ScheduleDetail row, sets a one-shot alarm in the current week on its hari. A
        // Fajr anchor fires at sleep time the day before (type -1004); any other anchor fires at
        // its prayer time on the day (type -1005).
        AppUtils.logDebug("setting alarm weekly...");
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.tune(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The division happens in double, so a fractional hour is kept.
        double offsetInHours = tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000.0;

        ArrayList<String> prayerTimes = calculator.getPrayerTimes(calendar, AppPrefs.getLat(context), AppPrefs.getLng(context), offsetInHours);
        ArrayList<String> prayerTimeNames = calculator.getTimeNames();
        JSONObject times = AppPrefs.getPrayerTimes(context);
        try {
            prayerTimes.add(times.getString("Sleep"));
            prayerTimeNames.add("Sleep");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        realm = RealmProvider.getInstance(context.getApplicationContext()).getRealm();
        // Every weekly row gets an alarm, whether or not forReminder is set; the receiving branch
        // filters on forReminder when the alarm fires.
        RealmResults<ScheduleDetail> amals = realm.where(ScheduleDetail.class).findAll();
        for (ScheduleDetail remindingDay: amals) {
            int day = remindingDay.getHari();
            // Sunday is Calendar value 1. Turning it into 8 lets the Fajr case below subtract one
            // and land on Saturday, value 7, rather than 0.
            day = (day == Calendar.SUNDAY)?8:day;
            // Reset to now for each row, since the previous row moved the calendar.
            calendar.setTimeInMillis(System.currentTimeMillis());
            String sleepTime;
            try {
                sleepTime = AppPrefs.getPrayerTimes(context).getString("Sleep");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing Sleep entry falls back to 22:00.
                sleepTime = "22:00";
            }
            String[] sleepTimeParts = sleepTime.split(":");
            ReminderSetting waktu = realm.where(ReminderSetting.class).equalTo("id", remindingDay.getSetelah()).findFirst();
            // Falls back to the "Fajr" setting, which must then exist, because getNama is
            // called on the result.
            waktu = (waktu != null)?waktu:realm.where(ReminderSetting.class).equalTo("nama", "Fajr").findFirst();

            // The setting's name must be one of the known time names or "Sleep", or indexOf
            // returns -1 and the lookup fails.
            String[] calculatedTime = prayerTimes.get(prayerTimeNames.indexOf(waktu.getNama())).split(":");

            Intent intent = new Intent(context, Alarm.class);
            // The action takes part in PendingIntent matching, while extras do not, so these
            // alarms stay apart from setAlarm's, which carry no action even when the request codes
            // coincide.
            intent.setAction("com.synolio.amalyaumi.receiver.AMAL_PEKANAN_REMINDING_ACTION");
            // Fajr reminders come the evening before, at sleep time. For a Thursday row, hari 5,
            // the alarm is set on Wednesday, hari 4, at the stored sleep time.
            if(waktu.getNama().equalsIgnoreCase("Fajr")){
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sleepTimeParts[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(sleepTimeParts[1]));
                // Setting DAY_OF_WEEK stays within the current week, so the time can already be
                // past. AlarmManager then fires at once, and onReceive drops the delivery unless
                // the current time happens to fall in its window.
                calendar.set(Calendar.DAY_OF_WEEK, day - 1);
                calendar.add(Calendar.SECOND, 0);
                intent.putExtra("type", -1004);
                intent.putExtra("hour", Integer.parseInt(sleepTimeParts[0]));
                intent.putExtra("minute", Integer.parseInt(sleepTimeParts[1]));
            }
            else{
                // The calendar keeps the current seconds, because only the hour and minute are set
                // here.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(calculatedTime[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(calculatedTime[1]));
                calendar.set(Calendar.DAY_OF_WEEK, day);
                intent.putExtra("type", -1005);
                intent.putExtra("hour", Integer.parseInt(calculatedTime[0]));
                intent.putExtra("minute", Integer.parseInt(calculatedTime[1]));
                calendar.add(Calendar.SECOND, 0);
            }

            // The -1004 and -1005 branch loads PrayerTimes by this id.
            intent.putExtra("amalId", remindingDay.getAmalId());

            // One PendingIntent per weekly row, keyed by the row's id. FLAG_ONE_SHOT makes it
            // usable once, and the alarm does not repeat on its own.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindingDay.getId(), intent, PendingIntent.FLAG_ONE_SHOT);
            // Set the alarm here.

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    // menset alarm bulanan dan tahunan pada tanggal tertentu
    public void setSpecificDateAlarms(Context context){
        // For each monthly (DailySchedule) row, sets twelve one-shot alarms, one on its tanggal in
        // each month of the current Hijri year. For each yearly (ScheduleLog) row, it sets one
        // alarm on its Hijri tanggal and bulan. In both cases a Fajr anchor moves the alarm to
        // sleep time the day before.
        AppUtils.logDebug("setting alarm at specific date");
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.tune(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        double offsetInHours = tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000.0;
        ArrayList<String> prayerTimes = calculator.getPrayerTimes(calendar, AppPrefs.getLat(context), AppPrefs.getLng(context), offsetInHours);
        ArrayList<String> prayerTimeNames = calculator.getTimeNames();
        JSONObject times = AppPrefs.getPrayerTimes(context);
        try {
            prayerTimes.add(times.getString("Sleep"));
            prayerTimeNames.add("Sleep");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        realm = RealmProvider.getInstance(context.getApplicationContext()).getRealm();
        RealmResults<DailySchedule> amals = realm.where(DailySchedule.class).findAll();
        AppUtils.logDebug("bulanans: " + amals.size() + " amalan");
        for (DailySchedule remindingDay: amals) {
            calendar = Calendar.getInstance();
            int year, month, day;
            String sleepTime;
            try {
                sleepTime = AppPrefs.getPrayerTimes(context).getString("Sleep");
            } catch (JSONException e) {
                e.printStackTrace();
                sleepTime = "22:00";
            }
            String[] sleepTimeParts = sleepTime.split(":");
            ReminderSetting waktu = realm.where(ReminderSetting.class).equalTo("id", remindingDay.getSetelah()).findFirst();
            waktu = (waktu != null)?waktu:realm.where(ReminderSetting.class).equalTo("nama", "Fajr").findFirst();
            // Twelve passes, one for each Hijri month.
            final int loopCount = 12;
            String[] calculatedTime = prayerTimes.get(prayerTimeNames.indexOf(waktu.getNama())).split(":");
            // One Intent object is reused for all twelve passes, and each pass overwrites its
            // extras before creating that pass's PendingIntent.
            Intent intent = new Intent(context, Alarm.class);
            for (int i=1;i<=loopCount;i++){
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH);
                // The Hijri calendar starts at the current Hijri date; the day and month are
                // replaced and the Hijri year kept. Pass i = 1 selects month index 0, the first
                // month, and pass 12 selects index 11.
                UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
                hijriCalendar.set(Calendar.DATE, remindingDay.getTanggal());
                hijriCalendar.set(Calendar.MONTH, i - 1);
                hijriCalendar.set(Calendar.YEAR, hijriCalendar.get(Calendar.YEAR));
                // Converts the Hijri date to the Gregorian date through its instant; the year,
                // month and day read next come from that Gregorian date.
                calendar.setTime(hijriCalendar.getTime()); //set the calendar
                year = calendar.get(Calendar.YEAR);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH);
                int sleepHour = Integer.parseInt(sleepTimeParts[0]);
                int sleepMinute = Integer.parseInt(sleepTimeParts[1]);
                // The Fajr case fires one minute after sleep time on the previous day. A sleep
                // time of 22:00 gives 22:01 on the eve of the converted date.
                if(waktu.getNama().equalsIgnoreCase("Fajr")){
                    sleepMinute++;
                    calendar.set(Calendar.HOUR_OF_DAY, sleepHour);
                    calendar.set(Calendar.MINUTE, sleepMinute);
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    // add, unlike set, moves across month and year borders, so a first-of-month
                    // date steps back to the last day of the previous month.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);

                    intent.putExtra("type", -1006);
                    intent.putExtra("hour", sleepHour);
                    intent.putExtra("minute", sleepMinute);
                    intent.putExtra("day", remindingDay.getTanggal());
                }
                else{
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(calculatedTime[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(calculatedTime[1]));
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    intent.putExtra("type", -1007);
                    intent.putExtra("hour", Integer.parseInt(calculatedTime[0]));
                    intent.putExtra("minute", Integer.parseInt(calculatedTime[1]));
                }
                // The -1006 and -1007 branch loads PrayerTimes by this amal id.
                intent.putExtra("amalId", remindingDay.getAmalId());

                // Each amal gets twelve distinct negative request codes: amal 7 in pass 3 gives
                // -(700 + 3) = -703. This keeps the monthly alarms apart from the positive codes
                // used elsewhere.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -(remindingDay.getAmalId() * 100 + i), intent, PendingIntent.FLAG_ONE_SHOT);
                // Set the alarm here.
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // A month already past triggers at once, and onReceive drops it unless the current
                // time lies in its window.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }

        // Yearly rows, one alarm each, on their Hijri tanggal and bulan.
        RealmResults<ScheduleLog> yearlyAmals = realm.where(ScheduleLog.class).findAll();
        AppUtils.logDebug("tahunans: " + yearlyAmals.size() + " amalan");
        for (ScheduleLog remindingDay: yearlyAmals) {
            int day = remindingDay.getTanggal();
            // Reset to now because the monthly loop left the calendar at its last date. The
            // Gregorian year stays the current one; only the month and day are taken from the
            // conversion below.
            calendar.setTimeInMillis(System.currentTimeMillis());
            String sleepTime;
            try {
                sleepTime = AppPrefs.getPrayerTimes(context).getString("Sleep");
            } catch (JSONException e) {
                e.printStackTrace();
                sleepTime = "22:00";
            }
            String[] sleepTimeParts = sleepTime.split(":");
            ReminderSetting waktu = realm.where(ReminderSetting.class).equalTo("id", remindingDay.getSetelah()).findFirst();
            waktu = (waktu != null)?waktu:realm.where(ReminderSetting.class).equalTo("nama", "Fajr").findFirst();
            final int loopCount = 1;
            String[] calculatedTime = prayerTimes.get(prayerTimeNames.indexOf(waktu.getNama())).split(":");
            Intent intent = new Intent(context, Alarm.class);
            for (int i=1;i<=loopCount;i++){
                Calendar converted = Calendar.getInstance();
                UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
                hijriCalendar.set(Calendar.DATE, remindingDay.getTanggal());
                // bulan is passed straight to Calendar.MONTH, which counts from 0, so a stored 0
                // means the first Hijri month.
                hijriCalendar.set(Calendar.MONTH, remindingDay.getBulan());
                hijriCalendar.set(Calendar.YEAR, hijriCalendar.get(Calendar.YEAR));
                converted.setTime(hijriCalendar.getTime()); //set the calendar
                day = converted.get(Calendar.DATE);
                int month = converted.get(Calendar.MONTH);
                if(waktu.getNama().equalsIgnoreCase("Fajr")){
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(sleepTimeParts[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(sleepTimeParts[1]));
                    calendar.set(Calendar.MONTH, month);
                    // A converted day of 1 becomes 0, which the lenient calendar turns into the
                    // last day of the previous month.
                    calendar.set(Calendar.DAY_OF_MONTH, day - 1);
                    calendar.add(Calendar.SECOND, 0);

                    intent.putExtra("day", remindingDay.getTanggal());
                    intent.putExtra("month", remindingDay.getBulan());
                    intent.putExtra("type", -1006);
                    intent.putExtra("hour", Integer.parseInt(sleepTimeParts[0]));
                    intent.putExtra("minute", Integer.parseInt(sleepTimeParts[1]));
                }
                else{
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(calculatedTime[0]));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(calculatedTime[1]));
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    calendar.add(Calendar.SECOND, 0);

                    intent.putExtra("type", -1007);
                    intent.putExtra("day", remindingDay.getTanggal());
                    intent.putExtra("month", remindingDay.getBulan());
                    intent.putExtra("hour", Integer.parseInt(calculatedTime[0]));
                    intent.putExtra("minute", Integer.parseInt(calculatedTime[1]));
                    calendar.add(Calendar.SECOND, 0);
                }
                intent.putExtra("amalId", remindingDay.getAmalId());

                // Keyed by the ScheduleLog row's id with no action set, and, like the other date
                // alarms, usable once.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, remindingDay.getId(), intent, PendingIntent.FLAG_ONE_SHOT);
                // Set the alarm here.

                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * Builds the -1001 reminder. The hour and minute go into the extras so that onReceive can run
     * its window test against them.
     */
    private void setAlarm(Context context, int hour, int minute, int amalId){
        AlarmManager alarmManager;
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra("type", -1001);
        intent.putExtra("amalId", amalId);
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);

        // The request code is the amal id and there is no action, so the same amal's snoozeAlarm
        // Intent matches this PendingIntent. FLAG_UPDATE_CURRENT lets the newer extras replace the
        // older ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, amalId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Sets today at that hour and minute, keeping the current seconds. Scheduling happens just
        // after midnight, so most of these times lie ahead; a time already past fires at once and
        // is then handled by the window test.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        AppUtils.logDebug("====== "+hour+":"+minute+" ============");
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Static, so a screen can snooze without a receiver instance. The snooze time is now plus the
     * stored snooze minutes, and its hour and minute go into the extras: 21:58 plus 5 gives hour
     * 22, minute 3. It shares setAlarm's request code and match rules for the same amal id, so it
     * replaces that amal's pending -1001 alarm.
     */
    public static void snoozeAlarm(Context context, int amalId){
        AlarmManager alarmManager;
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra("type", -1003);
        intent.putExtra("amalId", amalId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, AppPrefs.getSnoozedMinute(context));

        intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("minute", calendar.get(Calendar.MINUTE));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, amalId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        AppUtils.logDebug("snooze " + amalId + " ====== " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)+" ============");
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Starts a daily repeating broadcast at today's 0:00, with the current seconds. That start is
     * usually past, so the first delivery comes at once and fails the midnight time test; later
     * deliveries come each day. Request code 1000 plus the action identifies it.
     */
    public void setDailyAlarm(Context context) {
        AppUtils.logDebug("setting alarm...");
        AlarmManager alarmManager;
        Intent intent = new Intent(context, Alarm.class);
        intent.setAction("com.synolio.amalyaumi.receiver.AMAL_HARIAN_REMINDING_ACTION");
        intent.putExtra("type", 1000);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intent, 0);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // INTERVAL_DAY gives one delivery per day. The midnight work runs only when a delivery
        // lands between 0:00 and 0:02.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Repeats every INTERVAL_DAY, starting from January 1 of the current year at 0:00. A start
     * already past fires at once. Each -1008 delivery rebuilds the Hijri-date alarms with no time
     * window.
     */
    public void setTahunanAlarm(Context context) {
        AppUtils.logDebug("setting tahunan alarm...");
        AlarmManager alarmManager;
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra("type", -1008);
        intent.setAction("com.synolio.amalyaumi.receiver.AMAL_TAHUNAN_REMINDING_ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -1008, intent, 0);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // DAY_OF_MONTH 1 together with MONTH 0 is January 1 in the current year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        AppUtils.logDebug("tanggal: 1, bulan: 0");
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * AlarmManager.cancel finds its target by request code and Intent match (action, class and so
     * on, not extras). This call therefore targets the PendingIntent created with request code 0
     * and no action for this receiver.
     */
    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    private void showNotification(String title, String text, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and no flags, so later calls reuse the same PendingIntent slot for the
        // main screen.
        PendingIntent pending = PendingIntent.getActivity(this.context, 0, intent, 0);

        // The alarm sound is the fallback when the preference is not 0, 1 or 2.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        switch (AppPrefs.getNotificationSound(this.context)){
            case 0:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 1:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                break;
        }
        notificationBuilder = new NotificationCompat.Builder(this.context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text);
        notificationBuilder.setContentIntent(pending).setAutoCancel(true).setSound(sound);
        // The fixed id 0 makes each reminder notification replace the previous one rather than
        // stack up.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Rebuilds today's daily alarms on demand with the same calculator setup onReceive uses.
     * Because it goes through scheduleHarianAlarms, it also resets doneToday on every daily row.
     * Times already in this instance's scheduledTimes are skipped, so a second call on the same
     * instance adds nothing for them.
     */
    public void rescheduleAll(final Context context){
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.tune(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        this.scheduleHarianAlarms(context, calculator, calendar);
    }
}
