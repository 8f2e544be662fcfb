/*
 * Holds mutable static configuration read across the app: server base URLs, the download folder
 * and the table of built-in beep sounds. The fields are plain statics, so changes made through
 * setServer or by assignment are seen by every later reader in the process. Those changes are not
 * persisted.
 */
package com.synolio.amalyaumi.app;

import com.riffsys.amalku.R;

import java.util.LinkedHashMap;

/**
 * App-wide settings. The server addresses are plain fields so a run or a test can point them at
 * the stub server on this machine; setServer moves all of them to one base at once.
 */
public class AppConfig {
    public static String BASE_URL = "http://127.0.0.1:8080/";
    public static String apiUrl = "http://127.0.0.1:8080/api/";
    public static String assetsUrl = "http://127.0.0.1:8080/assets/";
    // Appended to BASE_URL, then the URL-encoded city name.
    public static String CITY_COORDINATES_PATH = "coordinates/city/";
    // Base of the Google web API URLs (place, directions, geocode), ending in "maps/api/".
    public static String googleApiUrl = "http://127.0.0.1:8080/maps/api/";
    // Base of the Facebook profile picture URL (<base><id>/picture), ending in "/".
    public static String facebookGraphUrl = "http://127.0.0.1:8080/";
    // Folder of downloaded audio and video, ending in "/"; set by AmalApplication at start.
    public static String aymDirectory = "";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.riffsys.amalku";
    // Built-in beep name -> raw sound id. The order gives the Setting ids -3, -4, ...
    public static final LinkedHashMap<String, Integer> beepSounds = new LinkedHashMap<>();
    // Row index of the prayer last opened in AdzanActivity.
    public static int selectedPrayerRow = 0;
    // Purchase flag: stays false.
    public static final boolean adsRemoved = false;

    static {
        beepSounds.put("Beep 1", R.raw.beep_1);
        beepSounds.put("Beep 2", R.raw.beep_2);
        beepSounds.put("Beep 3", R.raw.beep_3);
    }

    /** Points every server address at base, e.g. "http://127.0.0.1:8080/". */
    public static void setServer(String base) {
        BASE_URL = base;
        apiUrl = base + "api/";
        assetsUrl = base + "assets/";
        googleApiUrl = base + "maps/api/";
        facebookGraphUrl = base;
    }
}
