/*
 * Drives the app's services under Robolectric against the stub server. Each test starts from a
 * finished first-run download and a logged-in user whose id is 7. Services are built with
 * Robolectric's ServiceController and run as create and then startCommand. Their network and Realm
 * effects are awaited with pumpUntil, which runs the main looper until a condition holds. push
 * builds the Firebase messaging intent handed to the messaging service, and fix builds the
 * Location fixes fed to the shadowed LocationManager.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.services.MyFirebaseInstanceIDService;
import com.synolio.amalyaumi.services.MyFirebaseMessagingService;
import com.synolio.amalyaumi.services.UpdateLocationService;
import com.synolio.amalyaumi.services.VideoDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import stubserver.StubServer;

/** The push token and push messages, the video download and the location service. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private Realm realm;

    /**
     * The login is saved after firstRunDownload, so its values (id 7, token "token") replace any
     * login state the download left, and the token test expects this id on the server.
     */
    @Before
    public void setUp() {
        TestSupport.firstRunDownload();
        app = RuntimeEnvironment.getApplication();
        realm = Realm.getDefaultInstance();
        AppPrefs.saveUserLogin(app, "email", "7", "Budi", "budi@contoh.id", "", "token", 1, "");
    }

    /**
     * Reads the arguments in pairs as extra name, then value; an odd count makes keyValues[i + 1]
     * throw. For example, push("jenis", "1") gives the extras from=amalku and jenis=1.
     */
    private static Intent push(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "amalku");
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    @Test
    public void tokenRefreshStoresAndSendsTheToken() {
        // Counts the update_token requests already stored, so the test looks only at the one this
        // refresh sends, which lands at index sent.
        int sent = StubServer.stored("update_token").size();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, AppPrefs.getFcmToken(app));
        // The send to the server is asynchronous, so the looper is pumped for up to 10 s. The FCM
        // token, by contrast, must already be in AppPrefs when startCommand returns.
        assertTrue(pumpUntil(() -> StubServer.stored("update_token").size() > sent, 10000));
        Map<String, String> update = StubServer.stored("update_token").get(sent);
        assertEquals("7", update.get("id"));
        assertEquals(token, update.get("fcm_token"));
    }

    @Test
    public void contentUpdateEmptiesTheContentAndSplashDownloadsItAgain() {
        // jenis 1 is expected to empty both Schedule and Subject; a fresh SplashActivity run must
        // then refill them within 20 s.
        Robolectric.buildService(MyFirebaseMessagingService.class, push("jenis", "1")).create().startCommand(0, 1);
        assertTrue(pumpUntil(() -> realm.where(Schedule.class).count() == 0 && realm.where(Subject.class).count() == 0, 5000));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(pumpUntil(() -> realm.where(Schedule.class).count() > 0 && realm.where(Subject.class).count() > 0, 20000));
    }

    @Test
    public void appUpdateMessageStoresTheAvailableUpdate() {
        // The extras are expected in app_prefs with no pumping, so the service must store them
        // during startCommand: latest_version as the int 12 and is_mandatory "1" as true.
        Robolectric.buildService(MyFirebaseMessagingService.class,
                push("jenis", "2", "latest_version", "12", "latest_version_string", "1.2.0", "is_mandatory", "1"))
                .create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        assertEquals(12, prefs.getInt("update_version", 0));
        assertEquals("1.2.0", prefs.getString("update_version_name", ""));
        assertTrue(prefs.getBoolean("update_mandatory", false));
    }

    @Test
    public void videoDownloadSavesEachAmalsVideoUnderItsId() {
        // Each of ids 1, 2, 4, 8 and 15 gets its own 10 s wait for a non-empty <id>.mp4 under
        // AppConfig.aymDirectory. The absent 3.mp4 shows that not every id in a range gets a
        // video.
        Robolectric.buildService(VideoDownloadService.class).create().startCommand(0, 1);
        for (int id : new int[]{1, 2, 4, 8, 15}) {
            assertTrue(pumpUntil(() -> new File(AppConfig.aymDirectory + id + ".mp4").length() > 0, 10000));
        }
        assertTrue(!new File(AppConfig.aymDirectory + "3.mp4").exists());
    }

    @Test
    public void locationFixesAreStoredAndBroadcastUntilOneIsAccurate() {
        // The fine-location permission and an enabled GPS provider must both be in place before
        // the service is created, so it can request updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Collects every local broadcast whose action is "location"; the count is how the test
        // sees how many fixes the service passed on.
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("location"));
        ServiceController<UpdateLocationService> service = Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        // A condition that is never true just runs the looper for about 100 ms, giving the service
        // time to register for updates.
        pumpUntil(() -> false, 100);
        service.startCommand(0, 2); // started a second time: still one broadcast per fix
        pumpUntil(() -> false, 100);
        // An accuracy of 50 m is expected to be broadcast and stored, but not to stop the service.
        shadowOf(manager).simulateLocation(fix(-7.7956, 110.3695, 50));
        assertTrue(pumpUntil(() -> heard.size() == 1, 5000));
        assertEquals(-7.7956, heard.get(0).getDoubleExtra("lat", 0), 1e-6);
        assertEquals(110.3695, heard.get(0).getDoubleExtra("lng", 0), 1e-6);
        assertEquals(50f, heard.get(0).getFloatExtra("accuracy", 0), 0);
        // AppPrefs holds the latitude as a float, hence the looser 1e-4 tolerance.
        assertEquals(-7.7956f, AppPrefs.getLat(app), 1e-4);
        assertTrue(!shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the next update, a minute later
        // An accuracy of 5 m counts as accurate: it is the second broadcast and makes the service
        // stop itself.
        shadowOf(manager).simulateLocation(fix(-7.7957, 110.3696, 5));
        assertTrue(pumpUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 5000));
        // After destroy, the third fix must reach no listener, so the count stays at 2.
        service.destroy();
        shadowOf(manager).simulateLocation(fix(-7.7958, 110.3697, 5));
        pumpUntil(() -> false, 100);
        assertEquals(2, heard.size()); // the stopped service no longer listens
    }

    /**
     * Builds a GPS-provider fix stamped with the current wall-clock time and elapsed-realtime
     * nanos.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }
}
