/*
 * Builds a Realm-backed statistics screen. Two CircleProgressBar rings compare points earned up to
 * a chosen day with a target derived from PrayerTimes rows, a text shows Note mission points, and
 * a LineChart plots Event points per event, per month or per year. onCreate binds views, gets the
 * Realm, records the time, draws the daily chart and computes today's stats. Then the calendar
 * listener reruns updatePoints for the picked day, and the three mode labels rerun
 * updateChartMode. Each mode stores window bounds in fields that the method's shared tail applies
 * after setData; the switch image alternates the calendar and chart panels.
 */
package com.synolio.amalyaumi;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.synolio.amalyaumi.model.Event;
import com.synolio.amalyaumi.model.Note;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.customview.CustomCalendarView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.prefs.ChartAxisFormatter;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class StatActivity extends AppCompatActivity implements OnChartGestureListener {
    /**
     * ButterKnife.bind in onCreate fills these view fields, so none of them may be used before
     * that call.
     */
    @BindView(R.id.viewSwitchImageView) ImageView viewSwitchImageView;
    @BindView(R.id.calendarView) CustomCalendarView calendarView;
    @BindView(R.id.missionProgressBar) CircleProgressBar missionProgressBar;
    @BindView(R.id.missionPointsTextView) TextView missionPointsTextView;
    @BindView(R.id.wajibProgressBar) CircleProgressBar wajibProgressBar;
    @BindView(R.id.wajibPointsTextView) TextView wajibPointsTextView;
    @BindView(R.id.sunnahProgressBar) CircleProgressBar sunnahProgressBar;
    @BindView(R.id.sunnahPointsTextView) TextView sunnahPointsTextView;
    @BindView(R.id.harianTextView) TextView harianTextView;
    @BindView(R.id.bulananTextView) TextView bulananTextView;
    @BindView(R.id.tahunanTextView) TextView tahunanTextView;
    @BindView(R.id.chartLayout) LinearLayout chartLayout;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.chart) LineChart chart;

    /**
     * Visible x widths in milliseconds, this one for the daily chart and the next two for the
     * monthly and yearly charts. Each is computed in its case of updateChartMode and passed to
     * setVisibleXRangeMaximum after the data is set.
     */
    private long dayRange;
    private long monthRange;
    private long yearRange;
    /**
     * Captured once in onCreate and never refreshed. The daily window is measured back from it and
     * the daily chart scrolls to it.
     */
    private long nowMillis;
    /**
     * Left edge of the daily window in event-date milliseconds. It is written only when the 30-day
     * query finds events; otherwise it keeps its earlier value.
     */
    private long minTimeMillis;
    private Realm realm;
    /**
     * 0 while the calendar panel is up (the int default) and 1 while the chart panel is; onClick
     * flips it on each tap of the switch image.
     */
    private int chartShown;
    /**
     * Bounds of the monthly window. The start first gets dateFrom, but the month loops visit 12
     * months in all, so the sixth one always overwrites it.
     */
    private long monthRangeStart;
    private long monthRangeEnd;
    /**
     * Same roles for the yearly chart. The start is overwritten on the tenth of the eleven years
     * the loop visits.
     */
    private long yearRangeStart;
    private long yearRangeEnd;
    /**
     * Holds the daily chart's results. updatePoints keeps its own results in a local.
     */
    private RealmResults<Event> dailyEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat);
        // Must run before anything below, because every step after it touches a bound view.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The shared provider is reused when it already exists; otherwise the overload that takes
        // this activity supplies the Realm. Every query in the class runs on this instance.
        if (RealmProvider.getInstance() != null) {
            this.realm = RealmProvider.getInstance().getRealm();
        } else {
            // From activity context
            this.realm = RealmProvider.getInstance(this).getRealm();
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
            }
        });

        // Must be set before updateChartMode(0), whose daily case computes dayRange from it and
        // scrolls the chart to it.
        nowMillis = Calendar.getInstance().getTime().getTime();

        // The daily chart is drawn first, so its label starts bold. The gesture listener set next
        // has empty callbacks, so it only receives notifications.
        updateChartMode(0);
        chart.setOnChartGestureListener(this);

        Calendar calendar = Calendar.getInstance();
        // Computes the rings and texts for today; updatePoints itself widens the date to the last
        // second of the day.
        updatePoints(calendar.getTime());

        initCalendarListener();
    }

    /**
     * When calendar selected date changes
     */
    private void initCalendarListener() {
        // Each picked date becomes the end of the cumulative window, and the rings, texts and
        // calendar marker are recomputed for it.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                AppUtils.logDebug("onDateChanged");

                Date selectedDate = date.getDate();
                updatePoints(selectedDate);
            }
        });
    }

    /**
     * Update the point status
     */
    private void updatePoints(Date date) {
        // Moving the time to 23:59:59 makes the lessThanOrEqualTo queries include every event on
        // the chosen day. The milliseconds keep whatever value the given date had.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        date = cal.getTime();

        // statCount is the number of events up to the end of the day. It is used below as the
        // multiplier for the type 1 totals and, divided by 30, as the month count.
        int statCount = (int) realm.where(Event.class).lessThanOrEqualTo("date", date).count();
        // Sorting oldest first puts the earliest event of the whole history at index 0.
        RealmResults<Event> eventsSoFar = realm.where(Event.class).lessThanOrEqualTo("date", date)
                .sort("date", Sort.ASCENDING).findAll();

        // With no event up to that day, both rings and both point texts are zeroed and the method
        // stops. The mission text and the calendar marker keep their earlier state.
        if (eventsSoFar.size() <= 0) {
            wajibPointsTextView.setText("0 point");
            sunnahPointsTextView.setText("0 point");
            wajibProgressBar.setProgress(0);
            sunnahProgressBar.setProgress(0);
            return;
        }

        // The oldest event's date starts the week count, the year count and the mission-point
        // window. A null element is handled like an empty result.
        Event firstEvent= eventsSoFar.get(0);
        if (firstEvent == null) {
            wajibPointsTextView.setText("0 point");
            sunnahPointsTextView.setText("0 point");
            wajibProgressBar.setProgress(0);
            sunnahProgressBar.setProgress(0);
            return;
        }
        Date firstDate = firstEvent.getDate();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy");
        AppUtils.logDebug(dateFormat.format(firstDate) + " => " + dateFormat.format(date));

        // Update calendar marker
        calendarView.setSelectedDate(date);

        // Count points
        int weeksCount = (int) AppUtils.daysBetween(firstDate, date) / 7;
        // weeksCount is whole weeks from the first event's date to the chosen day, so 13 days
        // gives 1. monthsCount divides the event count rather than the days by 30, so 65 events
        // give 2, whatever dates they fall on.
        int monthsCount = statCount / 30;
        int yearCount = AppUtils.getAgeInYears(firstDate, date);

        int dailyTotalWajib;
        int weeklyTotalWajib;
        int monthlyTotalWajib;
        int annualTotalWajib;
        int dailyTotalSunnah;
        int weeklyTotalSunnah;
        int monthlyTotalSunnah;
        int annualTotalSunnah;

        // Count the wajib and sunnah point
        dailyTotalWajib = realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and()
                .equalTo("type", 1).and()
                .equalTo("doneToday", 1).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .equalTo("hukum", 5)
                .equalTo("type", 1).and()
                .equalTo("doneToday", 2).sum("pointMinus").intValue();
        // Each total is pointPlus summed over matching PrayerTimes rows with doneToday 1, minus
        // pointMinus summed over rows with doneToday 2. hukum 5 rows feed the wajib totals, and
        // hukum 3 or 4 rows feed the sunnah totals. Rows of type 1, 2, 3 and 4 feed the totals
        // that are later multiplied by statCount, weeksCount, monthsCount and yearCount.
        dailyTotalSunnah = realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and()
                .equalTo("doneToday", 1).and()
                .equalTo("type", 1).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and()
                .equalTo("doneToday", 2).and()
                .equalTo("type", 1).sum("pointMinus").intValue();

        weeklyTotalWajib = realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 2).and().equalTo("doneToday", 1).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 2).and().equalTo("doneToday", 2).sum("pointMinus").intValue();
        weeklyTotalSunnah = realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 2).and().equalTo("doneToday", 1).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 2).and().equalTo("doneToday", 2).sum("pointMinus").intValue();

        // For types 3 and 4 doneToday is not filtered, so every matching row adds its pointPlus
        // and subtracts its pointMinus.
        monthlyTotalWajib = realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 3).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 3).sum("pointMinus").intValue();
        monthlyTotalSunnah = realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 3).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 3).sum("pointMinus").intValue();

        annualTotalWajib = realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 4).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .equalTo("hukum", 5).and().equalTo("type", 4).sum("pointMinus").intValue();
        annualTotalSunnah = realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 4).sum("pointPlus").intValue()
                - realm.where(PrayerTimes.class)
                .beginGroup().equalTo("hukum", 4).or().equalTo("hukum", 3).endGroup().and().equalTo("type", 4).sum("pointMinus").intValue();

        // Earned points are the wajib, muakkad and nonMuakkad fields summed over all events up to
        // the chosen day. muakkad plus nonMuakkad is what the sunnah ring and text show.
        int userWajib = realm.where(Event.class).lessThanOrEqualTo("date", date).sum("wajib").intValue();
        int userMuakkad = realm.where(Event.class).lessThanOrEqualTo("date", date).sum("muakkad").intValue();
        int userNonMuakkad = realm.where(Event.class).lessThanOrEqualTo("date", date).sum("nonMuakkad").intValue();

        AppUtils.logDebug("statCount " + statCount + ", dailyTotalWajib : " + dailyTotalWajib);
        AppUtils.logDebug("weekCount " + weeksCount + ", weeklyTotalWajib : " + weeklyTotalWajib);

        // Each target is every periodic total times the number of such periods. Example: statCount
        // 10, dailyTotalWajib 50, weeksCount 1, weeklyTotalWajib 20, and monthsCount and yearCount
        // 0 give totalWajib 10*50 + 1*20 = 520.
        int totalWajib = (statCount * dailyTotalWajib) + (weeksCount * weeklyTotalWajib) + (monthsCount * monthlyTotalWajib) + (yearCount * annualTotalWajib);
        int totalSunnah = (statCount * dailyTotalSunnah) + (weeksCount * weeklyTotalSunnah) + (monthsCount * monthlyTotalSunnah) + (yearCount * annualTotalSunnah);
        AppUtils.logDebug("totalWajib : " + totalWajib);
        AppUtils.logDebug("totalSunnah : " + totalSunnah);

        try {
            // The unit reads "point" for values up to 1 and "points" above. The sums reach
            // formatNumber as text. If it throws NumberFormatException, both texts keep their
            // earlier values and the rings below are still updated.
            wajibPointsTextView.setText(AppUtils.formatNumber(userWajib + "") + " " + (userWajib > 1 ? "points" : "point"));
            sunnahPointsTextView.setText(AppUtils.formatNumber((userMuakkad + userNonMuakkad) + "") + " " + ((userMuakkad + userNonMuakkad) > 1 ? "points" : "point"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The two-argument setProgress is called only on API 24 (N) and later. Progress is an
        // integer percentage: userWajib 260 against totalWajib 520 gives 260*100/520 = 50. A
        // target of zero or less skips that ring, which leaves its earlier value and avoids a
        // division by zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (totalWajib > 0) wajibProgressBar.setProgress(userWajib * 100 / totalWajib, true);
            if (totalSunnah > 0)
                sunnahProgressBar.setProgress((userMuakkad + userNonMuakkad) * 100 / totalSunnah, true);
        } else {
            if (totalWajib > 0) wajibProgressBar.setProgress(userWajib * 100 / totalWajib);
            if (totalSunnah > 0)
                sunnahProgressBar.setProgress((userMuakkad + userNonMuakkad) * 100 / totalSunnah);
        }

        // Update point stats
        int missionPoints =
                realm.where(Note.class).greaterThanOrEqualTo("date", firstDate).and()
                        .lessThanOrEqualTo("date", date).sum("point").intValue();
        // The mission sum covers Note rows dated from the first event's date to the end of the
        // chosen day, so notes before the first event are not counted.
        missionPointsTextView.setText(AppUtils.formatNumber(missionPoints + "") + " " + (missionPoints > 1 ? "points" : "point"));

    }

    /**
     * Rebuilds the chart for mode 0 (one point per event over the last 30 days), mode 1 (one point
     * per calendar month, 12 months) or mode 2 (one point per calendar year, 11 years). Each case
     * restyles the three mode labels, collects entries whose x is epoch milliseconds, and records
     * its window bounds. The shared tail sorts the entries, sets the data, then caps the visible
     * range and moves the view. Any other mode draws an empty data set with no range cap.
     */
    private void updateChartMode(int mode) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendarTemp = Calendar.getInstance();
        Date dateNow = calendar.getTime();
        ArrayList<Entry> entries = new ArrayList<>();

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Clears the zoom and pan left by the previous mode, so the new range cap starts from an
        // unzoomed chart.
        chart.fitScreen();
        
        switch (mode) {
            case 0:
                // DAILY CHART
                Date minusDate;
                // The active mode's label is opaque and bold, and the other two are dimmed to 0.3
                // alpha and use the light font; the other cases repeat this pattern.
                harianTextView.setAlpha(1f);
                bulananTextView.setAlpha(0.3f);
                tahunanTextView.setAlpha(0.3f);

                // Then update the tab label appearances
                Typeface boldFont;
                Typeface lightFont;

                // Resources.getFont exists from API 26 (O); ResourcesCompat loads the same fonts
                // on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boldFont = getResources().getFont(R.font.montserrat_medium);
                    lightFont = getResources().getFont(R.font.montserrat_light);
                } else {
                    boldFont = ResourcesCompat.getFont(this, R.font.montserrat_medium);
                    lightFont = ResourcesCompat.getFont(this, R.font.montserrat_light);
                }
                harianTextView.setTypeface(boldFont);
                bulananTextView.setTypeface(lightFont);
                tahunanTextView.setTypeface(lightFont);

                // Get point from 30 days ago
                calendarTemp.add(Calendar.DATE, (-30));
                minusDate = calendarTemp.getTime();

                // Get stats from now to 30 days ago
                dailyEvents = realm.where(Event.class)
                        .greaterThanOrEqualTo("date", minusDate).and()
                        .lessThan("date", dateNow).findAll()
                        .sort("date", Sort.DESCENDING);

                // With no event in the last 30 days the method returns here. The labels are
                // already restyled and the chart is already reset to fit, but it keeps the
                // previous data, and the shared styling and range cap below are skipped.
                if (dailyEvents.size() <= 0) return;

                AppUtils.logDebug("maxgettime: " + nowMillis);

                // Descending order puts the oldest event last, so this is the earliest time in the
                // window; the loop below may move it forward.
                minTimeMillis = dailyEvents.get(dailyEvents.size() - 1).getDate().getTime();
                AppUtils.logDebug("dataObjects size: " + dailyEvents.size());

                // countdown starts at min(size, 5) and drops by one per event, newest first. With
                // six or more events it reaches 0 on the sixth newest, and that event's time becomes
                // minTimeMillis. So the visible window spans the six newest points up to now. With
                // five or fewer events countdown never hits 0, and the oldest event stays the
                // minimum.
                int countdown;
                if (dailyEvents.size() < 6)
                    countdown = dailyEvents.size();
                else
                    countdown = 5;
                for (Event event : dailyEvents) {
                    AppUtils.logDebug("time: " + event.getDate().getTime() + ", point: " + event.getTotalScore());
                    // Each event becomes one point: x is its date in milliseconds and y is its
                    // getTotalScore value.
                    entries.add(new Entry(event.getDate().getTime(),
                            event.getTotalScore()));
                    AppUtils.logDebug("k: " + countdown);
                    if (countdown == 0) {
                        minTimeMillis = event.getDate().getTime();
                        AppUtils.logDebug("min ini: " + minTimeMillis);
                    }
                    countdown--;
                }
                // Example: events 10 and 3 days before nowMillis are fewer than six, so
                // minTimeMillis is the older one and dayRange is 10 * 86,400,000 = 864,000,000 ms.
                dayRange = nowMillis - minTimeMillis;

                xAxis.setValueFormatter(new ChartAxisFormatter(mode));
                xAxis.setLabelCount(countdown);
                break;

            case 1:
                // MONTHLY CHART
                bulananTextView.setAlpha(1f);
                harianTextView.setAlpha(0.3f);
                tahunanTextView.setAlpha(0.3f);

                // boldFont and lightFont are declared in case 0, but they share the switch block's
                // scope, so this case assigns them again before use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boldFont = getResources().getFont(R.font.montserrat_medium);
                    lightFont = getResources().getFont(R.font.montserrat_light);
                } else {
                    boldFont = ResourcesCompat.getFont(this, R.font.montserrat_medium);
                    lightFont = ResourcesCompat.getFont(this, R.font.montserrat_light);
                }
                harianTextView.setTypeface(lightFont);
                bulananTextView.setTypeface(boldFont);
                tahunanTextView.setTypeface(lightFont);

                // Calendar.MONTH is 0-based, so adding 1 gives 1 for January through 12 for
                // December. That value is the number of this year's months the first loop adds.
                int currentMonth = calendar.get(Calendar.MONTH) + 1;

                calendar.set(Calendar.DATE, 0);
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                Date dateFrom = calendar.getTime();

                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                Date dateTo = calendar.getTime();

                // yearCounter is the current year, because calendarTemp has not changed in this
                // case. Clearing the milliseconds matters because set(year, month, day, hour,
                // minute, second) leaves that field alone, and every point should sit exactly on
                // midnight.
                int yearCounter = calendarTemp.get(Calendar.YEAR);
                calendarTemp.set(Calendar.MILLISECOND, 0);

                // monthRangeEnd is where the view moves after setData; monthRangeStart is
                // provisional until a loop overwrites it.
                monthRangeEnd = dateTo.getTime();
                monthRangeStart = dateFrom.getTime();

                // range counts down once per month added. When it reaches 0, on the sixth month,
                // that month's first day becomes monthRangeStart, which limits the visible window
                // to six months. For example, with currentMonth = 8 the first loop adds August
                // back to January, and range hits 0 at March.
                int range = 6;
                // The true argument forces exactly six labels, one per month of the visible
                // window.
                xAxis.setLabelCount(range, true);

                // Runs i from currentMonth down to 1, so currentMonth months are added. Calendar
                // months are 0-based, so i - 1 is the month index. Each range runs from the 1st of
                // the month at midnight up to (not including) the 1st of the next.
                for (int i = currentMonth; i > 0; i--) {
                    calendarTemp.set(yearCounter, i - 1, 1, 0, 0, 0);
                    dateFrom = calendarTemp.getTime();

                    calendar.setTime(dateFrom);
                    // Adding one month rolls December into January of the next year, so each range
                    // ends at the next first-of-month.
                    calendar.add(Calendar.MONTH, 1);
                    dateTo = calendar.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    AppUtils.logDebug(sdf.format(dateFrom) + " - " + sdf.format(dateTo));

                    // Sums wajib, muakkad and nonMuakkad over events dated in [dateFrom, dateTo)
                    // with three separate Realm queries; a month with no events adds 0.
                    int pointSum = realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFrom).and()
                            .lessThan("date", dateTo).sum("wajib").intValue()
                            + realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFrom).and()
                            .lessThan("date", dateTo).sum("muakkad").intValue()
                            + realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFrom).and()
                            .lessThan("date", dateTo).sum("nonMuakkad").intValue();
                    // calendarTemp still holds this month's first day at midnight, because the
                    // later steps changed only the other calendar.
                    entries.add(new Entry(calendarTemp.getTimeInMillis(),
                            pointSum));

                    AppUtils.logDebug("i: " + i);
                    range--;

                    if (range == 0) {
                        AppUtils.logDebug("ini=" + i);
                        monthRangeStart = calendarTemp.getTimeInMillis();
                    }
                }

                // Fills the rest of the previous year, from December down to currentMonth + 1.
                // Together with the loop above, this gives 12 monthly points.
                if (currentMonth < 12) {
                    // When currentMonth is below 6, the countdown reaches 0 in this loop. With
                    // currentMonth 2, February and January leave range at 4, then December,
                    // November, October and September bring it to 0, so September of last year
                    // opens the window.
                    for (int i = 12; i > currentMonth; i--) {
                        calendarTemp.set(yearCounter - 1, i - 1, 1, 0, 0, 0);
                        dateFrom = calendarTemp.getTime();
                        calendar.setTime(dateFrom);
                        calendar.add(Calendar.MONTH, 1);
                        dateTo = calendar.getTime();

                        int pointSum = realm.where(Event.class)
                                .greaterThanOrEqualTo("date", dateFrom).and()
                                .lessThan("date", dateTo).sum("wajib").intValue()
                                + realm.where(Event.class)
                                .greaterThanOrEqualTo("date", dateFrom).and()
                                .lessThan("date", dateTo).sum("muakkad").intValue()
                                + realm.where(Event.class)
                                .greaterThanOrEqualTo("date", dateFrom).and()
                                .lessThan("date", dateTo).sum("nonMuakkad").intValue();

                        entries.add(new Entry(calendarTemp.getTimeInMillis(),
                                pointSum));

                        AppUtils.logDebug("i: " + i);
                        range--;

                        if (range == 0) {
                            AppUtils.logDebug("itu=" + i);
                            monthRangeStart = calendarTemp.getTimeInMillis();
                        }
                    }

                }

                // Width of the monthly window in milliseconds, from the first day of the sixth
                // month visited up to monthRangeEnd.
                monthRange = monthRangeEnd - monthRangeStart;

                xAxis = chart.getXAxis();
                xAxis.setValueFormatter(new ChartAxisFormatter(mode));
                break;

            case 2:
                // ANNUAL CHART
                tahunanTextView.setAlpha(1f);
                harianTextView.setAlpha(0.3f);
                bulananTextView.setAlpha(0.3f);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boldFont = getResources().getFont(R.font.montserrat_medium);
                    lightFont = getResources().getFont(R.font.montserrat_light);
                } else {
                    boldFont = ResourcesCompat.getFont(this, R.font.montserrat_medium);
                    lightFont = ResourcesCompat.getFont(this, R.font.montserrat_light);
                }
                harianTextView.setTypeface(lightFont);
                bulananTextView.setTypeface(lightFont);
                tahunanTextView.setTypeface(boldFont);

                calendar.get(Calendar.MONTH);

                calendar.set(Calendar.DATE, 0);
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                Date dateFromA = calendar.getTime();

                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                Date dateToA = calendar.getTime();

                // The current year again; milliseconds are cleared for the same reason as in the
                // monthly case.
                int yearCounterA = calendarTemp.get(Calendar.YEAR);
                calendarTemp.set(Calendar.MILLISECOND, 0);

                yearRangeEnd = dateToA.getTime();
                yearRangeStart = dateFromA.getTime();

                // The loop runs from the current year down to yearCounterA - 10 inclusive, which
                // adds 11 yearly points. rangeA reaches 0 on the tenth of them, so for 2024 the
                // points cover 2014 to 2024 and the visible window starts at 2015.
                int rangeA = 10;
                xAxis.setLabelCount(rangeA, true);
                for (int i = yearCounterA; i >= yearCounterA - 10; i--) {

                    // Each yearly point sits on 1 January of year i; its range runs to the next
                    // 1 January.
                    calendarTemp.set(i, 0, 1, 0, 0, 0);
                    dateFromA = calendarTemp.getTime();

                    calendar.setTime(dateFromA);
                    calendar.add(Calendar.YEAR, 1);
                    dateToA = calendar.getTime();

                    // The same three-field sum as the monthly chart, taken over the year's range.
                    int pointSum = realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFromA).and()
                            .lessThan("date", dateToA).sum("wajib").intValue()
                            + realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFromA).and()
                            .lessThan("date", dateToA).sum("muakkad").intValue()
                            + realm.where(Event.class)
                            .greaterThanOrEqualTo("date", dateFromA).and()
                            .lessThan("date", dateToA).sum("nonMuakkad").intValue();

                    entries.add(new Entry(calendarTemp.getTimeInMillis(),
                            pointSum));

                    AppUtils.logDebug("i: " + i);
                    rangeA--;

                    if (rangeA == 0) {
                        AppUtils.logDebug("ini=" + i);
                        yearRangeStart = calendarTemp.getTimeInMillis();
                    }
                }

                // Width of the yearly window in milliseconds, from 1 January of the tenth year
                // visited up to yearRangeEnd.
                yearRange = yearRangeEnd - yearRangeStart;

                xAxis = chart.getXAxis();
                xAxis.setValueFormatter(new ChartAxisFormatter(mode));
                break;
        }
        // Set again after the switch so these settings hold whichever case ran; a granularity of 1
        // is one x unit, here one millisecond.
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Every mode adds entries newest first. Sorting by ascending x gives the LineDataSet its
        // points in drawing order.
        Collections.sort(entries, new EntryXComparator());

        LineDataSet dataSet = new LineDataSet(entries, "Label");
        // Context.getColor exists from API 23 (M); older versions use the Resources overload for
        // the same white line and circles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dataSet.setColor(getColor(R.color.white));
            dataSet.setCircleColor(getColor(R.color.white));
        } else {
            dataSet.setColor(getResources().getColor(R.color.white));
            dataSet.setCircleColor(getResources().getColor(R.color.white));
        }

        LineData lineData = new LineData(dataSet);

        chart.setDescription(null);

        // Only the x axis draws grid lines. The left axis keeps its labels but loses its line and
        // grid, and the right axis and the legend show nothing.
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getXAxis().setDrawGridLines(true);
        chart.getXAxis().setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            chart.getXAxis().setTextColor(getColor(R.color.white));
        } else {
            chart.getXAxis().setTextColor(getResources().getColor(R.color.white));
        }
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawAxisLine(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getLegend().setEnabled(false);

        // The data must be set before the range cap below, because the visible range is measured
        // against the data set.
        chart.setData(lineData);

        chart.invalidate();
        // Each mode caps the visible x width to the window computed in its case, then moves the
        // view to the stored end time.
        switch (mode) {
            case 0:
                AppUtils.logDebug(dayRange + " " + nowMillis + " " + minTimeMillis);
                chart.setVisibleXRangeMaximum(dayRange);
                chart.moveViewToX(nowMillis);
                break;
            case 1:
                AppUtils.logDebug(monthRange + " " + monthRangeEnd + " " + monthRangeStart);
                chart.setVisibleXRangeMaximum(monthRange);
                chart.moveViewToX(monthRangeEnd);
                break;
            case 2:
                AppUtils.logDebug(yearRange + " " + yearRangeEnd + " " + yearRangeStart);
                chart.setVisibleXRangeMaximum(yearRange);
                chart.moveViewToX(yearRangeEnd);
                break;

        }
        chart.invalidate();
        AppUtils.logDebug("akhir");
    }

    /**
     * The three labels redraw the chart in modes 0, 1 and 2; the image toggles between the
     * calendar and chart panels.
     */
    @OnClick({R.id.harianTextView, R.id.bulananTextView, R.id.tahunanTextView, R.id.viewSwitchImageView})
    public void onClick(View v) {
        AppUtils.logDebug("onClick");

        switch (v.getId()) {
            case R.id.harianTextView:
                updateChartMode(0);
                break;
            case R.id.bulananTextView:
                updateChartMode(1);
                break;
            case R.id.tahunanTextView:
                updateChartMode(2);
                break;

            case R.id.viewSwitchImageView:
                // Both panels are hidden first and exactly one is shown again, so they never
                // appear together.
                calendarView.setVisibility(View.GONE);
                chartLayout.setVisibility(View.GONE);


                AppUtils.logDebug("viewSwitchImageView");
                // chartShown 0 means the calendar was up: show the chart and change the switch
                // image. Otherwise show the calendar and restore the chart icon.
                if (chartShown == 0) {
                    viewSwitchImageView.setImageResource(R.drawable.shalat_40_icon);
                    chartLayout.setVisibility(View.VISIBLE);
                    chartShown = 1;
                } else {
                    viewSwitchImageView.setImageResource(R.drawable.ic_chart);
                    calendarView.setVisibility(View.VISIBLE);
                    chartShown = 0;
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }

    private void refresh() {

    }

    /**
     * OnChartGestureListener requires all eight callbacks, and each body here is empty, so a
     * gesture changes nothing in this activity's state.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }
}
