/*
 * Centralises persisted settings on Android SharedPreferences in two files. Almost every member is
 * a static getter and setter pair over one key, writing through put or a chained editor with
 * apply. Disk writes are therefore asynchronous, but later reads in the process see them at once.
 * Getters return fixed defaults when a key is missing, and the JSON getters fall back to empty
 * values on parse errors. The only instance use is setPreLoad, on a file chosen by name, and
 * updateTodaySedekah also writes to Realm.
 */
package com.synolio.amalyaumi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.synolio.amalyaumi.model.PrayerTimes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import io.realm.Realm;

/**
 * The app's stored settings. The signed-in user lives in "user_data" under the keys RegisterActivity
 * and ProfileActivity read directly; everything else lives in "app_prefs".
 */
public class AppPrefs {
    private static final String USER_DATA = "user_data";
    /**
     * getUserData returns exactly these keys. arbain_start is also stored in this file but is read
     * only through getArbainStart.
     */
    private static final String[] USER_KEYS = {"login_channel", "id", "name", "email", "profile_pic", "auth_token", "gender"};

    /**
     * The file chosen in getInstance; used only by setPreLoad.
     */
    private final SharedPreferences preferences;

    private AppPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Creates a new wrapper on each call. Android returns the same SharedPreferences object for
     * the same name, so wrappers over one name share data.
     */
    public static AppPrefs getInstance(Context context, String name) {
        return new AppPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** Marks that downloaded lists have been saved. */
    public void setPreLoad(boolean preLoad) {
        // Stored under "preload" in the file passed to getInstance, which need not be "app_prefs".
        preferences.edit().putBoolean("preload", preLoad).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
    }

    /**
     * Chooses the typed putter from the runtime class of value, so put(context, key, 5) stores an
     * int and 5L stores a long. Any other non-null type fails the String cast with
     * ClassCastException, and null goes through putString, which removes the key.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    // ---- user

    public static void saveUserLogin(Context context, String loginChannel, String id, String name, String email,
                                     String profilePic, String authToken, int gender, String arbainStart) {
        // All eight keys go into one editor, so they are applied together. gender is kept as text,
        // so 1 becomes "1", and arbain_start is overwritten with the given value on every login.
        user(context).edit()
                .putString("login_channel", loginChannel)
                .putString("id", id)
                .putString("name", name)
                .putString("email", email)
                .putString("profile_pic", profilePic)
                .putString("auth_token", authToken)
                .putString("gender", String.valueOf(gender))
                .putString("arbain_start", arbainStart)
                .apply();
    }

    /** The saved user; every key maps to "" when nothing is saved. */
    public static HashMap<String, String> getUserData(Context context) {
        HashMap<String, String> data = new HashMap<>();
        for (String key : USER_KEYS) {
            // Reads the file once per key; missing keys become "" rather than null.
            data.put(key, user(context).getString(key, ""));
        }
        return data;
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // Stored in app_prefs, so clearing it on logout leaves the user_data entries in place.
        put(context, "logged_in", loggedIn);
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public static void setFcmToken(Context context, String token) {
        put(context, "fcm_token", token);
    }

    public static String getFcmToken(Context context) {
        return prefs(context).getString("fcm_token", "");
    }

    public static void setAvailableUpdate(Context context, int versionCode, String versionName, boolean mandatory) {
        // One editor holds the three update keys, so they are applied together.
        prefs(context).edit().putInt("update_version", versionCode).putString("update_version_name", versionName)
                .putBoolean("update_mandatory", mandatory).apply();
    }

    /** Time of day the app was first installed, "HH:mm". */
    public static String getFirstInstallTime(Context context) {
        try {
            // firstInstallTime is milliseconds since the epoch. Formatting in the default time
            // zone keeps only hour and minute, so an install at 21:07 local time gives "21:07".
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(installed));
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package still requires catching the checked exception; in
            // that case "" is returned.
            return "";
        }
    }

    // ---- location and settings

    public static void setLatLng(Context context, float lat, float lng) {
        // Both coordinates are written in one editor. As floats they keep about seven significant
        // digits.
        prefs(context).edit().putFloat("lat", lat).putFloat("lng", lng).apply();
    }

    public static float getLat(Context context) {
        // 0 when unset, which cannot be told apart from a real coordinate of 0.
        return prefs(context).getFloat("lat", 0);
    }

    public static float getLng(Context context) {
        return prefs(context).getFloat("lng", 0);
    }

    public static void setUserLocation(Context context, String location) {
        put(context, "user_location", location);
    }

    public static String getUserLocation(Context context) {
        // The fixed default string is returned until a location is saved.
        return prefs(context).getString("user_location", "Belum diatur");
    }

    /** Settings keyed by time name, e.g. "Sleep" -> "22:00"; empty when nothing is saved. */
    public static JSONObject getPrayerTimes(Context context) {
        try {
            // Each call parses a new object, so edits to it persist only after setPrayerTimes. A
            // corrupt stored string yields an empty object.
            return new JSONObject(prefs(context).getString("prayer_times", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void setPrayerTimes(Context context, JSONObject times) {
        put(context, "prayer_times", times.toString());
    }

    /** 0 shows a pop-up screen, 1 a notification. */
    public static int getRemindingType(Context context) {
        return prefs(context).getInt("reminding_type", 0);
    }

    public static void setRemindingType(Context context, int type) {
        put(context, "reminding_type", type);
    }

    /** 0 notification, 1 ringtone, 2 alarm sound. */
    public static int getNotificationSound(Context context) {
        return prefs(context).getInt("notification_sound", 0);
    }

    public static void setNotificationSound(Context context, int sound) {
        put(context, "notification_sound", sound);
    }

    /** Adhan for a prayer: -1 none, -2 silent, -3, -4, ... a built-in beep, else a Setting id. */
    public static int getAdhanId(Context context, String prayerName) {
        // One key per prayer name, "adhan_" + prayerName; a prayer with no saved choice reads -1.
        return prefs(context).getInt("adhan_" + prayerName, -1);
    }

    public static void setAdhanId(Context context, String prayerName, int id) {
        put(context, "adhan_" + prayerName, id);
    }

    public static int getSnoozedMinute(Context context) {
        // 10 minutes when the user never changed it.
        return prefs(context).getInt("snoozed_minute", 10);
    }

    /** Days added to the computed Hijri date. */
    public static int getHijriCorrectnessConstant(Context context) {
        // For example, 1 moves the shown Hijri date one day later, while the default 0 leaves it
        // as computed.
        return prefs(context).getInt("hijri_correction", 0);
    }

    // ---- missions

    public static void setShalatArbainId(Context context, int id) {
        put(context, "shalat_arbain_id", id);
    }

    public static int getShalatArbainId(Context context) {
        // Mission amal ids default to 0 when unset, so updateTodaySedekah then looks up amal id 0.
        return prefs(context).getInt("shalat_arbain_id", 0);
    }

    public static void setSedekahId(Context context, int id) {
        put(context, "sedekah_id", id);
    }

    public static int getSedekahId(Context context) {
        return prefs(context).getInt("sedekah_id", 0);
    }

    public static void setAyyamulBidhId(Context context, int id) {
        put(context, "ayyamul_bidh_id", id);
    }

    public static int getAyyamulBidhId(Context context) {
        return prefs(context).getInt("ayyamul_bidh_id", 0);
    }

    public static void setSeninKamisId(Context context, int id) {
        put(context, "senin_kamis_id", id);
    }

    public static int getSeninKamisId(Context context) {
        return prefs(context).getInt("senin_kamis_id", 0);
    }

    public static void setActiveOnMissionIds(Context context, String jsonArray) {
        put(context, "active_on_mission_ids", jsonArray);
    }

    public static JSONArray getActiveOnMissionIds(Context context) {
        try {
            // The array is stored as its JSON text; a corrupt or never-set value yields an empty
            // array.
            return new JSONArray(prefs(context).getString("active_on_mission_ids", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static boolean isTodaySedekahEnabled(Context context) {
        return prefs(context).getBoolean("today_sedekah_enabled", false);
    }

    public static void setTodaySedekahEnabled(Context context, boolean enabled) {
        put(context, "today_sedekah_enabled", enabled);
    }

    public static long getTodaySedekah(Context context) {
        return prefs(context).getLong("today_sedekah", 0);
    }

    /** Stores today's sedekah amount and marks the sedekah amal done today (or open again for 0). */
    public static void updateTodaySedekah(Context context, Realm realm, long amount) {
        // The amount is saved even when no sedekah amal is found; in that case the Realm update is
        // skipped.
        put(context, "today_sedekah", amount);
        PrayerTimes sedekah = realm.where(PrayerTimes.class).equalTo("id", getSedekahId(context)).findFirst();
        if (sedekah != null) {
            // beginTransaction throws if the caller already holds a write transaction on this
            // Realm, so call this method outside one.
            realm.beginTransaction();
            // Any positive amount marks the amal done, so 5000 gives 1. 0 or a negative amount
            // gives 0, reopening the amal.
            sedekah.setDoneToday(amount > 0 ? 1 : 0);
            realm.commitTransaction();
        }
    }

    public static boolean isAyyamulBidhEnabled(Context context) {
        return prefs(context).getBoolean("ayyamul_bidh_enabled", false);
    }

    public static void setAyyamulBidhEnabled(Context context, boolean enabled) {
        put(context, "ayyamul_bidh_enabled", enabled);
    }

    public static boolean isSeninKamisEnabled(Context context) {
        return prefs(context).getBoolean("senin_kamis_enabled", false);
    }

    public static void setSeninKamisEnabled(Context context, boolean enabled) {
        put(context, "senin_kamis_enabled", enabled);
    }

    // ---- shalat arbain (40 days)

    /** Start date "yyyy-M-d", or "" when none; kept with the user data. */
    public static String getArbainStart(Context context) {
        // Kept in user_data, so saveUserLogin replaces it at each login.
        return user(context).getString("arbain_start", "");
    }

    public static void setArbainStart(Context context, String start) {
        user(context).edit().putString("arbain_start", start).apply();
    }

    public static boolean isShalatArbainMode(Context context) {
        return prefs(context).getBoolean("shalat_arbain_mode", false);
    }

    public static void setShalatArbainMode(Context context, boolean mode) {
        put(context, "shalat_arbain_mode", mode);
    }

    public static void setShalatArbainDays(Context context, int days) {
        put(context, "shalat_arbain_days", days);
    }

    /** Counts one more day of the arbain program. */
    public static void incrementShalatArbainDays(Context context) {
        // Read, add and write happen as separate steps. Reads see the new value at once, but two
        // threads calling together may count only one day; for example, both read 5 and both write
        // 6.
        put(context, "shalat_arbain_days", prefs(context).getInt("shalat_arbain_days", 0) + 1);
    }

    /** Counts one more day with every prayer on time (the arbain offer comes after 3). */
    public static void incrementShalatNormalDays(Context context) {
        // Built on getShalatNormalDays, so an unset counter starts from 0 and becomes 1.
        put(context, "shalat_normal_days", getShalatNormalDays(context) + 1);
    }

    public static int getShalatNormalDays(Context context) {
        return prefs(context).getInt("shalat_normal_days", 0);
    }
}
