package com.synolio.amalyaumi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.a.a.c.b.h;
import com.a.a.c_2;
import com.google.android.gms.common.api.f;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import java.util.Map;

/**
 * Drawer menu fragment. Its host activity must implement NavigationDrawerCallbacks, and each row
 * reports a fixed position: profile 1, about 3, settings 4, logout 5, home 7, statistics 8, inbox
 * 9. Opening the drawer resets the selection to 0.
 */
public class NavigationDrawerFragment extends i implements DialogInterface.OnClickListener,
        f.c {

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
    private Map<String, String> profileData;
    private int selectedPosition;

    @Override
    public void a(com.google.android.gms.common.a_2 connectionResult) {
        AppUtils.logDebug("onConnectionFailed:" + connectionResult);
    }

    //This interface must be implemented by activities that contain this fragment to allow an interaction in this
    //fragment to be communicated to the activity and potentially other fragments contained in that activity.
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * removeAdsLayout is assigned only when the view is inflated, so calling this before that
     * throws NullPointerException.
     */
    public void showRemoveAdsLayout() {
        removeAdsLayout.setVisibility(View.VISIBLE);
    }

    private NavigationDrawerCallbacks callbacks;
    private DrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerView;
    private int currentPosition;
    private boolean userLearnedDrawer;

    /**
     * Must run after the host activity has its views and support action bar. The host is cast to
     * android.support.v7.app.e to fetch the action bar, so any other activity type fails with
     * ClassCastException. drawerView is looked up in the activity, not in this fragment's own
     * layout.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = l().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.a(R.drawable.drawer_shadow, 3);
        android.support.v7.app.a_2 actionBar = getActionBarCompat();
        actionBar.b(true);
        actionBar.d(true);

        drawerToggle = new DrawerToggle(
                l(),       /* host Activity */
                drawerLayout,              /* DrawerLayout object */
                toolbar,
                R.string.drawer_open,      /* "open drawer" description */
                R.string.drawer_close      /* "close drawer" description */
        );

        // Posted to the drawer layout's message queue, so this call runs after setUp returns
        // rather than inside it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.a();
            }
        });
        this.drawerLayout.a(drawerToggle);
    }

    public NavigationDrawerFragment() {
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            param1 = i().getString("param1");
            param2 = i().getString("param2");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        profileLayout = (LinearLayout) scrollView.findViewById(R.id.profileLayout);
        nameTextView = (TextView) scrollView.findViewById(R.id.nameTextView);
        emailTextView = (TextView) scrollView.findViewById(R.id.emailTextView);
        profileImageView = (ImageView) scrollView.findViewById(R.id.profileImageView);

        statisticsLayout = (LinearLayout) scrollView.findViewById(R.id.statistikLayout);
        removeAdsLayout = (LinearLayout) scrollView.findViewById(R.id.removeAdsLayout);
        homeLayout = (LinearLayout) scrollView.findViewById(R.id.homeLayout);
        inboxLayout = (LinearLayout) scrollView.findViewById(R.id.inboxLayout);
        aboutLayout = (LinearLayout) scrollView.findViewById(R.id.aboutLayout);
        settingLayout = (LinearLayout) scrollView.findViewById(R.id.settingLayout);
        logoutLayout = (LinearLayout) scrollView.findViewById(R.id.logoutLayout);

        // Hidden at inflation when ads are already removed; showRemoveAdsLayout can make it
        // visible again later.
        if (AppConfig.adsRemoved) {
            removeAdsLayout.setVisibility(View.GONE);
        }

        setupNavigationClicks();

        return scrollView;
    }

    /**
     * Reloads the stored profile every time it runs, so details saved elsewhere show up here. A
     * key missing from the map gives null for that field.
     */
    @Override
    public void y() {
        super.y();
        profileData = AppPrefs.getUserData(l());
        com.a.a.g.d requestOptions = new com.a.a.g.d();
        requestOptions.a(R.drawable.placeholder);
        // The current time goes into the options, so every call builds options that differ from
        // the previous call's.
        requestOptions
                .b(R.drawable.placeholder)
                .b(new com.a.a.h.b(System.currentTimeMillis()))
                .b(h.b)
                .a(true);

        String profilePic = profileData.get("profile_pic");
        AppUtils.logDebug("profilePic: " + profilePic);

        c_2.a(this)
                .a(profilePic)
                .a(requestOptions)
                .a(profileImageView);

        nameTextView.setText(profileData.get("name"));
        emailTextView.setText(profileData.get("email"));
    }

    private void setupNavigationClicks() {
        // Every handler dereferences callbacks, which is null after detach, so clicks must not
        // reach these handlers after that point.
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
     * Writes to the private "app_pref" file. apply() updates memory at once and writes to disk in
     * the background, so the caller does not block.
     */
    public static void saveStringPref(Context c, String key, String value) {
        SharedPreferences sharedPreferences = c.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A host that is not a NavigationDrawerCallbacks fails here, with the cast error rethrown
     * under a clearer message.
     */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void d() {
        super.d();
        callbacks = null;
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // currentPosition, not selectedPosition, is what gets saved under this key.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is created only in setUp, so a configuration change that arrives before
        // setUp throws NullPointerException.
        drawerToggle.a(newConfig);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // The global menu and app-name title appear only while the drawer is open. The toggle's
        // open and close handlers call invalidateOptionsMenu, so this is re-run on each change.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showActionBarTitle();
        }

        super.a(menu, inflater);
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied a drawer layout.
        return drawerLayout != null && drawerLayout.j(drawerView);
    }


    private void showActionBarTitle() {
        android.support.v7.app.a_2 actionBar = getActionBarCompat();
        actionBar.c(true);
        actionBar.b(0);
        actionBar.a(R.string.app_name);
    }

    private android.support.v7.app.a_2 getActionBarCompat() {
        return ((android.support.v7.app.e) l()).h();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Keeps the toolbar so the navigation icon can be swapped: the flipped icon while the drawer
     * is open, the normal one once it is closed.
     */
    class DrawerToggle extends android.support.v7.app.b {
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
        public void a(View drawerView) {
            super.a(drawerView);
            selectedPosition = 0;
            AppUtils.logDebug("drawer open");

            // userLearnedDrawer starts false for each fragment instance, so the flag is written on
            // the first open of each instance. The stored value is the boolean joined with "prod",
            // e.g. "trueprod".
            if (!userLearnedDrawer) {
                userLearnedDrawer = true;
                saveStringPref(NavigationDrawerFragment.this.l(), "navigation_drawer_learned", (userLearnedDrawer + "prod"));
            }
            NavigationDrawerFragment.this.l().invalidateOptionsMenu();

            toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button_flipped);
        }

        @Override
        public void b(View drawerView) {
            super.b(drawerView);
            AppUtils.logDebug("drawer closed");
            toolbar.setNavigationIcon(R.drawable.ic_action_drawer_button);
            NavigationDrawerFragment.this.l().invalidateOptionsMenu();
        }
    }
}
