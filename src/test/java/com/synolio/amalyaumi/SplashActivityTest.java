/*
 * Checks the first-run download that SplashActivity runs against the stub server. It covers what
 * ends up in the Realm and AppPrefs, which services are started and how control passes to
 * MainActivity. A second test makes the API unreachable to drive the failure dialogs and their
 * retry across a pause and resume. A third serves an edited copy of the server data to check that
 * one malformed momen entry does not stop the other lists from being stored. All three rely on
 * TestSupport to start the server and empty the Realm first.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.DailySchedule;
import com.synolio.amalyaumi.model.LocationRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.model.ScheduleDetail;
import com.synolio.amalyaumi.model.ScheduleLog;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.model.Time;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.services.DownloadService;
import com.synolio.amalyaumi.services.VideoDownloadService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import io.realm.Realm;
import stubserver.StubServer;

/** The first-run download. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunStoresEveryListAndOpensMain() throws Exception {
        SplashActivity splash = TestSupport.firstRunDownload();
        Application app = RuntimeEnvironment.getApplication();
        Realm realm = Realm.getDefaultInstance();
        // Each listed class must have at least one row; its simple name is the failure message.
        for (Class c : new Class[]{ReminderSetting.class, LocationRecord.class, Subject.class, Time.class,
                PrayerTimes.class, ScheduleDetail.class, DailySchedule.class, ScheduleLog.class, Setting.class}) {
            assertTrue(c.getSimpleName(), realm.where(c).count() > 0);
        }
        // the daily list is the amal of type 1, and the on-mission reply must not wipe it
        assertEquals(realm.where(PrayerTimes.class).equalTo("type", 1).count(), realm.where(Schedule.class).count());
        // The AmalRecord with id -1 must be named Puasa Senin-Kamis, and at least one other record
        // must exist beside it.
        assertEquals("Puasa Senin-Kamis", realm.where(AmalRecord.class).equalTo("id", -1).findFirst().getName());
        assertTrue(realm.where(AmalRecord.class).count() > 1);
        // Each of the four on-mission ids kept in AppPrefs must be in the active on-mission list
        // and must also exist as a PrayerTimes row.
        for (int id : new int[]{AppPrefs.getShalatArbainId(app), AppPrefs.getSedekahId(app),
                AppPrefs.getAyyamulBidhId(app), AppPrefs.getSeninKamisId(app)}) {
            assertTrue(AppPrefs.getActiveOnMissionIds(app).toString().contains(String.valueOf(id)));
            assertTrue(realm.where(PrayerTimes.class).equalTo("id", id).findFirst() != null);
        }
        assertEquals("22:00", AppPrefs.getPrayerTimes(app).getString("Sleep"));

        Set<String> services = new HashSet<>();
        // getNextStartedService removes intents from the started-service queue one at a time and
        // gives null when it is empty. The set keeps each started class name once.
        for (Intent i; (i = shadowOf(splash).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(DownloadService.class.getName()));
        assertTrue(services.contains(VideoDownloadService.class.getName()));

        // The skip button is expected to start MainActivity and finish the splash.
        splash.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void retryAfterAFailedDownloadFinishes() {
        String base = TestSupport.prepareFirstRun();
        Realm realm = Realm.getDefaultInstance();
        Application app = RuntimeEnvironment.getApplication();
        // apiUrl is overridden after prepareFirstRun, because its AppConfig.setServer call would
        // otherwise reset it. With the missing/ path every API request fails.
        AppConfig.apiUrl = base + "missing/";
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertTrue(pumpUntil(() -> ShadowDialog.getShownDialogs().size() == 2 // the lists' and the adzans' failures
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // a retry that fails again while the user is away is offered again on return
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pausing right after the retry lets that retry fail while the activity is away; the third
        // dialog must be showing once it resumes.
        controller.pause();
        pumpUntil(() -> false, 2000);
        controller.resume();
        assertTrue(pumpUntil(() -> ShadowDialog.getShownDialogs().size() == 3 && ShadowDialog.getLatestDialog().isShowing(), 2000));
        // Restoring the api/ path before the last retry lets the download succeed, which the login
        // check observes within 20 s.
        AppConfig.apiUrl = base + "api/";
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> AppPrefs.isLoggedIn(app), 20000));
        assertTrue(realm.where(Schedule.class).count() > 0);
        splash.findViewById(R.id.skipButton).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aMomenEntryWithoutInfoLeavesTheOtherListsStored() throws Exception {
        // Copies the stub server's data files into a temporary folder, so that momen.json can be
        // edited without changing the files under stubs/server/data.
        Path data = Files.createTempDirectory("data");
        for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
        JSONArray momen = new JSONArray(new String(Files.readAllBytes(data.resolve("momen.json")), StandardCharsets.UTF_8));
        // Removes the info field only from the second entry (index 1).
        momen.getJSONObject(1).remove("info");
        Files.write(data.resolve("momen.json"), momen.toString().getBytes(StandardCharsets.UTF_8));
        // The server is stopped before the property is set, so the one that firstRunDownload
        // starts is a new one. The finally block stops it again and clears the property for the
        // tests that follow.
        StubServer.stop();
        System.setProperty("stubserver.data", data.toString());
        try {
            TestSupport.firstRunDownload();
            Realm realm = Realm.getDefaultInstance();
            // Only these lists are required here; LocationRecord, Setting and the other lists of
            // the first test are not checked.
            for (Class c : new Class[]{ReminderSetting.class, Subject.class, Time.class, PrayerTimes.class, Schedule.class, AmalRecord.class}) {
                assertTrue(c.getSimpleName(), realm.where(c).count() > 0);
            }
        } finally {
            StubServer.stop();
            System.clearProperty("stubserver.data");
        }
    }
}
