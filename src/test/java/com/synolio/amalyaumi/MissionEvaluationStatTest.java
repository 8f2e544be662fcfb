/*
 * Robolectric tests for the targets screen (OnMissionActivity), the daily evaluation
 * (EvaluationActivity) and the statistics (StatActivity). Each test loads the first-run data,
 * writes the Realm rows or prefs it needs, builds the activity and reads its views. The evaluation
 * tests set amal states through tick() inside a transaction; the fasting countdown test moves the
 * default time zone and the stored longitude so a Monday or Thursday Maghrib falls at a chosen
 * minute. The statistics tests store Event and Note rows on chosen days and select days and chart
 * ranges through the calendar's own click handler and the range buttons. The suggestion test first
 * registers a user over HTTP at AppConfig.apiUrl and then checks what StubServer.stored recorded.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.Event;
import com.synolio.amalyaumi.model.Note;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.realm.Realm;
import stubserver.StubServer;

/** My targets (OnMissionActivity), the daily evaluation and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class MissionEvaluationStatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Realm realm;

    @Before
    public void download() {
        // The data must be in place before Realm is opened and read.
        TestSupport.firstRunDownload();
        realm = Realm.getDefaultInstance();
    }

    @Test
    public void activatingSeninKamisChangesItsCard() {
        OnMissionActivity activity = Robolectric.buildActivity(OnMissionActivity.class).setup().get();
        View plus = activity.findViewById(R.id.seninKamisPlusButton);
        // Before activation the card offers the plus button.
        assertEquals(View.VISIBLE, plus.getVisibility());

        plus.performClick();
        // Confirming in the dialog switches the Monday/Thursday fast on; the card then hides the
        // plus button and shows a progress bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.activateButton).performClick();

        assertTrue(AppPrefs.isSeninKamisEnabled(app));
        assertEquals(View.GONE, plus.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seninKamisProgressBar).getVisibility());
    }

    @Test
    public void suggestionIsSentAndStored() throws Exception {
        // the user registered earlier: the server takes suggestions from known users only
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.apiUrl + "register").openConnection();
        // setDoOutput makes this a POST carrying the form body written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // nanoTime keeps the email new on every run, so registering does not collide with an
            // earlier user.
            out.write(("email=saran" + System.nanoTime() + "@contoh.id&password=rahasia&name=Budi").getBytes("UTF-8"));
        }
        // The server's answer carries the user's id, email and auth token under "data".
        JSONObject user = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8")).getJSONObject("data");
        // The login uses the id and token the server returned, so the suggestion is sent as that
        // user.
        AppPrefs.saveUserLogin(app, "email", user.getString("id"), "Budi", user.getString("email"), "", user.getString("auth_token"), 1, "");
        OnMissionActivity activity = Robolectric.buildActivity(OnMissionActivity.class).setup().get();
        activity.findViewById(R.id.amalSuggestButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Dzikir sebelum tidur");
        dialog.findViewById(R.id.saveButton).performClick();

        TextView result = dialog.findViewById(R.id.resultTextView);
        // The answer arrives off the main thread; waits up to 5000 ms for the dialog's result
        // text.
        assertTrue(pumpUntil(() -> "Saran terkirim".contentEquals(result.getText()), 5000));
        // The first record the server stored for submit_saran must carry the text typed and the
        // user's id.
        Map<String, String> stored = StubServer.stored("submit_saran").get(0);
        assertEquals("Dzikir sebelum tidur", stored.get("nama"));
        assertEquals(user.getString("id"), stored.get("user_id"));
    }

    @Test
    public void sedekahDialogSavedUneditedKeepsTodaysAmount() {
        AppPrefs.setTodaySedekahEnabled(app, true);
        // The amount is stored before the screen opens, so the dialog is filled with it.
        AppPrefs.updateTodaySedekah(app, realm, 25000);
        OnMissionActivity activity = Robolectric.buildActivity(OnMissionActivity.class).setup().get();

        activity.showSedekahDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();

        assertEquals(25000, AppPrefs.getTodaySedekah(app));
    }

    @Test
    public void evaluationPointsComeFromTheStoredStates() {
        // All five states are written in one transaction before the screen reads them.
        realm.beginTransaction();
        tick(1, 1, true);   // Subuh (wajib, 10) on time
        tick(2, 1, false);  // Zhuhur (wajib, 10) late: half
        tick(3, 2, true);   // Ashar (wajib, -10) missed
        tick(6, 1, true);   // Qabliyah Subuh (muakkad, 5) done
        tick(7, 2, true);   // Isyraq (non-muakkad, -1) missed
        realm.commitTransaction();

        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        // Runs 600 ms of delayed main-looper work so the counts and bars are filled in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Amals 1, 2 and 6 count as done and 3 and 7 as missed, whether or not they were on time.
        assertEquals("3 Amalan Selesai", text(activity, R.id.doneTextView));
        assertEquals("2 Amalan Terluput", text(activity, R.id.missedTextView));
        // wajib 10 + 5 - 10 of its 70-point target, muakkad 5 of 100
        assertEquals(7, ((ProgressBar) activity.findViewById(R.id.wajibProgressBar)).getProgress());
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.muakkadProgressBar)).getProgress());
        // The overall percent appears later than the bars, so it is polled for up to 8000 ms.
        assertTrue(pumpUntil(() -> text(activity, R.id.percentTextView).equals("9"), 8000));
        // one late-list row per prayer that can be late
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.sholatlLayout)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.shalat40RootLayout).getVisibility()); // never joined: no 40-day card
    }

    @Test
    public void fastingCardsOpenWithNoAyyamulBidhDateAhead() {
        realm.beginTransaction();
        realm.delete(AmalRecord.class); // the server's fasting calendar has no dates
        realm.commitTransaction();

        EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        assertEquals(View.GONE, evaluation.findViewById(R.id.ayyamulBidhRootLayout).getVisibility());
        OnMissionActivity missions = Robolectric.buildActivity(OnMissionActivity.class).setup().get();
        // With no date ahead, the targets card shows the fast's general description.
        assertEquals("Puasa yang dikerjakan 3 hari setiap bulannya", text(missions, R.id.ayyamulBidhSubTextView));
    }

    @Test
    public void fastingDayCountdownRunsToMaghribItself() {
        // evaluationFastingText changes the default zone, so the original is restored in finally
        // even if an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        AppPrefs.setSeninKamisEnabled(app, true);
        try {
            // 18:00:30 with Maghrib at 18:05 leaves four and a half minutes, shown as 5.
            assertEquals("5 menit menjelang berbuka", evaluationFastingText(18, 0, 18 * 60 + 5));   // Maghrib's hour, before it
            // 16:10:30 with Maghrib at 17:50 leaves 99.5 minutes, shown in whole hours.
            assertEquals("1 jam menjelang berbuka", evaluationFastingText(16, 10, 17 * 60 + 50)); // 100 minutes left
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void statisticsForAChosenDayAndOnePointPerDayMonthYear() throws Exception {
        Date twoDaysAgo = daysAgo(2), yesterday = daysAgo(1);
        realm.beginTransaction();
        // The two days' values must show up in the totals for the day chosen below.
        realm.copyToRealm(new Event("a", twoDaysAgo, 30, 10, 5));
        realm.copyToRealm(new Event("b", yesterday, 20, 5, 3));
        realm.copyToRealm(new Note("b", yesterday, 40));
        realm.commitTransaction();
        StatActivity activity = Robolectric.buildActivity(StatActivity.class).setup().get();

        choose(activity, twoDaysAgo);
        // Two days ago: 30 wajib points, and 10 + 5 = 15 sunnah points.
        assertEquals("30 points", text(activity, R.id.wajibPointsTextView));
        assertEquals("15 points", text(activity, R.id.sunnahPointsTextView));
        choose(activity, yesterday);
        // Yesterday adds to the day before: 30 + 20 = 50 wajib, 15 + 5 + 3 = 23 sunnah, and the
        // Note's 40 as mission points.
        assertEquals("50 points", text(activity, R.id.wajibPointsTextView));
        assertEquals("23 points", text(activity, R.id.sunnahPointsTextView));
        assertEquals("40 points", text(activity, R.id.missionPointsTextView));

        LineChart chart = activity.findViewById(R.id.chart);
        // The daily chart has one point for each of the two days with events.
        assertEquals(2, chart.getData().getEntryCount());
        click(activity, R.id.bulananTextView);
        // The monthly range plots twelve points.
        assertEquals(12, chart.getData().getEntryCount());
        click(activity, R.id.tahunanTextView);
        assertEquals(11, chart.getData().getEntryCount());
    }

    @Test
    public void wajibProgressWeighsEachPeriodByItsOwnAmal() throws Exception {
        Date tenDaysAgo = daysAgo(10), yesterday = daysAgo(1);
        realm.beginTransaction();
        // Must run inside the transaction opened just above.
        tick(1, 1, true); // Subuh (daily wajib, 10) done today; Shalat Jumat (weekly wajib) not done
        realm.copyToRealm(new Event("a", tenDaysAgo, 10, 0, 0));
        realm.copyToRealm(new Event("b", yesterday, 5, 0, 0));
        realm.commitTransaction();
        StatActivity activity = Robolectric.buildActivity(StatActivity.class).setup().get();

        choose(activity, yesterday);
        // 15 of two days' 10 plus one week's Jumat 0
        assertEquals("15 points", text(activity, R.id.wajibPointsTextView));
        // 15 of the 20 points two days of Subuh could give is 75 percent.
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.wajibProgressBar)).getProgress());
    }

    @Test
    public void monthlyChartSumsEachMonthOnItsOwn() {
        Map<Integer, Integer> expected = new HashMap<>();
        realm.beginTransaction();
        // One event on the 15th of each of the months 11, 10 and 9 back, with values back and 1;
        // the month's expected total is their sum, back + 1.
        for (int back = 11; back >= 9; back--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -back);
            c.set(Calendar.DATE, 15);
            realm.copyToRealm(new Event("m" + back, c.getTime(), back, 1, 0));
            expected.put(c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH), back + 1);
        }
        realm.commitTransaction();
        StatActivity activity = Robolectric.buildActivity(StatActivity.class).setup().get();

        click(activity, R.id.bulananTextView);

        List<Entry> entries = ((LineChart) activity.findViewById(R.id.chart)).getData().getDataSets().get(0).getValues();
        // Twelve monthly points, three of them holding events and the rest expected to be zero.
        assertEquals(12, entries.size());
        for (Entry e : entries) {
            Calendar c = Calendar.getInstance();
            // x is a float, which rounds an epoch-millisecond value by up to about a minute;
            // reading it half a day later keeps it inside its month.
            c.setTimeInMillis((long) e.getX() + 12 * 3600 * 1000L); // a point sits on the 1st at midnight
            int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
            // Months without an event must plot zero.
            assertEquals("month " + month, (int) expected.getOrDefault(month, 0), (int) e.getY());
        }
    }

    /**
     * Sets fields on a managed Realm object, so callers must have a write transaction open.
     */
    private void tick(int amalId, int doneToday, boolean onTime) {
        PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        amal.setDoneToday(doneToday);
        amal.setDoneOntimeToday(onTime);
    }

    /**
     * The evaluation's Monday/Thursday card text at hour:minute:30 on the coming Monday or Thursday
     * (through the default time zone), at a place on latitude -6.2 whose Maghrib is at maghribMinute.
     */
    private String evaluationFastingText(int hour, int minute, int maghribMinute) {
        // The offset puts the local time at hour:minute:30: the target time of day minus the
        // current UTC time of day, folded into one day. Example: UTC 10:00 and 18:00 give 8 hours
        // 30 seconds.
        long day = 24 * 3600000L, now = System.currentTimeMillis();
        long offset = Math.floorMod((hour * 60 + minute) * 60000L + 30000 - now % day, day);
        while (Calendar.getInstance(new SimpleTimeZone((int) offset, "Test")).get(Calendar.DAY_OF_WEEK) % 3 != 2) offset += day; // 2 Monday, 5 Thursday
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        // 240000 ms of offset per degree (4 minutes), wrapped into -180..180, so local solar time
        // starts near clock time: 8 hours gives 120 degrees.
        float lng = (float) Math.IEEEremainder(offset / 240000.0, 360); // 15 degrees an hour
        // Always runs 20 rounds, each moving the longitude by the Maghrib error in minutes divided
        // by 4.
        for (int i = 0; i < 20; i++) {
            // The zone is passed in hours, the same offset the default zone now has.
            String[] maghrib = calculator.getPrayerTimes(Calendar.getInstance(), -6.2f, lng, offset / 3600000.0).get(calculator.getTimeNames().indexOf("Maghrib")).split(":");
            lng += (Integer.parseInt(maghrib[0]) * 60 + Integer.parseInt(maghrib[1]) - maghribMinute) / 4f; // a degree east: 4 minutes earlier
        }
        AppPrefs.setLatLng(app, -6.2f, lng);
        // A new evaluation screen is built after the place is stored, and its card text is
        // returned.
        return text(Robolectric.buildActivity(EvaluationActivity.class).setup().get(), R.id.seninKamisSubTextView);
    }

    /**
     * A few seconds past midnight on the day asked for, in the default zone, so the date falls
     * inside that day.
     */
    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 5);
        return c.getTime();
    }

    /** A tap on a calendar day, through MaterialCalendarView's own day-click handler. */
    private static void choose(StatActivity activity, Date day) throws Exception {
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(activity.findViewById(R.id.calendarView), CalendarDay.from(day), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper after the click so the screen has redrawn before the caller reads it.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
