/*
 * Runs the app's side navigation drawer: it inflates a scroll view of clickable rows, refreshes
 * the profile header from stored user data on every resume, and reports each row tap to the host
 * activity as an integer position through NavigationDrawerCallbacks. The host must call setUp
 * after its own layout exists, which wires a DrawerToggle into the given DrawerLayout and Toolbar.
 * The toggle swaps the toolbar icon on open and close, records the first opening in the "app_pref"
 * preferences, and invalidates the options menu so onCreateOptionsMenu can show the global menu
 * and app title while the drawer is open. callbacks is set in onAttach and cleared in onDetach.
 */
package com.synolio.amalyaumi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import java.util.Map;

public class NavigationDrawerFragment extends Fragment implements DialogInterface.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private String param1;
    private String param2;

    private ScrollView scrollView;
    private LinearLayout profileLayout;
    private LinearLayout inboxLayout;
    private LinearLayout aboutLayout;
    private LinearLayout statisticsLayout;
    private LinearLayout settingLayout;
    private LinearLayout removeAdsLayout;
    private LinearLayout logoutLayout;
    private LinearLayout homeLayout;
    private ImageView profileImageView;
    private TextView nameTextView, emailTextView;
    /**
     * Reloaded in onResume; its "profile_pic", "name" and "email" entries feed the header views.
     */
    private Map<String, String> profileData;
    /**
     * Last position sent to the host; the toggle resets it to 0 whenever the drawer opens.
     */
    private int selectedPosition;

    /**
     * Only logs the result; a failed connection does not change the drawer.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppUtils.logDebug("onConnectionFailed:" + connectionResult);
    }

    //This interface must be implemented by activities that contain this fragment to allow an interaction in this
    //fragment to be communicated to the activity and potentially other fragments contained in that activity.
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Lets the host show the remove-ads row again after onCreateView hid it; it needs the views to
     * exist, since removeAdsLayout is null before onCreateView.
     */
    public void showRemoveAdsLayout() {
        removeAdsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The host activity, cast in onAttach; every row click goes through it.
     */
    private NavigationDrawerCallbacks callbacks;
    private DrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Written to the saved state under "selected_navigation_drawer_position".
     */
    private int currentPosition;
    /**
     * Starts false for each new fragment instance, so the first open of every instance writes the
     * preference.
     */
    private boolean userLearnedDrawer;

    /**
     * Must run after the host activity has its views and support action bar. The host is cast to
     * AppCompatActivity to fetch the action bar, so any other activity type fails with
     * ClassCastException. drawerView is looked up in the activity, not in this fragment's own
     * layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Kept for isDrawerOpen, which asks the DrawerLayout about this exact view.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // The shadow is drawn on the left edge, where this drawer slides in.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
        android.support.v7.app.ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Passing the toolbar makes the toggle drive the toolbar's navigation button instead of
        // the action bar home button.
        drawerToggle = new DrawerToggle(
                getActivity(),       /* host Activity */
                drawerLayout,              /* DrawerLayout object */
                toolbar,
                R.string.drawer_open,      /* "open drawer" description */
                R.string.drawer_close      /* "close drawer" description */
        );

        // syncState is posted rather than called directly so it runs once the DrawerLayout has
        // settled its open or closed state, letting the indicator match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Without this registration the toggle's onDrawerOpened and onDrawerClosed overrides would
        // never run.
        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        profileLayout = scrollView.findViewById(R.id.profileLayout);
        nameTextView = scrollView.findViewById(R.id.nameTextView);
        emailTextView = scrollView.findViewById(R.id.emailTextView);
        profileImageView = scrollView.findViewById(R.id.profileImageView);

        statisticsLayout = scrollView.findViewById(R.id.statistikLayout);
        removeAdsLayout = scrollView.findViewById(R.id.removeAdsLayout);
        homeLayout = scrollView.findViewById(R.id.homeLayout);
        inboxLayout = scrollView.findViewById(R.id.inboxLayout);
        aboutLayout = scrollView.findViewById(R.id.aboutLayout);
        settingLayout = scrollView.findViewById(R.id.settingLayout);
        logoutLayout = scrollView.findViewById(R.id.logoutLayout);

        // Checked only here, when the view is created; a later change needs showRemoveAdsLayout or
        // a new view.
        if (AppConfig.adsRemoved) {
            removeAdsLayout.setVisibility(View.GONE);
        }

        // Safe to touch callbacks from these listeners because onAttach runs before onCreateView.
        setupNavigationClicks();

        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        profileData = AppPrefs.getUserData(getActivity());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
        // A signature from the current time, plus no disk or memory cache, makes Glide fetch the
        // picture again on each resume, so a changed profile picture shows at once; the
        // placeholder covers loading and errors.
        requestOptions
                .error(R.drawable.placeholder)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        String profilePic = profileData.get("profile_pic");
        AppUtils.logDebug("profilePic: " + profilePic);

        // Binding to the fragment lets Glide stop the request when the fragment stops.
        Glide.with(this)
                .load(profilePic)
                .apply(requestOptions)
                .into(profileImageView);

        nameTextView.setText(profileData.get("name"));
        emailTextView.setText(profileData.get("email"));
    }

    /**
     * Positions sent to the host: profile 1, about 3, settings 4, logout 5, home 7, statistics 8,
     * inbox 9; the host decides what each number opens.
     */
    private void setupNavigationClicks() {
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 1;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 7;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });

        statisticsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = 8;
                        callbacks.onNavigationDrawerItemSelected(selectedPosition);
                    }
                }
        );

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 3;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });

        inboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 9;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });


        // A later setOnClickListener replaces the earlier one on the same view, so this is the
        // about listener that takes effect; change the position here.
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 3;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 4;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = 5;
                callbacks.onNavigationDrawerItemSelected(selectedPosition);
            }
        });
    }


    /**
     * Writes to the private "app_pref" file; apply saves in the background and does not report
     * failure.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The activity-typed onAttach; an activity that does not implement NavigationDrawerCallbacks
     * fails here with a clearer message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * Persists currentPosition so a recreated activity can read it back from the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    /**
     * Needs setUp to have run, since drawerToggle is created there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The global menu and app title appear only while the drawer is open; the toggle's
     * invalidateOptionsMenu calls bring this method back on each open and close.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showActionBarTitle();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns false before setUp, when no DrawerLayout is known.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }


    private void showActionBarTitle() {
        android.support.v7.app.ActionBar actionBar = getActionBarCompat();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar set; otherwise this
     * throws or returns null.
     */
    private android.support.v7.app.ActionBar getActionBarCompat() {
        return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * An inner class, not static, so it can reset selectedPosition, update userLearnedDrawer and
     * reach the fragment's activity.
     */
    class DrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
        Toolbar toolbar;

        DrawerToggle(Activity activity, DrawerLayout drawerLayout, final Toolbar toolbar, int openDrawerContentDescRes, int
                closeDrawerContentDescRes) {
            super(
                    activity,
                    drawerLayout,
                    toolbar,
                    openDrawerContentDescRes,
                    closeDrawerContentDescRes
            );
            this.toolbar = toolbar;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // Opening the drawer clears the last selection to 0, a value no row sends.
            selectedPosition = 0;
            AppUtils.logDebug("drawer open");

            if (!userLearnedDrawer) {
                userLearnedDrawer = true;
                // Concatenation stores the text "trueprod", not a boolean.
                saveStringPref(NavigationDrawerFragment.this.getActivity(), "navigation_drawer_learned", (userLearnedDrawer + "prod"));
            }
            // Rebuilds the options menu so onCreateOptionsMenu sees the drawer open and adds the
            // global menu.
            NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();

            // The flipped icon marks the open state; onDrawerClosed puts the normal icon back.
            toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button_flipped);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            AppUtils.logDebug("drawer closed");
            toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button);
            // Rebuilds the menu again so the global items and title from the open state go away.
            NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
        }
    }
}
