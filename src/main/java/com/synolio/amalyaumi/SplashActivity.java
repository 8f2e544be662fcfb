/*
 * Shows a five-page image pager while the app's content is downloaded from the API into Realm,
 * then opens MainActivity. onCreate checks storage permissions, and loadData decides whether the
 * local tables are already filled; if they are not, fetchWaktu starts a chain of requests. The
 * waktu response queues five more requests, and the amal response among those queues five more.
 * Every counted request raises pendingRequests, and its listener lowers it through
 * checkLoadComplete, which unlocks the buttons at zero. A failed request goes to errorListener,
 * which offers a retry dialog, or defers it through retryOnResume while the activity is paused;
 * the adzan request runs alongside, outside the count.
 */
package com.synolio.amalyaumi;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synolio.amalyaumi.adapter.FragmentIdPagerAdapter;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.fragment.ImageFragment;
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
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.services.DownloadService;
import com.synolio.amalyaumi.services.VideoDownloadService;
import com.riffsys.amalku.R;
import com.viewpagerindicator.CirclePageIndicator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All Volley listeners below are fields of this activity and share realm, dbHelper, requestQueue
 * and pendingRequests. Volley delivers their callbacks on the main thread, so they run one after
 * another and never alongside the UI code.
 */
public class SplashActivity extends AppCompatActivity implements ImageFragment.OnImageInteractionListener{
    private RequestQueue requestQueue;
    /**
     * Every listener that writes here wraps its writes in begin/commit, and on a JSONException
     * cancels any open transaction so the next listener can begin its own.
     */
    private Realm realm;
    private RealmProvider dbHelper;
    /**
     * activity is set to this in onCreate and used as the context for AppPrefs and getString;
     * selectedAmalIds gathers every id from the amal_onmission response and is stored as one JSON
     * string.
     */
    private Activity activity;    private JSONArray selectedAmalIds = new JSONArray();

    /**
     * Saves each amal entry as a PrayerTimes row, starts the video download service, then queues
     * five further counted requests whose listeners each save one more table.
     */
    private Response.Listener<String> amalListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal response: ");
            AppUtils.logLong(response);

            try {
                // clearAmal is called before the body is parsed, so it runs even when parsing then
                // fails.
                dbHelper.clearAmal();
                JSONObject res = new JSONObject(response);

                JSONArray data = res.getJSONArray("data");

                // One transaction covers the whole loop, so the rows are committed together on
                // success, or dropped together by the cancel in the catch.
                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String nama = item.getString("nama");
                    String deskripsi = item.getString("deskripsi");
                    String info = item.getString("info");
                    // Nullable numeric fields are read as strings and replaced by a default when
                    // the JSON value is null: a null momen_id gives "0" and so 0, while a null
                    // hukum or point_plus gives 1. Fields with no such check, such as id, must be
                    // present, or getString throws JSONException.
                    int momenId = Integer.parseInt(item.isNull("momen_id") ? "0" : item.getString("momen_id"));
                    // Only a value that parses to exactly 1 gives true; "0" or "2" both give
                    // false.
                    boolean terjadwal = Integer.parseInt(item.getString("terjadwal")) == 1;
                    boolean terlambat = Integer.parseInt(item.getString("terlambat")) == 1;
                    int awal = Integer.parseInt(item.isNull("menit_mulai") ? "0" : item.getString("menit_mulai"));
                    int setelah = Integer.parseInt(item.isNull("setelah") ? "0" : item.getString("setelah"));
                    int akhir = Integer.parseInt(item.isNull("menit_berakhir") ? "0" : item.getString("menit_berakhir"));
                    int sebelum = Integer.parseInt(item.isNull("sebelum") ? "0" : item.getString("sebelum"));
                    int durasi = Integer.parseInt(item.isNull("durasi") ? "0" : item.getString("durasi"));
                    int hukum = Integer.parseInt(item.isNull("hukum") ? "1" : item.getString("hukum"));
                    String fadhilah = item.getString("fadhilah");
                    String tatacara = item.getString("tatacara");
                    String video = item.getString("video_url");
                    String color = item.getString("color");
                    int type = Integer.parseInt(item.isNull("type") ? "0" : item.getString("type"));
                    int pplus = Integer.parseInt(item.isNull("point_plus") ? "1" : item.getString("point_plus"));
                    int pminus = Integer.parseInt(item.isNull("point_minus") ? "0" : item.getString("point_minus"));

                    // The arguments are positional. Here durasi comes before awal, while the
                    // Schedule, ScheduleDetail and DailySchedule calls below put durasi after
                    // sebelum.
                    PrayerTimes amal = new PrayerTimes(id, nama, deskripsi, info,  momenId, terjadwal, durasi, awal, setelah, akhir, sebelum, terlambat,
                            true, false, 0, true, hukum, fadhilah, tatacara, video, pplus, pminus, type, color);

                    realm.copyToRealm(amal);
                }

                realm.commitTransaction();

                // Each saving listener sets this flag again after its own commit.
                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");

                //start separate service to download videos
                startService(new Intent(SplashActivity.this, VideoDownloadService.class));

                //get amal harian
                String URL = AppConfig.apiUrl + "amal_harian";
                AppUtils.logDebug("getAmalHarian url: " + URL );
                // All five follow-up requests are added and counted before this listener's own
                // checkLoadComplete runs, so the count cannot reach zero between this response and
                // theirs.
                StringRequest request = new StringRequest(Request.Method.POST, URL, amalHarianListener, errorListener);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                requestQueue.add(request);
                pendingRequests++;

                //get amal pekanan
                URL = AppConfig.apiUrl + "amal_pekanan";
                AppUtils.logDebug("getAmalPekanan url: " + URL );
                request = new StringRequest(Request.Method.POST, URL, amalPekananListener, errorListener);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                requestQueue.add(request);
                pendingRequests++;

                //get amal bulanan
                URL = AppConfig.apiUrl + "amal_bulanan";
                AppUtils.logDebug("getAmalBUlanan url: " + URL );
                request = new StringRequest(Request.Method.POST, URL, amalBulananListener, errorListener);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                requestQueue.add(request);
                pendingRequests++;

                //get amal tahunan
                URL = AppConfig.apiUrl + "amal_tahunan";
                AppUtils.logDebug("getAmalTahunan url: " + URL );
                request = new StringRequest(Request.Method.POST, URL, amalTahunanListener, errorListener);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                requestQueue.add(request);
                pendingRequests++;

                //get amal misi
                URL = AppConfig.apiUrl + "amal_onmission";
                AppUtils.logDebug("getAmalMisi url: " + URL );
                request = new StringRequest(Request.Method.POST, URL, amalMisiListener, errorListener);
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
                requestQueue.add(request);
                pendingRequests++;
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }

            // Runs on success and on failure alike, so this request's count is always released.
            // After a parse failure the five follow-up requests are never queued, and the load can
            // complete without them.
            checkLoadComplete();
        }
    };

    /**
     * Saves each amal_harian entry as a Schedule row, using the same field defaults as
     * amalListener; it queues nothing further.
     */
    private Response.Listener<String> amalHarianListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal_harian response: ");
            AppUtils.logLong(response);
            try {
                dbHelper.clearAmalHarian();
                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    int amalId = Integer.parseInt(item.getString("amal_id"));
                    String nama = item.getString("nama");
                    String deskripsi = item.getString("deskripsi");
                    String info = item.getString("info");
                    int momenId = Integer.parseInt(item.isNull("momen_id") ? "0" : item.getString("momen_id"));
                    boolean terjadwal = Integer.parseInt(item.getString("terjadwal")) == 1;
                    boolean terlambat = Integer.parseInt(item.getString("terlambat")) == 1;
                    int awal = Integer.parseInt(item.isNull("menit_mulai") ? "0" : item.getString("menit_mulai"));
                    int setelah = Integer.parseInt(item.isNull("setelah") ? "0" : item.getString("setelah"));
                    int akhir = Integer.parseInt(item.isNull("menit_berakhir") ? "0" : item.getString("menit_berakhir"));
                    int sebelum = Integer.parseInt(item.isNull("sebelum") ? "0" : item.getString("sebelum"));
                    int durasi = Integer.parseInt(item.isNull("durasi") ? "0" : item.getString("durasi"));
                    int hukum = Integer.parseInt(item.isNull("hukum") ? "1" : item.getString("hukum"));
                    String fadhilah = item.getString("fadhilah");
                    String tatacara = item.getString("tatacara");
                    String video = item.getString("video_url");
                    String color = item.getString("color");
                    int type = Integer.parseInt(item.isNull("type") ? "0" : item.getString("type"));
                    int pplus = Integer.parseInt(item.isNull("point_plus") ? "1" : item.getString("point_plus"));
                    int pminus = Integer.parseInt(item.isNull("point_minus") ? "0" : item.getString("point_minus"));

                    // Schedule receives realm and amalId ahead of the parsed fields, and takes
                    // durasi after sebelum rather than before awal as PrayerTimes does.
                    Schedule schedule = new Schedule(realm, id, amalId, nama, deskripsi, info,  momenId, terjadwal, awal, setelah, akhir, sebelum, durasi, terlambat,
                            true, false, 0, true, hukum, fadhilah, tatacara, video, pplus, pminus, type, color);

                    realm.copyToRealm(schedule);
                }

                realm.commitTransaction();

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");



            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }

            checkLoadComplete();
        }
    };
    /**
     * Saves each amal_pekanan entry as a ScheduleDetail row, with an extra hari field.
     */
    private Response.Listener<String> amalPekananListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal_pekanan response: ");
            AppUtils.logLong(response);
            try {
                dbHelper.clearAmalPekanan();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String nama = item.getString("nama");
                    int amalId = Integer.parseInt(item.getString("amal_id"));
                    String info = item.getString("info");
                    String deskripsi = item.getString("deskripsi");
                    int momenId = Integer.parseInt(item.isNull("momen_id") ? "0" : item.getString("momen_id"));
                    boolean terjadwal = Integer.parseInt(item.getString("terjadwal")) == 1;
                    boolean terlambat = Integer.parseInt(item.getString("terlambat")) == 1;
                    int awal = Integer.parseInt(item.isNull("menit_mulai") ? "0" : item.getString("menit_mulai"));
                    int setelah = Integer.parseInt(item.isNull("setelah") ? "0" : item.getString("setelah"));
                    int akhir = Integer.parseInt(item.isNull("menit_berakhir") ? "0" : item.getString("menit_berakhir"));
                    int sebelum = Integer.parseInt(item.isNull("sebelum") ? "0" : item.getString("sebelum"));
                    // A null hari defaults to 1, unlike most numeric fields here, which default to
                    // 0.
                    int hari = Integer.parseInt(item.isNull("hari") ? "1" : item.getString("hari"));
                    int durasi = Integer.parseInt(item.isNull("durasi") ? "0" : item.getString("durasi"));
                    int hukum = Integer.parseInt(item.isNull("hukum") ? "1" : item.getString("hukum"));
                    String fadhilah = item.getString("fadhilah");
                    String tatacara = item.getString("tatacara");
                    String video = item.getString("video_url");
                    int type = Integer.parseInt(item.isNull("type") ? "0" : item.getString("type"));
                    int pplus = Integer.parseInt(item.isNull("point_plus") ? "1" : item.getString("point_plus"));
                    int pminus = Integer.parseInt(item.isNull("point_minus") ? "0" : item.getString("point_minus"));
                    String color = item.getString("color");

                    AppUtils.logDebug("hari: " + hari);

                    // hari sits between sebelum and durasi in this constructor's argument list.
                    ScheduleDetail schedule = new ScheduleDetail(realm, id, amalId, nama, deskripsi, info,  momenId, terjadwal, awal, setelah, akhir, sebelum, hari, durasi, terlambat,
                            true, false, 0, true, hukum, fadhilah, tatacara, video, pplus, pminus, type, color);

                    realm.copyToRealm(schedule);
                }

                realm.commitTransaction();

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");

            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }

            checkLoadComplete();
        }
    };

    /**
     * Saves each amal_bulanan entry as a DailySchedule row, with an extra tanggal field.
     */
    private Response.Listener<String> amalBulananListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal_bulanan response: ");
            AppUtils.logLong(response);
            try {
                dbHelper.clearAmalBulanan();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    int amalId = Integer.parseInt(item.getString("amal_id"));
                    String nama = item.getString("nama");
                    String info = item.getString("info");
                    String deskripsi = item.getString("deskripsi");
                    int momenId = Integer.parseInt(item.isNull("momen_id") ? "0" : item.getString("momen_id"));
                    boolean terjadwal = Integer.parseInt(item.getString("terjadwal")) == 1;
                    boolean terlambat = Integer.parseInt(item.getString("terlambat")) == 1;
                    int awal = Integer.parseInt(item.isNull("menit_mulai") ? "0" : item.getString("menit_mulai"));
                    int setelah = Integer.parseInt(item.isNull("setelah") ? "0" : item.getString("setelah"));
                    int akhir = Integer.parseInt(item.isNull("menit_berakhir") ? "0" : item.getString("menit_berakhir"));
                    int sebelum = Integer.parseInt(item.isNull("sebelum") ? "0" : item.getString("sebelum"));
                    // A null tanggal defaults to 1.
                    int tanggal = Integer.parseInt(item.isNull("tanggal") ? "1" : item.getString("tanggal"));
                    int durasi = Integer.parseInt(item.isNull("durasi") ? "0" : item.getString("durasi"));
                    int hukum = Integer.parseInt(item.isNull("hukum") ? "1" : item.getString("hukum"));
                    String fadhilah = item.getString("fadhilah");
                    String tatacara = item.getString("tatacara");
                    String video = item.getString("video_url");
                    int type = Integer.parseInt(item.isNull("type") ? "0" : item.getString("type"));
                    int pplus = Integer.parseInt(item.isNull("point_plus") ? "1" : item.getString("point_plus"));
                    int pminus = Integer.parseInt(item.isNull("point_minus") ? "0" : item.getString("point_minus"));
                    String color = item.getString("color");

                    // tanggal takes the same slot that hari takes in the ScheduleDetail call.
                    DailySchedule schedule = new DailySchedule(realm, id, amalId, nama, deskripsi, info,  momenId, terjadwal, awal, setelah, akhir, sebelum, tanggal, durasi, terlambat,
                            true, false, 0, true, hukum, fadhilah, tatacara, video, pplus, pminus, type, color);

                    realm.copyToRealm(schedule);
                }

                realm.commitTransaction();

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");

            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }

            checkLoadComplete();
        }
    };

    /**
     * Saves each amal_tahunan entry as a ScheduleLog row, with both tanggal (default 1) and bulan
     * (default 0).
     */
    private Response.Listener<String> amalTahunanListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal_tahunan response: ");
            AppUtils.logLong(response);
            try {
                dbHelper.clearAmalTahunan();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    int amalId = Integer.parseInt(item.getString("amal_id"));
                    String nama = item.getString("nama");
                    String deskripsi = item.getString("deskripsi");
                    String info = item.getString("info");
                    int momenId = Integer.parseInt(item.isNull("momen_id") ? "0" : item.getString("momen_id"));
                    boolean terjadwal = Integer.parseInt(item.getString("terjadwal")) == 1;
                    boolean terlambat = Integer.parseInt(item.getString("terlambat")) == 1;
                    int awal = Integer.parseInt(item.isNull("menit_mulai") ? "0" : item.getString("menit_mulai"));
                    int setelah = Integer.parseInt(item.isNull("setelah") ? "0" : item.getString("setelah"));
                    int akhir = Integer.parseInt(item.isNull("menit_berakhir") ? "0" : item.getString("menit_berakhir"));
                    int sebelum = Integer.parseInt(item.isNull("sebelum") ? "0" : item.getString("sebelum"));
                    int tanggal = Integer.parseInt(item.isNull("tanggal") ? "1" : item.getString("tanggal"));
                    int bulan = Integer.parseInt(item.isNull("bulan") ? "0" : item.getString("bulan"));
                    int durasi = Integer.parseInt(item.isNull("durasi") ? "0" : item.getString("durasi"));
                    int hukum = Integer.parseInt(item.isNull("hukum") ? "1" : item.getString("hukum"));
                    String fadhilah = item.getString("fadhilah");
                    String tatacara = item.getString("tatacara");
                    String video = item.getString("video_url");
                    int pplus = Integer.parseInt(item.isNull("point_plus") ? "1" : item.getString("point_plus"));
                    int pminus = Integer.parseInt(item.isNull("point_minus") ? "0" : item.getString("point_minus"));
                    int type = Integer.parseInt(item.isNull("type") ? "0" : item.getString("type"));
                    String color = item.getString("color");

                    // Here tanggal and bulan are passed between setelah and akhir, not after
                    // sebelum as in the other calls; the parameter order must match this class's
                    // constructor.
                    ScheduleLog schedule = new ScheduleLog(realm, id, amalId, nama, deskripsi, info,  momenId, terjadwal, awal, setelah, tanggal, bulan, akhir, sebelum, durasi, terlambat,
                            true, false, 0, true, hukum, fadhilah, tatacara, video, pplus, pminus, type, color);

                    realm.copyToRealm(schedule);
                }

                realm.commitTransaction();

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");

            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };
    /**
     * Writes no Realm rows. It scans the names in the amal_onmission response, stores four special
     * ids in preferences, and records every id in selectedAmalIds.
     */
    private Response.Listener<String> amalMisiListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug("amal_misi response: ");
            AppUtils.logLong(response);
            try {
                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));

                    String nama = item.getString("nama");

                    // The "40" test is a case-sensitive substring match, while the three tests
                    // below compare lowercased text. When several names pass the same test, the
                    // last one in the array wins, because each setter overwrites the stored id.
                    if(nama.contains("40")){
                        AppPrefs.setShalatArbainId(SplashActivity.this, id);
                    }

                    // For example, an entry named "Sedekah Subuh" with id 7 stores 7 as the
                    // sedekah id.
                    if(nama.toLowerCase().contains("sedekah".toLowerCase())){
                        AppPrefs.setSedekahId(SplashActivity.this, id);
                    }

                    // Any name containing "idh" in any case matches, wherever it appears in the
                    // name.
                    if(nama.toLowerCase().contains("idh".toLowerCase())){
                        AppPrefs.setAyyamulBidhId(SplashActivity.this, id);
                    }

                    // Both words must appear in the name; a name with only one of them does not
                    // match.
                    if(nama.toLowerCase().contains("senin".toLowerCase()) && nama.toLowerCase().contains("kamis".toLowerCase())){
                        AppPrefs.setSeninKamisId(SplashActivity.this, id);
                    }

                    // Every id is appended, whether or not it matched one of the tests above.
                    selectedAmalIds.put(id);
                }

                realm.commitTransaction();

                // The array's toString yields JSON text, for example [3,5,9].
                AppPrefs.setActiveOnMissionIds(SplashActivity.this, selectedAmalIds.toString());

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");

            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }

            checkLoadComplete();
        }
    };
    private ProgressBar progressBar;
    private TextView loadingMessage, loadingText, skipButton, nextButton;
    private ViewPager pager;
    private FragmentIdPagerAdapter pagerAdapter;
    private CirclePageIndicator indicator;
    /**
     * Set to true only in checkLoadComplete; it gates the skip button and the next button on the
     * last page.
     */
    private boolean dataLoaded = false;
    /**
     * The bar is hidden and a retry offered only while the activity is in the foreground. When
     * paused, the failure is printed and the retry offered on return. In neither case is
     * pendingRequests decremented: the retry's fetchWaktu drops the earlier try's requests and
     * starts the count again from zero.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // Records whether the failure arrived while paused, so that onResume can show the
            // dialog then; several failures while paused still lead to one dialog.
            retryOnResume = !isActive;
            if (!isActive) return;
            // While active, each failing request reaches this point, so each one opens its own
            // dialog.
            hideLoading();

            showRetryDialog();
        }
    };
    /**
     * Only the fetch helpers (except fetchAdzan) and amalListener raise this, and only
     * checkLoadComplete lowers it. The error listener leaves it unchanged; fetchWaktu resets it to
     * zero, so a retry after a failed request can still finish.
     */
    private int pendingRequests;
    private int fetchProgress = 0;
    /**
     * Five pages, so the last page index is 4; the button logic compares against
     * pageImages.length-1.
     */
    private int[] pageImages = {
            R.drawable.amalharian,
            R.drawable.evaluasiamalan,
            R.drawable.onmission,
            R.drawable.puasasunnah,
            R.drawable.masjid
    };

    /**
     * Lowers the count and finishes only at exactly zero. Trace of a full load: fetchWaktu sets 1;
     * waktuListener adds 5, giving 6, then subtracts 1, giving 5; amalListener adds 5, giving 10,
     * then subtracts 1, giving 9; the remaining nine responses bring it to 0. That makes eleven
     * counted requests.
     */
    private void checkLoadComplete(){
        pendingRequests--;
        if(pendingRequests == 0){
            hideLoading();

            dataLoaded = true;

            loadingText.setVisibility(View.GONE);

            // Context.getColor(int) exists from API 23 (M); older devices go through
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                skipButton.setTextColor(getColor(R.color.colorPrimary));
                nextButton.setTextColor(getColor(R.color.colorPrimary));
            } else {
                skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            }

            // The user is marked logged in once every counted request has answered, including
            // those whose body failed to parse.
            AppPrefs.setLoggedIn(this, true);

            // Both buttons are enabled whatever page is showing, which undoes the disabling done
            // in onPageSelected on the last page.
            skipButton.setClickable(true);
            nextButton.setClickable(true);
            loadingMessage.setText("Alhamdulillah! Selesai.");
        }
    }

    /**
     * Builds a two-button dialog: "Ya" restarts the load and "Tutup" closes the activity.
     */
    private void showRetryDialog(){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setTitle("Gagal");
        builder.setMessage("Tidak berhasil mengambil data konten. Coba lagi?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Restarts from the waktu step. fetchWaktu cancels the queued requests other than
                // adzan and resets the count, and the adzan request is not sent again.
                fetchWaktu();
            }
        });
        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Closes the splash screen without starting MainActivity.
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Set before loadData can run, because loadData checks it before starting MainActivity.
        isActive = true;
        AppUtils.logDebug("splashactivity");

        progressBar = findViewById(R.id.progressBar);
        loadingMessage = findViewById(R.id.loadingMessageTextView);
        pager = findViewById(R.id.pager);

        nextButton = findViewById(R.id.nextButton);
        skipButton = findViewById(R.id.skipButton);


        loadingText = findViewById(R.id.loadingTextView);

        // The adapter receives the image array, its length and an empty Bundle.
        pagerAdapter = new FragmentIdPagerAdapter(getSupportFragmentManager(), pageImages, pageImages.length, new Bundle());
        pager.setAdapter(pagerAdapter);

        indicator = findViewById(R.id.indicator);
        // The next button changes pages through the indicator, which moves the pager it is bound
        // to here.
        indicator.setViewPager(pager);

        activity = this;
        // The queue and realm must exist before loadData at the permission check below, because
        // loadData queries realm and fetchWaktu uses the queue.
        requestQueue = Volley.newRequestQueue(this);
        realm = RealmProvider.getInstance(this).getRealm();
        dbHelper = RealmProvider.getInstance();
        dbHelper.initialize();

        // If both permissions are already granted, loading starts at once. Otherwise only READ is
        // requested here, with code 1, and WRITE follows in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadData();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page (index 4) the button leaves the splash screen; on any other
                // page it advances by one.
                if(pager.getCurrentItem() >= pageImages.length-1){
                    // When paused, the activity finishes without launching MainActivity.
                    if(isActive) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }else {
                    indicator.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until checkLoadComplete sets dataLoaded, skipping does nothing.
                if(dataLoaded) {
                    if(isActive) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reached when the pager settles on the last page, whether by swiping or through
                // the next button.
                if(position >= pageImages.length-1){
                    if(!dataLoaded){
                        // On the last page the next button is disabled and greyed until the data
                        // is loaded; checkLoadComplete later enables it again.
                        nextButton.setClickable(false);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            nextButton.setTextColor(getColor(R.color.gray13));
                        } else {
                            nextButton.setTextColor(getResources().getColor(R.color.gray13));
                        }

                    }else{

                        nextButton.setClickable(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            skipButton.setTextColor(getColor(R.color.colorPrimary));
                            nextButton.setTextColor(getColor(R.color.colorPrimary));
                        } else {
                            skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                            nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {

            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            }
        });
    }

    /**
     * Chooses between a full download and going straight to MainActivity, based on what Realm and
     * the saved ids already hold.
     */
    private void loadData() {
        RealmResults schedules = realm.where(Schedule.class).findAll();
        RealmResults reminders = realm.where(ReminderSetting.class).findAll();
        RealmResults momens = realm.where(LocationRecord.class).findAll();
        RealmResults bacaans = realm.where(Subject.class).findAll();

        // A single empty table, or any missing special id, triggers a full download. For example,
        // if Schedule rows exist but ReminderSetting is empty, everything is fetched again.
        if(schedules.size() == 0 || reminders.size() == 0 || momens.size() == 0 || bacaans.size() == 0 || !hasCachedData()) {
            try {
                //default bedtime
                JSONObject prayerTimes = AppPrefs.getPrayerTimes(this);
                // The stored prayer-times object gets a Sleep entry of "22:00" before fetching,
                // replacing any Sleep value it held.
                prayerTimes.put("Sleep", "22:00");
                AppPrefs.setPrayerTimes(this, prayerTimes);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppUtils.logDebug("get data");
            // The waktu chain and the adzan request run in parallel; only the waktu chain is
            // counted toward completion.
            fetchWaktu();
            fetchAdzan();
        }else {
            //else finish and run main activity
            AppUtils.logDebug("skip to mainactiivty");
            // When the data is already present and the activity is paused, it finishes without
            // starting MainActivity.
            if(isActive) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    // checks that the amal entries whose ids were saved from the on-mission list are stored
    private boolean hasCachedData() {
        // The four ids are written to preferences by amalMisiListener, while the rows themselves
        // come from amalListener as PrayerTimes. findFirst returns null when no row has the id,
        // and all four must be found for this to return true.
        PrayerTimes shalatArbainAmal = realm.where(PrayerTimes.class).equalTo("id", Integer.valueOf(AppPrefs.getShalatArbainId(this))).findFirst();
        PrayerTimes sedekahAmal = realm.where(PrayerTimes.class).equalTo("id", Integer.valueOf(AppPrefs.getSedekahId(this))).findFirst();
        PrayerTimes ayyamulBidhAmal = realm.where(PrayerTimes.class).equalTo("id", Integer.valueOf(AppPrefs.getAyyamulBidhId(this))).findFirst();
        PrayerTimes seninKamisAmal = realm.where(PrayerTimes.class).equalTo("id", Integer.valueOf(AppPrefs.getSeninKamisId(this))).findFirst();

        return (shalatArbainAmal != null && sedekahAmal != null && ayyamulBidhAmal != null && seninKamisAmal != null);

    }

    /**
     * True from onCreate and onResume until onPause. It decides whether errors open a dialog at
     * once and whether MainActivity is started.
     */
    private boolean isActive;
    /**
     * Set by errorListener when a request fails while paused, and cleared here once the deferred
     * dialog is shown.
     */
    private boolean retryOnResume;

    @Override
    protected void onResume() {
        super.onResume();

        isActive = true;
        // The flag is cleared before the dialog opens, so one resume shows the dialog once.
        if (retryOnResume) {
            retryOnResume = false;
            hideLoading();
            showRetryDialog();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a callback arriving during the pause is already treated
        // as background.
        isActive = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 answers the READ request made in onCreate, and code 2 answers the WRITE request
        // made from case 1. A denial at either step closes the activity.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // WRITE is requested only after READ has been granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                }else{
                    finish();
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On this path loading starts only after both permissions have been granted,
                    // one after the other.
                    loadData();
                }else{
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Saves each puasa entry as an AmalRecord row, then adds one fixed Senin-Kamis record in the
     * same transaction.
     */
    private Response.Listener<String> puasaListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                dbHelper.clearPuasa();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String name = item.getString("name");
                    String desc = item.getString("description");
                    String slug = item.getString("type");
                    String about = item.getString("about");
                    String color = item.getString("color");
                    // A new formatter is created for each item. If the date fails to parse, date
                    // keeps the new Date() value, the current time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();

                    try {
                        date = sdf.parse(item.getString("date"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // year has no null default; a missing key throws JSONException and cancels the
                    // whole transaction.
                    int year = Integer.parseInt(item.getString("year"));

                    AmalRecord puasa = new AmalRecord(id,name, desc, slug, about, color, date, year, true);

                    realm.copyToRealm(puasa);
                }

                // The added record has id -1, type "senin-kamis" and no date. It is written after
                // the loop, so it is committed only when every fetched entry parsed.
                AmalRecord seninKamis = new AmalRecord();
                seninKamis.setId(-1);
                seninKamis.setName("Puasa Senin-Kamis");
                seninKamis.setType("senin-kamis");
                seninKamis.setDescription("Puasa sunnah yang dilakukan di hari kelahiran dan diutusnya Nabi");
                seninKamis.setColor(activity.getString(R.string.green));
                seninKamis.setHasDate(false);

                realm.copyToRealm(seninKamis);
                realm.commitTransaction();

                AppPrefs.getInstance(activity, "user_data").setPreLoad(true);
                AppUtils.logLong("saving data");
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };

    /**
     * Answers the first request of the chain: it saves the reminder rows and then queues the five
     * next requests.
     */
    private Response.Listener<String> waktuListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                dbHelper.clearWaktu();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String name = item.getString("nama");
                    // getInt also accepts a numeric string; only the value 1 shows the entry.
                    boolean show = item.getInt("to_show") == 1;

                    ReminderSetting reminder = new ReminderSetting(id, name, show);

                    realm.copyToRealm(reminder);
                }

                realm.commitTransaction();

                AppUtils.logLong("saving waktu");

                // The five requests are queued only after the commit, and each is counted before
                // the decrement at the end of this listener. If parsing fails, none is queued and
                // the count goes from 1 to 0, so the screen is marked finished at once.
                fetchMomen();
                fetchBacaan();
                fetchAmalBacaan();
                fetchAmal();
                fetchPuasa();
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };

    /**
     * Saves each momen entry as a LocationRecord holding id, name and info.
     */
    private Response.Listener<String> momenListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                dbHelper.clearMomen();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String name = item.getString("nama");
                    String info = item.getString("info");
                    LocationRecord moment = new LocationRecord(id, name, info);
                    realm.copyToRealm(moment);
                }

                realm.commitTransaction();

                AppUtils.logLong("saving momen");
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };

    /**
     * Saves each bacaan entry as a Subject, then starts DownloadService.
     */
    private Response.Listener<String> bacaanListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                dbHelper.clearBacaan();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i = 0; i< data.length(); i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    String arab = item.getString("arab");
                    String translit = item.getString("terjemah");
                    // kali has no null default; a missing key throws JSONException and cancels the
                    // transaction.
                    int kali = Integer.parseInt(item.getString("kali"));
                    String audio = item.getString("audio_url");
                    Subject subject = new Subject(id, arab, translit, kali, audio);
                    realm.copyToRealm(subject);
                }

                realm.commitTransaction();

                AppUtils.logLong("saving bacaan");

                // DownloadService is started only after the bacaan rows have been committed.
                startService(new Intent(SplashActivity.this, DownloadService.class));
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };

    /**
     * Saves each amal_bacaan entry as a Time row pairing an amal id with a bacaan id.
     */
    private Response.Listener<String> amalBacaanListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                dbHelper.clearAmalBacaan();

                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                realm.beginTransaction();

                //save to database
                for(int i = 0; i< data.length(); i++){
                    JSONObject item = data.getJSONObject(i);
                    int id = Integer.parseInt(item.getString("id"));
                    int amalId = Integer.parseInt(item.getString("amal_id"));
                    int bacaanId = Integer.parseInt(item.getString("bacaan_id"));
                    Time time = new Time(id, amalId, bacaanId);
                    realm.copyToRealm(time);
                }

                realm.commitTransaction();

                AppUtils.logLong("saving amal_bacaan");
            } catch (JSONException e) {
                e.printStackTrace();
                if (realm.isInTransaction()) realm.cancelTransaction(); // ends the write a bad entry left open
            }
            checkLoadComplete();
        }
    };

    /**
     * Not counted in pendingRequests and never calls checkLoadComplete, so its response has no
     * effect on when loading completes. Nothing is cleared first; copyToRealmOrUpdate overwrites a
     * row with the same primary key instead of adding a second one.
     */
    private Response.Listener<String> adzanListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);

            try {
                JSONObject res = new JSONObject(response);
                JSONArray data = res.getJSONArray("data");

                for(int i=0;i<data.length();i++){
                    JSONObject item = data.getJSONObject(i);

                    int id = Integer.parseInt(item.getString("id"));
                    String name = item.getString("name");
                    String url = item.getString("audio_url");
                    boolean highlighted = item.getInt("highlighted") == 1;

                    // Each entry gets its own transaction, so entries committed before a later
                    // parse error are kept.
                    realm.beginTransaction();
                    Setting adzan = new Setting(id, name, url, highlighted);
                    // Every "audio/" in the URL is removed, so "audio/a.mp3" becomes "a.mp3". Only
                    // when that file is found does its name go into the description.
                    String filename = url.replace("audio/", "");
                    if(AppUtils.fileExists(filename)){
                        adzan.setDescription(filename);
                    }
                    realm.copyToRealmOrUpdate(adzan);
                    realm.commitTransaction();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Entry point of the counted load, called from loadData and from the retry dialog.
     */
    private void fetchWaktu(){
        // An earlier try's answers would miscount this one; the adzan request is not retried.
        requestQueue.cancelAll(request -> !request.getUrl().endsWith("adzan"));
        pendingRequests = 0;
        showLoading();

        String URL = AppConfig.apiUrl + "waktu";
        // The policy waits 10 s, and with multiplier 1.0 the timeout
        // doubles on each of the 3 retries: 10, 20, 40 and 80 s, about 150 s before errorListener
        // runs.
        StringRequest request = new StringRequest(Request.Method.POST, URL, waktuListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;
    }

    /**
     * Each counted fetch helper posts to one API path with the same 10-second retry policy, and
     * raises pendingRequests after adding the request.
     */
    private void fetchMomen(){
        String URL = AppConfig.apiUrl + "momen";
        StringRequest request = new StringRequest(Request.Method.POST, URL, momenListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;
    }

    /**
     * Its response is handled by amalListener, which queues five more counted requests.
     */
    private void fetchAmal(){
        String URL = AppConfig.apiUrl + "amal";
        AppUtils.logDebug("getAmalHarian url: " + URL );
        StringRequest request = new StringRequest(Request.Method.POST, URL, amalListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;

    }

    private void fetchPuasa(){
        String URL = AppConfig.apiUrl + "puasa";
        StringRequest request = new StringRequest(Request.Method.POST, URL, puasaListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;
    }

    private void fetchBacaan(){
        String URL = AppConfig.apiUrl + "bacaan";
        StringRequest request = new StringRequest(Request.Method.POST, URL, bacaanListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;
    }

    private void fetchAmalBacaan(){
        String URL = AppConfig.apiUrl + "amal_bacaan";
        StringRequest request = new StringRequest(Request.Method.POST, URL, amalBacaanListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
        requestQueue.add(request);
        pendingRequests++;
    }

    /**
     * No retry policy is set, so Volley's default policy applies. The count is not raised because
     * adzanListener never lowers it, but a failure still reaches errorListener and can open the
     * retry dialog.
     */
    private void fetchAdzan(){
        String URL = AppConfig.apiUrl + "adzan";
        AppUtils.logDebug("url: " + URL );
        StringRequest request = new StringRequest(Request.Method.POST, URL, adzanListener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Shown by fetchWaktu at the start of every load or retry.
     */
    private void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden by checkLoadComplete at zero, by errorListener while active, and by onResume before a
     * deferred retry dialog.
     */
    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
    }
}
