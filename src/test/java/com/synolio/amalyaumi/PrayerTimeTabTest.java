/*
 * Checks the prayer-times tab that MainActivity opens for a signed-in user whose location is
 * already stored. open() starts the activity, waits, and finds the PrayerTimeFragment and its row
 * container. Every time check compares the rows against expected(), which runs
 * PrayerTimeCalculator with its default settings for the same day, place and zone offset. The
 * tests step days with the next and previous buttons, switch the time zone, change the city
 * through LocationSettingActivity, and open the adzan choice from a row.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.fragment.PrayerTimeFragment;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** The prayer-times tab of MainActivity: the day's times at the stored place, day steps, adzan choice. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTabTest {
    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The row container of the tab, set by open(); shownTimes() reads it, so open() must run
     * first.
     */
    private ViewGroup rows;

    @Before
    public void setUp() {
        // The first-run download and a saved login come before the activity is built, so
        // MainActivity starts on its tabs with data present.
        TestSupport.firstRunDownload();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.saveUserLogin(app, "email", "1", "Budi", "budi@contoh.id", "", "token", 1, "");
        AppPrefs.setLatLng(app, -6.1754f, 106.8272f);
    }

    @After
    public void tearDown() {
        // Tests such as the half-hour-zone one change the JVM-wide default zone, and the change
        // would otherwise carry over into later tests.
        TimeZone.setDefault(zone);
    }

    private PrayerTimeFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The condition never holds, so this only spends its 200 limit letting posted work settle
        // before the fragments are searched.
        pumpUntil(() -> false, 200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrayerTimeFragment) {
                rows = f.getView().findViewById(R.id.currentLayout);
                return (PrayerTimeFragment) f;
            }
        }
        // Reached only when no PrayerTimeFragment is attached, so the test fails here rather than
        // with a null row container.
        throw new AssertionError("no prayer tab");
    }

    /** The times the tab must show for the day at the stored place: all but Sunset and Midnight. */
    private static ArrayList<String> expected(Context context, Calendar day) {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        // The offset is taken at the day's own instant, so daylight-saving shifts count, and it
        // stays fractional: 19800000 ms in Asia/Kolkata gives 5.5.
        double tz = TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 3600000.0;
        ArrayList<String> times = calculator.getPrayerTimes(day, AppPrefs.getLat(context), AppPrefs.getLng(context), tz);
        ArrayList<String> names = calculator.getTimeNames();
        // Both indices come from the unchanged names list, while each removal shifts the entries
        // after it in times, so the order of the two removals matters.
        times.remove(names.indexOf("Midnight"));
        times.remove(names.indexOf("Sunset"));
        return times;
    }

    private ArrayList<String> shownTimes() {
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads each row's time text in display order, which must match the calculator's order
            // with the two entries dropped.
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.timeTextView)).getText().toString());
        }
        return shown;
    }

    @Test
    public void showsTheDaysTimesAndTheNextDay() {
        PrayerTimeFragment tab = open();
        Calendar day = Calendar.getInstance();
        assertEquals(expected(app, day), shownTimes());
        assertTrue(((View) rows.getParent()).getHeight() > 0); // the list is not squeezed out by the banner
        TextView date = tab.getView().findViewById(R.id.dateTextView);
        // Only the first space-separated token of the date label is compared, as the day of the
        // month.
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), date.getText().toString().split(" ")[0]);

        tab.getView().findViewById(R.id.nextButton).performClick();
        // The expected day moves after the click, so both the rows and the label must show the
        // next day.
        day.add(Calendar.DATE, 1);
        assertEquals(expected(app, day), shownTimes());
        assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), date.getText().toString().split(" ")[0]);
    }

    /** After a city is chosen in Preferensi, the tab shows that city's times. */
    @Test
    public void returningFromPreferensiShowsTheChosenCitysTimes() {
        open();
        // Pausing before the settings activity runs and resuming afterwards drives the tab's
        // resume path, which has to re-read the stored location.
        controller.pause();
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        settings.findViewById(R.id.byCityRadioButton).performClick();
        Spinner province = settings.findViewById(R.id.provinceSpinner), city = settings.findViewById(R.id.citySpinner);
        province.setSelection(LocationSettingActivityTest.position(province, "Papua"));
        // The city spinner fills only once the province's cities have loaded, so the code waits
        // for more than one entry before picking a city.
        pumpUntil(() -> city.getCount() > 1, 2000);
        pumpUntil(() -> false, 200);
        city.setSelection(LocationSettingActivityTest.position(city, "Kota Jayapura"));
        // The choice is saved in the background; resuming before the stored location changes would
        // compare against the old place.
        assertTrue(pumpUntil(() -> AppPrefs.getUserLocation(app).equals("Kota Jayapura"), 10000));
        controller.resume();
        assertEquals(expected(app, Calendar.getInstance()), shownTimes());
    }

    /** In a half-hour zone (India, UTC+5:30) the times follow the zone's full offset. */
    @Test
    public void showsTheTimesOfAHalfHourZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        open();
        assertEquals(expected(app, Calendar.getInstance()), shownTimes());
    }

    @Test
    public void rowInfoOpensAdzanChoiceForThatPrayer() {
        open();
        // Row 5 must map to Maghrib, both in the extra and in AppConfig.selectedPrayerRow.
        rows.getChildAt(5).findViewById(R.id.clickView).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AdzanActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Maghrib", started.getStringExtra("prayerName"));
        assertEquals(5, AppConfig.selectedPrayerRow);
    }

    /** Stepping a day forward and back keeps the stored Hijri correction. */
    @Test
    public void steppingDaysKeepsTheHijriCorrection() {
        // Writes the correction straight into the preferences file before the tab opens, so the
        // first Hijri label already includes it.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("hijri_correction", 1).commit();
        PrayerTimeFragment tab = open();
        TextView hijri = tab.getView().findViewById(R.id.hijriDateTextView);
        String today = hijri.getText().toString();
        tab.getView().findViewById(R.id.nextButton).performClick();
        tab.getView().findViewById(R.id.previousButton).performClick();
        assertEquals(today, hijri.getText().toString());
    }
}
