/*
 * Holds shared setup and waiting for the Robolectric tests. It starts the stub server and points
 * AppConfig at it, puts the app into a first-run state, and runs SplashActivity's download to the
 * end. pumpUntil is the wait every test uses for asynchronous results. prepareFirstRun must run
 * before Splash is built, and firstRunDownload chains the two.
 */
package com.synolio.amalyaumi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import stubserver.StubServer;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stub server once (per class loader, i.e. per Robolectric sandbox) and points AppConfig at it. */
    public static String startServer() {
        try {
            String base = "http://127.0.0.1:" + StubServer.start(0) + "/";
            AppConfig.setServer(base);
            return base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (where Volley delivers) until the condition holds; false after timeoutMs.
     * Each round advances the looper's clock by the 20 ms it sleeps, so layout passes and short
     * delayed posts run too.
     */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. Each round takes at least the 20 ms sleep, so a 5000 ms
        // timeout gives at most about 250 rounds, moving the looper clock on by roughly 5000 ms.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked before the deadline test, so a condition that first holds
            // on the last round still returns true; one already true costs one round.
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The real sleep gives background threads, such as network and server threads,
                // time to produce the results that the next idle then delivers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * A first run's state: the stub server started, the Realm empty and the storage permissions
     * Splash asks granted. Returns the server's base URL.
     */
    public static String prepareFirstRun() {
        String base = startServer();
        Realm realm = Realm.getDefaultInstance();
        // deleteAll must run inside a write transaction; it empties every class in the default
        // Realm.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        // Both storage permissions are granted before Splash is built, so the run starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return base;
    }

    /**
     * Runs SplashActivity's first-run download against the stub server: empties the Realm, grants
     * the storage permissions Splash asks, starts it and waits until every counted list is stored
     * (AppPrefs logged in) and the adzan list has come. Returns the Splash activity.
     */
    public static SplashActivity firstRunDownload() {
        prepareFirstRun();
        Application app = RuntimeEnvironment.getApplication();
        Realm realm = Realm.getDefaultInstance();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // assertTrue turns a timeout into a test failure with this message, rather than returning
        // an unfinished splash.
        assertTrue("first-run download did not finish", pumpUntil(() -> AppPrefs.isLoggedIn(app)
                && realm.where(Setting.class).count() > 0, 20000));
        return splash;
    }
}
