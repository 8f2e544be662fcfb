/*
 * Tests LocationSettingActivity: choosing a province and city stores that city's coordinates from
 * the bundled city.json; a GPS fix, once location is enabled through the system settings screen,
 * stores the fix and a place name; and the reminding, sound and sleep-time choices are written to
 * AppPrefs. setUp starts the stub server first, because the screen's work may call it. Spinner
 * choices are found by label through position(), and results arrive asynchronously, so each check
 * polls with pumpUntil.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Spinner;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** LocationSettingActivity: location by city and by GPS, and the preferences. */
@RunWith(RobolectricTestRunner.class)
public class LocationSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the index of the item equal to the label, or fails the test with the label as its
     * message when the spinner has no such item.
     */
    static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) return i;
        }
        throw new AssertionError(item);
    }

    @Test
    public void cityChosenStoresItsCoordinatesAndName() throws Exception {
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        activity.findViewById(R.id.byCityRadioButton).performClick();
        Spinner province = activity.findViewById(R.id.provinceSpinner);
        Spinner city = activity.findViewById(R.id.citySpinner);
        province.setSelection(position(province, "Jawa Barat"));
        // The city list is filled only after the province is chosen; more than one item shows it
        // has been refilled.
        pumpUntil(() -> city.getCount() > 1, 2000);
        // Gives work posted by the refill time to finish before the city is chosen.
        pumpUntil(() -> false, 200);
        city.setSelection(position(city, "Kota Bandung"));
        // Storing the name is taken as the point when the coordinates are stored too.
        assertTrue(pumpUntil(() -> AppPrefs.getUserLocation(app).equals("Kota Bandung"), 10000));
        // The expected coordinates are read from the same asset the screen uses, compared within
        // 1e-4 degrees.
        JSONArray cities = activity.loadAssetJson("city.json");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.getString("nama").equals("Kota Bandung")) {
                assertEquals(c.getDouble("latitude"), AppPrefs.getLat(app), 1e-4);
                assertEquals(c.getDouble("longitude"), AppPrefs.getLng(app), 1e-4);
            }
        }
    }

    @Test
    public void gpsFixIsStoredAndNamed() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowManager = shadowOf(manager);
        // With both providers off, the set-GPS button has to send the user to the system location
        // settings.
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<LocationSettingActivity> controller = Robolectric.buildActivity(LocationSettingActivity.class).setup();
        LocationSettingActivity activity = controller.get();
        activity.findViewById(R.id.setGpsButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The settings screen must be started without FLAG_ACTIVITY_NEW_TASK, since a launch in a
        // new task returns its result at once and the screen could not react when the user comes
        // back.
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // GPS is switched on before the result arrives, as if the user enabled it on the settings
        // screen.
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The settings screen returns RESULT_CANCELED even when location was enabled, so the
        // screen must check the providers itself.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.1754);
        fix.setLongitude(106.8272);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners the screen registered.
        shadowManager.simulateLocation(fix);
        // The fix's place is expected to be named with text containing "Jakarta".
        assertTrue(pumpUntil(() -> AppPrefs.getUserLocation(app).contains("Jakarta"), 10000));
        assertEquals(-6.1754, AppPrefs.getLat(app), 1e-4);
        assertEquals(106.8272, AppPrefs.getLng(app), 1e-4);
        // Pausing and stopping make the screen drop its location receiver before the test ends.
        controller.pause().stop(); // its location receiver goes, as when the user leaves
    }

    @Test
    public void sleepTimeRemindingTypeAndSoundAreStored() throws Exception {
        // Values are stored before the screen opens, to check that it shows them and does not
        // overwrite them.
        AppPrefs.setRemindingType(app, 1);
        AppPrefs.setNotificationSound(app, 2);
        LocationSettingActivity activity = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        pumpUntil(() -> false, 200);
        Spinner reminding = activity.findViewById(R.id.remindingSpinner);
        Spinner sound = activity.findViewById(R.id.soundSpinner);
        // Opening the screen must keep the stored reminding type.
        assertEquals(1, AppPrefs.getRemindingType(app));
        assertEquals(2, sound.getSelectedItemPosition());

        reminding.setSelection(0);
        sound.setSelection(1);
        // Changing the spinners is expected to store the new positions, 0 and 1.
        assertTrue(pumpUntil(() -> AppPrefs.getRemindingType(app) == 0 && AppPrefs.getNotificationSound(app) == 1, 2000));

        activity.findViewById(R.id.editSleepTextView).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        // Confirming the picker stores the time as hours and minutes with the minute zero-padded,
        // 21 and 5 becoming "21:05".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:05", AppPrefs.getPrayerTimes(app).getString("Sleep"));
    }
}
