/*
 * Shows one day's prayer times for the stored location, with the Gregorian date and an Umm al-Qura
 * Hijri date shifted by a stored day correction, and lets the user step one day back or forward.
 * onCreate obtains a Realm and writes a Setting row for each beep sound. onCreateView wires the
 * toolbar, ads, buttons and drawer, then draws today through setupDate. currentDate is the shared
 * state: changeDate moves it, and updateDisplay rebuilds every prayer row from it with a fresh
 * PrayerTimeCalculator. onResume redraws after the first resume and rebinds the row whose index
 * AppConfig.selectedPrayerRow holds.
 */
package com.synolio.amalyaumi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synolio.amalyaumi.AdzanActivity;
import com.synolio.amalyaumi.LocationSettingActivity;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.PrayerItemView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PrayerTimeFragment extends Fragment {
    private String param1;
    private String param2;

    private OnFragmentInteractionListener listener;

    private ImageView previousButton;
    private ImageView nextButton;

    private TextView locationTextView;
    private TextView dateTextView;
    private TextView hijriDateTextView;
    private LinearLayout currentLayout;

    private NavigationDrawerFragment navigationDrawer;
    private double timeZoneOffset;
    private float latitude;
    private float longitude;

    /**
     * Reused for every redraw: it is reset to currentDate and then shifted by the Hijri
     * correction, so it only feeds the Hijri text.
     */
    private UmmalquraCalendar hijriCalendar;
    /**
     * Parallel to prayerNames, so index i of each list describes the same row; both lists are
     * replaced on each redraw.
     */
    private ArrayList<String> prayerTimes;
    private ArrayList<String> prayerNames;
    private PrayerTimeCalculator calculator;

    private AdView adView;

    private Calendar displayCalendar;
    /**
     * The Gregorian day on screen, starting as the device's current date; changeDate steps it and
     * prayer times are computed for it.
     */
    private Date currentDate;

    private int dayOffset;
    /**
     * False until the first onResume has run, so that first resume does not redraw what
     * onCreateView has just drawn.
     */
    private boolean hasResumed;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageButton settingButton;
    private Realm realm;

    public static PrayerTimeFragment newInstance(String param1, String param2) {
        PrayerTimeFragment fragment = new PrayerTimeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }

        // Reuses the provider's open Realm when there is one; otherwise the provider is given the
        // activity so it can open one.
        if (RealmProvider.getInstance().getRealm() != null) {
            realm = RealmProvider.getInstance().getRealm();
        } else {
            realm = RealmProvider.getInstance(getActivity()).getRealm();
        }

        // save adzans settings
        saveAdzanSettings();
    }

    private void saveAdzanSettings() {
        ArrayList<String> beepSoundKeys = new ArrayList<String>();
        // Settings get negative ids counting down from -3, one per beep sound, so three entries
        // give ids -3, -4 and -5. When the map yields its entries in the same order,
        // copyToRealmOrUpdate overwrites the same rows on each onCreate.
        int i = -3;
        for (Map.Entry entry : AppConfig.beepSounds.entrySet()) {
            AppUtils.logDebug(entry.getKey() + ", " + entry.getValue());
            beepSoundKeys.add(entry.getKey().toString());

            Setting setting = new Setting(i,
                    entry.getKey().toString(),
                    "",
                    false);
            // The map value must parse as an integer volume; any other text throws
            // NumberFormatException out of onCreate.
            setting.setVolume(Integer.parseInt(entry.getValue().toString()));
            // Each setting is written in its own transaction, so the rows written before a failing
            // entry stay committed.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(setting);
            realm.commitTransaction();

            i--;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_time, container, false);

        setupAds(view);

        currentLayout = view.findViewById(R.id.currentLayout);
        dateTextView = view.findViewById(R.id.dateTextView);
        hijriDateTextView = view.findViewById(R.id.hijriDateTextView);
        nextButton = view.findViewById(R.id.nextButton);
        previousButton = view.findViewById(R.id.previousButton);
        locationTextView = view.findViewById(R.id.locationTextView);

        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbarTitle.setText("Waktu Shalat");
        settingButton = view.findViewById(R.id.settingMenu);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        // Set after the action bar calls so that this drawer drawable is the icon shown.
        toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("toolbar listener");
                toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button_flipped);
                // listener is the host activity assigned in onAttach, so it is non-null while the
                // fragment is attached.
                listener.openNavigationDrawer();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(1);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayOffset--;
                changeDate(-1);
            }
        });

        // Must follow the findViewById calls because updateDisplay writes into the date views and
        // currentLayout.
        setupDate();

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location settings open only when both fine and coarse location are granted.
                // Otherwise fine location is requested through the activity with request code 1,
                // and the activity receives the result.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        ) {
                    startActivity(new Intent(getActivity(), LocationSettingActivity.class));
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        });

        // Assigns navigationDrawer, which onAdLoaded reads when an ad arrives.
        setupNavigationDrawer();

        return view;
    }

    private void setupAds(View view) {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // When ads are removed no request is made, and onAdLoaded below is the only place that
        // makes the ad view visible.
        if (!AppConfig.adsRemoved) {
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                AppUtils.logDebug("Code to be executed when an ad finishes loading.");
                adView.setVisibility(View.VISIBLE);
                if (!AppConfig.adsRemoved) {
                    // Offers ad removal in the drawer only while ads are still enabled.
                    navigationDrawer.showRemoveAdsLayout();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                AppUtils.logDebug("Code to be executed when an ad request fails.");

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                AppUtils.logDebug("CCode to be executed when an ad opens an overlay that");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                AppUtils.logDebug("Code to be executed when the user has left the app..");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app.
                AppUtils.logDebug("Code to be executed when when the user is about to return");
            }
        });
    }

    private void setupNavigationDrawer() {
        // The host layout must hold the drawer fragment under R.id.navigation_drawer and a
        // DrawerLayout under R.id.drawer_layout; setUp ties the drawer to this toolbar.
        navigationDrawer = (NavigationDrawerFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) getActivity().findViewById(R.id.drawer_layout),
                toolbar);
    }

    private void setupDate() {
        hijriCalendar = new UmmalquraCalendar();

        // get the current date from device
        currentDate = new Date();

        // set the calendar to start on current date
        hijriCalendar.setTime(currentDate);

        // apply the stored hijri date correction
        hijriCalendar.add(Calendar.DATE, AppPrefs.getHijriCorrectnessConstant(getActivity()));

        // The correction shifts only hijriCalendar, while the Gregorian text comes from
        // currentDate, so a correction of -1 shows the Hijri date one day earlier beside today's
        // date.
        updateDisplay(hijriCalendar, currentDate);
    }

    /**
     * Only the sign of direction matters, so every call moves exactly one day, and 0 redraws the same
     * date. currentDate moves with the calendar, so the next step starts from the new day.
     */
    private void changeDate(int direction) {
        // Starting again from currentDate drops the correction added last time, so it is applied
        // once instead of piling up with each step.
        hijriCalendar.setTime(currentDate);
        if (direction < 0) {
            hijriCalendar.add(Calendar.DATE, -1);
            currentDate = hijriCalendar.getTime();
        } else if (direction > 0) {
            hijriCalendar.add(Calendar.DATE, 1);
            currentDate = hijriCalendar.getTime();
        }
        // Added after currentDate is taken, so it moves only the Hijri fields: stepping forward
        // from 10 March with a correction of +1 shows 11 March beside the Hijri date of 12 March.
        hijriCalendar.add(Calendar.DATE, AppPrefs.getHijriCorrectnessConstant(getActivity()));
        updateDisplay(hijriCalendar, currentDate);
    }

    /**
     * The hijriCalendar parameter shadows the field; both callers pass the field, already
     * corrected.
     */
    private void updateDisplay(Calendar hijriCalendar, Date currentDate) {
        // Hijri Time
        int hijriYear = hijriCalendar.get(UmmalquraCalendar.YEAR);
        String hijriMonthName = hijriCalendar.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, Locale.US);
        int hijriDay = hijriCalendar.get(UmmalquraCalendar.DAY_OF_MONTH);

        // Gregorian date
        displayCalendar = Calendar.getInstance();
        displayCalendar.setTime(currentDate);
        int gregorianYear = displayCalendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so January is passed as 0.
        String gregorianMonth = AppUtils.getMonthAbbreviation(displayCalendar.get(Calendar.MONTH));
        int gregorianDay = displayCalendar.get(Calendar.DAY_OF_MONTH);

        // Display Update
        dateTextView.setText(gregorianDay + " " + gregorianMonth + " " + gregorianYear);
        // Holds both dates, Hijri first, while dateTextView holds only the Gregorian one.
        hijriDateTextView.setText(hijriDay + " " + hijriMonthName + " " + hijriYear + " / " + gregorianDay + " " + gregorianMonth + " " + gregorianYear);

        // Calculate prayer time
        calculator = new PrayerTimeCalculator();
        // A new calculator is built on each redraw with its default fields and nine zero tuning
        // offsets, so nothing carries over from the last redraw.
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        calculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});

        // Set time zone
        timeZoneOffset = displayCalendar.getTimeZone().getOffset(displayCalendar.getTimeInMillis()) / (60 * 60 * 1000.0);

        // Set location
        latitude = AppPrefs.getLat(getActivity());
        // Coordinates are read from preferences on every redraw, so a location saved elsewhere
        // appears on the next changeDate.
        longitude = AppPrefs.getLng(getActivity());
        AppUtils.logDebug("longlat: " + latitude + ", " + longitude + ", timezone: " + timeZoneOffset);
        // timeZoneOffset keeps the fraction of an hour, so UTC+5:30 gives 5.5. It is taken for the
        // displayed date, so a daylight-saving change between today and that date counts.
        prayerTimes = calculator.getPrayerTimes(displayCalendar, latitude, longitude, timeZoneOffset);
        prayerNames = calculator.getTimeNames();

        // Drops Sunset (index 6) and then Midnight (the old 8, now 7), so the rows are Imsak to
        // Isha. Names and times are removed in step so their indices keep matching.
        prayerNames.remove(6);
        prayerTimes.remove(6);

        prayerNames.remove(7);
        prayerTimes.remove(7);

        // Clears the old rows so that a redraw replaces them instead of adding a second set.
        currentLayout.removeAllViews();

        for (int i = 0; i < prayerTimes.size(); i++) {
            PrayerItemView prayerItemView = new PrayerItemView(getActivity(), realm);
            // Each row's adhan choice is looked up by prayer name, so it follows the name, not the
            // position.
            prayerItemView.bindPrayer(prayerNames.get(i), prayerTimes.get(i), AppPrefs.getAdhanId(getActivity(), prayerNames.get(i)));

            currentLayout.addView(prayerItemView);

            // A click stores this row's index in AppConfig.selectedPrayerRow. onResume then uses it to
            // rebind just that row on return.
            final int rowIndex = i;
            prayerItemView.setOnInfoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.selectedPrayerRow = rowIndex;
                    Intent intent = new Intent(getActivity(), AdzanActivity.class);
                    // Only the prayer name travels in the intent; the row index goes through
                    // AppConfig instead.
                    intent.putExtra("prayerName", prayerNames.get(rowIndex));
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Posted so it runs on the UI thread after pending layout. rowIndex must be a valid row index in both
     * lists and in currentLayout.
     */
    private void refreshPrayerTime(final int rowIndex) {
        currentLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.logDebug("times " + prayerTimes.get(rowIndex));
                // The cast assumes the child at rowIndex is a PrayerItemView, which holds because
                // updateDisplay adds only those.
                PrayerItemView prayerItemView = (PrayerItemView) currentLayout.getChildAt(rowIndex);
                prayerItemView.bindPrayer(prayerNames.get(rowIndex), prayerTimes.get(rowIndex), AppPrefs.getAdhanId(getActivity(), prayerNames.get(rowIndex)));

                // This replacement listener passes the row index as prayerId in addition to the
                // name.
                prayerItemView.setOnInfoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AdzanActivity.class);
                        intent.putExtra("prayerName", prayerNames.get(rowIndex));
                        intent.putExtra("prayerId", rowIndex);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        // The location label is refreshed on every resume, including the first.
        locationTextView.setText(AppPrefs.getUserLocation(getActivity()));

        if (hasResumed) {
            changeDate(0); // the location may have changed meanwhile
            // The index is read now, while the rebind itself runs later on the UI thread.
            refreshPrayerTime(AppConfig.selectedPrayerRow);
        }
        hasResumed = true;
    }

    @Override
    public void onPause() {
        // The ad is paused before the fragment's own pause runs.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad's resources go with the view that holds it.
        adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the interface fails at attach time instead of at the
            // first toolbar tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity so it is not held after detaching.
        listener = null;
    }

    /**
     * Implemented by the host activity to open the navigation drawer when the toolbar's navigation
     * icon is tapped.
     */
    public interface OnFragmentInteractionListener {
        public void openNavigationDrawer();
    }
}
