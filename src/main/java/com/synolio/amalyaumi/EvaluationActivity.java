/*
 * Builds a daily evaluation screen from the Realm store and app preferences. onCreate lists the
 * late prayer entries, queues loadPoints to run on the main looper, and shows the Hijri date.
 * onResume calls refreshAll to redraw the shalat40, sedekah, ayyamulBidh and seninKamis cards.
 * loadPoints sums point fields of PrayerTimes rows into the class fields; the scroll listener
 * reads those same fields to replay the three category bars whenever they scroll into view. The
 * card methods read the current clock on each call, so what they show depends on when the screen
 * is resumed.
 */
package com.synolio.amalyaumi;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.synolio.amalyaumi.customview.EvaluationItemView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EvaluationActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Set to true by updateSeninKamis on a seninKamis day once the minutes left before Maghrib
     * reach zero or less.
     */
    private boolean maghribReached;
    /**
     * Integer percentages computed in loadPoints from each category's net points over its target.
     * progressPercent is the main bar's value during the count-up, measured against totalPoint.
     */
    private int muakkadPercent, nonMuakkadPercent, wajibPercent, progressPercent;
    /**
     * Category targets: the sum of pointPlus over every row of the category, whatever its done
     * state.
     */
    private int muakkadTarget, nonMuakkadTarget, wajibTarget;
    /**
     * wajibLatePoint holds half the pointPlus sum of late rows, rounded down by integer division.
     */
    private int muakkadDonePoint, nonMuakkadDonePoint, wajibOntimePoint, wajibLatePoint;
    private int muakkadMissedPoint, nonMuakkadMissedPoint, wajibMissedPoint;
    /**
     * Sums across all categories. totalPoint is the denominator of the main bar.
     */
    private int ontimePoint, missedPoint, latePoint, totalPoint;
    /**
     * Row counts behind the done and missed labels. Done is on-time plus late.
     */
    private int doneOntimeCount, doneLateCount, missedCount;
    /**
     * Clock-based card progress, each in the range 0 to 100 as computed.
     */
    private int sedekahProgress, ayyamulBidhProgress, seninKamisProgress;
    private Realm realm;
    /**
     * animCounter counts from 0 up to netPoint on the worker thread. netPoint is on-time plus late
     * points minus missed points.
     */
    private int animCounter, netPoint;

    /**
     * Next or current ayyamul_bidh AmalRecord found by updateAyyamulBidh, kept for the rest of the
     * activity.
     */
    private AmalRecord ayyamulBidhRecord;
    private boolean ayyamulBidhActive;
    /**
     * Refreshed with the current time on each updateSeninKamis call.
     */
    private Calendar now;
    private boolean seninKamisActive;
    /**
     * Last sub-text chosen for the seninKamis card, set in every branch of updateSeninKamis.
     */
    private String seninKamisText = "";

    /**
     * Views injected by ButterKnife.bind in onCreate. They are null until that call, so no method
     * below may run before it.
     */
    @BindView(R.id.shalat40SubTextView) TextView shalat40SubTextView;
    @BindView(R.id.shalat40PoinTextView) TextView shalat40PoinTextView;
    @BindView(R.id.sedekahPoinTextView) TextView sedekahPoinTextView;
    @BindView(R.id.sedekahSubTextView) TextView sedekahSubTextView;
    @BindView(R.id.shalat40Layout) LinearLayout shalat40Layout;
    @BindView(R.id.sedekahLayout) LinearLayout sedekahLayout;
    @BindView(R.id.shalat40RootLayout) LinearLayout shalat40RootLayout;
    @BindView(R.id.sedekahRootLayout) LinearLayout sedekahRootLayout;
    @BindView(R.id.ayyamulBidhRootLayout) LinearLayout ayyamulBidhRootLayout;
    @BindView(R.id.ayyamulBidhLayout) LinearLayout ayyamulBidhLayout;
    @BindView(R.id.ayyamulBidhPoinTextView) TextView ayyamulBidhPoinTextView;
    @BindView(R.id.ayyamulBidhSubTextView) TextView ayyamulBidhSubTextView;
    @BindView(R.id.sholatlLayout) LinearLayout sholatLayout;
    @BindView(R.id.shalat40CircleButton) ImageView shalat40CircleButton;
    @BindView(R.id.sedekahCircleButton) ImageView sedekahCircleButton;
    @BindView(R.id.ayyamulBidhCircleButton) ImageView ayyamulBidhCircleButton;
    @BindView(R.id.shalat40IconImageView) ImageView shalat40IconImageView;
    @BindView(R.id.sedekahIconImageView) ImageView sedekahIconImageView;
    @BindView(R.id.ayyamulBidhIconImageView) ImageView ayyamulBidhIconImageView;
    @BindView(R.id.shalat40ProgressBar) CircleProgressBar shalat40ProgressBar;
    @BindView(R.id.sedekahProgressBar) CircleProgressBar sedekahProgressBar;
    @BindView(R.id.ayyamulBidhProgressBar) CircleProgressBar ayyamulBidhProgressBar;
    @BindView(R.id.shalat40PointLayout) LinearLayout shalat40PointLayout;
    @BindView(R.id.sedekahPointLayout) LinearLayout sedekahPointLayout;
    @BindView(R.id.ayyamulBidhPointLayout) LinearLayout ayyamulBidhPointLayout;
    @BindView(R.id.hijriDateTextView) TextView hijriDateTextView;
    @BindView(R.id.doneTextView) TextView doneTextView;
    @BindView(R.id.missedTextView) TextView missedTextView;
    @BindView(R.id.percentTextView) TextView percentTextView;
    @BindView(R.id.pointTextView) TextView pointTextView;
    @BindView(R.id.muakkadPercentTextView) TextView muakkadPercentTextView;
    @BindView(R.id.nonMuakkadPercentTextView) TextView nonMuakkadPercentTextView;
    @BindView(R.id.wajibPercentTextView) TextView wajibPercentTextView;
    @BindView(R.id.progressBar) AnimateHorizontalProgressBar progressBar;
    @BindView(R.id.muakkadProgressBar) AnimateHorizontalProgressBar muakkadProgressBar;
    @BindView(R.id.nonMuakkadProgressBar) AnimateHorizontalProgressBar nonMuakkadProgressBar;
    @BindView(R.id.wajibProgressBar) AnimateHorizontalProgressBar wajibProgressBar;
    @BindView(R.id.seninKamisPoinTextView) TextView seninKamisPoinTextView;
    @BindView(R.id.seninKamisLayout) LinearLayout seninKamisLayout;
    @BindView(R.id.seninKamisRootLayout) LinearLayout seninKamisRootLayout;
    @BindView(R.id.seninKamisPointLayout) LinearLayout seninKamisPointLayout;
    @BindView(R.id.seninKamisIconImageView) ImageView seninKamisIconImageView;
    @BindView(R.id.seninKamisProgressBar) CircleProgressBar seninKamisProgressBar;
    @BindView(R.id.seninKamisCircleButton) ImageView seninKamisCircleButton;
    @BindView(R.id.seninKamisSubTextView) TextView seninKamisSubTextView;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Milliseconds per count-up step. loadPoints replaces the default with 3000 / netPoint so the
     * whole count lasts about three seconds; for example, netPoint 12 gives 250 ms per step.
     */
    private int animDelay = 50;
    /**
     * Day name plus date of the first and third fasting day, filled only when the ayyamulBidh card
     * becomes active.
     */
    private String ayyamulBidhStartText;
    private String ayyamulBidhEndText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // Must come before any bound view is touched, including those used by the calls below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Reuses the shared RealmProvider if one exists; otherwise creates it with this activity
        // as context. Every query in this class uses the resulting realm.
        if (RealmProvider.getInstance() != null) realm = RealmProvider.getInstance().getRealm();
        else realm = RealmProvider.getInstance(this).getRealm();

        // Needs realm from the line above, because it queries before anything else runs.
        loadLateList();
        // Posting defers loadPoints to a later pass of the main looper instead of running it
        // inside onCreate.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadPoints();

            }
        });

        showHijriDate();

        // On every scroll change, each category bar that is at least partly on screen is reset to
        // 0. After 100 ms it is set back to its percentage together with its label, so the fill
        // replays as the user scrolls.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                // getLocalVisibleRect returns true when any part of the view is visible.
                if (wajibProgressBar.getLocalVisibleRect(scrollBounds)) {
                    wajibProgressBar.setProgress(0);

                    wajibProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Net wajib points, labelled "points" only above 1; 1, 0 and negative
                            // values read "point". For example, 3 on-time + 1 late − 2 missed = 2
                            // gives "2 points".
                            wajibPercentTextView.setText("" + (wajibOntimePoint+wajibLatePoint-wajibMissedPoint) + " " +
                                    ((wajibOntimePoint+wajibLatePoint-wajibMissedPoint) > 1?"points":"point"));
                            // The animated setProgress(int, boolean) overload exists from Android
                            // N on; older versions jump straight to the value.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                wajibProgressBar.setProgress(wajibPercent, true);
                            else wajibProgressBar.setProgress(wajibPercent);
                        }
                    }, 100);
                }

                if (muakkadProgressBar.getLocalVisibleRect(scrollBounds)) {
                    muakkadProgressBar.setProgress(0);

                    muakkadProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Net muakkad points, with the same singular/plural rule as the wajib
                            // label.
                            muakkadPercentTextView.setText(""+ (muakkadDonePoint - muakkadMissedPoint) + " " +
                                    ((muakkadDonePoint - muakkadMissedPoint) > 1?"points":"point"));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                muakkadProgressBar.setProgress(muakkadPercent, true);
                            else muakkadProgressBar.setProgress(muakkadPercent);
                        }

                    }, 100);
                }

                if (nonMuakkadProgressBar.getLocalVisibleRect(scrollBounds)) {
                    nonMuakkadProgressBar.setProgress(0);

                    nonMuakkadProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Net nonMuakkad points, with the same singular/plural rule as the
                            // wajib label.
                            nonMuakkadPercentTextView.setText(""+ (nonMuakkadDonePoint - nonMuakkadMissedPoint) + " " +
                                    ((nonMuakkadDonePoint - nonMuakkadMissedPoint) > 1?"points":"point"));
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                nonMuakkadProgressBar.setProgress(nonMuakkadPercent, true);
                            else nonMuakkadProgressBar.setProgress(nonMuakkadPercent);
                        }
                    }, 100);
                }

            }
        });

    }


    /**
     * Redraws each program card from current preferences, Realm rows and the clock. Each update
     * method sets its own visibility states.
     */
    private void refreshAll() {
        updateShalat40();
        updateSedekah();
        updateAyyamulBidh();
        updateSeninKamis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the cards follow time that passes while the screen is in the
        // background.
        refreshAll();
    }

    /**
     * Lists every PrayerTimes row flagged terlambat, sorted ascending by sebelum, starting from
     * page 1.
     */
    public void loadLateList(){
        addSholatItems(realm.where(PrayerTimes.class).equalTo("terlambat", true).findAll().sort("sebelum"), 1);
    }

    /**
     * Fills the point and count fields from Realm sums, sets the done/missed labels, and animates
     * the main counter and bar. It then sets the three category bars. Rows with doneToday 1 are
     * scored with pointPlus, and rows with doneToday 2 with pointMinus.
     */
    public void loadPoints(){

        // The hukum values 5, 4 and 3 each select one category; every category sum below filters
        // on one of them.
        wajibTarget = realm.where(PrayerTimes.class).equalTo("hukum", 5).sum("pointPlus").intValue();
        wajibOntimePoint = realm.where(PrayerTimes.class).equalTo("hukum", 5).and().equalTo("doneToday", 1).and()
                .equalTo("doneOntimeToday", true).sum("pointPlus").intValue();
        // Late means done, flagged terlambat and not done on time. It earns half of pointPlus: a
        // sum of 5 gives 2.
        wajibLatePoint = realm.where(PrayerTimes.class).equalTo("hukum", 5).and().equalTo("doneToday", 1).and()
                .equalTo("terlambat", true).and().equalTo("doneOntimeToday", false).sum("pointPlus").intValue()/2;
        // Missed rows subtract pointMinus, not pointPlus.
        wajibMissedPoint = realm.where(PrayerTimes.class).equalTo("hukum", 5).and().equalTo("doneToday", 2).sum("pointMinus").intValue();
        muakkadTarget = realm.where(PrayerTimes.class).equalTo("hukum", 4).sum("pointPlus").intValue();
        muakkadDonePoint = realm.where(PrayerTimes.class).equalTo("hukum", 4).and().equalTo("doneToday", 1).sum("pointPlus").intValue();
        muakkadMissedPoint = realm.where(PrayerTimes.class).equalTo("hukum", 4).and().equalTo("doneToday", 2).sum("pointMinus").intValue();
        nonMuakkadTarget = realm.where(PrayerTimes.class).equalTo("hukum", 3).sum("pointPlus").intValue();
        nonMuakkadDonePoint = realm.where(PrayerTimes.class).equalTo("hukum", 3).and().equalTo("doneToday", 1).sum("pointPlus").intValue();
        nonMuakkadMissedPoint = realm.where(PrayerTimes.class).equalTo("hukum", 3).and().equalTo("doneToday", 2).sum("pointMinus").intValue();

        // The same three sums as above, taken over all hukum values.
        ontimePoint = realm.where(PrayerTimes.class).equalTo("doneToday", 1).and().equalTo("doneOntimeToday", true).sum("pointPlus").intValue();
        latePoint = realm.where(PrayerTimes.class).equalTo("doneToday", 1).and().equalTo("terlambat", true).and().equalTo("doneOntimeToday", false).sum("pointPlus").intValue()/2;
        missedPoint = realm.where(PrayerTimes.class).equalTo("doneToday", 2).sum("pointMinus").intValue();
        // Realm joins consecutive conditions with AND even without and(), so this matches the
        // on-time filter used above.
        doneOntimeCount = (int) realm.where(PrayerTimes.class).equalTo("doneToday", 1).equalTo("doneOntimeToday", true).count();
        doneLateCount = (int) realm.where(PrayerTimes.class).equalTo("doneToday", 1).and().equalTo("terlambat", true).and().equalTo("doneOntimeToday", false).count();
        missedCount = (int) realm.where(PrayerTimes.class).equalTo("doneToday", 2).count();
        doneTextView.setText(""+(doneOntimeCount + doneLateCount) + " Amalan Selesai");
        missedTextView.setText(""+(missedCount) + " Amalan Terluput");
        // Only rows with type 1 count toward the main bar's full scale.
        totalPoint = realm.where(PrayerTimes.class).equalTo("type", 1).sum("pointPlus").intValue();
        // Resets the counter and bar so each call counts up again from zero.
        progressBar.setProgress(0);
        percentTextView.setText("0");
        animCounter = 0;
        // For example, on-time 20 + late 3 − missed 5 gives 18.
        netPoint = (ontimePoint + latePoint) - missedPoint;
        AppUtils.logDebug( "(allDoneOntimePoint + allDoneLate) - allMissedPoint = (" + ontimePoint +
                " + " + latePoint + ") -" + missedPoint);

        // Only a positive total animates; zero or a negative total is shown at once and the bar
        // stays at 0.
        if(netPoint > 0) {
            animDelay = 3000 / netPoint;
            // Waits 500 ms, then counts on a worker thread so the sleeps do not block the UI.
            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Each step sleeps animDelay, posts a UI update, then increments
                            // animCounter. The post is needed because views may only be changed on
                            // the main thread.
                            while (animCounter < netPoint) {
                                try {
                                    Thread.sleep(animDelay);
                                } catch (InterruptedException ie) {
                                    ie.printStackTrace();
                                }

                                percentTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        percentTextView.setText("" + animCounter);
                                        // For example, animCounter 9 with totalPoint 30 gives 30
                                        // percent.
                                        progressPercent = animCounter*100/totalPoint;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            progressBar.setProgress(progressPercent, true);
                                        else
                                            progressBar.setProgress(progressPercent);
                                    }
                                });

                                animCounter++;

                            }
                        }
                    }).start();

                    // Runs on the main thread right after the worker starts, not after the count
                    // finishes. Inside this branch it applies only when netPoint is 1.
                    if(netPoint <= 1) pointTextView.setText("point");
                }
            }, 500);
        }else{
            percentTextView.setText("" + netPoint);
        }

        // For example, (30 on-time + 5 late − 10 missed) × 100 / 50 target = 50. The result goes
        // below zero when missed points exceed earned ones.
        wajibPercent = (wajibOntimePoint+wajibLatePoint-wajibMissedPoint)*100/wajibTarget;
        muakkadPercent = (muakkadDonePoint-muakkadMissedPoint)*100/muakkadTarget;
        nonMuakkadPercent = (nonMuakkadDonePoint-nonMuakkadMissedPoint)*100/nonMuakkadTarget;
        // Zeroing first makes the animated call on N and later fill from empty.
        wajibProgressBar.setProgress(0);
        muakkadProgressBar.setProgress(0);
        nonMuakkadProgressBar.setProgress(0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            wajibProgressBar.setProgress(wajibPercent, true);
            muakkadProgressBar.setProgress(muakkadPercent, true);
            nonMuakkadProgressBar.setProgress(nonMuakkadPercent, true);
        }else{
            wajibProgressBar.setProgress(wajibPercent);
            muakkadProgressBar.setProgress(muakkadPercent);
            nonMuakkadProgressBar.setProgress(nonMuakkadPercent);
        }



    }


    /**
     * Page p starts at index (p − 1) × 10, so page 1 starts at 0. The loop then runs to the end of
     * the results rather than stopping after ten.
     */
    private void addSholatItems(RealmResults<PrayerTimes> prayerTimes, int page){
        int itemIndex = page * 10 - 10;
        for (int i = itemIndex; i < prayerTimes.size(); i++) {
                EvaluationItemView evaluationItemView = new EvaluationItemView(this);
                // bind's ReminderSetting lookups use a hidden (blanked) field name, which Realm refuses
                try { evaluationItemView.bind(prayerTimes.get(i), realm); } catch (IllegalArgumentException e) { AppUtils.logDebug(e.getMessage()); }
                sholatLayout.addView(evaluationItemView);
        }
    }

    /**
     * Shows today's Umm al-Qura date as "day month year", with the month's long name in US
     * English.
     */
    private void showHijriDate(){
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        int year = ummalquraCalendar.get(Calendar.YEAR);
        String month = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        ummalquraCalendar.get(Calendar.MONTH);
        int day = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        hijriDateTextView.setText(day + " " + month + " " + year);
    }

    /**
     * Shows the 40-day card's start and end dates and a bar of elapsed days out of 40. Once the
     * bar reaches 100 it swaps to the program's points.
     */
    private void updateShalat40() {
        // The stored start "0000-00-00" or "" (stored by login and on leaving) means the user has
        // not joined the 40-day program, so the card is hidden.
        if(AppPrefs.getArbainStart(this).equals("0000-00-00") || AppPrefs.getArbainStart(this).equals("")){
            shalat40SubTextView.setText("Anda belum mengikuti program ini.");
            shalat40IconImageView.setVisibility(View.GONE);
            shalat40RootLayout.setVisibility(View.GONE);

        }else{
            shalat40ProgressBar.setVisibility(View.VISIBLE);
            shalat40CircleButton.setVisibility(View.GONE);

            try {
                // Today is rebuilt as a date string and parsed back so both Dates fall at midnight
                // and their difference covers whole days. Single-digit months and days are not
                // zero-padded, and SimpleDateFormat still parses them.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar todayCalendar = Calendar.getInstance(); // today
                int yearNow = todayCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so +1 is needed for the string. monthStart and
                // monthEnd below stay zero-based when passed to getMonthAbbreviation.
                int monthNow = todayCalendar.get(Calendar.MONTH)+1;
                int dayNow = todayCalendar.get(Calendar.DATE);
                String todayStr = yearNow + "-" + monthNow + "-" + dayNow;
                Date currentDate = sdf.parse(todayStr);

                Calendar startCalendar = Calendar.getInstance();
                //stringdate to date
                Date parsed = sdf.parse(AppPrefs.getArbainStart(this));
                startCalendar.setTime(parsed);
                int yearStart = startCalendar.get(Calendar.YEAR);
                int monthStart = startCalendar.get(Calendar.MONTH);
                int dayStart = startCalendar.get(Calendar.DATE);

                AppUtils.logDebug("curdate: " + yearNow + "-" +monthNow + "-" + dayNow
                        + "\n" + AppPrefs.getArbainStart(this));
                long diff = currentDate.getTime() - parsed.getTime();
                AppUtils.logDebug("diff: " + diff);
                // 86,400,000 ms per day; integer division drops any remainder.
                long diffDays = diff / (24 * 60 * 60 * 1000);
                AppUtils.logDebug("diffDays: " + diffDays);
                // For example, day 10 gives 25 and day 40 gives 100; later days go above 100.
                long percent = diffDays*100/40;
                AppUtils.logDebug("percent: " + percent);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    shalat40ProgressBar.setProgress((int) percent, true);
                else shalat40ProgressBar.setProgress((int) percent);

                // The end date shown is the start date plus 40 days.
                startCalendar.add(Calendar.DATE, 40);  // number of days to add
                int yearEnd = startCalendar.get(Calendar.YEAR);
                int monthEnd = startCalendar.get(Calendar.MONTH);
                int dayEnd = startCalendar.get(Calendar.DATE);

                shalat40SubTextView.setText(dayStart + " " + AppUtils.getMonthAbbreviation(monthStart)
                        + " " + yearStart + " - " + dayEnd + " " +
                        AppUtils.getMonthAbbreviation(monthEnd) + " " + yearEnd);

                // The points come from the PrayerTimes row whose id is stored in AppPrefs.
                if(percent >= 100){
                    shalat40ProgressBar.setVisibility(View.GONE);
                    shalat40PointLayout.setVisibility(View.VISIBLE);
                    PrayerTimes shalatArbainAmal = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getShalatArbainId(this)).findFirst();
                    shalat40PoinTextView.setText(""+ shalatArbainAmal.getPointPlus());
                }


            } catch (ParseException e) {
                // On a parse failure the error is only printed, and the bar keeps whatever was set
                // before the failing step.
                e.printStackTrace();
            }




        }
    }

    /**
     * The sedekah row is read up front but used only in the already-given branch.
     */
    private void updateSedekah() {
        PrayerTimes sedekah = realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getSedekahId(this)).findFirst();
        if(AppPrefs.isTodaySedekahEnabled(this)){
            // A stored amount of 0 means nothing given yet today, so the card counts down the rest
            // of the day.
            if(AppPrefs.getTodaySedekah(this) == 0){ //belum bersedekah
                Calendar calendar = Calendar.getInstance();
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                // Minutes since midnight: 14:30 gives 870, and the progress is 870 × 100 / 1440 =
                // 60.
                int currentTime = currentHour * 60 + currentMinute;
                int totalMinute = 1440; //sehari
                // Whole hours left are shown, so 14:30 reads 9 hours. During hour 23 the minutes
                // are shown instead: 23:45 reads 15 minutes.
                int minuteLeft = 60 - currentMinute;
                int hourLeft = 23 - currentHour;

                sedekahSubTextView.setText("Waktu sisa " + hourLeft + " jam lagi");
                sedekahProgressBar.setVisibility(View.VISIBLE);
                sedekahCircleButton.setVisibility(View.GONE);
                sedekahPointLayout.setVisibility(View.GONE);

                if(currentHour == 23){
                    sedekahSubTextView.setText("Waktu sisa " + minuteLeft + " menit lagi");
                }
                AppUtils.logDebug("currentHour = "+ currentHour);
                sedekahProgress = currentTime*100/totalMinute;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    sedekahProgressBar.setProgress(sedekahProgress, true);
                else sedekahProgressBar.setProgress(sedekahProgress);

            }else {
                // Given today: a full bar, the row's pointPlus, and the stored amount formatted by
                // formatRupiah.
                sedekahIconImageView.setVisibility(View.GONE);
                sedekahProgressBar.setVisibility(View.GONE);
                sedekahCircleButton.setVisibility(View.GONE);
                sedekahPointLayout.setVisibility(View.VISIBLE);
                sedekahPoinTextView.setText("" + sedekah.getPointPlus());
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    sedekahProgressBar.setProgress(100, true);
                else sedekahProgressBar.setProgress(100);

                sedekahSubTextView.setText("Sedekah Anda hari ini " + AppUtils.formatRupiah(""+AppPrefs.getTodaySedekah(this)));
            }
        }else{
            // When sedekah is not enabled for today, the whole card is hidden.
            sedekahProgressBar.setVisibility(View.GONE);
            sedekahCircleButton.setVisibility(View.VISIBLE);
            sedekahIconImageView.setVisibility(View.GONE);
            sedekahSubTextView.setText("Sedekah sebagai tabungan di akhirat dan pemisah dari neraka");
            sedekahRootLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the ayyamul_bidh AmalRecord for today or the next later one. Depending on how far off
     * that record is, the card is hidden with a waiting message or shown with the three-day span
     * and an hour-based bar.
     */
    private void updateAyyamulBidh(){
        //filter based on today date
        String todayStr = Calendar.getInstance().get(Calendar.YEAR) +
                "-" + (Calendar.getInstance().get(Calendar.MONTH)+1) +
                "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date currentDate = sdf.parse(todayStr);
            // The date match needs today at midnight, which the parse above produces.
            ayyamulBidhRecord = realm.where(AmalRecord.class)
                    .equalTo("type", "ayyamul_bidh")
                    .equalTo("date", currentDate)
                    .findFirst();

            if(ayyamulBidhRecord == null){
                // Falls back to the first record dated after today.
                ayyamulBidhRecord = realm.where(AmalRecord.class)
                        .equalTo("type", "ayyamul_bidh")
                        .greaterThan("date", currentDate)
                        .findFirst();
                // No fasting date ahead: the fast cannot be activated, as when it is days away.
                if (ayyamulBidhRecord == null) {
                    ayyamulBidhRootLayout.setVisibility(View.GONE);
                    return;
                }

                long diff = ayyamulBidhRecord.getDate().getTime() - currentDate.getTime();
                // Whole days until the record, minus one. A record 3 days ahead gives 2 ("2 hari
                // lagi"), 2 days ahead gives 1 ("besok"), and 1 day ahead gives 0, which activates
                // the card.
                long diffDays = (diff / (24 * 60 * 60 * 1000))-1;

                if(diffDays == 1) {
                    ayyamulBidhRootLayout.setVisibility(View.GONE);
                    ayyamulBidhSubTextView.setText("Puasa ini baru bisa diaktifkan besok.");

                }else if(diffDays > 1){
                    ayyamulBidhRootLayout.setVisibility(View.GONE);
                    ayyamulBidhSubTextView.setText("Puasa ini baru bisa diaktifkan " + diffDays + " hari lagi.");

                }else{
                    // A diffDays of 0 or less marks the fast as active and shows the span from the
                    // record's date to two days later.
                    ayyamulBidhIconImageView.setVisibility(View.VISIBLE);
                    ayyamulBidhActive = true;

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(ayyamulBidhRecord.getDate());

                    String firstDate = calendar.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(calendar.get(Calendar.MONTH))
                            + " " + calendar.get(Calendar.YEAR);
                    ayyamulBidhStartText = AppUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + firstDate;

                    calendar.add(Calendar.DATE, 2);
                    String lastDate = calendar.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(calendar.get(Calendar.MONTH))
                            + " " + calendar.get(Calendar.YEAR);
                    ayyamulBidhEndText = AppUtils.getDayName(calendar.get(Calendar.DAY_OF_WEEK)) + ", " + lastDate;

                    ayyamulBidhSubTextView.setText(firstDate + " - " + lastDate);

                    Calendar nowCalendar = Calendar.getInstance();
                    int currentHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
                    // Hour-based progress: 18:00 gives 75.
                    ayyamulBidhProgress = currentHour*100/24;

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                        ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress, true);
                    else ayyamulBidhProgressBar.setProgress(ayyamulBidhProgress);

                    ayyamulBidhProgressBar.setVisibility(View.VISIBLE);
                    ayyamulBidhCircleButton.setVisibility(View.GONE);
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }}

    /**
     * Handles Sunday and Wednesday (DAY_OF_WEEK 1 and 4) as the eves and Monday and Thursday (2
     * and 5) as fasting days. Any other day hides the card.
     */
    private void updateSeninKamis() {
        //cek hari
        //if sunnah senin kamis (senin :2, kamis : 5)

        now = Calendar.getInstance();
        AppUtils.logDebug("5 == " + now.get(Calendar.DAY_OF_WEEK));
        if(now.get(Calendar.DAY_OF_WEEK) == 1 || now.get(Calendar.DAY_OF_WEEK) == 4
        ||  now.get(Calendar.DAY_OF_WEEK) == 2 || now.get(Calendar.DAY_OF_WEEK) == 5){
         seninKamisProgressBar.setVisibility(View.VISIBLE);
            seninKamisCircleButton.setVisibility(View.GONE);
            // Set on all four handled days, whether or not the fast is enabled.
            seninKamisActive = true;

            if(AppPrefs.isSeninKamisEnabled(this)){
                 // On a fasting day the sub-text counts down to Maghrib, computed at the stored
                 // coordinates.
                 if(now.get(Calendar.DAY_OF_WEEK) == 2 || now.get(Calendar.DAY_OF_WEEK) == 5) {

                    int currentHour24 = now.get(Calendar.HOUR_OF_DAY);
                    int currentMinute = now.get(Calendar.MINUTE);

                    // create an instance calculation parameters
                    final PrayerTimeCalculator calculation = new PrayerTimeCalculator();

                    // Uses the calculator's own defaults and zero tuning offsets for all nine
                    // entries.
                    calculation.setAsrJuristic(calculation.defaultAsrJuristic);

                    calculation.setAdjustHighLats(calculation.defaultHighLatsAdjustment);

                    calculation.setTimeFormat(calculation.defaultTimeFormat);

                    int[] tuneOffsets = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};

                    calculation.tune(tuneOffsets);

                    // get the prayer time from prayer time calculator
                    Date nowDate = new Date();
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.setTime(nowDate);
                    // offset from UTC in hours, with any fraction: 19,800,000 ms gives 5.5
                    TimeZone timeZone = Calendar.getInstance().getTimeZone();
                    long rightNow = Calendar.getInstance().getTimeInMillis();
                    double offsetFromUtc = timeZone.getOffset(rightNow)/3600000.0;

                    //get prayer time
                    String maghribTimeText = calculation.getPrayerTimes(todayCalendar, AppPrefs.getLat(this),
                            AppPrefs.getLng(this), offsetFromUtc).get(calculation.getTimeNames()
                            .indexOf("Maghrib"));
                    // Assumes the default time format puts the hour and minute first, separated by
                    // a colon.
                    String[] maghribTime = maghribTimeText.split(":");
                    int maghribHour = Integer.parseInt(maghribTime[0]);
                    int maghribMinute = Integer.parseInt(maghribTime[1]);
                    // For example, now 15:50 with Maghrib 17:55 gives hourdiff 2 and minutesLeft
                    // 125, shown as "2 jam". Now 17:10 gives minutesLeft 45, shown as "45 menit".
                    // Now 18:05 gives −10, so the fast is treated as done.
                    int hourdiff = maghribHour - currentHour24;
                    int minutediff;
                    if(maghribMinute > currentMinute) minutediff = maghribMinute - currentMinute;
                    else minutediff = maghribMinute + (60-currentMinute);
                    int minutesLeft = hourdiff * 60 + maghribMinute - currentMinute;
                      seninKamisText = hourdiff + " jam menjelang berbuka";
                    // Within the last hour before Maghrib (where minutediff equals minutesLeft)
                    // the countdown is shown in minutes. Once Maghrib has come, the fast is
                    // treated as done, and maghribReached is set.
                    if(minutesLeft <= 60 && minutesLeft > 0) {
                         seninKamisText = minutediff + " menit menjelang berbuka";

                     }else if (minutesLeft <= 0){
                         seninKamisText = "Alhamdulillah, semoga Allah menerima puasa Anda.";
                         maghribReached = true;
                     }
                     seninKamisSubTextView.setText(seninKamisText);

                     // Hour-based progress: 15:00 gives 62.
                     seninKamisProgress = currentHour24*100/24;

                     if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                         seninKamisProgressBar.setProgress(seninKamisProgress, true);
                     else seninKamisProgressBar.setProgress(seninKamisProgress);

                 }else{
                    // On an eve, shows a calendar icon and the "tomorrow" text.
                    seninKamisIconImageView.setImageResource(R.drawable.small_calendar_icon);
                    seninKamisProgressBar.setVisibility(View.VISIBLE);
                    seninKamisCircleButton.setVisibility(View.GONE);
                     seninKamisText = "Akan dikerjakan besok.";
                    seninKamisSubTextView.setText(seninKamisText);
                 }
            }else{
                // On a handled day with the fast not enabled, the card is hidden and reset to its
                // default text.
                seninKamisRootLayout.setVisibility(View.GONE);
                seninKamisIconImageView.setVisibility(View.GONE);
                 seninKamisProgressBar.setVisibility(View.GONE);
                 seninKamisCircleButton.setVisibility(View.VISIBLE);
                 seninKamisText = "Puasa sunnah setiap hari senin dan kamis.";
                 seninKamisSubTextView.setText(seninKamisText);

            }

        }else {
            // Days other than the four handled ones hide the card the same way.
            seninKamisRootLayout.setVisibility(View.GONE);
            seninKamisIconImageView.setVisibility(View.GONE);
            seninKamisProgressBar.setVisibility(View.GONE);
            seninKamisCircleButton.setVisibility(View.VISIBLE);
            seninKamisText = "Puasa sunnah setiap hari senin dan kamis.";
            seninKamisSubTextView.setText(seninKamisText);
        }


    }


}
