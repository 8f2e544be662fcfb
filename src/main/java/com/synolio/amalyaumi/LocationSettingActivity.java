/*
 * Lets the user choose where prayer times are computed, either from a GPS fix or from a province
 * and city. It also sets a sleep time, a reminder type and a notification sound, all persisted
 * through AppPrefs and a "prayers_setting" SharedPreferences file. A location arrives by one of
 * three routes. The GpsLocator callback and the "location" local broadcast both give coordinates,
 * which saveLocation reverse-geocodes into a place name. A city choice sends a Volley request for
 * its coordinates, whose listener stores them and calls saveLocation; in city mode that call keeps
 * the city name itself. The routes share latitude, longitude, locationMode and the selected
 * positions, and a latitude of 0 stands for no location yet.
 */
package com.synolio.amalyaumi;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.GpsLocator;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.synolio.amalyaumi.services.ScheduleService;
import com.synolio.amalyaumi.services.UpdateLocationService;
import com.riffsys.amalku.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the item-selected listener only for the province and city spinners. The
 * reminding and sound spinners get their own listeners, and the onClick it implements does
 * nothing.
 */
public class LocationSettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    @BindView(R.id.remindingSpinner)
    Spinner remindingSpinner;
    @BindView(R.id.soundSpinner)
    Spinner soundSpinner;
    @BindView(R.id.saveButton)
    LinearLayout saveButton;
    @BindView(R.id.setSleepTimeImageView)
    ImageView setSleepTimeImageView;
    @BindView(R.id.sleepTimeTextView)
    TextView sleepTimeTextView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitleTextView;
    @BindView(R.id.locationNotSetTextView)
    TextView locationNotSetTextView;
    @BindView(R.id.editSleepTextView)
    TextView editSleepTextView;
    @BindView(R.id.editFastTextView)
    TextView editFastTextView;
    /**
     * Current coordinates, where 0 means no location yet. setupListeners reloads them from
     * AppPrefs, so the checks in onCreate, requestLocation, onResume and the save button read the
     * stored fix until a new one arrives.
     */
    private double latitude;
    private double longitude;
    private boolean gpsRequested;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Button setGpsButton;
    private GpsLocator gpsLocator;
    private GpsLocator.LocationCallback locationCallback;
    /**
     * Parsed from the province.json and city.json assets. Each province has "id" and "nama", and
     * each city has "id_provinsi" and "nama"; "id_provinsi" links a city to its province.
     */
    private JSONArray provinces;
    private JSONArray cities;
    /**
     * Spinner items, where index 0 of each list is a blank entry, so province spinner position p
     * matches provinces[p - 1]. cityNames holds only the cities of the chosen province and is
     * refilled on each province selection.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayAdapter cityAdapter;
    /**
     * Spinner positions that count the blank entry. saveLocation writes them as "cityPos" and
     * "provincePos", and loadRegions restores them.
     */
    private int selectedCity;
    private int selectedProvince;
    private RequestQueue requestQueue;
    private LinearLayout timePrayerLayout;
    private RadioGroup radioGroup;
    private RadioButton byGpsRadioButton;
    private RadioButton byCityRadioButton;
    private LinearLayout byGpsLayout;
    private LinearLayout byCityLayout;
    /**
     * 0 for GPS, 1 for city, and saveLocation branches on it. It starts at 0 because the GPS radio
     * button is checked in onCreate before its change listener exists.
     */
    private int locationMode;
    /**
     * Counts city spinner selections over the activity's life and is never reset.
     */
    private int selectionCount;
    /**
     * Sleep time shown and edited by the time picker. Both stay 0 if the stored "Sleep" entry is
     * missing, so the picker then opens at 00:00.
     */
    private int sleepHour;
    private int sleepMinute;

    /**
     * Handles the city coordinates reply. Only a body with code 200 and status "OK" updates the
     * coordinates, which are read as strings under "data" and parsed. Any other reply, or a JSON
     * error, leaves them unchanged, but the loading dialog is hidden first in every case.
     */
    private Response.Listener<String> coordinatesListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug(response);
            hideLoading();
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.getInt("code") == 200 && responseObj.getString("status").equals("OK")) {
                    JSONObject data = responseObj.getJSONObject("data");
                    latitude = Double.parseDouble(data.getString("latitude"));
                    longitude = Double.parseDouble(data.getString("longitude"));
                    saveLocation(latitude + "", longitude + "");
                    // Stored narrowed to float, which keeps about seven significant digits, so a
                    // longitude near 106 keeps roughly five decimal places.
                    AppPrefs.setLatLng(LocationSettingActivity.this, (float) latitude, (float) longitude);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared by the coordinates and geocode requests. It only hides the loading dialog and logs
     * the error, leaving the coordinates and the stored place name unchanged.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            error.printStackTrace();
        }
    };
    /**
     * Turns a reverse-geocode reply into the stored place name, shows it, hides the progress bar
     * and enables the save button. A null body is ignored.
     */
    private Response.Listener<String> geocodeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (response != null) {
                AppUtils.logDebug(response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // The place name is the short names of address components 1 and 2 of the first
                    // result, joined by ", ". If there are fewer results or components,
                    // JSONException is caught: the progress bar goes and the GPS button comes back
                    // for another try, and the save button stays as it was.
                    String userLocation = responseObj.getJSONArray("results")
                        .getJSONObject(0)
                        .getJSONArray("address_components")
                        .getJSONObject(1)
                        .getString("short_name") + ", " + responseObj.getJSONArray("results")
                        .getJSONObject(0)
                        .getJSONArray("address_components")
                        .getJSONObject(2)
                        .getString("short_name");
                    AppPrefs.setUserLocation(LocationSettingActivity.this, userLocation);
                    gpsTextView.setText(Html.fromHtml("<b>Terdeteksi: </b>" + userLocation));
                    progressBar.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundResource(R.drawable.selector_rounded_corner_primary_pink);
                    // set padding again
                    saveButton.setPadding(savePaddingLeft, savePaddingTop, savePaddingRight, savePaddingBottom);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    setGpsButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Non-null between onResume and onPause. showLoading and hideLoading do nothing while it is
     * null, so replies arriving while paused neither show nor hide a dialog.
     */
    private LocationSettingActivity visibleActivity;
    private ProgressDialog loadingDialog;
    private TextView gpsTextView;
    private ProgressBar progressBar;
    /**
     * Save button padding, captured once in onCreate. setBackgroundResource can replace a view's
     * padding with the new drawable's, so each background swap re-applies these values.
     */
    private int savePaddingLeft;
    private int savePaddingTop;
    private int savePaddingRight;
    private int savePaddingBottom;
    /**
     * Province spinner padding, copied to the city spinner in onCreate and again when the blank
     * province is picked.
     */
    private int spinnerPaddingLeft;
    private int spinnerPaddingTop;
    private int spinnerPaddingRight;
    private int spinnerPaddingBottom;
    private boolean pending = false;
    private ArrayList<String> prayerTimes = new ArrayList<>();
    private ArrayList<String> prayerNames = new ArrayList<>();
    private BroadcastReceiver locationReceiver;
    private MediaPlayer mediaPlayer;
    private ProgressDialog gpsDialog;
    /**
     * Prayer-times JSON from AppPrefs, held so saveSleepTime can change its "Sleep" entry and
     * write the whole object back.
     */
    private JSONObject settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setting);
        ButterKnife.bind(this);
        visibleActivity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarTitleTextView.setText("Pengaturan Waktu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        gpsTextView = findViewById(R.id.gpsTextView);
        progressBar = findViewById(R.id.progressBar);
        timePrayerLayout = findViewById(R.id.timePrayerLayout);
        setGpsButton = findViewById(R.id.setGpsButton);
        provinceSpinner = findViewById(R.id.provinceSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        radioGroup = findViewById(R.id.radioGroup);
        byGpsRadioButton = findViewById(R.id.byGpsRadioButton);
        byCityRadioButton = findViewById(R.id.byCityRadioButton);
        // Checked before setupListeners adds the change listener, so no callback runs here and
        // locationMode keeps its default of 0.
        radioGroup.check(byGpsRadioButton.getId());
        byGpsLayout = findViewById(R.id.byGpsLayout);
        byCityLayout = findViewById(R.id.byCityLayout);

        savePaddingLeft = saveButton.getPaddingLeft();
        savePaddingTop = saveButton.getPaddingTop();
        savePaddingRight = saveButton.getPaddingRight();
        savePaddingBottom = saveButton.getPaddingBottom();

        spinnerPaddingLeft = provinceSpinner.getPaddingLeft();
        spinnerPaddingTop = provinceSpinner.getPaddingTop();
        spinnerPaddingRight = provinceSpinner.getPaddingRight();
        spinnerPaddingBottom = provinceSpinner.getPaddingBottom();

        citySpinner.setPadding(spinnerPaddingLeft, spinnerPaddingTop, spinnerPaddingRight, spinnerPaddingBottom);

        requestQueue = Volley.newRequestQueue(this);

        // If location services are off, this opens the system location settings with request code
        // 11, and onActivityResult then calls requestLocation. Otherwise requestLocation is called
        // directly.
        setGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isLocationEnabled(LocationSettingActivity.this)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 11);
                } else {
                    requestLocation();
                }
            }
        });

        toolbarTitleTextView.setText("Preferensi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        try {
            // The stored "Sleep" value is "HH:mm", so "22:30" splits into 22 and 30. A missing key
            // is caught and leaves both at 0.
            String sleepTime = AppPrefs.getPrayerTimes(this).getString("Sleep");
            AppUtils.logDebug(sleepTime);
            String[] times = sleepTime.split(":");
            sleepHour = Integer.parseInt(times[0]);
            sleepMinute = Integer.parseInt(times[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        settings = AppPrefs.getPrayerTimes(this);
        try {
            sleepTimeTextView.setText(AppPrefs.getPrayerTimes(this).getString("Sleep"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setupListeners also loads latitude and longitude from AppPrefs, and the check at the end
        // of onCreate reads them.
        loadRegions();
        setupListeners();
        // After setupListeners has set the adapters, which reset the selection to 0.
        soundSpinner.setSelection(AppPrefs.getNotificationSound(this));
        remindingSpinner.setSelection(AppPrefs.getRemindingType(this));

        // Receives "location" broadcasts while the activity is started, and every broadcast stores
        // its coordinates, reading missing extras as 0. Only a broadcast with accuracy of 300 or
        // less stops UpdateLocationService, closes the GPS dialog and saves the location. A
        // broadcast with no accuracy extra also qualifies, since that extra defaults to 0.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                latitude = intent.getDoubleExtra("lat", 0);
                longitude = intent.getDoubleExtra("lng", 0);
                AppPrefs.setLatLng(LocationSettingActivity.this, (float) latitude, (float) longitude);
                AppUtils.logDebug(latitude + ", " + longitude);
                float accuracy = intent.getFloatExtra("accuracy", 0);
                if (accuracy <= 300) {
                    if (UpdateLocationService.getInstance() != null) {
                        UpdateLocationService.getInstance().stopSelf();
                    }
                    if (gpsDialog != null) {
                        gpsDialog.dismiss();
                    }

                    saveLocation(latitude + "", longitude + "");
                }
            }
        };

        gpsTextView.setText(Html.fromHtml("<b>Lokasi Anda sekarang: </b>" + AppPrefs.getUserLocation(this)));

        // With no stored place name or no coordinates, the save button starts disabled and the GPS
        // button gets its first-time label.
        if (AppPrefs.getUserLocation(this).equals("Belum diatur") || latitude == 0) {
            setGpsButton.setText("ATUR LOKASI");
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.rounded_corner_primary_white);
            // set padding again
            saveButton.setPadding(savePaddingLeft, savePaddingTop, savePaddingRight, savePaddingBottom);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts arrive only while the activity
        // is started.
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(locationReceiver, new IntentFilter("location"));
        }
    }

    private void setupListeners() {
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppUtils.logDebug("checked " + checkedId);
                if (checkedId== byGpsRadioButton.getId()) {
                    // update location by gps
                    locationMode = 0;
                    byGpsLayout.setVisibility(View.VISIBLE);
                    byCityLayout.setVisibility(View.GONE);
                } else if (checkedId == byCityRadioButton.getId()) {
                    // update location by city
                    locationMode = 1;
                    byGpsLayout.setVisibility(View.GONE);
                    byCityLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        setSleepTimeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(0);
            }
        });

        editSleepTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(0);
            }
        });

        // setup reminding spinner
        final String[] remindings = getResources().getStringArray(R.array.remindings);
        if (remindings != null) {
            ArrayAdapter<String> remindingsAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, remindings);
            remindingsAdapter.setDropDownViewResource(R.layout.item_spinner);
            remindingSpinner.setAdapter(remindingsAdapter);
        }

        final String[] sounds = getResources().getStringArray(R.array.sounds);
        if (remindings != null) {
            ArrayAdapter<String> soundsAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, sounds);
            soundsAdapter.setDropDownViewResource(R.layout.item_spinner);
            soundSpinner.setAdapter(soundsAdapter);
        }

        // Works out, for logging, which of today's prayer times for the stored coordinates passed
        // most recently.
        String smallestDiffName = "";
        String nextTimeName = "";
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Starts at the current epoch milliseconds, which is larger than any gap within one day,
        // so the first passed prayer always replaces it.
        long smallestDiff = new Date().getTime();
        PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
        prayerTimeCalculator.setTimeFormat(prayerTimeCalculator.defaultTimeFormat);
        prayerTimeCalculator.setCalcMethod(prayerTimeCalculator.defaultCalcMethod);
        prayerTimeCalculator.setAsrJuristic(prayerTimeCalculator.defaultAsrJuristic);
        prayerTimeCalculator.setAdjustHighLats(prayerTimeCalculator.defaultHighLatsAdjustment);
        int[] tuneOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0};
        prayerTimeCalculator.tune(tuneOffsets);

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        // getOffset returns int milliseconds and is divided as a double, so a fractional hour is
        // kept. For example, +7:00 gives 25,200,000 / 3,600,000 = 7.0, and +5:30 (19,800,000 ms)
        // gives 5.5.
        double timeZoneOffset = Calendar.getInstance().getTimeZone()
            .getOffset(Calendar.getInstance()
                .getTimeInMillis()) / (1000 * 60 * 60.0);

        latitude = AppPrefs.getLat(this);
        longitude = AppPrefs.getLng(this);

        // prayerTimes and prayerNames are read as parallel lists: the time at an index belongs to
        // the name at the same index.
        prayerTimes = prayerTimeCalculator.getPrayerTimes(cal, latitude, longitude, timeZoneOffset);
        prayerNames = prayerTimeCalculator.getTimeNames();

        for (String name : prayerNames) {
            try {
                String prayerTime = prayerTimes.get(prayerNames.indexOf(name)).toString();
                AppUtils.logDebug(name + ":" + prayerTime);
                Date prayerDate = dateFormat.parse(currentDate + " " + prayerTime);
                // Positive for a time already passed today, negative for one still ahead. At
                // 13:00, a 12:00 time gives 3,600,000 and becomes smallestDiff. A 15:15 time then
                // gives -8,100,000, which is also below smallestDiff, so it sets nextTimeName
                // without changing smallestDiff. A time that does not parse as HH:mm throws
                // ParseException and is skipped.
                long difference = new Date().getTime() - prayerDate.getTime();
                if (difference < smallestDiff) {
                    if (difference > 0) {
                        smallestDiff = difference;
                        smallestDiffName = name;
                    }
                    nextTimeName = name;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Falls back to nextTimeName when no prayer has passed yet today.
        AppUtils.logDebug("smallestDiffName " + (smallestDiffName.equals("") ? nextTimeName : smallestDiffName));
        // Stores the position in R.array.remindings as the reminding type on every selection,
        // including the one restored in onCreate.
        remindingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AppUtils.logDebug("selected " + position);
                AppPrefs.setRemindingType(LocationSettingActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stores the position in R.array.sounds as the notification sound index on every
        // selection.
        soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                AppPrefs.setNotificationSound(LocationSettingActivity.this, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.logDebug("sleepTime: " + AppPrefs.getPrayerTimes(LocationSettingActivity.this)
                        .getString("Sleep"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();

                // A latitude of 0 counts as no location. The result is set to RESULT_CANCELED and
                // the activity stays open with a toast, so this button cannot leave until a
                // location is set.
                if (latitude != 0) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED, intent);
                    Toast.makeText(LocationSettingActivity.this, "Mohon atur lokasi Anda terlebih dahulu", Toast.LENGTH_LONG)
                        .show();
                }
            }
        });
    }

    /**
     * Opens a 24-hour picker preset to the current sleep time, and the chosen time is saved as
     * soon as it is set.
     */
    private void showTimePicker(int index) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    saveSleepTime(hourOfDay, minute);
                }
            }, sleepHour, sleepMinute, true);
        timePickerDialog.setTitle("Pilih waktu");
        timePickerDialog.show();
    }

    private void saveSleepTime(int hour, int minute) {
        AppUtils.logDebug(hour + ":" + minute);
        sleepHour = hour;
        sleepMinute = minute;
        AppUtils.logDebug(String.format("%02d", sleepHour) + ":" + String.format("%02d", sleepMinute));
        try {
            // Zero-padded to HH:mm, so 7 and 5 give "07:05", the same form onCreate splits on ":".
            String sleepTimeStr = String.format("%02d", sleepHour) + ":" + String.format("%02d", sleepMinute);
            sleepTimeTextView.setText(sleepTimeStr);
            settings.put("Sleep", sleepTimeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes the whole settings object back even if the put failed, so the other prayer-time
        // entries are kept.
        AppPrefs.setPrayerTimes(this, settings);
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // Runs on every stop. On API 26 and later startForegroundService is used, which obliges
        // the service to call startForeground soon after it starts.
        Intent serviceIntent = new Intent(this, ScheduleService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }

        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(locationReceiver);
        }
        super.onStop();
    }

    /**
     * Fills the spinners from the assets and restores the saved positions from "prayers_setting".
     * A JSON error while reading province names leaves both spinners without adapters.
     */
    private void loadRegions() {
        try {
            provinces = loadAssetJson("province.json");
            cities = loadAssetJson("city.json");
            provinceNames.add("");
            for (int c = 0; c < provinces.length(); c++) {
                provinceNames.add(provinces.getJSONObject(c).getString("nama"));
            }
            cities = loadAssetJson("city.json");
            ArrayAdapter provinceAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, provinceNames);
            cityAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, cityNames);
            provinceSpinner.setAdapter(provinceAdapter);
            citySpinner.setAdapter(cityAdapter);

            final SharedPreferences prefs = getSharedPreferences("prayers_setting", MODE_PRIVATE);
            provinceSpinner.setSelection(prefs.getInt("provincePos", 0));

            // The saved city position indexes cityNames, which is still empty here and is filled
            // only when the province listener runs. The city selection is therefore set in a task
            // posted 100 ms later.
            citySpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    citySpinner.setSelection(prefs.getInt("cityPos", 0));
                }
            }, 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 is the location settings screen. The result code is ignored, so
        // requestLocation also runs if the user backs out with location still off.
        if (requestCode == 11) {
            requestLocation();
        }
    }

    /**
     * Starts UpdateLocationService and builds a callback for GpsLocator. If coordinates are
     * already known, it reverse-geocodes them at once. Otherwise it asks GpsLocator for updates
     * and switches the screen to a waiting state, with the save button disabled and the GPS button
     * hidden until a reply arrives.
     */
    private void requestLocation() {
        gpsLocator = new GpsLocator();
        startService(new Intent(this, UpdateLocationService.class));
        locationCallback = new GpsLocator.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    AppPrefs.setLatLng(LocationSettingActivity.this, (float) latitude, (float) longitude);
                    AppUtils.logDebug(latitude + ", " + longitude);
                    if (gpsDialog != null) {
                        gpsDialog.dismiss();
                    }

                    // Keeps saveLocation on the UI thread whichever thread GpsLocator calls back
                    // on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveLocation(latitude + "", longitude + "");
                        }
                    });
                }
            }
        };

        if (latitude != 0) {
            saveLocation(latitude + "", longitude + "");
        } else {
            gpsRequested = gpsLocator.requestLocationUpdates(this, locationCallback);
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.rounded_corner_primary_white);
            // set padding again
            saveButton.setPadding(savePaddingLeft, savePaddingTop, savePaddingRight, savePaddingBottom);
            gpsTextView.setText("Mengambil informasi lokasi...");
            setGpsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a whole asset as UTF-8 text and parses it as a JSON array. Returns null if the asset
     * cannot be opened or read, and an empty array if the text is not a JSON array.
     */
    public JSONArray loadAssetJson(String fileName) {
        JSONArray jsonArray = new JSONArray();
        String json;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Any selection on the province or city spinner enables the save button and relabels the GPS
     * button. A province selection rebuilds cityNames from the cities whose "id_provinsi" equals
     * the province "id". A city selection strips "Kabupaten " and "Kota " before asking for that
     * city's coordinates, so "Kota Bandung" is looked up as "Bandung".
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AppUtils.logDebug("onItemSelected");
        setGpsButton.setText("PERBARUI LOKASI");
        saveButton.setEnabled(true);
        saveButton.setBackgroundResource(R.drawable.selector_rounded_corner_primary_pink);
        // set padding again
        saveButton.setPadding(savePaddingLeft, savePaddingTop, savePaddingRight, savePaddingBottom);

        if (adapterView == provinceSpinner) {
            if (position == 0) {
                citySpinner.setPadding(spinnerPaddingLeft, spinnerPaddingTop, spinnerPaddingRight, spinnerPaddingBottom);
            }
            try {
                // Position 0 is the blank entry added in loadRegions, so spinner position maps to
                // provinces[position - 1]. For position == 0 the lookup of index -1 throws
                // JSONException, which is caught, so the city list keeps its previous content.
                JSONObject prov = provinces.getJSONObject(position - 1);
                AppUtils.logDebug("id " + prov.getString("id"));
                // Set only after the lookup succeeds, so picking the blank entry keeps the
                // previous province position.
                selectedProvince = position;
                cityNames.clear();
                cityNames.add("");
                for (int c = 0; c < cities.length(); c++) {
                    JSONObject city = cities.getJSONObject(c);
                    if (city.getString("id_provinsi").equals(prov.getString("id"))) {
                        AppUtils.logDebug("id_provinsi " + city.getString("id_provinsi"));
                        cityNames.add(cities.getJSONObject(c)
                            .getString("nama"));
                    }
                    cityAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (adapterView == citySpinner) {
            // the first city selection comes from setting up the spinner and is skipped
            selectionCount += 1;
            if (selectionCount > 1) {
                String cityName = cityNames.get(position);
                AppUtils.logDebug("nama: " + cityName);
                String shortCityName = cityName.replace("Kabupaten ", "")
                    .replace("Kota ", "");
                // Counts the blank entry, so saveLocation can index cityNames with it directly.
                selectedCity = position;
                requestCityCoordinates(shortCityName);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shows the loading dialog and queues a GET whose reply goes to coordinatesListener or
     * errorListener. The name is URL-encoded, so "Bandung Barat" becomes "Bandung+Barat". If UTF-8
     * were unsupported, the raw URL built first is used.
     */
    private void requestCityCoordinates(String cityName) {
        showLoading();
        String url = AppConfig.BASE_URL + AppConfig.CITY_COORDINATES_PATH + cityName;
        try {
            url = AppConfig.BASE_URL + AppConfig.CITY_COORDINATES_PATH + URLEncoder.encode(cityName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AppUtils.logDebug("url: " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, coordinatesListener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Writes the spinner positions first in both modes, and commit writes them synchronously. In
     * city mode the chosen city name becomes the stored place name at once; in GPS mode the place
     * name comes later from geocodeListener. The coordinate strings come from double
     * concatenation, so -6.2 and 106.8 give latlng=-6.2,106.8.
     */
    private void saveLocation(String lat, String lng) {
        SharedPreferences.Editor editor = getSharedPreferences("prayers_setting", MODE_PRIVATE).edit();
        editor.putInt("cityPos", selectedCity);
        editor.putInt("provincePos", selectedProvince);
        editor.commit();

        if (locationMode == 1) {
            AppPrefs.setUserLocation(this,
                cityNames.get(selectedCity));
        } else {
            String geocodeUrl = AppConfig.googleApiUrl + "geocode/json?latlng=" + (lat) + "," + (lng) + "&sensor=true&key=" + getResources().getString(
                R.string.google_map_api_browser_key);
            AppUtils.logDebug("link: " + geocodeUrl);
            StringRequest geocodeRequest = new StringRequest(Request.Method.GET, geocodeUrl, geocodeListener, errorListener);
            requestQueue.add(geocodeRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleActivity = this;
        // Re-enables saving when the activity returns with a stored place name and coordinates,
        // for example from the location settings screen.
        if (!AppPrefs.getUserLocation(this).equals("Belum diatur") && latitude != 0) {
            setGpsButton.setText("PERBARUI LOKASI");
            saveButton.setEnabled(true);
            saveButton.setBackgroundResource(R.drawable.selector_rounded_corner_primary_pink);
            // set padding again
            saveButton.setPadding(savePaddingLeft, savePaddingTop, savePaddingRight, savePaddingBottom);
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that dialog calls from replies arriving while paused are skipped. The
        // location service is stopped whenever the activity leaves the foreground.
        visibleActivity = null;
        super.onPause();
        if (UpdateLocationService.getInstance() != null) {
            UpdateLocationService.getInstance().stopSelf();
        }
    }

    /**
     * Creates the dialog once and reuses it. hideLoading only hides it, so later calls show the
     * same instance.
     */
    private void showLoading() {
        if (visibleActivity == null) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setIndeterminate(true);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && visibleActivity != null) {
            loadingDialog.hide();
        }
    }
}
