/*
 * Hosts the app's main navigation: a side drawer plus a ViewPager of four titled tabs wired to a
 * TabLayout. Fragments reach the drawer through the listener interfaces, and openDrawer and
 * openNavigationDrawer both open it from the start edge. Drawer choices arrive in
 * onNavigationDrawerItemSelected, which always closes the drawer first and then starts another
 * activity, switches to the first tab or signs out. The GoogleApiClient built in onCreate is used
 * only so that logout can also sign out of Google.
 */
package com.synolio.amalyaumi;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.MainPagerAdapter;
import com.synolio.amalyaumi.fragment.MainFragment;
import com.synolio.amalyaumi.fragment.MasjidFragment;
import com.synolio.amalyaumi.fragment.NavigationDrawerFragment;
import com.synolio.amalyaumi.fragment.PrayerTimeFragment;
import com.synolio.amalyaumi.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main screen: the drawer and the four tabs (home, prayer times, calendar, mosques).
 */
public class MainActivity extends AppCompatActivity implements MainFragment.OnFragmentInteractionListener,
        PrayerTimeFragment.OnFragmentInteractionListener, MasjidFragment.OnNavigationDrawerListener,
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    /**
     * Auto-managed by this activity, so it connects and disconnects with the activity's lifecycle.
     */
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.viewPager);
        ArrayList<String> titles = new ArrayList<>(Arrays.asList("Beranda", "Waktu Shalat", "Kalender", "Masjid"));
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), 1, titles, 4, null));
        // every tab stays attached, so the mosque tab has its activity when it becomes visible
        viewPager.setOffscreenPageLimit(3);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // enableAutoManage ties the client's connection to this activity's start and stop, so no
        // manual connect or disconnect is needed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, null)
                .addApi(Auth.GOOGLE_SIGN_IN_API).build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void openNavigationDrawer() {
        openDrawer();
    }

    /** Drawer rows: 1 profile, 4 location settings, 5 logout (Google too), 7 home tab, 8 statistics; 3 and 9 only close. */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Closing first means the drawer is already shut when the user comes back from a started
        // activity.
        drawerLayout.closeDrawers();
        switch (position) {
            case 1:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, LocationSettingActivity.class));
                break;
            case 5:
                // The local flag is cleared first. The Google sign-out call does not block, and
                // its result is not awaited.
                AppPrefs.setLoggedIn(this, false);
                Auth.GoogleSignInApi.signOut(googleApiClient);
                // NEW_TASK together with CLEAR_TASK discards the whole back stack, so Back from
                // the front screen cannot return to signed-in screens. finish ends this activity
                // as well.
                startActivity(new Intent(this, FrontActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
            case 7:
                // Page 0 is the home tab, the first title in the list.
                viewPager.setCurrentItem(0);
                break;
            case 8:
                startActivity(new Intent(this, StatActivity.class));
                break;
        }
    }
}
