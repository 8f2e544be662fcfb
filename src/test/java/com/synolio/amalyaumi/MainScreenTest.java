/*
 * Robolectric tests that drive MainActivity's home tab, drawer, calendar, mosque and location
 * screens against a prepared local time and place. Each test starts from setUp, which fixes the
 * local clock at 16:30 by choosing the JVM default time zone, loads the first-run data, stores a
 * logged-in user and stores a longitude where the app's own prayer calculator puts Maghrib at
 * 18:00. Tests that change the clock must place the prayer again afterwards, because placing
 * depends on the zone that clock() chose. open() then builds the activity and waits until the home
 * fragment has a view. The helpers read that view by id, click and pump the main looper, and the
 * assertions check views, Realm rows and AppPrefs.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.CheckAmalAdapter;
import com.synolio.amalyaumi.fragment.CalendarFragment;
import com.synolio.amalyaumi.fragment.MainFragment;
import com.synolio.amalyaumi.fragment.MasjidFragment;
import com.synolio.amalyaumi.fragment.NavigationDrawerFragment;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import io.realm.Realm;

/** MainActivity: the home tab (current amals, sedekah, fasting card, location button), the drawer, the calendar tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Captured when the test object is built, before setUp's clock() replaces the JVM-wide
     * default; tearDown restores it so later tests see the real zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private Realm realm;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;
    /**
     * The zone offset clock() chose, in hours (6.5 for GMT+06:30); time() hands it to the
     * calculator so prayer times come out in the same zone the app reads.
     */
    private double tzHours;

    @Before
    public void setUp() {
        // Runs first: placeMaghribAt below and every date the app computes depend on the zone this
        // sets.
        clock(16, 30);
        TestSupport.firstRunDownload();
        app = RuntimeEnvironment.getApplication();
        realm = Realm.getDefaultInstance();
        // Gives the activity a logged-in user; the drawer test later checks that logout clears it.
        AppPrefs.saveUserLogin(app, "email", "1", "Budi", "budi@contoh.id", "", "token", 1, "");
        // Must follow clock(), since placeAt derives its starting longitude from tzHours.
        placeMaghribAt("18:00");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Makes it hh:mm here now, through the default time zone. */
    private void clock(int hh, int mm) {
        // The offset is the target minute of day minus the current UTC minute of day, folded into
        // [-720, 720) so it stays within twelve hours. Example: UTC 10:00 (600) and target 16:30
        // (990) give (990 - 600 + 720) mod 1440 - 720 = 390, so GMT+06:30. UTC 20:00 (1200) gives
        // (990 - 1200 + 720) mod 1440 - 720 = -210, so GMT-03:30. Only whole minutes are set, so
        // the seconds of the real clock carry over.
        long day = 1440, offset = Math.floorMod(hh * 60L + mm - System.currentTimeMillis() / 60000 % day + day / 2, day) - day / 2;
        // The sign is written separately and abs() is used for hours and minutes so a negative
        // offset still forms a valid "GMT-hh:mm" id.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        tzHours = offset / 60.0;
    }

    /** Stores a place (on latitude -6.2) where the app's calculator puts today's Maghrib at hhmm. */
    private void placeMaghribAt(String hhmm) {
        placeAt("Maghrib", hhmm);
    }

    /** Stores a place (on latitude -6.2) where the app's calculator puts today's prayer at hhmm. */
    private void placeAt(String prayer, String hhmm) {
        // Starting guess: 15 degrees of longitude per hour of offset puts local solar time near
        // clock time, so the search begins close (6.5 hours gives 97.5 degrees).
        float lng = (float) (15 * tzHours);
        // Each round moves the longitude by the error in minutes divided by 4, because the sun's
        // times shift 4 minutes per degree. Example: 18:06 wanted as 18:00 moves the place 1.5
        // degrees east. It stops on an exact minute match or after 20 rounds.
        for (int i = 0; i < 20 && minutes(time(prayer, lng)) != minutes(hhmm); i++) {
            lng += (minutes(time(prayer, lng)) - minutes(hhmm)) / 4f; // a degree east: 4 minutes earlier
        }
        // Fails the test outright if 20 rounds did not reach the exact minute, rather than storing
        // a place whose prayer falls elsewhere.
        assertEquals(hhmm, time(prayer, lng));
        // Uses the same latitude as time(), so the stored place gives the time just checked.
        AppPrefs.setLatLng(app, -6.2f, lng);
    }

    /**
     * Builds a fresh calculator set to its own default format, method, Asr rule and high-latitude
     * handling, with no minute tuning, and reads the named prayer's "hh:mm" for today at latitude
     * -6.2.
     */
    private String time(String prayer, float lng) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        // Nine zero offsets: no prayer is moved by tuning.
        calculator.tune(new int[9]);
        // Calendar.getInstance() uses the default zone clock() set, so "today" is the date in that
        // zone; the prayer's index in getTimeNames() picks its entry from the returned list.
        return calculator.getPrayerTimes(Calendar.getInstance(), -6.2f, lng, tzHours).get(calculator.getTimeNames().indexOf(prayer));
    }

    /**
     * Turns "hh:mm" into minutes since midnight, e.g. "18:05" gives 1085; a text with an AM/PM
     * suffix would not parse.
     */
    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.split(":")[0]) * 60 + Integer.parseInt(hhmm.split(":")[1]);
    }

    /**
     * setup() creates, starts and resumes the activity; the home fragment appears later, so this
     * waits up to 2000 ms for it before taking its view as home.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pumpUntil(() -> fragment(MainFragment.class) != null, 2000);
        home = fragment(MainFragment.class).getView();
    }

    /**
     * Returns the first attached fragment of the type whose view exists, or null, which the
     * pumpUntil conditions poll on.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /**
     * Looks only inside the home tab's view.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The header reads either a text starting "Semua" (counted as zero) or a leading number, e.g.
     * "3 ..." gives 3.
     */
    private int undone() {
        String s = text(R.id.undoneCountTextView);
        return s.startsWith("Semua") ? 0 : Integer.parseInt(s.split(" ")[0]);
    }

    /** The names of the home tab's current amal rows. */
    private ArrayList<String> currentAmalNames() {
        // Each child row carries its own nameTextView.
        ViewGroup rows = home.findViewById(R.id.currentAmalsLayout);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }

    /**
     * After the click it pumps the looper for the full 100 ms (the condition is never true) so
     * posted UI work and database writes finish before the next assertion.
     */
    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        pumpUntil(() -> false, 100);
    }

    @Test
    public void tickingACurrentAmalStoresItDone() {
        open();
        ViewGroup rows = home.findViewById(R.id.currentAmalsLayout);
        View list = rows;
        while (!(list instanceof ScrollView)) list = (View) list.getParent();
        assertTrue(list.getHeight() > 0); // not squeezed out by the banner
        // The header's count must equal the number of rows drawn.
        assertEquals("Amalan Sekarang (" + rows.getChildCount() + ")", text(R.id.currentAmalsTextView));
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.nameTextView);
            if (name.getText().toString().equals("Dzikir Petang")) row = rows.getChildAt(i);
        }
        // A managed Realm object read once; after each click the same object shows the value
        // written to the database.
        PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("nama", "Dzikir Petang").findFirst();
        assertEquals(0, amal.getDoneToday());
        // Each tap raises the count by one, 0 to 1 to 2; a second tap does not clear the first.
        click(row, R.id.checkbox);
        assertEquals(1, amal.getDoneToday());
        click(row, R.id.checkbox);
        assertEquals(2, amal.getDoneToday());
    }

    /** Ten minutes after Asr, in Asr's own hour, the amal due half an hour after it is not current yet. */
    @Test
    public void currentAmalsCountTheMinutesSinceThePrayerInItsOwnHour() {
        // 15:20 with Asr at 15:10: ten minutes after the prayer.
        clock(15, 20);
        placeAt("Asr", "15:10");
        open();
        ArrayList<String> names = currentAmalNames();
        assertTrue(names.toString(), names.contains("Shalat Ashar"));
        assertFalse(names.toString(), names.contains("Dzikir Petang"));
    }

    /** Between Maghrib (18:00) and Isha, the header shows Maghrib and its amal is current. */
    @Test
    public void betweenMaghribAndIshaTheHeaderShowsMaghrib() {
        // Maghrib is placed again after the clock moves, since the zone, and so the longitude,
        // changed.
        clock(18, 30);
        placeMaghribAt("18:00");
        open();
        assertEquals("waktu Maghrib", text(R.id.nextPrayerTimeTextView));
        // The hour text carries its colon; the minutes are a separate view.
        assertEquals("18:", text(R.id.hourTextView));
        assertEquals("00", text(R.id.minuteTextView));
        ArrayList<String> names = currentAmalNames();
        assertTrue(names.toString(), names.contains("Shalat Maghrib"));
    }

    /** With no Ayyamul Bidh day stored from today on, the home tab opens without that card. */
    @Test
    public void homeOpensWithNoAyyamulBidhDayAhead() {
        // The card is switched on, so the only reason for it to be hidden is the empty table
        // below.
        AppPrefs.setAyyamulBidhEnabled(app, true);
        realm.beginTransaction();
        // Deletes every AmalRecord, so no fasting date exists today or later.
        realm.delete(AmalRecord.class);
        realm.commitTransaction();
        open();
        assertEquals(View.GONE, home.findViewById(R.id.ayyamulBidhRootLayout).getVisibility());
    }

    /** Today's amal, opened from the home tab: a row shown again for another amal leaves the first amal's reminder flag. */
    @Test
    public void todaysAmalRowsKeepEachAmalsReminderFlag() {
        open();
        // The floating button must start TodayAmalActivity; that intent is then used to build the
        // screen, so its extras reach it.
        click(home, R.id.floatingLayout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TodayAmalActivity.class.getName(), intent.getComponent().getClassName());
        TodayAmalActivity today = Robolectric.buildActivity(TodayAmalActivity.class, intent).setup().get();
        RecyclerView list = today.findViewById(R.id.recyclerView);
        // Waits up to 5000 ms for at least two rows, as the test needs a first and a second row.
        assertTrue(pumpUntil(() -> list.getChildCount() > 1, 5000));
        PrayerTimes first = ((CheckAmalAdapter) list.getAdapter()).getItem(0);
        // The value the first amal's flag must have after its reminder box is toggled.
        boolean reminder = !first.isForReminder();
        click(list.getChildAt(0), R.id.notifCheckbox);
        assertEquals(reminder, first.isForReminder());
        click(list.getChildAt(1), R.id.checkbox);
        click(today.findViewById(android.R.id.content), R.id.doneButtonLayout);
        // Pressing done with the second row ticked leaves one row; the check after it shows that
        // redrawing rows did not change the first amal's flag.
        assertTrue(pumpUntil(() -> list.getChildCount() == 1, 3000));
        assertEquals(reminder, first.isForReminder());
    }

    @Test
    public void sedekahAmountIsSavedAndShownOnItsCard() {
        // Enables the sedekah card so it is shown and counted.
        AppPrefs.setTodaySedekahEnabled(app, true);
        open();
        // Taken before saving, so the drop by one after it can be checked.
        int undoneBefore = undone();
        // Before any amount is saved, the card's subtitle shows the time left.
        assertTrue(text(R.id.sedekahSubTextView).startsWith("Waktu sisa"));
        click(home, R.id.sedekahProgressBar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nominalTextView)).setText("25000");
        // The save button is found through the dialog's content root.
        click(dialog.findViewById(android.R.id.content), R.id.saveButton);
        assertEquals(25000, AppPrefs.getTodaySedekah(app));
        // 25000 is shown with a dot as the thousands separator, "Rp 25.000".
        assertEquals("Sedekah Anda hari ini Rp 25.000", text(R.id.sedekahSubTextView));
        // Pausing and resuming makes the home tab count again; the saved sedekah then counts as
        // done.
        controller.pause().resume();
        assertEquals(undoneBefore - 1, undone());
    }

    /** Saving the dialog without editing keeps today's amount. */
    @Test
    public void sedekahDialogSavesThePrefilledAmount() {
        AppPrefs.setTodaySedekahEnabled(app, true);
        // Today's amount stored before opening, so the dialog opens with it already filled in.
        AppPrefs.updateTodaySedekah(app, realm, 25000);
        open();
        // Opens the dialog by calling the fragment directly instead of tapping the card.
        fragment(MainFragment.class).showSedekahDialog();
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.saveButton);
        assertEquals(25000, AppPrefs.getTodaySedekah(app));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLogoutEndsTheLogin() {
        // Writes the prefs file named by SignInHubActivity.ACCOUNT_PREFS with an account id, name,
        // email and auth code before the activity opens.
        app.getSharedPreferences(SignInHubActivity.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().putString("id", "g-1") // a Google user
                .putString("displayName", "Budi").putString("email", "budi@contoh.id").putString("serverAuthCode", "k").commit();
        open();
        View drawer = fragment(NavigationDrawerFragment.class).getView();
        assertEquals("Budi", ((TextView) drawer.findViewById(R.id.nameTextView)).getText().toString());
        // Rows and screens are paired by index; logout comes last because it ends the login and
        // finishes the activity.
        int[] rows = {R.id.profileLayout, R.id.settingLayout, R.id.statistikLayout, R.id.logoutLayout};
        Class<?>[] screens = {ProfileActivity.class, LocationSettingActivity.class, StatActivity.class, FrontActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(drawer, rows[i]);
            // getNextStartedActivity removes the intent it returns, so each check sees the screen
            // the latest row started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(AppPrefs.isLoggedIn(app));
        assertTrue(main.isFinishing());
        // A new FrontActivity is built with the Google account prefs still written; for 2000 ms it
        // must start no other screen.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        assertFalse(pumpUntil(() -> shadowOf(front).peekNextStartedActivity() != null, 2000)); // not signed in again
    }

    @Test
    public void calendarTabMarksTheFastingDaysAndShowsTheirLegend() {
        open();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Waits for the calendar fragment's view and for the calendar inside it to be on screen.
        assertTrue(pumpUntil(() -> fragment(CalendarFragment.class) != null
                && fragment(CalendarFragment.class).getView().findViewById(R.id.calendarView).isShown(), 2000));
        View tab = fragment(CalendarFragment.class).getView();
        MaterialCalendarView calendar = tab.findViewById(R.id.calendarView);
        // Checks the month shown first and the next one, moving with goToNext after each round.
        for (int month = 0; month < 2; month++, calendar.goToNext()) {
            // Gives the new page 500 ms to be drawn with its dots.
            pumpUntil(() -> false, 500);
            // Month key year * 12 + month; both sides use the same CalendarDay getters, so whether
            // months count from 0 or 1 does not matter.
            int shown = calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth();
            Set<CalendarDay> fasting = new HashSet<>();
            // Every stored AmalRecord with a date counts as a fasting day.
            for (AmalRecord puasa : realm.where(AmalRecord.class).isNotNull("date").findAll()) fasting.add(CalendarDay.from(puasa.getDate()));
            fasting.removeIf(day -> day.getYear() * 12 + day.getMonth() != shown);
            // Set equality: every fasting day of the month has a dot, and no other day of that
            // month does.
            assertEquals(fasting, marked(calendar, shown, new HashSet<>()));
        }
        ArrayList<View> legend = new ArrayList<>();
        // The legend's text must appear exactly once in the tab.
        tab.findViewsWithText(legend, "Puasa Ayyamul Bidh", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, legend.size());
    }

    /** The days of the given month (year * 12 + month) that the calendar marks with a dot. */
    private static Set<CalendarDay> marked(View view, int month, Set<CalendarDay> out) {
        // Depth-first walk over the whole view tree, collecting into the same set.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) marked(((ViewGroup) view).getChildAt(i), month, out);
        // Day cells are CheckedTextViews; a DotSpan over their first two characters marks the day.
        if (view instanceof CheckedTextView && ((CheckedTextView) view).getText() instanceof Spanned
                && ((Spanned) ((CheckedTextView) view).getText()).getSpans(0, 2, DotSpan.class).length > 0) {
            // The day behind the cell is read by calling its getDate through reflection.
            CalendarDay day = ReflectionHelpers.callInstanceMethod(view, "getDate");
            // The page also shows days from the months around it; only the month asked for is
            // kept.
            if (day.getYear() * 12 + day.getMonth() == month) out.add(day);
        }
        return out;
    }

    /** The mosque tab opens straight from the home tab. */
    @Test
    public void masjidTabOpensStraightFromHome() {
        open();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Waits up to 2000 ms for the mosque fragment's view to be on screen.
        assertTrue(pumpUntil(() -> fragment(MasjidFragment.class) != null && fragment(MasjidFragment.class).getView().isShown(), 2000));
    }

    /** Granting fine and then coarse location opens the location settings. */
    @Test
    public void grantingLocationOpensLocationSettings() {
        open();
        // The settings button on the home tab starts the permission requests.
        click(home, R.id.settingMenu);
        // The requests come one after the other: fine location first, then coarse once fine has
        // been answered.
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            // The last request made must be for the permission expected at this step.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(permission, request.requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false); // as the system's answer does
            // Delivers a granted answer for the request's own code, as the system would.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started.getComponent() == null) started = shadowOf(main).getNextStartedActivity(); // the permission asks
        // After the permission answers, the screen started is the location settings.
        assertEquals(LocationSettingActivity.class.getName(), started.getComponent().getClassName());
    }

    /** On a fasting day, 20 minutes before Maghrib the card counts the minutes left. */
    @Test
    public void fastingCardCountsMinutesInTheLastHour() throws Exception {
        // 17:25 with Maghrib at 17:45: twenty minutes before breaking the fast.
        clock(17, 25);
        placeMaghribAt("17:45");
        AppPrefs.setAyyamulBidhEnabled(app, true);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and parsing back drops the time of day, leaving today's midnight in the
        // default zone clock() set.
        Date today = day.parse(day.format(new Date()));
        realm.beginTransaction();
        realm.copyToRealm(new AmalRecord(900, "Puasa Ayyamul Bidh", "", "ayyamul_bidh", "Sunnah", "FFC107", today, 0, true));
        realm.commitTransaction();
        open();
        // 19 also passes because the seconds of the real clock carry over, so the time left is
        // just under twenty minutes and may be shown rounded down.
        assertTrue(text(R.id.ayyamulBidhSubTextView).matches("(20|19) menit menjelang berbuka"));
    }
}
