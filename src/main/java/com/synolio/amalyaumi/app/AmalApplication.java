/*
 * Runs once at process start, before any activity. It keeps the application context for static
 * access, sets the download folder path and initialises Realm.
 */
package com.synolio.amalyaumi.app;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

public class AmalApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppConfig.aymDirectory = getFilesDir().getAbsolutePath() + "/";
        Realm.init(this);
    }
}
