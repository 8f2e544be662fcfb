/*
 * Checks the reminder chain: ScheduleService and Alarm register AlarmManager alarms whose saved
 * intents carry a type, an amal id and an hour and minute, and firing one starts pop-up activities
 * whose answers update the PrayerTimes rows in Realm or reach StubServer. The helpers work
 * together: alarm() finds a scheduled alarm by its extras, fire() moves the local clock to the
 * alarm's own time and delivers it, and started() drains the activities launched since the last
 * call. The default zone is shared state: setUp pins it to Asia/Jakarta, clockAt replaces it to
 * fake the time of day, and tearDown restores it. Midnight roll-over alarms mark the end of each
 * day.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.DailySchedule;
import com.synolio.amalyaumi.model.Event;
import com.synolio.amalyaumi.model.Note;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ScheduleDetail;
import com.synolio.amalyaumi.model.ScheduleLog;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.synolio.amalyaumi.receiver.Alarm;
import com.synolio.amalyaumi.services.ScheduleService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.realm.Realm;
import stubserver.StubServer;

/** Reminders: ScheduleService's alarms, their delivery, the pop-ups and the midnight roll-over. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Static, so it is read when the class loads, before setUp switches the zone.
     */
    private static final TimeZone ORIGINAL = TimeZone.getDefault();
    private Application app;
    private Realm realm;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        TestSupport.firstRunDownload();
        app = RuntimeEnvironment.getApplication();
        realm = Realm.getDefaultInstance();
        AppPrefs.saveUserLogin(app, "email", "7", "Budi", "budi@contoh.id", "", "token", 1, "");
        AppPrefs.setLatLng(app, -6.1754f, 106.8272f);
        // Every MediaPlayer source reports a 1000 ms length, so prepare and play succeed without
        // real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(ORIGINAL);
    }

    /** Makes the local clock read hour:minute:30 now, by moving the default time zone. */
    static void clockAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // The 30 extra seconds place the clock mid-minute, away from the boundary that the alarm's
        // minute names.
        long offset = Math.floorMod((hour * 60 + minute) * 60000L + 30000 - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "Test"));
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private static Intent saved(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private ScheduledAlarm alarm(int type, int amalId) {
        for (ScheduledAlarm a : alarms()) {
            // A missing extra reads as 0, so asking for amalId 0 also matches alarms that carry no
            // amal id.
            if (saved(a).getIntExtra("type", 0) == type && saved(a).getIntExtra("amalId", 0) == amalId) return a;
        }
        throw new AssertionError("no alarm " + type + " for amal " + amalId);
    }

    /** Delivers the alarm at its own clock time, as AlarmManager does. */
    private void fire(ScheduledAlarm alarm) {
        // The receiver sees the alarm's own hour and minute as the current time, as it would when
        // AlarmManager delivers it on schedule.
        clockAt(saved(alarm).getIntExtra("hour", 0), saved(alarm).getIntExtra("minute", 0));
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activities started so far, by class name. */
    private Map<String, Intent> started() {
        pumpUntil(() -> false, 300);
        Map<String, Intent> out = new HashMap<>();
        // Drains the queue, so a later call sees only newer launches; if a class started twice,
        // the last intent wins.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) out.put(i.getComponent().getClassName(), i);
        return out;
    }

    private PrayerTimes amal(int id) {
        return realm.where(PrayerTimes.class).equalTo("id", id).findFirst();
    }

    private void setDone(int id, int status) {
        realm.beginTransaction();
        amal(id).setDoneToday(status);
        realm.commitTransaction();
    }

    /** A pop-up spans nine tenths of the screen's width, so its names and buttons fit. */
    private static void assertWide(Activity popUp) {
        // Idling first lets the pop-up finish layout, so the decor view's width is set before it
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popUp.getWindow().getDecorView().getWidth() >= 0.9 * popUp.getResources().getDisplayMetrics().widthPixels);
    }

    private static String timePlus(String time, int plusMinutes) {
        String[] t = time.split(":");
        // Not zero-padded and not wrapped past a day: "04:30" plus 15 gives "4:45", and "23:45"
        // plus 15 gives "24:0", the form the midnight test searches for.
        int m = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]) + plusMinutes;
        return m / 60 + ":" + m % 60;
    }

    @Test
    public void scheduleServiceSetsTodaysPrayerAlarmsAndTheWeeklyMonthlyYearlyLists() {
        Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        // The offset 7 matches the Asia/Jakarta zone that setUp set and the coordinates that setUp
        // stored.
        ArrayList<String> times = calculator.getPrayerTimes(Calendar.getInstance(), -6.1754, 106.8272, 7);
        ArrayList<String> names = calculator.getTimeNames();
        Set<String> harian = new HashSet<>();
        int weekly = 0;
        for (ScheduledAlarm a : alarms()) {
            int type = saved(a).getIntExtra("type", 0);
            // Alarm times are kept as unpadded "hour:minute" strings, so timePlus with 0 minutes
            // brings the calculator's times into the same form.
            if (type == -1001) harian.add(saved(a).getIntExtra("hour", -1) + ":" + saved(a).getIntExtra("minute", -1));
            if (type == -1004 || type == -1005) weekly++;
        }
        assertTrue(harian.contains(timePlus(times.get(names.indexOf("Fajr")), 0)));     // Shalat Subuh
        assertTrue(harian.contains(timePlus(times.get(names.indexOf("Sunrise")), 15))); // Shalat Isyraq
        assertTrue(harian.contains(timePlus(times.get(names.indexOf("Asr")), 30)));     // Dzikir Petang
        // The number of weekly-list alarms must equal the ScheduleDetail rows, one alarm each.
        assertEquals(realm.where(ScheduleDetail.class).count(), weekly);
        // Called only for its check: it throws when no midnight roll-over alarm exists.
        alarm(1000, 0);

        fire(alarm(-1008, 0)); // the yearly master sets the monthly and yearly reminders
        int specific = 0;
        for (ScheduledAlarm a : alarms()) {
            int type = saved(a).getIntExtra("type", 0);
            if (type == -1006 || type == -1007) specific++;
        }
        // Each DailySchedule row is expected to get an alarm in each of the 12 months, plus one
        // per ScheduleLog row.
        assertEquals(12 * realm.where(DailySchedule.class).count() + realm.where(ScheduleLog.class).count(), specific);
    }

    @Test
    public void monthlyAlarmsFallOnTheHijriDayOfEveryMonthAndYearlyOnesOnTheirMonth() {
        new Alarm().setSpecificDateAlarms(app);
        Set<Integer> months = new HashSet<>();
        for (ScheduledAlarm a : alarms()) {
            if (saved(a).getIntExtra("amalId", 0) != 22) continue; // Puasa Ayyamul Bidh, the 13th, Fajr: on the eve
            UmmalquraCalendar h = new UmmalquraCalendar();
            // These alarms fire on the eve, so one day is added to land on Hijri date 13.
            h.setTimeInMillis(a.getTriggerAtMs() + 24 * 3600000L);
            assertEquals(13, h.get(Calendar.DATE));
            // All twelve must fall in the current Hijri year, and the set below then proves that
            // each month appears once.
            assertEquals(new UmmalquraCalendar().get(Calendar.YEAR), h.get(Calendar.YEAR));
            months.add(h.get(Calendar.MONTH));
        }
        assertEquals(12, months.size());

        ScheduledAlarm idulFitri = alarm(-1007, 25); // 1 Syawal, after sunrise: on the day
        int yearly = 0;
        for (ScheduledAlarm a : alarms()) yearly += saved(a).getIntExtra("amalId", 0) == 25 ? 1 : 0;
        assertEquals(1, yearly);
        UmmalquraCalendar syawal = new UmmalquraCalendar();
        syawal.set(Calendar.DATE, 1);
        // Calendar months count from zero, so 9 selects the tenth Hijri month, and the Gregorian
        // month and day of that date are compared with the alarm's.
        syawal.set(Calendar.MONTH, 9);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(idulFitri.getTriggerAtMs());
        Calendar expected = Calendar.getInstance();
        expected.setTime(syawal.getTime());
        assertEquals(expected.get(Calendar.MONTH), when.get(Calendar.MONTH));
        assertEquals(expected.get(Calendar.DATE), when.get(Calendar.DATE));

        fire(idulFitri);
        Intent popUp = started().get(AmalNotificationActivity.class.getName());
        // The pop-up started by this yearly alarm must carry type 4 in its intent.
        assertEquals(4, popUp.getIntExtra("type", 0));
        assertTrue(popUp.getStringExtra("amals").contains("Shalat Idul Fitri"));
    }

    @Test
    public void prayerReminderAlarmOpensThePopUpWithItsGroup() {
        Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        ScheduledAlarm subuh = null;
        for (ScheduledAlarm a : alarms()) {
            int id = saved(a).getIntExtra("amalId", 0);
            // Keeps the last prayer alarm whose amal id is 1 or 6; both are in the same group, so
            // either one brings the same pop-up.
            if (saved(a).getIntExtra("type", 0) == -1001 && (id == 1 || id == 6)) subuh = a;
        }
        fire(subuh);
        Intent popUp = started().get(AmalNotificationActivity.class.getName());
        assertEquals("[{\"id\":1,\"nama\":\"Shalat Subuh\"},{\"id\":6,\"nama\":\"Shalat Qabliyah Subuh\"}]", popUp.getStringExtra("amals"));
        // The shalatId extra names the prayer the pop-up will ask about later.
        assertEquals(1, popUp.getIntExtra("shalatId", 0));
    }

    @Test
    public void reminderFallingAtMidnightFiresThen() {
        // Shalat Witir comes 15 minutes after Isya: at a place whose Isya is at 23:45, at midnight
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+11"));
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        float lng = 110f;
        // Walks west in 0.01-degree steps until Isha plus 15 minutes reads "24:0", stopping at 90
        // degrees if no such longitude is found.
        while (lng > 90f && !timePlus(calculator.getPrayerTimes(Calendar.getInstance(), -6.1754f, lng, 11).get(calculator.getTimeNames().indexOf("Isha")), 15).equals("24:0")) {
            lng -= 0.01f;
        }
        AppPrefs.setLatLng(app, -6.1754f, lng);
        Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        // The alarm for amal 12 then carries the hour 24; fire() turns that into a clock at
        // 00:00:30.
        fire(alarm(-1001, 12));
        Intent popUp = started().get(AmalNotificationActivity.class.getName());
        assertTrue(popUp != null && popUp.getStringExtra("amals").contains("Shalat Witir"));
    }

    @Test
    public void bedtimeReminderAtThePreferensiSleepTimeBringsTheEveningChecks() {
        AppPrefs.setTodaySedekahEnabled(app, true);
        AppPrefs.setSeninKamisEnabled(app, true);
        ActivityController<LocationSettingActivity> prefs = Robolectric.buildActivity(LocationSettingActivity.class).setup();
        prefs.get().findViewById(R.id.editSleepTextView).performClick();
        // Opening the sleep-time field shows a TimePickerDialog; choosing 21:05 and confirming it
        // sets the sleep time before the preferences are saved.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prefs.get().findViewById(R.id.saveButton).performClick();
        prefs.pause().stop(); // leaving Preferensi starts ScheduleService
        // The service is built from the intent that leaving the settings activity started, so the
        // new sleep time is used.
        Robolectric.buildService(ScheduleService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ScheduledAlarm bedtime = alarm(-1001, 26); // Dzikir Sebelum Tidur, after Sleep
        assertEquals("21:5", saved(bedtime).getIntExtra("hour", 0) + ":" + saved(bedtime).getIntExtra("minute", 0));
        fire(bedtime);
        // Sixty-one seconds of idling let delayed launches run before the started activities are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Map<String, Intent> started = started();
        Intent popUp = started.get(AmalNotificationActivity.class.getName());
        assertTrue(popUp.getStringExtra("amals").contains("Dzikir Sebelum Tidur"));
        assertEquals(5, popUp.getIntExtra("shalatId", 0)); // asks about Isya
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The fasting check starts only on Mondays and Thursdays, so the expected value follows
        // the current weekday.
        assertEquals(day == Calendar.MONDAY || day == Calendar.THURSDAY, started.containsKey(CekNotificationActivity.class.getName()));
        Robolectric.buildActivity(CekSedekahNotificationActivity.class, started.get(CekSedekahNotificationActivity.class.getName()))
                .setup().get().findViewById(R.id.notificationYesButton).performClick();
        // Answering yes on the charity check stores 1 for amal 14.
        assertEquals(1, amal(14).getDoneToday());
        Robolectric.buildActivity(NotificationActivity.class, started.get(NotificationActivity.class.getName()))
                .setup().get().findViewById(R.id.notificationYesButton).performClick();
        assertTrue(started().containsKey(EvaluationActivity.class.getName()));
    }

    @Test
    public void fortyDayOfferComesAfterThreeCongregationDaysNotCountingADayAnsweredTidak() {
        // Days 0, 2 and 3 are fully answered yes and day 1 has Subuh answered no, so three
        // qualifying days are complete only by the bedtime alarm of day 4, the one iteration that
        // must show the offer.
        for (int day = 0; day < 5; day++) {
            // the day's alarms (Robolectric reuses one Alarm receiver, whose scheduledTimes then skip them at midnight)
            Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
            fire(alarm(-1001, 26)); // bedtime
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent offer = started().get(ArbainNotificationActivity.class.getName());
            // The offer is checked at bedtime, before that day's prayers are answered below.
            assertEquals("day " + day, day == 4, offer != null);
            // The offer must carry type 4 and FLAG_ACTIVITY_NEW_TASK.
            if (offer != null) assertTrue(offer.getIntExtra("type", 0) == 4 && (offer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            for (int id = 1; id <= 5; id++) { // Subuh to Isya; on day 1 Subuh is answered TIDAK
                Robolectric.buildActivity(ShalatDialogActivity.class, new Intent().putExtra("shalatId", id)).setup().get()
                        .findViewById(day == 1 && id == 1 ? R.id.notificationNoButton : R.id.notificationYesButton).performClick();
            }
            // The roll-over alarm closes the day, so the answers above count as one full day.
            fire(alarm(1000, 0));
        }
    }

    @Test
    public void reminderPopUpStoresTicksSnoozesAndAsksAboutTheCongregation() {
        Intent intent = new Intent(app, AmalNotificationActivity.class).putExtra("type", 0)
                .putExtra("amals", "[{\"id\":1,\"nama\":\"Shalat Subuh\"},{\"id\":6,\"nama\":\"Shalat Qabliyah Subuh\"}]")
                .putExtra("shalatId", 1).putExtra("waktuShalatName", "Shalat Subuh");
        ActivityController<AmalNotificationActivity> controller = Robolectric.buildActivity(AmalNotificationActivity.class, intent).setup();
        AmalNotificationActivity popUp = controller.get();
        LinearLayout rows = popUp.findViewById(R.id.currentAmalsLayout);
        assertEquals("2 amalan", ((TextView) popUp.findViewById(R.id.amalsCountTextView)).getText().toString());
        assertWide(popUp);
        // Row 1 is the second amal in the JSON, Qabliyah Subuh with id 6, so its tick is stored on
        // amal 6.
        CheckBox done = rows.getChildAt(1).findViewById(R.id.checkImageView);
        assertEquals("Selesai", done.getText().toString());
        done.performClick();
        assertEquals(1, amal(6).getDoneToday());
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.snoozeCheckbox)).performClick();
        Button close = popUp.findViewById(R.id.notificationCloseButton);
        // Close is pressed twice, and then the pause leads to the congregation question.
        close.performClick();
        close.performClick();
        controller.pause();

        Intent ask = started().get(ShalatDialogActivity.class.getName());
        ShalatDialogActivity dialog = Robolectric.buildActivity(ShalatDialogActivity.class, ask).setup().get();
        assertWide(dialog);
        dialog.findViewById(R.id.notificationYesButton).performClick();
        assertEquals(1, amal(1).getDoneToday());
        // A yes answer stores both done (1) and on time for Subuh.
        assertTrue(amal(1).isDoneOntimeToday());

        // The snooze ticked above has to leave an alarm of type -1003 for amal 6, which brings
        // that amal back.
        fire(alarm(-1003, 6)); // the snoozed reminder comes back
        assertTrue(started().get(AmalNotificationActivity.class.getName()).getStringExtra("amals").contains("Qabliyah"));
    }

    @Test
    public void reminderPopUpClosesWithoutItsAdzanFileAndFallsSilentWhenLeft() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        realm.beginTransaction();
        // Sound on, the description of setting 1 and adzan id 1 for every prayer name make the
        // pop-up create several players.
        amal(1).setSound(true); // Subuh's readings play with its reminder
        realm.where(Setting.class).equalTo("id", 1).findFirst().setDescription("adzan_makkah.wav");
        realm.commitTransaction();
        for (String name : new PrayerTimeCalculator().getTimeNames()) AppPrefs.setAdhanId(app, name, 1);
        Intent intent = new Intent(app, AmalNotificationActivity.class).putExtra("type", 0)
                .putExtra("amals", "[{\"id\":1,\"nama\":\"Shalat Subuh\"}]");

        ActivityController<AmalNotificationActivity> left = Robolectric.buildActivity(AmalNotificationActivity.class, intent).setup();
        assertTrue(players.size() > 2); // the adzan and the readings
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // After back and destroy, none of the players created for the pop-up may still be playing.
        for (MediaPlayer player : players) assertTrue(shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED);

        // the adzan file is gone from storage: the pop-up still shows and its button still closes it
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(new File(AppConfig.aymDirectory + "adzan_makkah.wav"))),
                new IOException("missing"));
        AmalNotificationActivity popUp = Robolectric.buildActivity(AmalNotificationActivity.class, intent).setup().get();
        Button close = popUp.findViewById(R.id.notificationCloseButton);
        close.performClick();
        close.performClick();
        assertTrue(popUp.isFinishing());
    }

    @Test
    public void otherPopUpsStoreTheirAnswers() {
        // Counts earlier StubServer requests so only the one sent by this test is read.
        int sent = StubServer.stored("set_arbain_start").size();
        ArbainNotificationActivity arbain = Robolectric.buildActivity(ArbainNotificationActivity.class,
                new Intent().putExtra("type", 5)).setup().get();
        assertWide(arbain);
        arbain.findViewById(R.id.notificationYesButton).performClick();
        assertTrue(pumpUntil(() -> StubServer.stored("set_arbain_start").size() > sent, 10000));
        // The user id "7" is the one that setUp saved at login.
        assertEquals("7", StubServer.stored("set_arbain_start").get(sent).get("user_id"));
        assertTrue(AppPrefs.isShalatArbainMode(app));

        CekNotificationActivity fast = Robolectric.buildActivity(CekNotificationActivity.class,
                new Intent().putExtra("amalId", 21)).setup().get();
        assertEquals("Bagaimana Puasa Senin-Kamis Anda hari ini?",
                ((TextView) fast.findViewById(R.id.questionTextView)).getText().toString());
        fast.findViewById(R.id.notificationYesButton).performClick();
        assertEquals(1, amal(21).getDoneToday());
        assertTrue(amal(21).isDoneOntimeToday());

        CekSedekahNotificationActivity charity = Robolectric.buildActivity(CekSedekahNotificationActivity.class,
                new Intent().putExtra("amalId", 14)).setup().get();
        charity.findViewById(R.id.notificationNoButton).performClick();
        // A no answer stores 2, as against 1 for yes.
        assertEquals(2, amal(14).getDoneToday());

        NotificationActivity sleep = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        sleep.findViewById(R.id.notificationYesButton).performClick();
        assertTrue(started().containsKey(EvaluationActivity.class.getName()));
    }

    @Test
    public void popUpsOpenAndAnswerWhenTheirSoundCannotBeLoaded() {
        // The default notification sound fails to load, and each pop-up must still open and record
        // its answer.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new IOException("no default sound"));
        NotificationActivity sleep = Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("type", 2)).setup().get();
        sleep.findViewById(R.id.notificationNoButton).performClick();
        assertTrue(sleep.isFinishing());
        ArbainNotificationActivity arbain = Robolectric.buildActivity(ArbainNotificationActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        arbain.findViewById(R.id.notificationNoButton).performClick();
        assertTrue(arbain.isFinishing());
        CekNotificationActivity fast = Robolectric.buildActivity(CekNotificationActivity.class,
                new Intent().putExtra("amalId", 21)).setup().get();
        fast.findViewById(R.id.notificationNoButton).performClick();
        assertEquals(2, amal(21).getDoneToday());
    }

    @Test
    public void midnightRollOverSendsAndStoresYesterdaysStats() {
        Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
        AppPrefs.setActiveOnMissionIds(app, "[14]");
        setDone(1, 1);  // wajib, +10
        // Amal 14 is made an active mission, so ticking it earns mission points as well.
        setDone(14, 1); // Sedekah Harian: muakkad +5 and the mission's 5 points
        setDone(7, 2);  // non-muakkad missed, -1
        // Local time becomes 00:00:30, so the day just ended is yesterday and the key below names
        // it.
        clockAt(0, 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar months count from zero, so one is added, and the numbers are joined with no
        // zero padding.
        String key = yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DATE);
        realm.beginTransaction();
        // A note for yesterday already holds 7 points, and after the roll-over it must read 12.
        realm.copyToRealm(new Note(key, new Date(), 7));
        realm.commitTransaction();
        int stats = StubServer.stored("save_today_stat").size();
        int missions = StubServer.stored("save_misi_stat").size();

        fire(alarm(1000, 0));
        // Both server calls run in the background, so the test waits until each gains a new
        // request.
        assertTrue(pumpUntil(() -> StubServer.stored("save_today_stat").size() > stats
                && StubServer.stored("save_misi_stat").size() > missions, 10000));
        Map<String, String> day = StubServer.stored("save_today_stat").get(stats);
        assertEquals(key, day.get("tanggal"));
        assertEquals("10", day.get("wajib"));
        assertEquals("5", day.get("muakkad"));
        assertEquals("-1", day.get("non_muakkad"));
        Map<String, String> mission = StubServer.stored("save_misi_stat").get(missions);
        assertEquals("14", mission.get("misi_id"));
        assertEquals("5", mission.get("point"));
        assertEquals(1, realm.where(Event.class).equalTo("tanggal", key).equalTo("wajib", 10).equalTo("muakkad", 5).count());
        assertEquals(1, realm.where(Note.class).equalTo("tanggal", key).equalTo("point", 12).count());
        // After the roll-over, amal 1's done status is back to 0.
        assertEquals(0, amal(1).getDoneToday()); // the new day starts open
    }

    @Test
    public void bootStartsTheScheduleService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!ScheduleService.class.getName().equals(service.getComponent().getClassName()));
    }
}
