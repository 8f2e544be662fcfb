/*
 * Shows today's scheduled amal list with a weighted completion percentage and the current Hijri
 * date. onCreate binds views, obtains the Realm from RealmProvider, builds the RecyclerView with a
 * CheckAmalAdapter and starts an animated percentage. onResume then re-queries the list after a
 * short delay using the remembered filter. The all, done and missed buttons change filterType and
 * reload the list through queryAmals and showAmalList, both reading PrayerTimes records from the
 * shared Realm. When a check changes, onCheckChanged recomputes the percentage and shows it
 * without first resetting it to zero.
 */
package com.synolio.amalyaumi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.synolio.amalyaumi.adapter.AmalListAdapter;
import com.synolio.amalyaumi.adapter.CheckAmalAdapter;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayAmalActivity extends AppCompatActivity implements CheckAmalAdapter.CheckListener {
    /**
     * Set in onCreate before any query runs; showPercentage, showAmals and queryAmals all read
     * through it.
     */
    private Realm realm;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.allStripView) View allStripView;
    @BindView(R.id.doneStripView) View doneStripView;
    @BindView(R.id.missedStripView) View missedStripView;
    @BindView(R.id.progressBar) AnimateHorizontalProgressBar progressBar;
    @BindView(R.id.percentTextView) TextView percentTextView;
    @BindView(R.id.hijriDateTextView) TextView hijriDateTextView;

    /**
     * Current list filter: 0 all, 1 done, 2 missed, matching the cases in queryAmals; it starts at
     * 0 and onResume reuses it to reload the same list.
     */
    private int filterType;
    private CheckAmalAdapter amalAdapter;

    /**
     * Weighted sums filled by showPercentage; percent stays a field because the posted runnables
     * read it when they run, not when they are posted.
     */
    private int totalWeight;
    private int doneWeight;
    private int percent;

    /**
     * Refresh modes for showPercentage: delayed resets the bar to 0 and animates up after 500 ms,
     * immediate updates once the current event is done; any other value computes the numbers but
     * changes no view.
     */
    private int delayedRefresh   = 1;
    private int immediateRefresh = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_amal);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Reuses the shared RealmProvider when one exists and otherwise creates it from this
        // activity, so realm is set before any query below runs.
        if(RealmProvider.getInstance() != null) {
            realm = RealmProvider.getInstance().getRealm();
        } else {
            realm = RealmProvider.getInstance(this).getRealm();
        }

        // Must run before onResume's delayed refresh, since showAmalList calls setData on
        // amalAdapter.
        setupRecyclerView();
        // Passes 1, the value of delayedRefresh, so the bar starts at 0 and then animates to the
        // stored percentage.
        showPercentage(1);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    /**
     * Counts scheduled PrayerTimes with type 1 and setelah 0 in each hukum group (5, 4, 3), both
     * in total and with doneToday 1, and weighs each record by its hukum value. Example: 2 wajib,
     * 3 sunnah and 1 mubah give totalWeight 2*5+3*4+1*3 = 25; if 1 wajib and 2 sunnah are done,
     * doneWeight is 5+8 = 13 and percent is 1300/25 = 52. Integer division truncates, so 13 of 30
     * gives 43.
     */
    public void showPercentage(int refreshMode) {
        AppUtils.logDebug("show Percentage");
        RealmResults<PrayerTimes> totalTerjadwalWajib = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 5)
                .equalTo("type", 1)
                .findAll();

        RealmResults<PrayerTimes> doneTerjadwalWajib = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 5)
                .equalTo("doneToday", 1)
                .equalTo("type", 1)
                .findAll();

        RealmResults<PrayerTimes> totalTerjadwalSunnah = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 4)
                .equalTo("type", 1)
                .findAll();

        RealmResults<PrayerTimes> doneTerjadwalSunnah = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 4)
                .equalTo("doneToday", 1)
                .equalTo("type", 1)
                .findAll();

        RealmResults<PrayerTimes> totalTerjadwalMubah = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 3)
                .equalTo("type", 1)
                .findAll();

        RealmResults<PrayerTimes> doneTerjadwalMubah = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("hukum", 3)
                .equalTo("type", 1)
                .equalTo("doneToday", 1)
                .findAll();

        totalWeight = totalTerjadwalWajib.size()*5 + totalTerjadwalSunnah.size()*4 + totalTerjadwalMubah.size()*3;
        doneWeight = doneTerjadwalWajib.size()*5 + doneTerjadwalSunnah.size()*4 + doneTerjadwalMubah.size()*3;
        // With no scheduled records totalWeight is 0, so the division is skipped and 0% is shown.
        if(totalWeight > 0) {
            percent = doneWeight * 100 / totalWeight;
        } else {
            percent = 0;
        }

        //set it to 0 first
        if(refreshMode == delayedRefresh) {
            progressBar.setProgress(0);
            percentTextView.setText("0%");
            //then call a delayed handler
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    percentTextView.setText(percent + "%");
                    // The two-argument animated setProgress is called only on Android N and later;
                    // earlier versions set the value without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(percent, true);
                    } else {
                        progressBar.setProgress(percent);
                    }
                }
            }, 500);
        }
        else if (refreshMode == immediateRefresh) {
            // Posting runs the update after the current event, such as the check callback, has
            // returned, with no reset to 0 first.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    percentTextView.setText(percent + "%");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress(percent, true);
                    } else {
                        progressBar.setProgress(percent);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //run the query after a short delay
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final RealmResults<PrayerTimes> amals = queryAmals(filterType);
                showHijriDate();
                showAmalList(amals);
            }
        }, 100);
    }

    /**
     * Bound to all three button layouts: it first hides all three strips, then shows the one for
     * the tapped layout and reloads the list with the matching filter.
     */
    @OnClick({R.id.allButtonLayout, R.id.doneButtonLayout, R.id.missedButtonLayout}) public void showAmals(LinearLayout layout) {
        allStripView.setVisibility(View.INVISIBLE);
        doneStripView.setVisibility(View.INVISIBLE);
        missedStripView.setVisibility(View.INVISIBLE);

        final RealmResults<PrayerTimes> amals = realm.where(PrayerTimes.class).equalTo("id", -2).findAll();
        showAmalList(amals);

        // Each branch posts its query to a main-thread Handler so it runs after this click
        // returns, and records filterType so onResume reloads the same filter.
        if(layout.getId() == R.id.allButtonLayout) {
            allStripView.setVisibility(View.VISIBLE);

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final RealmResults<PrayerTimes> amals = queryAmals(0);
                    showAmalList(amals);
                }
            });
            filterType = 0;
        } else if (layout.getId() == R.id.doneButtonLayout) {
            doneStripView.setVisibility(View.VISIBLE);

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final RealmResults<PrayerTimes> amals = queryAmals(1);
                    showAmalList(amals);
                }
            });
            filterType = 1;
        } else if (layout.getId() == R.id.missedButtonLayout) {
            missedStripView.setVisibility(View.VISIBLE);

            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final RealmResults<PrayerTimes> amals = queryAmals(2);
                    showAmalList(amals);
                }
            });
            filterType = 2;
        }
    }

    /**
     * Wraps the results in a new AmalListAdapter, hands it to the RecyclerView's CheckAmalAdapter
     * through setData and redraws the whole list; amalAdapter must already exist from
     * setupRecyclerView.
     */
    public void showAmalList(RealmResults<PrayerTimes> amals) {
        AppUtils.logDebug("amals count " + amals.size());
        AmalListAdapter amalListAdapter = new AmalListAdapter(this, amals);
        amalAdapter.setData(amalListAdapter);
        amalAdapter.notifyDataSetChanged();
    }

    //==============================================================================================
    // BUILD UI
    //==============================================================================================
    private void setupRecyclerView() {
        // Called once from onCreate; CheckAmalAdapter receives this activity, which implements
        // CheckListener, and the filterType at that moment, which is 0 by default.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        amalAdapter = new CheckAmalAdapter(this, filterType);
        recyclerView.setAdapter(amalAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_amal_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ones not matched here; home closes this activity and
        // search opens IndexActivity on top of it.
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search :
                Intent searchMainIntent = new Intent(TodayAmalActivity.this, IndexActivity.class);
                startActivity(searchMainIntent);
                break;
        }
        return true;
    }

    //==============================================================================================
    // QUERIES
    //==============================================================================================

    private RealmResults<PrayerTimes> queryAmals(int type) {
        JSONObject prayerTimes = AppPrefs.getPrayerTimes(this);

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        AppUtils.logDebug(today);

        Iterator<String> iter = prayerTimes.keys();
        List<String> passedKeys = new ArrayList<>();

        while (iter.hasNext()) {
            try {
                String key = iter.next();
                String value = today + " " + prayerTimes.get(key).toString();
                Date prayerDate = dateTimeFormat.parse(value);
                AppUtils.logDebug(key + " : " + value);

                long difference = new Date().getTime() - prayerDate.getTime();
                AppUtils.logDebug(new Date().getTime() + " - " + prayerDate.getTime() + " = " + difference);
                if(difference > 0)
                    passedKeys.add(key);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        RealmQuery<ReminderSetting> settingQuery = realm.where(ReminderSetting.class);
        // The base query keeps scheduled PrayerTimes records with setelah 0 and type 1; the switch
        // below narrows it by doneToday.
        RealmQuery<PrayerTimes> query = realm.where(PrayerTimes.class)
                .equalTo("terjadwal", true)
                .equalTo("setelah", 0)
                .equalTo("setelah", 0)
                .equalTo("type", 1);

        // Type 0 returns the base set, 1 adds doneToday 1 for the done list, 2 adds doneToday 2
        // for the missed list; 3 or any other value adds nothing, so it behaves like 0.
        switch (type) {
            case 0:
                break;
            case 1:
                query = query
                        .and()
                        .equalTo("doneToday", 1);
                break;
            case 2:
                query = query
                        .and()
                        .equalTo("doneToday", 2);
                break;
            case 3:
                break;
        }
        final RealmResults<ReminderSetting> settings = settingQuery.findAll();
        query.beginGroup();
        List<Integer> reminderIds = new ArrayList<Integer>();
        for(final ReminderSetting setting : settings) {
            reminderIds.add(setting.getId());
        }
        query.endGroup();
        query = query
                .equalTo("type", 1);


        // findAll runs the query now; the RealmResults returned is tied to realm and is read by
        // showAmalList on the main thread.
        return query.findAll();
    }

    //==============================================================================================
    // HIJRI DATE
    //==============================================================================================
    private void showHijriDate() {
        // A new UmmalquraCalendar starts at the current moment, so each call shows today's Hijri
        // date as day, month name in the US locale, and year.
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        int hijriYear = ummalquraCalendar.get(UmmalquraCalendar.YEAR);
        int hijriMonth = ummalquraCalendar.get(UmmalquraCalendar.MONTH);
        String textMonth = ummalquraCalendar.getDisplayName(UmmalquraCalendar.MONTH, UmmalquraCalendar.LONG, java.util.Locale.US);
        int hijriDay = ummalquraCalendar.get(UmmalquraCalendar.DAY_OF_MONTH);
        hijriDateTextView.setText(hijriDay + " " + textMonth  + " " + hijriYear);
    }

    @Override
    public void onCheckChanged(boolean checked) {
        showPercentage(immediateRefresh);
    }
}
