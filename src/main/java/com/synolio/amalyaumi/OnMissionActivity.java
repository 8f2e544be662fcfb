/*
 * Shows four tracked targets: a 40-day span, a daily amount, a recurring three-day span and a
 * Monday/Thursday routine. Each is a card with a circular progress bar, a plus button, a subtitle
 * and a points panel. onResume rebuilds every card from AppPrefs values and Realm PrayerTimes and
 * AmalRecord rows. The dialogs opened from goToArbainDetail write a preference and call the
 * matching update method to redraw one card, and they read texts and the calendar that those
 * updates left in fields, so an update must run before its dialog opens. A separate dialog posts a
 * free-text suggestion to the server with Volley.
 */
package com.synolio.amalyaumi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is saved across recreation: onResume rebuilds every card, and the fields below only
 * carry values from the update methods to the dialogs and handlers.
 */
public class OnMissionActivity extends AppCompatActivity {
  
  private Toolbar toolbar;
  
  /**
   * ButterKnife injects these in onCreate. Each card repeats the same set of views: container,
   * progress bar, plus button, subtitle, points panel, points text and icon.
   */
  @BindView(R.id.shalat40Layout) LinearLayout shalat40Layout;
  @BindView(R.id.seninKamisLayout) LinearLayout seninKamisLayout;
  @BindView(R.id.shalat40ProgressBar) CircleProgressBar shalat40ProgressBar;
  @BindView(R.id.seninKamisProgressBar) CircleProgressBar seninKamisProgressBar;
  @BindView(R.id.shalat40PlusButton) ImageView shalat40PlusButton;
  @BindView(R.id.seninKamisPlusButton) ImageView seninKamisPlusButton;
  @BindView(R.id.shalat40SubTextView) TextView shalat40SubTextView;
  @BindView(R.id.seninKamisSubTextView) TextView seninKamisSubTextView;
  @BindView(R.id.shalat40PointLayout) LinearLayout shalat40PointLayout;
  @BindView(R.id.seninKamisPointLayout) LinearLayout seninKamisPointLayout;
  @BindView(R.id.shalat40PoinTextView) TextView shalat40PoinTextView;
  @BindView(R.id.seninKamisPoinTextView) TextView seninKamisPoinTextView;
  @BindView(R.id.shalat40IconImageView) ImageView shalat40IconImageView;
  @BindView(R.id.seninKamisIconImageView) ImageView seninKamisIconImageView;
  
  @BindView(R.id.sedekahIconImageView) ImageView sedekahIconImageView;
  @BindView(R.id.sedekahSubTextView) TextView sedekahSubTextView;
  @BindView(R.id.sedekahPlusButton) ImageView sedekahPlusButton;
  @BindView(R.id.sedekahPointLayout) LinearLayout sedekahPointLayout;
  @BindView(R.id.sedekahProgressBar) CircleProgressBar sedekahProgressBar;
  @BindView(R.id.sedekahPoinTextView) TextView sedekahPoinTextView;
  
  @BindView(R.id.ayyamulBidhIconImageView) ImageView ayyamulBidhIconImageView;
  @BindView(R.id.ayyamulBidhSubTextView) TextView ayyamulBidhSubTextView;
  @BindView(R.id.ayyamulBidhPlusButton) ImageView ayyamulBidhPlusButton;
  @BindView(R.id.ayyamulBidhPointLayout) LinearLayout ayyamulBidhPointLayout;
  @BindView(R.id.ayyamulBidhProgressBar) CircleProgressBar ayyamulBidhProgressBar;
  @BindView(R.id.ayyamulBidhPoinTextView) TextView ayyamulBidhPoinTextView;
  
  @BindView(R.id.amalSuggestButton) Button amalSuggestButton;
  
  /**
   * Only seninKamisText gets an initial value. The two date texts stay null until
   * updateAyyamulBidh finds a record, and showAyyamulBidhDialog displays whatever they hold when
   * it opens. seninKamisText is rewritten by updateSeninKamis and shown by showSeninKamisDialog.
   */
  private String ayyamulBidhStartText, ayyamulBidhEndText, seninKamisText = "";
  /**
   * Amount being edited in the sedekah dialog. It is seeded from today's saved value, kept in step
   * with the text field by the watcher, and passed to AppPrefs on Save.
   */
  private long sedekahNominal;
  /**
   * Holds the record dated today, or else one dated after today, as found by the last
   * updateAyyamulBidh call.
   */
  private AmalRecord ayyamulBidhRecord;
  /**
   * Taken from RealmProvider in onCreate and queried by every update method for PrayerTimes and
   * AmalRecord rows.
   */
  private Realm realm;
  /**
   * Last computed progress values, as whole percentages that integer division has truncated.
   */
  private int ayyamulBidhPercent, sedekahPercent, seninKamisPercent;
  private boolean seninKamisHighlighted;
  /**
   * Set to the current moment by each updateSeninKamis call and read by showSeninKamisDialog, so
   * the dialog judges the weekday as of the last refresh, not as of the moment it opens.
   */
  private Calendar calendar;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_on_mission);
    // Binding must follow setContentView so that the @BindView fields and the @OnClick handler
    // find their views in the inflated layout.
    ButterKnife.bind(this);
    
    // Reuses the existing provider when there is one and otherwise creates it with this context;
    // either way the activity keeps one Realm for all its queries.
    if (RealmProvider.getInstance() != null) {
      realm = RealmProvider.getInstance().getRealm();
    } else {
      realm = RealmProvider.getInstance(this).getRealm();
    }
    
    // The toolbar is looked up directly rather than bound. It becomes the action bar with an up
    // arrow, which onOptionsItemSelected handles by finishing.
    toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Target Saya");
    
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // Every card is recomputed on each resume, so changes made in ShalatArbainActivity or
    // DetailActivity, and the passing hour or weekday, show when the user returns.
    // updateSeninKamis must run here because it sets calendar, which showSeninKamisDialog reads.
    updateShalat40();
    updateSedekah();
    updateAyyamulBidh();
    updateSeninKamis();
  }
  
  /**
   * One handler serves every listed click. The 40-day items and the sedekah layout open other
   * screens, passing the stored id as the "amalId" extra; the plus buttons, the sedekah progress
   * bar and the suggest button open dialogs. The ayyamulBidh and senin-kamis containers are not
   * listed, so on those cards only the plus buttons react.
   */
  @OnClick({R.id.shalat40PlusButton,
                     R.id.seninKamisPlusButton,
                     R.id.shalat40Layout,
                     R.id.sedekahLayout,
                     R.id.sedekahProgressBar,
                     R.id.sedekahPlusButton,
                     R.id.ayyamulBidhPlusButton,
                     R.id.amalSuggestButton})
  public void goToArbainDetail(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.shalat40PlusButton:
        intent = new Intent(this, ShalatArbainActivity.class);
        intent.putExtra("amalId", AppPrefs.getShalatArbainId(this));
        startActivity(intent);
        break;
      case R.id.sedekahLayout:
        intent = new Intent(this, DetailActivity.class);
        intent.putExtra("amalId", AppPrefs.getSedekahId(this));
        startActivity(intent);
        break;
      // Tapping the card leads to the same screen and extra as its plus button.
      case R.id.shalat40Layout:
        intent = new Intent(this, ShalatArbainActivity.class);
        intent.putExtra("amalId", AppPrefs.getShalatArbainId(this));
        startActivity(intent);
        break;
      case R.id.seninKamisPlusButton:
        showSeninKamisDialog();
        break;
      case R.id.sedekahPlusButton:
        // The first tap only switches today's entry on and redraws the card into its countdown
        // state. Once the flag is set, a tap opens the amount dialog instead.
        if (!AppPrefs.isTodaySedekahEnabled(this)) {
          AppPrefs.setTodaySedekahEnabled(this, true);
          updateSedekah();
        } else {
          showSedekahDialog();
        }
        break;
      // Behaves exactly like the plus button: it enables the day first, and after that it opens
      // the dialog.
      case R.id.sedekahProgressBar:
        if (!AppPrefs.isTodaySedekahEnabled(this)) {
          AppPrefs.setTodaySedekahEnabled(this, true);
          updateSedekah();
        } else {
          showSedekahDialog();
        }
        break;
      case R.id.ayyamulBidhPlusButton:
        showAyyamulBidhDialog();
        break;
      case R.id.amalSuggestButton:
        AppUtils.logDebug("suggest amal");
        showSuggestDialog();
        
        break;
    }
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the toolbar up arrow is acted on; it closes this screen and returns to the one below
    // it.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return false;
  }
  
  /**
   * Draws the 40-day card from the stored start date in "yyyy-MM-dd" form. An unset value
   * ("0000-00-00" or empty), or one that fails to parse, leaves the not-joined text. Otherwise the
   * percentage is whole days since the start times 100 over 40, and the subtitle shows the start
   * date and the start date plus 40 days. From 100 percent on, the bar gives way to the points of
   * the PrayerTimes row whose id is the stored arbain id.
   */
  private void updateShalat40() {
    String startDate = AppPrefs.getArbainStart(this);
    if (startDate.equals("0000-00-00") || startDate.equalsIgnoreCase("")) {
      shalat40SubTextView.setText("Anda belum mengikuti program ini.");
      shalat40IconImageView.setVisibility(View.GONE);
    } else {
      shalat40ProgressBar.setVisibility(View.VISIBLE);
      shalat40PlusButton.setVisibility(View.GONE);
      try {
        // This pattern also parses unpadded month and day numbers, which today's date string below
        // relies on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so one is added for the text form.
        month += 1;
        int day = cal.get(Calendar.DATE);
        
        // Parsing today's year, month and day back into a Date yields local midnight, so the
        // difference below counts whole days without the current time of day.
        Date curdate = sdf.parse(year + "-" + month + "-" + day);
  
        Calendar calArbainStart = Calendar.getInstance();
        Date arbainStart = sdf.parse(AppPrefs.getArbainStart(OnMissionActivity.this));
        calArbainStart.setTime(arbainStart);
        
        int startYear = calArbainStart.get(Calendar.YEAR);
        // startMonth stays zero-based and goes to getMonthAbbreviation unchanged, as endMonth does
        // further down.
        int startMonth = calArbainStart.get(Calendar.MONTH);
        int startDay = calArbainStart.get(Calendar.DATE);
  
        AppUtils.logDebug("curdate: " + year + "-" + month + "-" + day + "\n" + AppPrefs.getArbainStart(OnMissionActivity.this));
  
        long diff = curdate.getTime() - arbainStart.getTime();
        AppUtils.logDebug("diff: " + diff);
        long diffDays = diff / (24 * 60 * 60 * 1000);
        AppUtils.logDebug("diffDays: " + diffDays);
        // Worked example: a start 10 days ago gives diffDays 10 and 10 * 100 / 40 = 25 percent.
        // Day 39 gives 97 because the division truncates, and day 40 gives exactly 100.
        long percent = (diffDays * 100) / 40;
        AppUtils.logDebug("percent: " + percent);
        
        // The animating two-argument setProgress is only called from API 24 (N); earlier versions
        // use the one-argument form. The same split recurs for every bar below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          shalat40ProgressBar.setProgress((int) percent, true);
        } else {
          shalat40ProgressBar.setProgress((int) percent);
        }
        
        // Calendar carries the 40 added days over month and year ends, so the end date may fall in
        // a later month or year.
        calArbainStart.add(Calendar.DATE, 40);
        int endYear = calArbainStart.get(Calendar.YEAR);
        int endMonth = calArbainStart.get(Calendar.MONTH);
        int endDay = calArbainStart.get(Calendar.DATE);
        shalat40SubTextView.setText(startDay + " " + AppUtils.getMonthAbbreviation(startMonth)
                                              + " " + startYear + " - "
                                              + endDay + " " + AppUtils.getMonthAbbreviation(endMonth)
                                              + " " + endYear);
        
        // From the fortieth day on, the bar is hidden and the points panel shows getPointPlus of
        // the PrayerTimes row with the stored arbain id.
        if (percent >= 100) {
          shalat40ProgressBar.setVisibility(View.GONE);
          shalat40PointLayout.setVisibility(View.VISIBLE);
          PrayerTimes shalatArbainAmal = realm.where(PrayerTimes.class)
                                          .equalTo("id", AppPrefs.getShalatArbainId(this)).findFirst();
          shalat40PoinTextView.setText(shalatArbainAmal.getPointPlus() + "");
        }
      } catch (ParseException e) {
        e.printStackTrace();
        shalat40SubTextView.setText("Anda belum mengikuti program ini.");
        shalat40IconImageView.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Draws the card in one of three states from two preferences. Not enabled today shows the plus
   * button and a description. Enabled with a zero amount shows a countdown to midnight with a bar
   * for the share of the day gone. Enabled with a saved amount shows the points panel, a full bar
   * and the amount formatted by AppUtils.formatRupiah. The PrayerTimes row with the stored sedekah
   * id is read only in that last state.
   */
  private void updateSedekah() {
    PrayerTimes sedekahAmal =
            realm.where(PrayerTimes.class).equalTo("id", AppPrefs.getSedekahId(this)).findFirst();
    if (AppPrefs.isTodaySedekahEnabled(this)) {
      if (AppPrefs.getTodaySedekah(this) == 0) {
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = cal.get(Calendar.MINUTE);
        // Minutes since midnight; the 1440 below is the number of minutes in a day.
        int totalMinute = (currentHour * 60) + currentMinute;
        int remainingMinute = 60 - currentMinute;
        
        // Counts whole hours left before midnight without the partial current hour: at 14:20 this
        // reads 23 - 14 = 9.
        sedekahSubTextView.setText("Waktu sisa " + (23 - currentHour) + " jam lagi");
        sedekahProgressBar.setVisibility(View.VISIBLE);
        sedekahPlusButton.setVisibility(View.GONE);
        sedekahPointLayout.setVisibility(View.GONE);
        
        if (currentHour == 23) {
          // In the last hour the text switches to minutes until midnight: at 23:45 that is 60 - 45
          // = 15.
          sedekahSubTextView.setText("Waktu sisa " + remainingMinute + " menit lagi");
        }
        
        AppUtils.logDebug("currentHour = " + currentHour);
        // Share of the day already gone: at 18:00 this is 1080 * 100 / 1440 = 75.
        sedekahPercent = (totalMinute * 100) / 1440;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          sedekahProgressBar.setProgress(sedekahPercent, true);
        } else {
          sedekahProgressBar.setProgress(sedekahPercent);
        }
      } else {
        sedekahIconImageView.setVisibility(View.GONE);
        sedekahProgressBar.setVisibility(View.GONE);
        sedekahPlusButton.setVisibility(View.GONE);
        sedekahPointLayout.setVisibility(View.VISIBLE);
        sedekahPoinTextView.setText(sedekahAmal.getPointPlus() + "");
  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          sedekahProgressBar.setProgress(100, true);
        } else {
          sedekahProgressBar.setProgress(100);
        }
        // The amount saved through showSedekahDialog, turned into a string and formatted for
        // display.
        sedekahSubTextView.setText("Sedekah Anda hari ini " + AppUtils.formatRupiah(AppPrefs.getTodaySedekah(this) + ""));
      }
    } else {
      // Not enabled for today: only the plus button is offered, and the first tap on it enables
      // the day.
      sedekahProgressBar.setVisibility(View.GONE);
      sedekahPlusButton.setVisibility(View.VISIBLE);
      sedekahIconImageView.setVisibility(View.GONE);
      sedekahSubTextView.setText("Sedekah sebagai tabungan di akhirat dan pemisah dari neraka");
    }
  }
  
  /**
   * Draws the card for AmalRecord rows of type "ayyamul_bidh". A record's date is taken as the
   * first of three days, and the end is two days later. The method returns after the default
   * description when the PrayerTimes row with the stored id is missing, or when no record lies on
   * or after today. A record dated today goes to the else branch further down; otherwise a later
   * record is used. Both branches store the start and end texts for showAyyamulBidhDialog.
   */
  private void updateAyyamulBidh() {
    AppUtils.logDebug("ayyamulbidh id " + AppPrefs.getAyyamulBidhId(this));
    PrayerTimes ayyamulBidhAmal = realm.where(PrayerTimes.class)
                                .equalTo("id", AppPrefs.getAyyamulBidhId(this)).findFirst();
    
    ayyamulBidhSubTextView.setText("Puasa yang dikerjakan 3 hari setiap bulannya");
    
    if (ayyamulBidhAmal == null) {
      return;
    }
    
    // MONTH counts from zero, hence the + 1. Parsing this string gives today's local midnight, and
    // equalTo on a Date matches only that exact instant, so a record counts as today only when its
    // date is this local midnight.
    String curdateString = Calendar.getInstance().get(Calendar.YEAR) + "-"
                                   + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-"
                                   + Calendar.getInstance().get((Calendar.DAY_OF_MONTH));
    
    
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
  
    try {
      Date curdate = format.parse(curdateString);
      // see if today is the day
      ayyamulBidhRecord = realm.where(AmalRecord.class).equalTo("type", "ayyamul_bidh").equalTo("date", curdate).findFirst();
    
      // if there is not
      if (ayyamulBidhRecord == null) {
      
        // get the next ayyamulbidh record
        ayyamulBidhRecord = realm.where(AmalRecord.class).equalTo("type", "ayyamul_bidh").greaterThan("date", curdate).findFirst();
        // No date ahead either: only the default description is shown.
        if (ayyamulBidhRecord == null) {
          return;
        }
      
        // get remaining days until puasa
        long remainingDays = (ayyamulBidhRecord.getDate().getTime() - curdate.getTime()) / (24 * 60 * 60 * 1000);
        // With the subtraction, a record due tomorrow gives 0 and one due in two days gives 1. The
        // countdown block below therefore only runs on the day before the record's date.
        remainingDays -= 1;
      
        // significant dates
        Calendar cal = Calendar.getInstance();
        // The span runs from the record date to two days later. Both ends are kept with weekday
        // names for the dialog and without them for the card subtitle.
        cal.setTime(ayyamulBidhRecord.getDate());
        String start_date = cal.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR);
        ayyamulBidhStartText = AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + start_date;
      
        cal.add(Calendar.DATE, 2);
        String end_date = cal.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR);
        ayyamulBidhEndText = AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + end_date;
      
        // When enabled, the progress bar replaces the plus button, and the subtitle shows the date
        // range unless the countdown below overrides it.
        if (AppPrefs.isAyyamulBidhEnabled(this)) {
          ayyamulBidhProgressBar.setVisibility(View.VISIBLE);
          ayyamulBidhPlusButton.setVisibility(View.GONE);
          ayyamulBidhSubTextView.setText(start_date + " - " + end_date);
        
          if (remainingDays <= 0) {
          
            ayyamulBidhIconImageView.setVisibility(View.VISIBLE);
          
            Calendar currentCalendar = Calendar.getInstance();
            int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
            final int currentMinute = currentCalendar.get(Calendar.MINUTE);
          
            // The calculator uses its default time format, calculation method, Asr rule and
            // high-latitude adjustment, with all nine tuning offsets at zero. Every countdown in
            // this class uses the same setup.
            PrayerTimeCalculator calculator = new PrayerTimeCalculator();
            calculator.setTimeFormat(calculator.defaultTimeFormat);
            calculator.setCalcMethod(calculator.defaultCalcMethod);
            calculator.setAsrJuristic(calculator.defaultAsrJuristic);
            calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
            calculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
          
            Date date = new Date();
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(date);
            // The offset in milliseconds is divided as a double, so a +5:30 zone becomes 5.5.
            double timezone = (Calendar.getInstance().getTimeZone()
                                       .getOffset(Calendar.getInstance().getTimeInMillis()))
                                      / (1000 * 60 * 60.0);
          
            // getPrayerTimes lists times in the same order as getTimeNames, so a name's index in
            // one picks its time in the other. The split and parseInt calls below need each time
            // as hour:minute with numeric parts.
            ArrayList<String> prayertimes = calculator.getPrayerTimes(todayCalendar, AppPrefs.getLat(this), AppPrefs.getLng(this), timezone);
          
            ArrayList<String> prayerNames = calculator.getTimeNames();
            String maghribTime = prayertimes.get(prayerNames.indexOf("Maghrib"));
            String fajrTime = prayertimes.get(prayerNames.indexOf("Fajr"));
          
            String[] maghribSplit = maghribTime.split(":");
            String[] fajrSplit = fajrTime.split(":");
          
            // The countdown is the whole time left: remainingMinute becomes all the minutes until
            // Maghrib and remainingHour its whole hours. At 15:59 with Maghrib at 18:00 that is
            // 121 minutes, so the label reads "2 jam"; at 17:50 with Maghrib at 18:10, "20 menit".
            int remainingHour = Integer.parseInt(maghribSplit[0]) - currentHour;
            int remainingMinute = Integer.parseInt(maghribSplit[1]) - currentMinute;
            remainingMinute += remainingHour * 60;
            remainingHour = remainingMinute / 60;
          
            // Minutes since Fajr: with Fajr at 04:30 and the time now 12:00, this is 7 * 60 + (0 -
            // 30) = 390.
            int currentAccumulatedMinute =
                    ((currentHour - Integer.parseInt(fajrSplit[0])) * 60) + (currentMinute - Integer.parseInt(fajrSplit[1]));
          
            // Minutes from Fajr to Maghrib: Fajr at 04:30 and Maghrib at 18:00 give 13 * 60 + (0 -
            // 30) = 780.
            int totalMinute = (Integer.parseInt(maghribSplit[0]) - Integer.parseInt(fajrSplit[0])) * 60
                                      + (Integer.parseInt(maghribSplit[1]) - Integer.parseInt(fajrSplit[1]));
          
            AppUtils.logDebug("currentAccumulatedMinute: " + currentAccumulatedMinute);
            AppUtils.logDebug("totalMinute: " + totalMinute);
          
            // With the numbers above, 390 * 100 / 780 = 50 percent. At Maghrib the value reaches
            // 780 * 100 / 780 = 100.
            ayyamulBidhPercent = (currentAccumulatedMinute * 100) / totalMinute;
          
            // update the ayyamulBidhProgressBar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              ayyamulBidhProgressBar.setProgress(ayyamulBidhPercent, true);
            } else {
              ayyamulBidhProgressBar.setProgress(ayyamulBidhPercent);
            }
          
          
            // Between one and three hours before Maghrib the hours are shown. More than three
            // shows the date range. In the last hour the minutes are shown. Otherwise the fast is
            // over, and the card shows points or asks for a report depending on getDoneToday().
            if (remainingHour >= 1 && remainingHour <= 3) {
              ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
              // remainingHour holds whole hours of the total time left, so "1 jam" covers 60 to
              // 119 minutes.
              ayyamulBidhSubTextView.setText(remainingHour + " jam menjelang berbuka");
            } else if (remainingHour > 3) {
              ayyamulBidhSubTextView.setText(start_date + " - " + end_date);
            } else if (remainingHour == 0 && remainingMinute > 0) {
              ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
              // Only reached with under an hour left, so remainingMinute is between 1 and 59 here.
              ayyamulBidhSubTextView.setText(remainingMinute + " menit menjelang berbuka");
            } else {
              // change the subtext
              ayyamulBidhIconImageView.setVisibility(View.GONE);
              if (ayyamulBidhAmal.getDoneToday() == 1) {
                // change the progressbar with above point layout
                ayyamulBidhProgressBar.setVisibility(View.GONE);
                ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
                ayyamulBidhPoinTextView.setText(ayyamulBidhAmal.getPointPlus() + "");
              } else {
                // prompt user to report
                ayyamulBidhSubTextView.setText("Bagaimana puasa Anda hari ini?");
              }
            }
          
            // This runs after the text choice above: once the minutes since Fajr reach the full
            // Fajr-to-Maghrib length, the bar is replaced by the points panel.
            if (ayyamulBidhPercent >= 100) {
              ayyamulBidhProgressBar.setVisibility(View.GONE);
              ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
              ayyamulBidhPoinTextView.setText(ayyamulBidhAmal.getPointPlus() + "");
            }
          }
        }
      } else {
        // significant dates
        Calendar cal = Calendar.getInstance();
        // A record dated today: the card shows the range starting today, and when enabled it runs
        // a Fajr-to-Maghrib countdown whose progress is measured in whole hours.
        cal.setTime(ayyamulBidhRecord.getDate());
        String start_date = cal.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR);
        ayyamulBidhStartText = AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + start_date;
      
        cal.add(Calendar.DATE, 2);
        String end_date = cal.get(Calendar.DATE) + " " + AppUtils.getMonthAbbreviation(cal.get(Calendar.MONTH)) + " " + cal.get(Calendar.YEAR);
        ayyamulBidhEndText = AppUtils.getDayName(cal.get(Calendar.DAY_OF_WEEK)) + ", " + end_date;
        ayyamulBidhSubTextView.setText(start_date + " - " + end_date);
      
        // When not enabled, only the icon is made visible beside the date range.
        if (AppPrefs.isAyyamulBidhEnabled(this)) {
        
        
          Calendar currentCalendar = Calendar.getInstance();
          int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
          final int currentMinute = currentCalendar.get(Calendar.MINUTE);
        
          PrayerTimeCalculator calculator = new PrayerTimeCalculator();
          calculator.setTimeFormat(calculator.defaultTimeFormat);
          calculator.setCalcMethod(calculator.defaultCalcMethod);
          calculator.setAsrJuristic(calculator.defaultAsrJuristic);
          calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
          calculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
        
          Date date = new Date();
          Calendar todayCalendar = Calendar.getInstance();
          todayCalendar.setTime(date);
          double timezone = (Calendar.getInstance().getTimeZone()
                                     .getOffset(Calendar.getInstance().getTimeInMillis()))
                                    / (1000 * 60 * 60.0);
        
          ArrayList<String> prayertimes = calculator.getPrayerTimes(todayCalendar, AppPrefs.getLat(this), AppPrefs.getLng(this), timezone);
        
          ArrayList<String> prayerNames = calculator.getTimeNames();
          String maghribTime = prayertimes.get(prayerNames.indexOf("Maghrib"));
          String fajrTime = prayertimes.get(prayerNames.indexOf("Fajr"));
        
          String[] maghribSplit = maghribTime.split(":");
          String[] fajrSplit = fajrTime.split(":");
        
          int remainingHour = Integer.parseInt(maghribSplit[0]) - currentHour;
          int remainingMinute = Integer.parseInt(maghribSplit[1]) - currentMinute;
          remainingMinute += remainingHour * 60; // the whole time left, as above
          remainingHour = remainingMinute / 60;
        
          // Progress here uses whole hours only. Fajr at 04:30, Maghrib at 18:00 and the time
          // 12:45 give passHour 12 - 4 = 8 and totalHour 18 - 4 = 14, so 8 * 100 / 14 = 57
          // percent.
          int passHour = currentHour - Integer.parseInt(fajrSplit[0]);
          int totalHour = Integer.parseInt(maghribSplit[0]) - Integer.parseInt(fajrSplit[0]);
        
          AppUtils.logDebug("passHour: " + passHour);
          AppUtils.logDebug("totalHour: " + totalHour);
        
          ayyamulBidhPercent = (passHour * 100) / totalHour;
        
          // update the ayyamulBidhProgressBar
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ayyamulBidhProgressBar.setProgress(ayyamulBidhPercent, true);
          } else {
            ayyamulBidhProgressBar.setProgress(ayyamulBidhPercent);
          }
        
        
          if (remainingHour >= 1 && remainingHour <= 3) {
            ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
            ayyamulBidhSubTextView.setText(remainingHour + " jam menjelang berbuka");
          } else if (remainingHour > 3) {
            ayyamulBidhSubTextView.setText(start_date + " - " + end_date);
          } else if (remainingHour == 0 && remainingMinute > 0) {
            ayyamulBidhIconImageView.setImageResource(R.drawable.small_clock_icon);
            ayyamulBidhSubTextView.setText(remainingMinute + " menit menjelang berbuka");
          } else {
            // change the subtext
            ayyamulBidhIconImageView.setVisibility(View.GONE);
            if (ayyamulBidhAmal.getDoneToday() == 1) {
              // change the progressbar with above point layout
              ayyamulBidhProgressBar.setVisibility(View.GONE);
              ayyamulBidhPointLayout.setVisibility(View.VISIBLE);
              ayyamulBidhPoinTextView.setText(ayyamulBidhAmal.getPointPlus() + "");
            } else {
              // prompt user to report
              ayyamulBidhSubTextView.setText("Bagaimana puasa Anda hari ini?");
            }
          }
        
          // Visibility is set only after the text choice, so the check on the next line sees
          // whether that choice showed the points panel.
          ayyamulBidhProgressBar.setVisibility(View.VISIBLE);
          // After Maghrib with the fast reported done, the points shown above replace the bar.
          if (ayyamulBidhPointLayout.getVisibility() == View.VISIBLE) ayyamulBidhProgressBar.setVisibility(View.GONE);
          ayyamulBidhPlusButton.setVisibility(View.GONE);
        } else {
          ayyamulBidhIconImageView.setVisibility(View.VISIBLE);
        }
      }
    } catch (ParseException e) {
      // If today's date fails to parse, the card keeps the default description set before the try
      // block.
      e.printStackTrace();
    }
  
  }
  
  /**
   * Draws the Monday/Thursday card and records the current moment in calendar for
   * showSeninKamisDialog. With no PrayerTimes row for the stored id, only a description is shown.
   * When enabled, Monday and Thursday get a Fajr-to-Maghrib countdown or a report state, and other
   * days say how far off the next Monday or Thursday is. When not enabled, the plus button is
   * offered and seninKamisText gets a general line for the dialog.
   */
  private void updateSeninKamis() {
    calendar = Calendar.getInstance();
    // Senin kamis
    AppUtils.logDebug("Senin kamis id: " + AppPrefs.getSeninKamisId(this));
    PrayerTimes seninKamisAmal = realm.where(PrayerTimes.class)
                                .equalTo("id", AppPrefs.getSeninKamisId(this)).findFirst();
    if (seninKamisAmal == null) {
      AppUtils.logDebug("null");
      seninKamisSubTextView.setText("Puasa sunnah yang dikerjakan setiap hari senin dan kamis");
      return;
    } else {
      AppUtils.logDebug("5 == " + calendar.get(Calendar.DAY_OF_WEEK));
      // These two lines run for any row that is found, enabled or not; the disabled branch below
      // reverses them.
      seninKamisProgressBar.setVisibility(View.VISIBLE);
      seninKamisPlusButton.setVisibility(View.GONE);
      if (AppPrefs.isSeninKamisEnabled(this)) {
        AppUtils.logDebug("seninkamisenabled");
  
        seninKamisProgressBar.setVisibility(View.VISIBLE);
        seninKamisPlusButton.setVisibility(View.GONE);
        // The card counts down only on Monday and Thursday, using today's Fajr and Maghrib from
        // PrayerTimeCalculator at the stored latitude and longitude.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
          int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
          final int currentMinute = calendar.get(Calendar.MINUTE);
    
          PrayerTimeCalculator calculator = new PrayerTimeCalculator();
          calculator.setTimeFormat(calculator.defaultTimeFormat);
          calculator.setCalcMethod(calculator.defaultCalcMethod);
          calculator.setAsrJuristic(calculator.defaultAsrJuristic);
          calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
          calculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});
    
          Date date = new Date();
          Calendar todayCalendar = Calendar.getInstance();
          todayCalendar.setTime(date);
          // getOffset includes any daylight-saving shift in effect at this moment, and dividing by
          // 60.0 keeps fractional hours.
          double timezone = (Calendar.getInstance().getTimeZone()
                                     .getOffset(Calendar.getInstance().getTimeInMillis()))
                                    / (1000 * 60 * 60.0);
    
          ArrayList<String> prayertimes = calculator.getPrayerTimes(todayCalendar, AppPrefs.getLat(this), AppPrefs.getLng(this), timezone);
    
          ArrayList<String> prayerNames = calculator.getTimeNames();
          String maghribTime = prayertimes.get(prayerNames.indexOf("Maghrib"));
          String fajrTime = prayertimes.get(prayerNames.indexOf("Fajr"));
    
          String[] maghribSplit = maghribTime.split(":");
          String[] fajrSplit = fajrTime.split(":");
    
          int remainingHour = Integer.parseInt(maghribSplit[0]) - currentHour;
          int remainingMinute = Integer.parseInt(maghribSplit[1]) - currentMinute;
          remainingMinute += remainingHour * 60; // the whole time left, as above
          remainingHour = remainingMinute / 60;
    
          int currentAccumulatedMinute =
                  ((currentHour - Integer.parseInt(fajrSplit[0])) * 60) + (currentMinute - Integer.parseInt(fajrSplit[1]));
    
          int totalMinute = (Integer.parseInt(maghribSplit[0]) - Integer.parseInt(fajrSplit[0])) * 60
                                    + (Integer.parseInt(maghribSplit[1]) - Integer.parseInt(fajrSplit[1]));
    
          AppUtils.logDebug("currentAccumulatedMinute: " + currentAccumulatedMinute);
          AppUtils.logDebug("totalMinute: " + totalMinute);
          AppUtils.logDebug("remaining: " + remainingHour);
          // This is the same minute-based share as in the first countdown of updateAyyamulBidh:
          // minutes since Fajr over minutes from Fajr to Maghrib. No check here swaps the bar for
          // points at 100 percent; the points panel appears only through the report state below.
          seninKamisPercent = (currentAccumulatedMinute * 100) / totalMinute;
          // update the seninKamisProgressBar
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seninKamisProgressBar.setProgress(seninKamisPercent, true);
          } else {
            seninKamisProgressBar.setProgress(seninKamisPercent);
          }
    
    
          if (remainingHour >= 1 && remainingHour <= 3) {
            seninKamisSubTextView.setText(remainingHour + " jam menjelang berbuka");
          } else if (remainingHour > 3) {
            // With more than three hours to go, the subtitle shows the Maghrib time string as the
            // calculator returned it, instead of a countdown.
            seninKamisSubTextView.setText("Maghrib pukul " + maghribTime);
          } else if (remainingHour == 0 && remainingMinute > 0) {
            seninKamisSubTextView.setText(remainingMinute + " menit menjelang berbuka");
          } else {
            // change the subtext
            seninKamisIconImageView.setVisibility(View.GONE);
            if (seninKamisAmal.getDoneToday() == 1) {
              // change the progressbar with above point layout
              seninKamisProgressBar.setVisibility(View.GONE);
              seninKamisPointLayout.setVisibility(View.VISIBLE);
              seninKamisPoinTextView.setText(seninKamisAmal.getPointPlus() + "");
            } else {
              // prompt user to report
              seninKamisSubTextView.setText("Bagaimana puasa Anda hari ini?");
            }
          }
        } else {
          // Other days get a calendar icon and a text naming the gap to the next Monday or
          // Thursday. Tuesday and Saturday give 2 days, Friday gives 3, and Sunday and Wednesday
          // give "besok".
          seninKamisIconImageView.setImageResource(R.drawable.small_calendar_icon);
          String extra = "besok";
          switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
              extra = "besok";
              break;
            case Calendar.MONDAY://nothing
              break;
            case Calendar.TUESDAY://2 hari lagi
              extra = "2 hari lagi";
              break;
            case Calendar.WEDNESDAY://besok
              extra = "besok";
              break;
            case Calendar.THURSDAY://nothing
              break;
            case Calendar.FRIDAY://3 hari lagi
              extra = "3 hari lagi";
              break;
            case Calendar.SATURDAY://2 hari lagi
              extra = "2 hari lagi";
              break;
          }
    
          // Kept in seninKamisText so that showSeninKamisDialog shows the same line.
          seninKamisText = "Akan dikerjakan " + extra;
          seninKamisSubTextView.setText(seninKamisText);
        }
      } else {
        AppUtils.logDebug("seninkamisdisabled");
        // Not enabled: the bar and icon are hidden and the plus button is offered, so the dialog
        // can switch the routine on.
        seninKamisIconImageView.setVisibility(View.GONE);
        seninKamisProgressBar.setVisibility(View.GONE);
        seninKamisPlusButton.setVisibility(View.VISIBLE);
        seninKamisText = "Puasa sunnah setiap hari senin dan kamis.";
        seninKamisSubTextView.setText(seninKamisText);
      }
    }
  }
  
  /**
   * Opens an amount editor for today's value, and only once today's entry is enabled. Each edit
   * strips every non-digit, parses the rest into sedekahNominal and writes it back formatted. Save
   * passes sedekahNominal with the Realm to AppPrefs.updateTodaySedekah, redraws the card and
   * closes the dialog.
   */
  public void showSedekahDialog() {
    AppUtils.logDebug("showSedekahDialog");
    if (!AppPrefs.isTodaySedekahEnabled(this)) {
      return;
    }
    final Dialog dialog = new Dialog(this);
    // The window background is made transparent so that only the layout's own drawing is visible.
    // The other dialogs below do the same.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dialog_mission_sedekah);
    
    final EditText nominalEditText = dialog.findViewById(R.id.nominalTextView);
    long sedekah = AppPrefs.getTodaySedekah(this);
    // The shared field starts from the saved value, so Save without any edit stores the same
    // amount again.
    sedekahNominal = sedekah;
    
    AppUtils.logDebug("sedekah: " + sedekah);
    
    nominalEditText.setText(AppUtils.formatRupiah(sedekah + ""));
    // Puts the cursor at the end of the formatted text.
    nominalEditText.setSelection(nominalEditText.getText().length());
    
    nominalEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // Typing "1.500a" leaves "1500", which is parsed and shown formatted. Clearing the field
        // leaves nothing to parse, so the amount becomes 0 and the field stays empty.
        if (!s.toString().replaceAll("\\D+", "").equals("")) {
          sedekahNominal = Long.parseLong(s.toString().replaceAll("\\D+", ""));
          // The watcher is detached while it rewrites the field, because setText would otherwise
          // trigger afterTextChanged again and loop.
          nominalEditText.removeTextChangedListener(this);
          nominalEditText.setText(AppUtils.formatRupiah(sedekahNominal + ""));
          // The cursor goes to the end of the formatted text, whose length can differ from what
          // was typed.
          nominalEditText.setSelection(AppUtils.formatRupiah(sedekahNominal + "").length());
          nominalEditText.addTextChangedListener(this);
        } else {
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
        AppPrefs.updateTodaySedekah(OnMissionActivity.this, realm, sedekahNominal);
        updateSedekah();
        dialog.dismiss();
      }
    });
    
    dialog.show();
  }
  
  /**
   * Shows the start and end texts last stored by updateAyyamulBidh, with an activate button only
   * while the span is disabled. Activating sets the preference, hides the button and redraws the
   * card before the dialog closes; the handler checks the flag again, so the write happens once.
   */
  public void showAyyamulBidhDialog() {
    AppUtils.logDebug("showAyyamulBidhDialog");
    final Dialog dialog = new Dialog(this);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dialog_mission_ayyamulbidh);
    
    TextView startDateTextView = dialog.findViewById(R.id.ayyamulBidhStartDate);
    TextView endDateTextView = dialog.findViewById(R.id.ayyamulBidhEndDate);
    
    startDateTextView.setText(ayyamulBidhStartText);
    endDateTextView.setText(ayyamulBidhEndText);
    
    final Button activateButton = dialog.findViewById(R.id.activateButton);    
    if (AppPrefs.isAyyamulBidhEnabled(this)) {
      activateButton.setVisibility(View.GONE);
    } else {
      activateButton.setVisibility(View.VISIBLE);
    }
    
    activateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!AppPrefs.isAyyamulBidhEnabled(OnMissionActivity.this)) {
          AppPrefs.setAyyamulBidhEnabled(OnMissionActivity.this, true);
          activateButton.setVisibility(View.GONE);
          updateAyyamulBidh();
        }
        dialog.dismiss();
      }
    });
    
    dialog.show();
  }
  
  /**
   * Shows seninKamisText from the last updateSeninKamis call and decides the activate button from
   * calendar, which that call also set. On Sunday, Monday, Wednesday and Thursday the button is
   * shown unless the routine is enabled and the day is Monday or Thursday. On Tuesday, Friday and
   * Saturday its visibility is left as the layout defines it. A tap enables the routine once and
   * redraws the card.
   */
  private void showSeninKamisDialog() {
    AppUtils.logDebug("showSeninKamisDialog");
    final Dialog dialog = new Dialog(this);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dialog_mission_seninkamis);
    
    TextView seninKamisDate = dialog.findViewById(R.id.seninKamisDate);    
    seninKamisDate.setText(seninKamisText);
    
    if (seninKamisHighlighted) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        seninKamisDate.setTextColor(getColor(R.color.colorPrimaryGreen));
      } else {
        seninKamisDate.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
      }
    }
    
    final Button activateButton = dialog.findViewById(R.id.activateButton);    
    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
  
      if (AppPrefs.isSeninKamisEnabled(this)) {
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
                    || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
          activateButton.setVisibility(View.GONE);
        } else {
          activateButton.setVisibility(View.VISIBLE);
        }
      } else {
        activateButton.setVisibility(View.VISIBLE);
      }
    }
    
    activateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!AppPrefs.isSeninKamisEnabled(OnMissionActivity.this)) {
          AppPrefs.setSeninKamisEnabled(OnMissionActivity.this, true);
          activateButton.setVisibility(View.GONE);
          updateSeninKamis();
        }
        dialog.dismiss();
      }
    });
    
    dialog.show();
  }
  
  /**
   * Opens a free-text form. Save does nothing for text of three characters or fewer; longer text
   * goes to submitSuggestion together with the dialog's views, which the network callbacks then
   * update.
   */
  private void showSuggestDialog() {
    final Dialog dialog = new Dialog(this);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.dialog_suggest_amal);
    
    final EditText editText = dialog.findViewById(R.id.editText);    
    final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);    
    final TextView resultTextView = dialog.findViewById(R.id.resultTextView);
    final Button saveButton = dialog.findViewById(R.id.saveButton);
    
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String suggestText = editText.getText().toString();
        if (suggestText.length() > 3) {
          submitSuggestion(suggestText, dialog, editText, resultTextView, saveButton, progressBar);
        }
      }
    });
    
    dialog.show();
  }
  
  /**
   * Posts the suggestion to AppConfig.apiUrl plus "submit_saran" as the form fields "nama" and
   * "user_id", the latter taken from the "id" entry of AppPrefs.getUserData. The progress bar
   * shows and Save hides while the request is in flight. A JSON reply with "code" 1 disables the
   * text field, shows a green confirmation and turns Save into a close button. Any other code, a
   * reply that is not a JSON object or lacks "code", or a network error brings Save back so the
   * user can retry.
   */
  private void submitSuggestion(final String suggestion, final Dialog dialog,
                                final EditText editText, final TextView resultTextView,
                                final Button saveButton, final ProgressBar progressBar) {
    String url = AppConfig.apiUrl + "submit_saran";
    
    progressBar.setVisibility(View.VISIBLE);
    saveButton.setVisibility(View.GONE);
    
    AppUtils.logDebug("url: " + url);
    // Volley delivers both listeners on the main thread, so they can change the dialog views
    // directly.
    StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        progressBar.setVisibility(View.GONE);
        AppUtils.logDebug(response);
        
        try {
          JSONObject jObj = new JSONObject(response);
          // getString also returns a numeric JSON value as text, so code may arrive as the string
          // "1" or the number 1.
          int code = Integer.parseInt(jObj.getString("code"));
          
          if (code == 1) {
            editText.setEnabled(false);
            resultTextView.setText("Saran terkirim");
            resultTextView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              resultTextView.setTextColor(getColor(R.color.green_dayscene));
            } else {
              resultTextView.setTextColor(getResources().getColor(R.color.green_dayscene));
            }
  
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText("TUTUP");
            // The same button is reused: its listener is replaced, so the next tap closes the
            // dialog instead of sending again.
            saveButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });
          } else {
            saveButton.setVisibility(View.VISIBLE);
          }
          
        } catch (JSONException e) {
          e.printStackTrace();
          saveButton.setVisibility(View.VISIBLE);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        AppUtils.logDebug("error");
  
        String  errorBody = "";
        // If the server sent an error body, it is decoded as UTF-8, but only for the debug log.
        if (error.networkResponse != null && error.networkResponse.data != null) {
          try {
            errorBody = new String(error.networkResponse.data, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
  
        AppUtils.logDebug(errorBody);
      }
    }) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("nama", suggestion);
        params.put("user_id", AppPrefs.getUserData(OnMissionActivity.this).get("id"));
        
        return params;
      }
    };
    
    // A new request queue is created for this single request, and it starts dispatching as soon as
    // it is made.
    Volley.newRequestQueue(this).add(strReq);
  }
}
