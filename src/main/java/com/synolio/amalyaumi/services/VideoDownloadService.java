/*
 * Reads every PrayerTimes record with a usable video URL from the default Realm on the calling
 * thread. It then downloads the videos one after another on a new thread and stops itself when
 * they are done.
 */
package com.synolio.amalyaumi.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppUtils;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Downloads each amal's video (video_url) into AppConfig.aymDirectory as "<amal id>.mp4", the name
 * ShalatArbainActivity plays, on a background thread; then stops.
 */
public class VideoDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String[]> videos = new ArrayList<>();
        // Realm objects cannot be used on another thread, so the URL and file name are copied into
        // plain strings first. URLs that are null, the text "null" or empty are filtered out.
        for (PrayerTimes amal : Realm.getDefaultInstance().where(PrayerTimes.class).isNotNull("videoUrl")
                .notEqualTo("videoUrl", "null").notEqualTo("videoUrl", "").findAll()) {
            videos.add(new String[]{AppConfig.assetsUrl + amal.getVideoUrl(), amal.getId() + ".mp4"});
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String[] video : videos) {
                    // The result is ignored, so a failed or skipped download does not stop the
                    // rest.
                    AppUtils.downloadFile(video[0], video[1]);
                }
                // Passing startId stops the service only if no newer start request has arrived
                // since this one.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
