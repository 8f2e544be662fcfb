/*
 * Robolectric tests for the mosque tab and the mosque detail screen. setUp loads the first-run
 * data, stores a login, grants both location permissions and enables GPS. searchNearby then opens
 * MainActivity, pages to the mosque tab, runs the UpdateLocationService the tab started, and
 * simulates a location reading at LAT/LNG until the list holds four mosques. The tests then check
 * the Realm rows, the list order by distance, the map's markers (read from private fields through
 * reflection), the marker-to-list link, the receiver after the activity closes, and the detail
 * screen's name, address, photos, distance and travel times.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.MasjidAdapter;
import com.synolio.amalyaumi.fragment.MasjidFragment;
import com.synolio.amalyaumi.model.Location2;
import com.synolio.amalyaumi.model.Measurement;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.services.UpdateLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** The mosques tab after a location fix, and the mosque detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MasjidTest {
    /**
     * distance() measures from this point, so the expected meters in the tests follow from the
     * mosques' coordinates alone.
     */
    private static final double LAT = -6.1754, LNG = 106.8272; // Monas: four mosques within 1000 m
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MasjidFragment tab;
    private RecyclerView list;
    private Realm realm;

    @Before
    public void setUp() {
        TestSupport.firstRunDownload();
        app = RuntimeEnvironment.getApplication();
        realm = Realm.getDefaultInstance();
        AppPrefs.saveUserLogin(app, "email", "1", "Budi", "budi@contoh.id", "", "token", 1, "");
        // Granted and enabled before searchNearby builds the activity, so location is on when the
        // tab starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens the mosques tab, runs the location service it starts and hands it a fix at Monas. */
    private void searchNearby() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Moves one page at a time, pumping 100 ms after each, and ends on page 3, the mosque tab.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            pumpUntil(() -> false, 100);
        }
        // If more than one MasjidFragment is attached, the last one listed is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MasjidFragment) tab = (MasjidFragment) f;
        }
        list = tab.getView().findViewById(R.id.recyclerView);
        Intent service;
        // Skips every other service started before it until the UpdateLocationService intent
        // appears.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!UpdateLocationService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is built from the
        // same intent, created and given one start command.
        Robolectric.buildService(UpdateLocationService.class, service).create().startCommand(0, 1);
        // Lets the service's start-up work run before the location reading is simulated.
        pumpUntil(() -> false, 100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // A 5 m accuracy and the current time give a precise, fresh reading.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix);
        // Waits up to 10000 ms for the list to hold four mosques.
        assertTrue(pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4, 10000));
    }

    /**
     * getMapAsync answers through a callback, so the map is caught in a one-slot array; returns
     * null if it is not ready within 2000 ms.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        pumpUntil(() -> map[0] != null, 2000);
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Meters from LAT/LNG to the point, from the first slot Location.distanceBetween fills.
     */
    private static float distance(double lat, double lng) {
        float[] d = new float[1];
        Location.distanceBetween(LAT, LNG, lat, lng, d);
        return d[0];
    }

    @Test
    public void nearestMosquesAreStoredMarkedAndListedByDistance() throws Exception {
        searchNearby();
        // all four are stored, the nearest among them
        assertEquals(4, realm.where(Location2.class).count());
        // The nearest mosque is stored with id 0.
        assertEquals("Masjid Baitussalam Stasiun Gambir", realm.where(Location2.class).equalTo("id", 0).findFirst().getName());

        MasjidAdapter adapter = (MasjidAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        float last = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Location2 m = adapter.getItem(i);
            names.add(m.getName());
            // Each mosque must be at least as far as the one before it, so the list runs from
            // nearest to farthest.
            assertTrue(distance(m.getLatitude(), m.getLongitude()) >= last);
            last = distance(m.getLatitude(), m.getLongitude());
        }
        List<String> titles = new ArrayList<>();
        for (Marker marker : MasjidTest.<List<Marker>>field(map(), "markers")) {
            titles.add(field(field(marker, "options"), "title"));
        }
        // The first four marker titles follow the list's order, and a fifth marker marks the
        // user's position.
        assertEquals(names, titles.subList(0, 4));
        assertEquals("Posisi Saya", titles.get(4));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows its distance rounded to whole meters with " m".
        assertEquals(Math.round(distance(-6.1766, 106.8307)) + " m", ((TextView) row.findViewById(R.id.distanceTextView)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MasjidDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tapped mosque's id, 0 for the nearest.
        assertEquals(0, detail.getIntExtra("masjidId", -1));
    }

    /** A tap on the first marker scrolls the list back to the first mosque. */
    @Test
    public void tapOnFirstMarkerScrollsTheListToIt() throws Exception {
        searchNearby();
        // Scrolling to the last row first makes sure the list has moved away from the top before
        // the marker tap.
        list.scrollToPosition(3);
        pumpUntil(() -> false, 200);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        GoogleMap map = map();
        List<Marker> markers = field(map, "markers");
        // Calls the map's stored click listener directly with the first marker, as a tap would.
        MasjidTest.<GoogleMap.OnMarkerClickListener>field(map, "markerClickListener").onMarkerClick(markers.get(0));
        // The list must scroll back so the first mosque is the first visible row, within 3000 ms.
        assertTrue(pumpUntil(() -> layout.findFirstVisibleItemPosition() == 0, 3000));
    }

    /** Once the main screen is closed on the mosques tab, no location fix reaches the tab. */
    @Test
    public void closingTheMainScreenStopsTheTabsLocationReceiver() {
        searchNearby();
        GoogleMap map = map();
        // The camera's latitude before the activity is torn down.
        double lat = map.getCameraPosition().target.latitude;
        controller.pause().stop().destroy();
        // A "location" broadcast with new coordinates, sent after destroy.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("location").putExtra("lat", 1.5).putExtra("lng", 2.5));
        pumpUntil(() -> false, 200);
        // The camera stays exactly where it was, so nothing in the closed tab handled the
        // broadcast.
        assertEquals(lat, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void detailShowsTheStoredMosqueItsPhotosDistanceAndTimes() {
        searchNearby();
        // Scrolls first so the third row is bound and has a view to click.
        list.scrollToPosition(2);
        pumpUntil(() -> list.findViewHolderForAdapterPosition(2) != null, 1000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // Masjid Istiqlal, three photos
        Intent intent = shadowOf(main).getNextStartedActivity();
        MasjidDetailActivity detail = Robolectric.buildActivity(MasjidDetailActivity.class, intent).setup().get();
        TextView walking = detail.findViewById(R.id.walkingTimeTextView);
        RecyclerView photos = detail.findViewById(R.id.recyclerView);
        // Distance, travel times and photos arrive later, so this waits up to 10000 ms for all of
        // them.
        assertTrue(pumpUntil(() -> walking.length() > 0 && photos.getVisibility() == View.VISIBLE
                && ((TextView) detail.findViewById(R.id.drivingTimeTextView)).length() > 0, 10000));

        assertEquals("Masjid Istiqlal", ((TextView) detail.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Jl. Taman Wijaya Kusuma, Ps. Baru, Sawah Besar", ((TextView) detail.findViewById(R.id.addressTextView)).getText().toString());
        // Three Measurement rows stored for mosque 2, matching the three photos listed.
        assertEquals(3, realm.where(Measurement.class).equalTo("masjidId", 2).count());
        assertEquals(3, photos.getAdapter().getItemCount());
        // about 743 m: 1 minute at 30 km/h, 9 minutes at 5 km/h
        String meters = ((TextView) detail.findViewById(R.id.distanceTextView)).getText().toString();
        // The shown meters may differ by up to 5 from the computed distance.
        assertEquals(distance(-6.17017, 106.83139), Integer.parseInt(meters.replace(" m", "")), 5);
        assertEquals("1 min", ((TextView) detail.findViewById(R.id.drivingTimeTextView)).getText().toString());
        assertEquals("9 mins", walking.getText().toString());
    }
}
