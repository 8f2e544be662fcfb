/*
 * Fills a dashboard screen from AppPrefs values and Realm rows. Each onResume computes today's
 * prayer times from the stored latitude and longitude and, when a location is stored, picks the
 * time that passed most recently and lists the PrayerTimes rows tied to that period's reminder in
 * currentAmalsLayout; it then redraws four cards (shalat40, sedekah, ayyamulBidh, seninKamis).
 * onCreate takes the Realm instance that every query shares and onCreateView binds views and click
 * handlers, so both must precede onResume, and inside onResume updateArbainStatus must run before
 * refreshAmalCards because it sets arbainStarted. The host activity must implement
 * OnFragmentInteractionListener, whose openDrawer the toolbar and the home item call, and the
 * location buttons chain two permission requests before opening LocationSettingActivity.
 */
package com.synolio.amalyaumi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.EvaluationActivity;
import com.synolio.amalyaumi.LocationSettingActivity;
import com.synolio.amalyaumi.OnMissionActivity;
import com.synolio.amalyaumi.ShalatArbainActivity;
import com.synolio.amalyaumi.TodayAmalActivity;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.CurrentAmalView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
    /**
     * One filter shared by every instance of the fragment. The static block adds its three actions
     * when the class loads, so the filter is complete before any onResume registers
     * timeChangeReceiver with it.
     */
    private static final IntentFilter timeChangeFilter = new IntentFilter();
    /**
     * Holds the host activity from onAttach until onDetach sets it back to null. The home menu
     * item and the toolbar navigation click both call openDrawer on it, so both only work while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener listener;
    /**
     * No action changes any state here. The receiver is registered in onResume() and unregistered in onPause().
     */
    public final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only two of the three filtered actions are compared here; an ACTION_TIME_CHANGED
            // broadcast reaches onReceive and matches neither comparison.
            if (action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // nothing is refreshed on these broadcasts
            }
        }

    };
    /**
     * These plain view fields are filled by findViewById in onCreateView, not by ButterKnife.
     * onResume and every update method read them, so onCreateView must have run first or those
     * calls throw NullPointerException.
     */
    private TextView hourTextView, minuteTextView, nextPrayerTimeTextView, currentAmalsTextView, arbainStatusTextView;

    private TextView hijriDateTextView, dateTextView, locationTextView, undoneCountTextView;
    private LinearLayout currentAmalsContainer, emptyLayout, currentAmalsLayout;
    private ImageView headerImageView;
    private AppBarLayout appBarLayout;
    private Button settingButton;
    private ImageButton settingMenuButton;
    private Toolbar toolbar;
    private NavigationDrawerFragment navigationDrawerFragment;
    private Realm realm;
    /**
     * prayerTimes and prayerNames are parallel lists, refilled on each onResume from the
     * calculator. The name at index i labels the time at index i, so a time is looked up with
     * prayerTimes.get(prayerNames.indexOf(name)); a name absent from the list gives index -1 and
     * get throws. Each time is handled as an "HH:mm" string, split on ':' or appended to today's
     * "yyyy-MM-dd".
     */
    private ArrayList<String> prayerTimes = new ArrayList<>();
    private ArrayList<String> prayerNames = new ArrayList<>();
    /**
     * nextPrayerName and nextPrayerTime are written by loadCurrentAmals from the matched
     * ReminderSetting, and seninKamisStatus by updateSeninKamisCard. The initializer "" applies
     * only to seninKamisStatus, the last name in the declaration.
     */
    private String nextPrayerName, nextPrayerTime, seninKamisStatus = "";
    /**
     * Set to true by updateArbainStatus once a stored start date parses, and read by
     * refreshAmalCards to show pointAmalanTextView. No line in the class sets it back to false, so
     * for a given instance it stays true after the first successful parse.
     */
    private boolean arbainStarted;

    private LinearLayout floatingLayout, evaluasiButtonLayout, shalat40ButtonLayout;

    /**
     * Taken from arbainStatusTextView right after its lookup in onCreateView, before this class
     * applies any color, so updateArbainStatus can restore the layout's color in its in-progress
     * branch after a green or pink color was set.
     */
    private int defaultTextColor;
    /**
     * Last percentages handed to the matching progress bars; each is written only in the branch of
     * its card method that draws a running bar.
     */
    private int ayyamulBidhProgress, seninKamisProgress, sedekahProgress;
    private AdView adView;
    /**
     * Captured at the top of updateSeninKamisCard; its DAY_OF_WEEK picks between the
     * Monday-or-Thursday branch and the days-ahead text, and its hour and minute feed the Maghrib
     * arithmetic.
     */
    private Calendar seninKamisCalendar;
    private LinearLayout onMissionButtonLayout;
    /**
     * The amount edited in the sedekah dialog: showSedekahDialog seeds it with today's stored
     * amount, the text watcher overwrites it on each edit, and the save button passes it to
     * AppPrefs.updateTodaySedekah.
     */
    private long sedekahNominal;
    /**
     * Set by updateAyyamulBidhCard to the record dated today or, failing that, the later record it
     * finds. The two labels below hold "day name, date" for that record's date and for two days
     * after it.
     */
    private AmalRecord ayyamulBidhRecord;
    private String ayyamulBidhStartLabel, ayyamulBidhEndLabel;
    private String fragmentParam1, fragmentParam2;

    @BindView(R.id.seninKamisRootLayout)
    LinearLayout seninKamisRootLayout;
    @BindView(R.id.sedekahRootLayout)
    LinearLayout sedekahRootLayout;
    @BindView(R.id.ayyamulBidhRootLayout)
    LinearLayout ayyamulBidhRootLayout;
    @BindView(R.id.shalat40RootLayout)
    LinearLayout shalat40RootLayout;

    @BindView(R.id.seninKamisLayout)
    LinearLayout seninKamisLayout;
    @BindView(R.id.sedekahLayout)
    LinearLayout sedekahLayout;
    @BindView(R.id.ayyamulBidhLayout)
    LinearLayout ayyamulBidhLayout;
    @BindView(R.id.shalat40Layout)
    LinearLayout shalat40Layout;

    @BindView(R.id.seninKamisIconImageView)
    ImageView seninKamisIconImageView;
    @BindView(R.id.ayyamulBidhIconImageView)
    ImageView ayyamulBidhIconImageView;
    @BindView(R.id.sedekahIconImageView)
    ImageView sedekahIconImageView;
    @BindView(R.id.shalat40IconImageView)
    ImageView shalat40IconImageView;


    /**
     * Each card switches between three states through these views: a CircleProgressBar while its
     * period runs, a circle button when the amal is disabled, and a point layout that shows
     * getPointPlus once done. The update methods toggle their visibility branch by branch.
     */
    @BindView(R.id.seninKamisProgressBar)
    CircleProgressBar seninKamisProgressBar;
    @BindView(R.id.seninKamisCircleButton)
    ImageView seninKamisCircleButton;
    @BindView(R.id.seninKamisSubTextView)
    TextView seninKamisSubTextView;
    @BindView(R.id.pointAmalanTextView)
    TextView pointAmalanTextView;
    @BindView(R.id.seninKamisPoinTextView)
    TextView seninKamisPoinTextView;
    @BindView(R.id.seninKamisPointLayout)
    LinearLayout seninKamisPointLayout;

    @BindView(R.id.sedekahProgressBar)
    CircleProgressBar sedekahProgressBar;
    @BindView(R.id.sedekahCircleButton)
    ImageView sedekahCircleButton;
    @BindView(R.id.sedekahSubTextView)
    TextView sedekahSubTextView;
    @BindView(R.id.sedekahPoinTextView)
    TextView sedekahPoinTextView;
    @BindView(R.id.sedekahPointLayout)
    LinearLayout sedekahPointLayout;


    @BindView(R.id.ayyamulBidhProgressBar)
    CircleProgressBar ayyamulBidhProgressBar;
    @BindView(R.id.ayyamulBidhCircleButton)
    ImageView ayyamulBidhCircleButton;
    @BindView(R.id.ayyamulBidhSubTextView)
    TextView ayyamulBidhSubTextView;
    @BindView(R.id.ayyamulBidhPoinTextView)
    TextView ayyamulBidhPoinTextView;
    @BindView(R.id.ayyamulBidhPointLayout)
    LinearLayout ayyamulBidhPointLayout;


    @BindView(R.id.shalat40ProgressBar)
    CircleProgressBar shalat40ProgressBar;
    @BindView(R.id.shalat40CircleButton)
    ImageView shalat40CircleButton;
    @BindView(R.id.shalat40PoinTextView)
    TextView shalat40PoinTextView;
    @BindView(R.id.shalat40PointLayout)
    LinearLayout shalat40PointLayout;
    @BindView(R.id.shalat40SubTextView)
    TextView shalat40SubTextView;


    static {
        // ACTION_TIME_TICK is only delivered to receivers registered at runtime with
        // registerReceiver, which is how onResume uses this filter.
        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }


    /**
     * Stores both strings under the keys "param1" and "param2", which onCreate reads back.
     * Arguments set on a fragment are kept when its FragmentManager recreates it, which
     * constructor parameters are not.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance; fragmentParam1
        // and fragmentParam2 then stay null.
        if (getArguments() != null) {
            fragmentParam1 = getArguments().getString("param1");
            fragmentParam2 = getArguments().getString("param2");
        }
        // realm must be assigned before onCreateView and onResume, since every query in the class,
        // for ReminderSetting, PrayerTimes, Schedule and AmalRecord rows, goes through it. When
        // the no-argument RealmProvider.getInstance() yields null, the overload taking the
        // activity is used instead.
        if (RealmProvider.getInstance() != null) {
            realm = RealmProvider.getInstance().getRealm();
        } else {
            realm = RealmProvider.getInstance(getActivity()).getRealm();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu holds no R.id.time item, so the host's menu must
        // contain it or setVisible throws NullPointerException.
        MenuItem menuItem = menu.findItem(R.id.time);
        menuItem.setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action bar home button opens the drawer through the host; listener is null after
            // onDetach, so this relies on the fragment being attached.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                AppUtils.logDebug("home button clicked");
                listener.openDrawer();
                return true;
            // The time item is consumed with no action, so it never reaches the superclass
            // handler.
            case R.id.time:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.shalat40ProgressBar, R.id.sedekahProgressBar, R.id.sedekahLayout,
            R.id.seninKamisProgressBar, R.id.ayyamulBidhProgressBar,
            R.id.shalat40Layout, R.id.sedekahIconImageView})
    public void goToArbainDetail(View view) {
        // Only three of the bound ids have a case here; a click on any other bound view, such as
        // seninKamisProgressBar, matches no case and does nothing.
        switch (view.getId()) {
            case R.id.shalat40Layout:
                Intent shalat40DetailIntent = new Intent(getActivity(), ShalatArbainActivity.class);
                shalat40DetailIntent.putExtra("amalId", AppPrefs.getShalatArbainId(getActivity()));
                startActivity(shalat40DetailIntent);
                break;
            case R.id.sedekahLayout:
                Intent sedekahDetailIntent = new Intent(getActivity(), DetailActivity.class);
                sedekahDetailIntent.putExtra("amalId", AppPrefs.getSedekahId(getActivity()));
                startActivity(sedekahDetailIntent);
                break;
            case R.id.sedekahProgressBar:
                // The first click on the sedekah progress bar only turns today's sedekah on and
                // redraws the card; later clicks open the amount dialog. This order matters
                // because showSedekahDialog returns without showing anything while today's sedekah
                // is disabled.
                if (!AppPrefs.isTodaySedekahEnabled(getActivity())) {
                    AppPrefs.setTodaySedekahEnabled(getActivity(), true);
                    updateSedekahCard();
                } else {
                    showSedekahDialog();
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main2, container, false);

        // Binding must happen before any @BindView field is touched; the card methods called from
        // onResume read those fields.
        ButterKnife.bind(this, view);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button);
        // A navigation click swaps in the flipped drawer icon and then asks the host to open the
        // drawer; initNavigationDrawer later hands this same toolbar to the drawer fragment's
        // setUp.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logDebug("toolbar listener");
                toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button_flipped);
                listener.openDrawer();
            }
        });

        // setupAdView runs before initNavigationDrawer assigns navigationDrawerFragment, which
        // onAdLoaded reads; the listener therefore depends on an ad finishing its load only after
        // onCreateView has returned.
        setupAdView(view);


        appBarLayout = view.findViewById(R.id.app_bar);
        settingMenuButton = view.findViewById(R.id.settingMenu);
        headerImageView = view.findViewById(R.id.imageView);

        hourTextView = view.findViewById(R.id.hourTextView);
        minuteTextView = view.findViewById(R.id.minuteTextView);
        nextPrayerTimeTextView = view.findViewById(R.id.nextPrayerTimeTextView);
        hijriDateTextView = view.findViewById(R.id.hijriDateTextView);
        dateTextView = view.findViewById(R.id.dateTextView);
        locationTextView = view.findViewById(R.id.locationTextView);
        currentAmalsContainer = view.findViewById(R.id.currentLayout);
        currentAmalsLayout = view.findViewById(R.id.currentAmalsLayout);

        currentAmalsTextView = view.findViewById(R.id.currentAmalsTextView);

        shalat40ButtonLayout = view.findViewById(R.id.shalat40ButtonLayout);
        arbainStatusTextView = view.findViewById(R.id.sholat40SubTextView);
        defaultTextColor = arbainStatusTextView.getCurrentTextColor();

        emptyLayout = view.findViewById(R.id.emptyLayout);
        settingButton = view.findViewById(R.id.settingButton);
        floatingLayout = view.findViewById(R.id.floatingLayout);
        evaluasiButtonLayout = view.findViewById(R.id.evaluasiButtonLayout);
        onMissionButtonLayout = view.findViewById(R.id.onMissionButtonLayout);
        undoneCountTextView = view.findViewById(R.id.undoneCountTextView);


        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fine and coarse location must both already be granted to open
                // LocationSettingActivity directly. Otherwise only fine location is requested,
                // with code 1, and onRequestPermissionsResult asks for coarse location next before
                // opening the screen.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), LocationSettingActivity.class);
                    startActivity(intent);
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }
        });

        floatingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TodayAmalActivity.class);
                startActivity(intent);
            }
        });
        evaluasiButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EvaluationActivity.class);
                startActivity(intent);
            }
        });
        onMissionButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OnMissionActivity.class);
                startActivity(intent);
            }
        });
        shalat40ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShalatArbainActivity.class);
                intent.putExtra("amalId", AppPrefs.getShalatArbainId(getActivity()));
                startActivity(intent);
            }
        });

        settingMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission check and request chain as settingButton, so both buttons reach
                // LocationSettingActivity the same way.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), LocationSettingActivity.class);
                    startActivity(intent);
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                }
            }
        });


        initNavigationDrawer();


        return view;
    }

    /**
     * Looks up the banner, builds a default AdRequest and loads it unless AppConfig.adsRemoved is
     * true. When ads are removed nothing is loaded here, so this class never makes the view
     * visible and it keeps the visibility set in the layout.
     */
    private void setupAdView(View view) {
        adView = view.findViewById(R.id.adView);

        AdRequest adRequest;
        adRequest = new AdRequest.Builder()
                .build();
        if (!AppConfig.adsRemoved) {
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AppUtils.logDebug("Code to be executed when an ad finishes loading.");
                // The ad view becomes visible only once an ad has loaded. The drawer's remove-ads
                // layout is shown only if AppConfig.adsRemoved is still false at that moment, and
                // navigationDrawerFragment must already be set by initNavigationDrawer.
                adView.setVisibility(View.VISIBLE);
                if (!AppConfig.adsRemoved) navigationDrawerFragment.showRemoveAdsLayout();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure, open, leave and close events are only logged; a failed load leaves the
                // ad view's visibility unchanged.
                AppUtils.logDebug("Code to be executed when an ad request fails.");
            }

            @Override
            public void onAdOpened() {
                AppUtils.logDebug("CCode to be executed when an ad opens an overlay that");
            }

            @Override
            public void onAdLeftApplication() {
                AppUtils.logDebug("Code to be executed when the user has left the app..");
            }

            @Override
            public void onAdClosed() {
                AppUtils.logDebug("Code to be executed when when the user is about to return");
            }
        });

    }

    /**
     * Looks up the drawer fragment by R.id.navigation_drawer in the host's support FragmentManager
     * and gives it the host's DrawerLayout and this toolbar. The host layout must contain both
     * ids; without the fragment, findFragmentById returns null and setUp throws.
     */
    private void initNavigationDrawer() {
        navigationDrawerFragment = (NavigationDrawerFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) getActivity().findViewById(R.id.drawer_layout),
                toolbar);
    }

    /**
     * Continues the chain begun by the location buttons. Code 1 carries the fine-location answer:
     * when granted, coarse location is requested with code 2. Code 2 carries the coarse answer:
     * when granted, LocationSettingActivity opens. A denial or an empty result at either step ends
     * the chain with no screen opened, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // fine location granted, ask for coarse location next
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            2);
                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), LocationSettingActivity.class);
                    startActivity(intent);
                }
                return;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The banner is resumed here and paused in onPause, keeping its state in step with the
        // fragment's.
        adView.resume();

        // A fresh calculator set to its own default time format, method, Asr rule and
        // high-latitude rule, with every offset given to tune at zero. The ayyamulBidh and
        // seninKamis cards build their calculators with the same settings.
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);

        int[] offsets = {
                0, 0, 0, 0,
                0, 0, 0, 0, 0};
        calculator.tune(offsets);

        // cal carries the current date and time into getPrayerTimes as the day to compute.
        Date dateTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);
        // device time zone offset in hours, with the fraction of an hour
        double gmtOffset = (Calendar.getInstance().getTimeZone()
                .getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0);

        // Read once and reused below as the flag for a configured location: a stored latitude of
        // exactly 0 takes the branch that shows emptyLayout and skips loadCurrentAmals.
        float latitude = AppPrefs.getLat(getActivity());
        // gmtOffset keeps the fraction of an hour: UTC+7 gives 25,200,000 / 3,600,000 = 7, and a
        // +5:30 zone gives 5.5.
        prayerTimes = calculator.getPrayerTimes(cal, latitude, AppPrefs.getLng(getActivity()), gmtOffset);
        prayerNames = calculator.getTimeNames();

        // The loop is bounded by prayerTimes but reads prayerNames at the same index, so the two
        // lists must have the same length.
        for (int i = 0; i < prayerTimes.size(); i++) {
            AppUtils.logDebug("\n" + prayerNames.get(i)

                    + " - " + prayerTimes.get(i));
        }

        //hide shalat arbain button if gender is 2
        if (Integer.parseInt(AppPrefs.getUserData(getActivity()).get("gender")) == 2) {
            // The condition above parses the stored "gender" value with Integer.parseInt, so it
            // must be a decimal integer string or NumberFormatException ends onResume here. The
            // shalat40 button and its card root are hidden together.
            shalat40ButtonLayout.setVisibility(View.GONE);
            shalat40RootLayout.setVisibility(View.GONE);

        } else {
            shalat40ButtonLayout.setVisibility(View.VISIBLE);
            // This branch only makes the card root visible; updateShalat40Card, run later through
            // refreshAmalCards, hides it again when no start date is stored.
            shalat40RootLayout.setVisibility(View.VISIBLE);
        }


        //clear dulu layout sebelum diisi
        currentAmalsLayout.removeAllViews();

        // Besides the count text, updateUndoneCount is where appBarLayout is made visible.
        updateUndoneCount();

        // The Handler is created on the main thread, so the date labels are filled on the main
        // looper after onResume returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateHijriAndGregorianDates();
            }
        });


        // With a location stored, the current amal list is built and the evaluation and floating
        // buttons appear; without one, settingButton and emptyLayout are shown and those buttons
        // hidden.
        if (latitude != 0) {
            loadCurrentAmals();
            emptyLayout.setVisibility(View.GONE);
            floatingLayout.setVisibility(View.VISIBLE);
            evaluasiButtonLayout.setVisibility(View.VISIBLE);

        } else {
            settingButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            floatingLayout.setVisibility(View.GONE);
            evaluasiButtonLayout.setVisibility(View.GONE);
        }

        //register for tick, timezone, time
        getContext().registerReceiver(timeChangeReceiver, timeChangeFilter);


        // Must run before refreshAmalCards, which reads the arbainStarted value this call sets.
        updateArbainStatus();


        // The cards are redrawn whether or not a location is stored; the ayyamulBidh and
        // seninKamis cards compute their own prayer times from the stored coordinates.
        refreshAmalCards();

    }

    private void refreshAmalCards() {
        // pointAmalanTextView follows arbainStarted; the four cards are then redrawn one after
        // another, each from its own AppPrefs values and Realm rows.
        if (arbainStarted) {
            pointAmalanTextView.setVisibility(View.VISIBLE);
        } else {
            pointAmalanTextView.setVisibility(View.GONE);
        }

        updateShalat40Card();
        updateSedekahCard();
        updateAyyamulBidhCard();
        updateSeninKamisCard();
    }

    /**
     * The stored start string counts as not started when it is "", "null" or "0000-00-00".
     * Otherwise it is parsed as yyyy-MM-dd and AppUtils.daysBetween gives the days elapsed: ten
     * days in, the text reads "10 hari terlewati, 30 hari tersisa", and from day 40 on the fixed
     * green text is shown instead.
     */
    private void updateArbainStatus() {
        AppUtils.logDebug("arbainStart " + AppPrefs.getArbainStart(getActivity()));
        if (!AppPrefs.getArbainStart(getActivity()).equals("") &&
                !AppPrefs.getArbainStart(getActivity()).equals("null") &&
                !AppPrefs.getArbainStart(getActivity()).equals("0000-00-00")) {
            String dateString = AppPrefs.getArbainStart(getActivity());
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = simpleDateFormat.parse(dateString);
                long diff = AppUtils.daysBetween(startDate, new Date());
                if (diff >= 40) {
                    arbainStatusTextView.setText("Alhamdulillah, Anda telah menyelesaikan amalan ini");
                    // Context.getColor exists only from API 23 (M), so older versions go through
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        arbainStatusTextView.setTextColor(getActivity().getResources().getColor(R.color.green_dayscene));
                    } else {
                        arbainStatusTextView.setTextColor(getActivity().getColor(R.color.green_dayscene));
                    }

                } else {
                    arbainStatusTextView.setText(diff + " hari terlewati, " + (40 - diff) + " hari tersisa");
                    arbainStatusTextView.setTextColor(defaultTextColor);
                }

                arbainStarted = true;
            } catch (ParseException e) {
                // A start string that fails to parse is shown like an unset one, in pink, and
                // arbainStarted is left as it was.
                e.printStackTrace();
                arbainStatusTextView.setText("Anda belum mengikuti program ini");
                arbainStatusTextView.setTextColor(getResources().getColor(R.color.colorPrimaryPink));
            }
        } else {
            arbainStatusTextView.setText("Anda belum mengikuti program ini");
            arbainStatusTextView.setTextColor(getResources().getColor(R.color.colorPrimaryPink));
        }
    }


    //----------------------------------------------------------------------------------------------
    public void showSedekahDialog() {
        AppUtils.logDebug("showSedekahDialog");
        // The dialog is only shown while today's sedekah is enabled; the progress-bar click
        // enables it on the first tap before this is reached.
        if (!AppPrefs.isTodaySedekahEnabled(getActivity())) {
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        // With a transparent window background only the content of dialog_mission_sedekah is
        // drawn, without the window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_mission_sedekah);

        final EditText nominalEditText = dialog.findViewById(R.id.nominalTextView);
        long todaySedekah = AppPrefs.getTodaySedekah(getActivity());
        // sedekahNominal is reset to the stored amount each time the dialog opens, so an unsaved
        // edit from an earlier dialog does not carry into a new one.
        sedekahNominal = todaySedekah;
        AppUtils.logDebug("sedekah: " + todaySedekah);
        // setText runs before the watcher is added, so this prefill does not pass through
        // afterTextChanged; the cursor is then placed at the end of the formatted amount.
        nominalEditText.setText(AppUtils.formatRupiah("" + todaySedekah));
        nominalEditText.setSelection(nominalEditText.getText().length());
        nominalEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // reformats the typed digits as currency without retriggering this watcher
            @Override
            public void afterTextChanged(Editable s) {
                // Every non-digit is stripped before parsing, so characters added by formatRupiah
                // never reach Long.parseLong: a field reading "12.500" gives 12500. A digit string
                // above Long.MAX_VALUE makes parseLong throw NumberFormatException.
                if (!s.toString().replaceAll("\\D+", "").equals("")) {
                    sedekahNominal = Long.parseLong(s.toString().replaceAll("\\D+", ""));

                    nominalEditText.removeTextChangedListener(this);
                    nominalEditText.setText(AppUtils.formatRupiah("" + sedekahNominal));
                    // The cursor goes to the end of the reformatted text, whose length can differ
                    // from the text as typed.
                    nominalEditText.setSelection(AppUtils.formatRupiah("" + sedekahNominal).length());
                    nominalEditText.addTextChangedListener(this);
                } else {
                    // A field with no digits left means an amount of 0, and the field is emptied
                    // instead of showing a formatted zero.
                    sedekahNominal = 0;
                    nominalEditText.removeTextChangedListener(this);
                    nominalEditText.setText("");
                    nominalEditText.addTextChangedListener(this);
                }

            }
        });
        Button saveButton = dialog.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sedekahNominal starts at the prefilled amount and follows the watcher's edits.
                AppPrefs.updateTodaySedekah(getActivity(), realm, sedekahNominal);
                // The card is redrawn from AppPrefs.getTodaySedekah: a stored 0 keeps the
                // countdown bar, any other amount shows the points and the amount.
                updateSedekahCard();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //----------------------------------------------------------------------------------------------
    private void loadCurrentAmals() {
        // Fills the header with a prayer time and name and rebuilds currentAmalsLayout. The period
        // chosen is the one whose time passed most recently today, and the rows listed are those
        // tied to that period's reminder whose start offset has been reached, each with a
        // countdown to its end.
        AppUtils.logDebug("init data");
        String userLocation = AppPrefs.getUserLocation(getActivity());
        locationTextView.setText(userLocation);

        String nameToShow = "", nextNameToShow = "";
        String strDate;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Both trackers start at the current epoch milliseconds, which exceeds any now-minus-time
        // difference for today's times, so the first time processed always passes the diff <
        // minDiff test.
        long minDiff = new Date().getTime();
        long minDiffRel = new Date().getTime();
        // The loop keeps in nameToShow the name with the smallest positive difference, the time
        // that passed most recently. With Fajr 04:30, Dhuhr 12:05 and Asr 15:10 at 14:20, Fajr is
        // 590 minutes back, Dhuhr 135 and Asr lies ahead, so Dhuhr wins whatever the list order. A
        // difference smaller than the best so far also moves nextNameToShow to that key; a larger
        // one leaves both trackers as they were.
        for (String key : prayerNames) {
            try {

                String val = prayerTimes.get(prayerNames.indexOf(key));
                AppUtils.logDebug(key + ":" + val);

                // A time that fails to parse is skipped through the catch and never becomes a
                // candidate.
                Date date = fmt.parse(strDate + " " + val);
                long diff = new Date().getTime() - date.getTime();

                if (diff < minDiff) {
                    if (diff > 0) {
                        nameToShow = key;
                        minDiff = diff;
                    }
                } else {
                    key = nextNameToShow;
                    diff = minDiffRel;
                }
                nextNameToShow = key;
                minDiffRel = diff;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Before the first time of the day no difference is positive, so nameToShow stays empty
        // and takes nextNameToShow, which by then holds the last name in prayerNames whose time
        // parsed, since every negative difference beats the starting value.
        if (nameToShow.equals("")) {
            nameToShow = nextNameToShow;
            minDiff = minDiffRel;
        }

        AppUtils.logDebug("smallestDiffName " + nameToShow);
        String currentPrayerTime = prayerTimes.get(prayerNames.indexOf(nameToShow));
        String[] currentTimeParts = currentPrayerTime.split(":");
        int currentPrayerHour = Integer.parseInt(currentTimeParts[0]);
        int currentPrayerMinute = Integer.parseInt(currentTimeParts[1]);
        AppUtils.logDebug("nextMinute " + currentPrayerMinute);
        // A minute value of 60 or more is carried into the hour: "11:75" becomes hour 12, minute
        // 15.
        if (currentPrayerMinute >= 60) {
            currentPrayerHour += (currentPrayerMinute / 60);
            currentPrayerMinute %= 60;
        }
        AppUtils.logDebug("Selected " + nameToShow + " : " + currentPrayerTime + " with diff=" + minDiff);
        ReminderSetting waktuCurrent = realm.where(ReminderSetting.class)
                .equalTo("nama", nameToShow)
                .equalTo("toShow", true)
                .findFirst();

        // When no row matches both nama = nameToShow and toShow = true, the lookup is repeated on
        // toShow alone. waktuCurrent has to end up non-null because its reminder identifier is read
        // right after.
        if (waktuCurrent == null) {
            waktuCurrent = realm.where(ReminderSetting.class)
                    .equalTo("toShow", true)
                    .findFirst();
            AppUtils.logDebug("waktu null");

        } else {
            AppUtils.logDebug("waktu not null");

        }

        // waktuCurrent already matches toShow = true, so this query finds a row carrying
        // waktuCurrent's id.
        ReminderSetting waktuNext = realm.where(ReminderSetting.class)
                .equalTo("id", waktuCurrent.getId())
                .equalTo("toShow", true)
                .findFirst();

        // Same fallback as for waktuCurrent. waktuNext must be non-null since its label text is read
        // next.
        if (waktuNext == null) {
            waktuNext = realm.where(ReminderSetting.class)
                    .equalTo("toShow", true)
                    .findFirst();
            AppUtils.logDebug("waktuNext null");

        } else {
            AppUtils.logDebug("waktuNext not null");

        }


        nextPrayerName = waktuNext.getNama();
        AppUtils.logDebug("nameToShow " + waktuCurrent.getNama());
        AppUtils.logDebug("nextNameToShow " + nextPrayerName);
        // The reminder's nama must equal one of the calculator's names exactly; otherwise indexOf
        // returns -1 and get throws IndexOutOfBoundsException.
        nextPrayerTime = prayerTimes.get(prayerNames.indexOf(nextPrayerName));
        AppUtils.logDebug("nestPrayerTime " + nextPrayerTime);


        String[] prayer = nextPrayerTime.split(":");
        int nextPrayerHour = Integer.parseInt(prayer[0]);
        int nextPrayerMinute = Integer.parseInt(prayer[1]);
        AppUtils.logDebug("nextMinute " + nextPrayerMinute);
        if (nextPrayerMinute >= 60) {
            nextPrayerHour += (nextPrayerMinute / 60);
            nextPrayerMinute %= 60;
        }
        // Hours and minutes below 10 get a leading zero: hour 7 and minute 5 show as "07:" and
        // "05".
        hourTextView.setText((nextPrayerHour >= 10 ? nextPrayerHour : "0" + nextPrayerHour) + ":");
        minuteTextView.setText((nextPrayerMinute >= 10 ? nextPrayerMinute : "0" + nextPrayerMinute) + "");

        AppUtils.applyTimeBackground(getActivity(), appBarLayout, headerImageView);

        // Calculator names become display names by plain substring replacement in this order; a
        // name not listed, such as "Maghrib", passes through unchanged.
        nextPrayerName = nextPrayerName.replace("Fajr", "Subuh");
        nextPrayerName = nextPrayerName.replace("Sunrise", "Syuruq");
        nextPrayerName = nextPrayerName.replace("Dhuhr", "Zhuhur");
        nextPrayerName = nextPrayerName.replace("Asr", "Ashar");
        nextPrayerName = nextPrayerName.replace("Isha", "Isya");
        nextPrayerName = nextPrayerName.replace("Imsak", "Sahur");
        nextPrayerName = nextPrayerName.replace("Midnight", "Tengah Malam");
        nextPrayerTimeTextView.setText("waktu " + nextPrayerName);


        int thisHour, thisMinute;
//  Get instance of Calendar
        Calendar now = Calendar.getInstance();

        thisMinute = now.get(Calendar.MINUTE); // Get Minute
        thisHour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format

        // Counts minutes since the start of hour currentPrayerHour, wrapping past midnight when the current
        // time is earlier than currentPrayerHour:currentPrayerMinute. At 14:20 with currentPrayerHour 12 this is 60 × 2 + 20 = 140. At 03:10 with
        // currentPrayerHour 19 it is 60 × (3 + 5) + 10 = 490.
        int currentMinute;
        if (thisHour > currentPrayerHour || (thisHour == currentPrayerHour && thisMinute >= currentPrayerMinute)) {
            currentMinute = (60 * (thisHour - (currentPrayerHour))) + thisMinute;

        } else {
            currentMinute = (60 * (thisHour + (24 - currentPrayerHour))) + thisMinute;


        }
        // Subtracting currentPrayerMinute anchors the count at the chosen prayer time itself: 140 − 5 = 135
        // minutes after 12:05.
        int minutesAfter = currentMinute - currentPrayerMinute;

        AppUtils.logDebug("currentMinute-minute: " + currentMinute + "-" + currentPrayerMinute + "=" + minutesAfter);


        // Candidates are rows of type 1 tied to waktuCurrent's reminder through setelah and filtered on
        // menitMulai against minutesAfter. They are ordered by hukum from highest to lowest, which
        // is also the order the views are added.
        RealmResults<PrayerTimes> results = realm.where(PrayerTimes.class)
                .equalTo("setelah", waktuCurrent.getId())
                .lessThanOrEqualTo("menitMulai", minutesAfter)
                .equalTo("type", 1)
                .findAll()
                .sort("hukum", Sort.DESCENDING);
        @SuppressLint("UseSparseArrays") ArrayList<Object> currentAmalList = new ArrayList<>();

        // addedDhuha records whether any listed row's name contains "Dhuha". dhuhaIndex takes the
        // number of views added before an "Isyraq" row, the child position that row's view gets if
        // added, and addedViewIndex counts added views in step with currentAmalsLayout's children.
        boolean addedDhuha = false;
        int dhuhaIndex = 0;
        int addedViewIndex = 0;

        // an exception stops the listing of the remaining amals
        try {
            for (int i = 0; i < results.size(); i++) {
                AppUtils.logDebug("minute result " + results.get(i).getNama() + " : " + results.get(i).getMenitMulai());
                // Both markers are set before the row's own filter runs, so a Dhuha or Isyraq row
                // counts even when its view is left out.
                if (results.get(i).getNama().contains("Dhuha")) {
                    addedDhuha = true;
                }
                if (results.get(i).getNama().contains("Isyraq")) {
                    dhuhaIndex = addedViewIndex;
                }

                CurrentAmalView amalView = new CurrentAmalView(getActivity());

                int endOffsetMinutes = results.get(i).getMenitBerakhir();
                int beforeReminderId = results.get(i).getSebelum();

                AppUtils.logDebug("sebelum: " + beforeReminderId);
                // The row's sebelum id names the reminder whose time is the reference for the
                // row's end. Without a matching ReminderSetting the view is added with an empty
                // time text and skips the countdown filter below.
                ReminderSetting reminderSetting = realm.where(ReminderSetting.class)
                        .equalTo("id", beforeReminderId)
                        .findFirst();

                if (reminderSetting == null) {
                    amalView.setNameAndTime(results.get(i).getNama(), "");
                    amalView.setChecked(results.get(i));
                    amalView.bind(realm, results.get(i));
                    currentAmalsLayout.addView(amalView);
                    addedViewIndex++;
                    currentAmalList.add(results.get(i));
                    continue;
                }

                Date nextDate;
                // The "Sleep" reminder's time comes from the stored prayer-times JSON, and every
                // other reminder's time from the calculator list by name. A missing "Sleep" key
                // makes getString throw JSONException.
                if (reminderSetting.getNama().equals("Sleep")) {
                    nextDate = fmt.parse(strDate + " " + AppPrefs.getPrayerTimes(getActivity()).getString("Sleep"));
                } else {
                    nextDate = fmt.parse(strDate + " " + prayerTimes.get(prayerNames.indexOf(reminderSetting.getNama())));
                }

                // diffMillis is the time left before the end: the reference time today, moved
                // earlier by menitBerakhir minutes, minus now. With a reference of 15:10,
                // menitBerakhir 10 and now 14:20, that is 15:00 − 14:20 = 40 minutes, or 2,400,000
                // ms; toHours gives 0, so the second format yields "Berakhir 40 menit lagi".
                long diffMillis = nextDate.getTime() - TimeUnit.MINUTES.toMillis(endOffsetMinutes) - new Date().getTime();

                String endText;
                if (TimeUnit.MILLISECONDS.toHours(diffMillis) > 0) {
                    endText = String.format("Berakhir %d jam %d menit lagi",
                            TimeUnit.MILLISECONDS.toHours(diffMillis),
                            TimeUnit.MILLISECONDS.toMinutes(diffMillis) -
                                    TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toHours(diffMillis)
                                    )
                    );
                } else {
                    endText = String.format("Berakhir %d menit lagi",
                            TimeUnit.MILLISECONDS.toMinutes(diffMillis) -
                                    TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toHours(diffMillis)
                                    )
                    );
                }
                // Isyraq rows show a fixed text instead of the countdown but still pass the same
                // test below before being added.
                if (results.get(i).getNama().contains("Isyraq")) {
                    endText = "Berakhir sebentar lagi";
                }
                // A view is added only when the minute figure used in the text is above zero. When
                // less than an hour remains that figure is the whole minutes left, so with under
                // 60 seconds it truncates to 0 and the row is left out.
                if ((TimeUnit.MILLISECONDS.toMinutes(diffMillis) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toHours(diffMillis)
                        ) > 0)) {

                    amalView.setNameAndTime(results.get(i).getNama(), endText);
                    amalView.setChecked(results.get(i));
                    amalView.bind(realm, results.get(i));
                    amalView.setVisibility(View.VISIBLE);
                    currentAmalsLayout.addView(amalView);
                    addedViewIndex++;
                    currentAmalList.add(results.get(i));
                }

            }

            // When the chosen period is "Sunrise" and a Dhuha row was seen, the view at dhuhaIndex
            // is removed. With no Isyraq row dhuhaIndex keeps its initial 0, so the first view is
            // the one removed.
            if (nameToShow.equals("Sunrise") && addedDhuha && currentAmalsLayout.getChildCount() > dhuhaIndex)
                currentAmalsLayout.removeViewAt(dhuhaIndex);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The header count is read after that removal; an empty list hides the whole container.
        currentAmalsTextView.setText("Amalan Sekarang (" + currentAmalsLayout.getChildCount() + ")");
        if (currentAmalsLayout.getChildCount() <= 0) {
            currentAmalsContainer.setVisibility(View.GONE);
        } else {
            currentAmalsContainer.setVisibility(View.VISIBLE);
        }
        settingButton.setVisibility(View.VISIBLE);

    }


    private void updateHijriAndGregorianDates() {

        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        int hYear = ummalquraCalendar.get(UmmalquraCalendar.YEAR);
        // The stored correction is added in days before the day and month are read, so a constant
        // of -1 shows the previous UmmalquraCalendar day; the month name is taken in Locale.US.
        ummalquraCalendar.add(UmmalquraCalendar.DATE, AppPrefs.getHijriCorrectnessConstant(getActivity()));

        String hMonth = ummalquraCalendar.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, Locale.US);
        int hDayOfMonth = ummalquraCalendar.get(UmmalquraCalendar.DAY_OF_MONTH);
        hijriDateTextView.setText(hDayOfMonth + " " + hMonth + " " + hYear);

        Calendar calendar = Calendar.getInstance();
        int gYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is handed to AppUtils.getMonthName as is.
        String gMonth = AppUtils.getMonthName(calendar.get(Calendar.MONTH));
        int gDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dateTextView.setText(gDayOfMonth + " " + gMonth + " " + gYear);

    }

    private void updateShalat40Card() {

        // Here only "0000-00-00" and "" count as unset; a stored "null" goes on to parsing, fails,
        // and the catch hides the card as well.
        String arbainStart = AppPrefs.getArbainStart(getActivity());
        if (arbainStart.equals("0000-00-00") || arbainStart.equalsIgnoreCase("")) {
            shalat40SubTextView.setText("Anda belum mengikuti program ini.");
            shalat40IconImageView.setVisibility(View.GONE);
            shalat40RootLayout.setVisibility(View.GONE);
        } else {
            shalat40ProgressBar.setVisibility(View.VISIBLE);
            shalat40CircleButton.setVisibility(View.GONE);

            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

                Calendar today = Calendar.getInstance();
                int curYear = today.get(Calendar.YEAR);
                int curMonth = today.get(Calendar.MONTH) + 1;
                int curDay = today.get(Calendar.DAY_OF_MONTH);
                // Today is rebuilt from its year, month and day and parsed, giving local midnight;
                // SimpleDateFormat accepts an unpadded month or day such as "3". Both dates are
                // then midnights, so the division below counts days.
                Date todayDate = sdformat.parse(curYear + "-" + curMonth + "-" + curDay);

                Calendar startCalendar = Calendar.getInstance();
                Date startDate = sdformat.parse(AppPrefs.getArbainStart(getActivity()));
                startCalendar.setTime(startDate);
                int startYear = startCalendar.get(Calendar.YEAR);
                int startMonth = startCalendar.get(Calendar.MONTH);
                int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                AppUtils.logDebug("curdate: " + curYear + "-" + curMonth + "-" + curDay + "\n"
                        + AppPrefs.getArbainStart(getActivity()));

                //in milliseconds
                long diff = todayDate.getTime() - startDate.getTime();
                AppUtils.logDebug("diff: " + diff);
                long diffDays = (diff / (24 * 60 * 60 * 1000));

                AppUtils.logDebug("diffDays: " + diffDays);
                // Integer arithmetic over 40 days: day 10 gives 10 × 100 / 40 = 25, day 39 gives
                // 97, and day 40 reaches 100. Values above 100 are passed to the bar as they are.
                long percentage = (diffDays * 100 / 40);
                AppUtils.logDebug("percent: " + percentage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shalat40ProgressBar.setProgress((int) percentage, true);
                } else {
                    shalat40ProgressBar.setProgress((int) percentage);
                }

                // The end label is the start plus 40 days, with zero-based months handed to
                // getMonthAbbreviation.
                startCalendar.add(Calendar.DATE, 40);
                int endYear = startCalendar.get(Calendar.YEAR);
                int endMonth = startCalendar.get(Calendar.MONTH);
                int endDay = startCalendar.get(Calendar.DAY_OF_MONTH);

                shalat40SubTextView.setText(startDay + " " + AppUtils.getMonthAbbreviation(startMonth) + " " + startYear + " - " + endDay + " " + AppUtils.getMonthAbbreviation(endMonth) + " " + endYear);

                // From 100 percent on, the bar gives way to the point layout with the point value
                // of the row stored under getShalatArbainId; that row must exist or getPointPlus
                // is called on null.
                if (percentage >= 100) {
                    shalat40ProgressBar.setVisibility(View.GONE);
                    shalat40PointLayout.setVisibility(View.VISIBLE);
                    PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getShalatArbainId(getActivity())).findFirst();
                    shalat40PoinTextView.setText(amal.getPointPlus() + "");
                }

            } catch (ParseException e) {
                e.printStackTrace();
                shalat40RootLayout.setVisibility(View.GONE);
                shalat40SubTextView.setText("Anda belum mengikuti program ini.");
                shalat40IconImageView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSedekahCard() {
        // Without the Schedule row for the stored sedekah id the card is hidden and nothing else
        // is touched.
        Schedule schedule = realm.where(Schedule.class).equalTo("id", AppPrefs.getSedekahId(getActivity())).findFirst();
        if (schedule == null) {
            sedekahRootLayout.setVisibility(View.GONE);
            return;
        }

        if (AppPrefs.isTodaySedekahEnabled(getActivity())) {
            sedekahRootLayout.setVisibility(View.VISIBLE);
            if (AppPrefs.getTodaySedekah(getActivity()) == 0) { //blum ngisi berapa berapa

                int totalMinutes, currentMinute;
//  Get instance of Calendar
                Calendar now = Calendar.getInstance();

                currentMinute = now.get(Calendar.MINUTE); // Get Minute
                int currentHour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
                // totalMinutes counts minutes since midnight, and sedekahProgress below is its
                // share of the 1440-minute day: at 18:00, 1080 × 100 / 1440 = 75.
                totalMinutes = (currentHour * 60) + currentMinute;
                int sisa = 60 - currentMinute;
                // Whole hours left are shown as 23 minus the hour; in the last hour the text
                // switches to minutes, e.g. 60 − 40 = 20 at 23:40.
                sedekahSubTextView.setText("Waktu sisa " + (23 - currentHour) + " jam lagi");

                sedekahProgressBar.setVisibility(View.VISIBLE);
                sedekahCircleButton.setVisibility(View.GONE);
                sedekahPointLayout.setVisibility(View.GONE);
                if (currentHour == 23) {
                    sedekahSubTextView.setText("Waktu sisa " + sisa + " menit lagi");
                }

                AppUtils.logDebug("currentHour = " + currentHour);

                sedekahProgress = (totalMinutes * 100 / (1440));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sedekahProgressBar.setProgress(sedekahProgress, true);
                } else {
                    sedekahProgressBar.setProgress(sedekahProgress);
                }
            } else {
                // Once an amount is stored the card shows the Schedule row's points and the
                // formatted amount; the bar is hidden but still set to 100.
                sedekahIconImageView.setVisibility(View.GONE);
                sedekahProgressBar.setVisibility(View.GONE);
                sedekahCircleButton.setVisibility(View.GONE);
                sedekahPointLayout.setVisibility(View.VISIBLE);
                sedekahPoinTextView.setText(schedule.getPointPlus() + "");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sedekahProgressBar.setProgress(100, true);
                } else {
                    sedekahProgressBar.setProgress(100);
                }
                sedekahSubTextView.setText("Sedekah Anda hari ini " + AppUtils.formatRupiah("" + AppPrefs.getTodaySedekah(getActivity())));
            }
        } else {
            // With today's sedekah disabled the root is hidden, and the inner views are set to the
            // circle-button state with the default text.
            sedekahRootLayout.setVisibility(View.GONE);
            sedekahProgressBar.setVisibility(View.GONE);
            sedekahCircleButton.setVisibility(View.VISIBLE);
            sedekahIconImageView.setVisibility(View.GONE);
            sedekahSubTextView.setText("Sedekah sebagai tabungan di akhirat dan pemisah dari neraka");
        }
    }

    private void updateAyyamulBidhCard() {
        AppUtils.logDebug("ayyamulbidh id " + AppPrefs.getAyyamulBidhId(getActivity()));
        // The amal row is looked up by the stored ayyamulBidh id; without it the card is hidden.
        PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getAyyamulBidhId(getActivity())).findFirst();
        ayyamulBidhSubTextView.setText("Puasa yang dikerjakan 3 hari setiap bulannya");
        if (amal == null) {
            ayyamulBidhRootLayout.setVisibility(View.GONE);
        } else {

            // Today's date as an unpadded string, parsed below to midnight so it can be matched by
            // equality against the "date" field of AmalRecord rows.
            String strDate = Calendar.getInstance().get(Calendar.YEAR) + "-" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date todayDate = simpleDateFormat.parse(strDate);
                ayyamulBidhRecord = realm.where(AmalRecord.class)
                        .equalTo("type", "ayyamul_bidh")
                        .equalTo("date", todayDate)
                        .findFirst();

                // Without a record on todayDate the next one after it is looked up. When there is none
                // either, the card is hidden.
                if (ayyamulBidhRecord == null) {


                    ayyamulBidhRecord = realm.where(AmalRecord.class).equalTo("type", "ayyamul_bidh")
                            .greaterThan("date", todayDate)
                            .findFirst();
                    if (ayyamulBidhRecord == null) {
                        ayyamulBidhRootLayout.setVisibility(View.GONE);
                        return;
                    }


                    // diffDays is the day count to the found record minus one: a record tomorrow
                    // gives 1 − 1 = 0, one three days away gives 2. Only 0 or less, so a record on
                    // the next day, runs the progress and countdown below; otherwise the bar shows
                    // with just the date range.
                    long diffDays = (ayyamulBidhRecord.getDate().getTime() - todayDate.getTime()) / (24 * 60 * 60 * 1000);
                    diffDays = diffDays - 1;


                    Calendar cal = Calendar.getInstance();
                    cal.setTime(ayyamulBidhRecord.getDate());
                    String startDateText = ((cal.get(Calendar.DAY_OF_MONTH) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR)));
                    ayyamulBidhStartLabel = (AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + startDateText);
                    // The end date is two days after the start, so the range spans three calendar
                    // days.
                    cal.add(Calendar.DAY_OF_MONTH, 2);

                    String endDateText = ((cal.get(Calendar.DAY_OF_MONTH) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR)));
                    ayyamulBidhEndLabel = (AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + endDateText);
                    if (!AppPrefs.isAyyamulBidhEnabled(getActivity())) {
                        ayyamulBidhRootLayout.setVisibility(View.GONE);
                    } else {
                        ayyamulBidhRootLayout.setVisibility(View.VISIBLE);
                        ayyamulBidhProgressBar.setVisibility(View.VISIBLE);
                        ayyamulBidhCircleButton.setVisibility(View.GONE);
                        ayyamulBidhSubTextView.setText(startDateText + " - " + endDateText);

                        if (diffDays <= 0) {
                            ayyamulBidhIconImageView.setVisibility(View.VISIBLE);

                            int thisHour, thisMinute;
//  Get instance of Calendar
                            Calendar now = Calendar.getInstance();

                            thisMinute = now.get(Calendar.MINUTE); // Get Minute
                            thisHour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format

                            PrayerTimeCalculator calculator = new PrayerTimeCalculator();
                            calculator.setTimeFormat(calculator.defaultTimeFormat);
                            calculator.setCalcMethod(calculator.defaultCalcMethod);
                            calculator.setAsrJuristic(calculator.defaultAsrJuristic);
                            calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);

                            int[] offsets = {
                                    0, 0, 0, 0,
                                    0, 0, 0, 0, 0};
                            calculator.tune(offsets);

                            Date dateTime = new Date();
                            Calendar calnow = Calendar.getInstance();
                            calnow.setTime(dateTime);
                            double gmtOffset = (Calendar.getInstance().getTimeZone()
                                    .getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0);

                            // These local lists shadow the fields of the same names and are
                            // computed here from the stored coordinates, so the card does not read
                            // what onResume stored.
                            ArrayList<String> prayerTimes = calculator.getPrayerTimes(calnow, AppPrefs.getLat(getActivity()), AppPrefs.getLng(getActivity()), gmtOffset);

                            ArrayList<String> prayerNames = calculator.getTimeNames();

                            String maghribTime = prayerTimes.get(prayerNames.indexOf("Maghrib"));
                            String fajrTime = prayerTimes.get(prayerNames.indexOf("Fajr"));

                            String[] fajrParts = fajrTime.split(":");
                            String[] maghribParts = maghribTime.split(":");
                            int hour = Integer.parseInt(maghribParts[0]);
                            int minute = Integer.parseInt(maghribParts[1]);
                            // relHour and relMinute start as raw hour and minute gaps to Maghrib
                            // and are then folded through total minutes. With Maghrib 17:50 at
                            // 14:20, 3 h and 30 min give 210 minutes, so relHour 3 and relMinute
                            // 30; at 18:10 the gap is −1 h and −40 min, or −100 minutes, giving
                            // relHour −1 and relMinute −40.
                            int relHour = hour - thisHour;
                            int relMinute = minute - thisMinute;
                            relMinute += relHour * 60;
                            relHour = relMinute / 60;
                            relMinute %= 60;

                            @SuppressLint("UseSparseArrays") int currentTimeInAccumulatedMinute = ((thisHour - (Integer.parseInt(fajrParts[0]))) * 60) + (thisMinute - Integer.parseInt(fajrParts[1]));

                            int totalMinutes = ((Integer.parseInt(maghribParts[0]) - (Integer.parseInt(fajrParts[0]))) * 60) + (Integer.parseInt(maghribParts[1]) - Integer.parseInt(fajrParts[1]));
                            AppUtils.logDebug("currentAccumulatedMinute: " + currentTimeInAccumulatedMinute);
                            AppUtils.logDebug("totalMinute: " + totalMinutes);
                            // Progress is minutes since Fajr over minutes from Fajr to Maghrib, in
                            // integer arithmetic: with Fajr 04:30 and Maghrib 17:50 the span is 13
                            // × 60 + 20 = 800, and at 12:30 it is 480 × 100 / 800 = 60. Before
                            // Fajr the value is negative; after Maghrib it exceeds 100.
                            ayyamulBidhProgress = (currentTimeInAccumulatedMinute * 100 / (totalMinutes));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress, true);
                            } else {
                                ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress);
                            }

                            // relHour and relMinute are the whole hours and the minutes left
                            // until Maghrib. From 1 to 3 hours the card shows the hours until
                            // iftar, above 3 it keeps the date range, and in the last hour it
                            // shows the minutes. From Maghrib on it falls to the last branch, where
                            // getDoneToday() == 1 chooses between points and a question.
                            if (relHour >= 1 && relHour <= 3) {
                                ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
                                ayyamulBidhSubTextView.setText(relHour + " jam menjelang berbuka");
                            } else if (relHour > 3) {
                                ayyamulBidhSubTextView.setText(startDateText + " - " + endDateText);
                            } else if (relHour == 0 && relMinute > 0) {
                                ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
                                ayyamulBidhSubTextView.setText(relMinute + " menit menjelang berbuka");
                            } else {
                                ayyamulBidhIconImageView.setVisibility(View.GONE);
                                if (amal.getDoneToday() == 1) {
                                    ayyamulBidhProgressBar.setVisibility(View.GONE);
                                    ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
                                    ayyamulBidhPoinTextView.setText(amal.getPointPlus() + "");
                                } else {
                                    ayyamulBidhSubTextView.setText("Bagaimana puasa Anda hari ini?");
                                }
                            }

                            // In this branch a progress of 100 or more, reached at Maghrib, shows
                            // the points whatever getDoneToday returns.
                            if (ayyamulBidhProgress >= 100) {
                                ayyamulBidhProgressBar.setVisibility(View.GONE);
                                ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
                                ayyamulBidhPoinTextView.setText(amal.getPointPlus() + "");
                            }
                        }
                    }
                } else {
                    // A record dated exactly today gets the same date labels, but the card is
                    // drawn whenever ayyamulBidh is enabled, with no day-distance check.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(ayyamulBidhRecord.getDate());
                    String startDateText = ((cal.get(Calendar.DAY_OF_MONTH) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR)));
                    ayyamulBidhStartLabel = (AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + startDateText);
                    cal.add(Calendar.DAY_OF_MONTH, 2);
                    String endDateText = ((cal.get(Calendar.DAY_OF_MONTH) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR)));
                    ayyamulBidhEndLabel = (AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + endDateText);
                    ayyamulBidhSubTextView.setText(startDateText + " - " + endDateText);
                    if (AppPrefs.isAyyamulBidhEnabled(getActivity())) {
                        ayyamulBidhRootLayout.setVisibility(View.VISIBLE);
                        {
                            int thisHour, thisMinute;
//  Get instance of Calendar
                            Calendar now = Calendar.getInstance();

                            thisMinute = now.get(Calendar.MINUTE); // Get Minute
                            thisHour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format

                            PrayerTimeCalculator calculator = new PrayerTimeCalculator();
                            calculator.setTimeFormat(calculator.defaultTimeFormat);
                            calculator.setCalcMethod(calculator.defaultCalcMethod);
                            calculator.setAsrJuristic(calculator.defaultAsrJuristic);
                            calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);

                            int[] offsets = {
                                    0, 0, 0, 0,
                                    0, 0, 0, 0, 0};
                            calculator.tune(offsets);

                            Date dateTime = new Date();
                            Calendar calnow = Calendar.getInstance();
                            calnow.setTime(dateTime);
                            double gmtOffset = (Calendar.getInstance().getTimeZone()
                                    .getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0);

                            ArrayList<String> prayerTimes = calculator.getPrayerTimes(calnow, AppPrefs.getLat(getActivity()), AppPrefs.getLng(getActivity()), gmtOffset);

                            ArrayList<String> prayerNames = calculator.getTimeNames();

                            String maghribTime = prayerTimes.get(prayerNames.indexOf("Maghrib"));
                            String fajrTime = prayerTimes.get(prayerNames.indexOf("Fajr"));

                            String[] fajrParts = fajrTime.split(":");
                            String[] maghribParts = maghribTime.split(":");
                            int hour = Integer.parseInt(maghribParts[0]);
                            int minute = Integer.parseInt(maghribParts[1]);
                            int relHour = hour - thisHour;
                            int relMinute = minute - thisMinute;
                            relMinute += relHour * 60;
                            relHour = relMinute / 60;
                            relMinute %= 60;

                            // progress here is counted in whole hours
                            int passedHours = thisHour - Integer.parseInt(fajrParts[0]);

                            // Minutes are dropped at both ends: Fajr in hour 4 and Maghrib in hour
                            // 17 give 13 hours, and at 10:45 the progress is 6 × 100 / 13 = 46.
                            int totalHours = Integer.parseInt(maghribParts[0]) - Integer.parseInt(fajrParts[0]);
                            AppUtils.logDebug("passHour: " + passedHours);
                            AppUtils.logDebug("totalHour: " + totalHours);

                            ayyamulBidhProgress = (passedHours * 100 / (totalHours));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress, true);
                            } else {
                                ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress);
                            }

                            if (relHour >= 1 && relHour <= 3) {
                                ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
                                ayyamulBidhSubTextView.setText(relHour + " jam menjelang berbuka");
                            } else if (relHour > 3) {
                                ayyamulBidhSubTextView.setText(startDateText + " - " + endDateText);
                            } else if (relHour == 0 && relMinute > 0) {
                                ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
                                ayyamulBidhSubTextView.setText(relMinute + " menit menjelang berbuka");
                            } else {
                                ayyamulBidhIconImageView.setVisibility(View.GONE);
                                if (amal.getDoneToday() == 1) {
                                    ayyamulBidhProgressBar.setVisibility(View.GONE);
                                    ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
                                    ayyamulBidhPoinTextView.setText(amal.getPointPlus() + "");
                                } else {
                                    ayyamulBidhSubTextView.setText("Bagaimana puasa Anda hari ini?");
                                }
                            }

                        }
                        ayyamulBidhProgressBar.setVisibility(View.VISIBLE);
                        ayyamulBidhCircleButton.setVisibility(View.GONE);
                    } else {
                        ayyamulBidhRootLayout.setVisibility(View.GONE);
                        ayyamulBidhIconImageView.setVisibility(View.VISIBLE);
                    }
                }

            } catch (ParseException e) {
                // A date string that fails to parse hides the card.
                ayyamulBidhRootLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }

        }
    }

    private void updateSeninKamisCard() {

        // DAY_OF_WEEK, hour and minute below all come from this single Calendar.
        seninKamisCalendar = Calendar.getInstance();
        AppUtils.logDebug("Senin kamis id: " + AppPrefs.getSeninKamisId(getActivity()));
        PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getSeninKamisId(getActivity())).findFirst();
        if (amal == null) {
            AppUtils.logDebug("null");
            seninKamisSubTextView.setText("Puasa sunnah yang dikerjakan setiap hari senin dan kamis");
            seninKamisRootLayout.setVisibility(View.GONE);
        } else {
            AppUtils.logDebug("5 == " + seninKamisCalendar.get(Calendar.DAY_OF_WEEK));
            seninKamisProgressBar.setVisibility(View.VISIBLE);
            seninKamisCircleButton.setVisibility(View.GONE);

            if (AppPrefs.isSeninKamisEnabled(getActivity())) {
                seninKamisRootLayout.setVisibility(View.VISIBLE);
                AppUtils.logDebug("seninkamisenabled");
                seninKamisProgressBar.setVisibility(View.VISIBLE);
                seninKamisCircleButton.setVisibility(View.GONE);

                // Only Monday and Thursday draw the Fajr-to-Maghrib progress and the Maghrib
                // countdown, with the same minute arithmetic as the ayyamulBidh card.
                if (seninKamisCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || seninKamisCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {

                    int thisHour, thisMinute;

                    thisMinute = seninKamisCalendar.get(Calendar.MINUTE); // Get Minute
                    thisHour = seninKamisCalendar.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format

                    PrayerTimeCalculator calculator = new PrayerTimeCalculator();
                    calculator.setTimeFormat(calculator.defaultTimeFormat);
                    calculator.setCalcMethod(calculator.defaultCalcMethod);
                    calculator.setAsrJuristic(calculator.defaultAsrJuristic);
                    calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);

                    int[] offsets = {
                            0, 0, 0, 0,
                            0, 0, 0, 0, 0};
                    calculator.tune(offsets);

                    Date dateTime = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateTime);
                    double gmtOffset = (Calendar.getInstance().getTimeZone()
                            .getOffset(Calendar.getInstance().getTimeInMillis())) / (1000 * 60 * 60.0);

                    ArrayList<String> prayerTimes = calculator.getPrayerTimes(cal, AppPrefs.getLat(getActivity()), AppPrefs.getLng(getActivity()), gmtOffset);

                    ArrayList<String> prayerNames = calculator.getTimeNames();

                    String maghribTime = prayerTimes.get(prayerNames.indexOf("Maghrib"));
                    String fajrTime = prayerTimes.get(prayerNames.indexOf("Fajr"));

                    String[] fajrParts = fajrTime.split(":");
                    String[] maghribParts = maghribTime.split(":");
                    int hour = Integer.parseInt(maghribParts[0]);
                    int minute = Integer.parseInt(maghribParts[1]);
                    int relHour = hour - thisHour;
                    int relMinute = minute - thisMinute;
                    relMinute += relHour * 60;
                    relHour = relMinute / 60;
                    relMinute %= 60;

                    @SuppressLint("UseSparseArrays") int currentTimeInAccumulatedMinute = ((thisHour - (Integer.parseInt(fajrParts[0]))) * 60) + (thisMinute - Integer.parseInt(fajrParts[1]));

                    int totalMinutes = ((Integer.parseInt(maghribParts[0]) - (Integer.parseInt(fajrParts[0]))) * 60) + (Integer.parseInt(maghribParts[1]) - Integer.parseInt(fajrParts[1]));
                    AppUtils.logDebug("currentAccumulatedMinute: " + currentTimeInAccumulatedMinute);
                    AppUtils.logDebug("totalMinute: " + totalMinutes);
                    AppUtils.logDebug("remaining: " + relHour);

                    seninKamisProgress = (currentTimeInAccumulatedMinute * 100 / (totalMinutes));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        seninKamisProgressBar.setProgress(seninKamisProgress, true);
                    } else {
                        seninKamisProgressBar.setProgress(seninKamisProgress);
                    }
                    if (relHour >= 1 && relHour <= 3) {
                        seninKamisSubTextView.setText(relHour + " jam menjelang berbuka");
                    } else if (relHour > 3) {
                        // More than three hours before Maghrib the text gives Maghrib's time
                        // string as the calculator returned it.
                        seninKamisSubTextView.setText("Maghrib pukul " + maghribTime);
                    } else if (relHour == 0 && relMinute > 0) {
                        seninKamisSubTextView.setText(relMinute + " menit menjelang berbuka");
                    } else {
                        seninKamisIconImageView.setVisibility(View.GONE);
                        // When getDoneToday() is 1, the sub text carries the point value.
                        if (amal.getDoneToday() == 1) {
                            seninKamisProgressBar.setVisibility(View.GONE);
                            seninKamisPoinTextView.setVisibility(View.VISIBLE);
                            seninKamisSubTextView.setText(amal.getPointPlus() + "");
                        } else {
                            seninKamisSubTextView.setText("Bagaimana puasa Anda hari ini?");
                        }
                    }

                } else {
                    seninKamisIconImageView.setImageResource(R.drawable.small_calendar_icon);
                    // days until the next Monday or Thursday
                    String addition = "besok";
                    // Friday to Monday is three days, hence "3 hari lagi", and Tuesday to Thursday
                    // two. Monday and Thursday never reach this switch, and the "besok"
                    // initializer covers any day without a case.
                    switch (seninKamisCalendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            addition = "besok";
                            break;
                        case Calendar.TUESDAY:
                            addition = "2 hari lagi";
                            break;
                        case Calendar.WEDNESDAY:
                            addition = "besok";
                            break;
                        case Calendar.FRIDAY:
                            addition = "3 hari lagi";
                            break;
                        case Calendar.SATURDAY:
                            addition = "2 hari lagi";
                            break;
                    }
                    // The text is kept in seninKamisStatus as well as shown.
                    seninKamisStatus = "Akan dikerjakan " + addition;
                    seninKamisSubTextView.setText(seninKamisStatus);
                }
            } else {
                // Disabled: the root is hidden and the inner views are set to the circle-button
                // state with the default text.
                seninKamisRootLayout.setVisibility(View.GONE);
                AppUtils.logDebug("seninkamisdisabled");
                seninKamisIconImageView.setVisibility(View.GONE);
                seninKamisProgressBar.setVisibility(View.GONE);
                seninKamisCircleButton.setVisibility(View.VISIBLE);
                seninKamisStatus = "Puasa sunnah setiap hari senin dan kamis.";
                seninKamisSubTextView.setText(seninKamisStatus);

            }
        }
    }

    /**
     * Callback the host activity implements; openDrawer is called from the home menu item and from
     * the toolbar's navigation click.
     */
    public interface OnFragmentInteractionListener {
        void openDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement the interface throws. listener is
        // therefore set from here until the reset in onDetach().
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing it drops the reference to the host activity once the fragment is detached.
        listener = null;
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. This call therefore has to follow a registration made in onResume().
        adView.pause();
        super.onPause();
        // unregister receiver
        getContext().unregisterReceiver( timeChangeReceiver );
    }

    @Override
    public void onDestroyView() {
        // The ad's resources go with the view that holds it.
        adView.destroy();
        super.onDestroyView();
    }

    private void updateUndoneCount() {

        // The first loop only logs, for each key in the stored prayer-times JSON, today's date
        // joined to that value and its distance from now; a value that cannot be read or parsed is
        // reported through printStackTrace and skipped.
        final JSONObject storedPrayerTimes = AppPrefs.getPrayerTimes(getActivity());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppUtils.logDebug(strDate);
        for (Iterator<String> iter = storedPrayerTimes.keys(); iter.hasNext(); ) {
            try {
                String key = iter.next();
                String dateTime = strDate + " " + storedPrayerTimes.get(key).toString();

                Date date = fmt.parse(dateTime);
                AppUtils.logDebug(key + " : " + dateTime);
                long diff = new Date().getTime() - date.getTime();

                AppUtils.logDebug(new Date().getTime() + " - " + date.getTime() + " = " + diff);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Counts PrayerTimes rows with terjadwal true, setelah 0, type 1 and doneToday other than
        // 1. Zero rows give the fixed green text; any other count n gives "n amalan belum
        // dikerjakan" in pink.
        RealmResults<PrayerTimes> results = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("type", 1)
                .notEqualTo("doneToday", 1)
                .equalTo("type", 1)
                .findAll();

        if (results.size() == 0) {
            undoneCountTextView.setText("Semua amalan sudah dikerjakan");
            // Context.getColor needs API 23 (M); earlier versions use the Resources method.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                undoneCountTextView.setTextColor(getActivity().getColor(R.color.green_dayscene));
            } else {
                undoneCountTextView.setTextColor(getActivity().getResources().getColor(R.color.green_dayscene));
            }
        } else {
            undoneCountTextView.setText(results.size() + " amalan belum dikerjakan");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                undoneCountTextView.setTextColor(getActivity().getColor(R.color.colorPrimaryPink));
            } else {
                undoneCountTextView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryPink));
            }
        }
        // Each call makes the app bar visible, so onResume shows it through this method.
        appBarLayout.setVisibility(View.VISIBLE);
    }

}
