/*
 * Renders one prayer entry's daily evaluation: its name, start time, icon, a status label and a
 * colored point count. bind computes today's prayer times from the stored latitude, longitude and
 * the device's current UTC offset. It then finds two ReminderSetting rows from the entry's
 * getSetelah and getSebelum values and uses their names as keys into the computed times for the
 * start and end. The label first comes from the done-on-time flag, ONTIME or TELAT. Comparing a
 * time value with today's end time can then replace it with TUNGGU, or with LUPUT, which also
 * writes a missed status back to Realm. Tapping the row opens DetailActivity with the entry's id.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * History item
 */

public class EvaluationItemView extends LinearLayout {
    private final TextView timeView, ontimeView, pointView;
    private final ImageView alertIcon;
    private final LinearLayout parentLayout;
    private final ImageView initImage;
    private TextView nameView;
    private final Context context;
    /**
     * times and names are used as parallel lists: the index of a name in names selects its time
     * string in times.
     */
    private ArrayList<String> times;
    private ArrayList<String> names;

    public EvaluationItemView(Context context){
        super(context);

        this.context = context;

        inflate(context, R.layout.item_sholat_evaluation, this);

        parentLayout = findViewById(R.id.amalParentLayout);
        initImage = findViewById(R.id.initImageView);
        nameView = findViewById(R.id.nameTextView);
        timeView = findViewById(R.id.timeTextView);
        ontimeView = findViewById(R.id.ontimeTextView);
        pointView = findViewById(R.id.pointTextView);
        alertIcon = findViewById(R.id.alertImageView);
    }

    public void bind(final PrayerTimes prayerTimes, final Realm realm) {

        prayerTimes.getPointPlus();
        nameView.setText(prayerTimes.getNama());

        // findFirst gives null when no row matches, and both results are dereferenced below, so
        // each lookup must find a row.
        ReminderSetting startReminderSetting = realm.where(ReminderSetting.class).equalTo("", prayerTimes.getSetelah()).findFirst();

        ReminderSetting endReminderSetting = realm.where(ReminderSetting.class).equalTo("", prayerTimes.getSebelum()).findFirst();

        PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
        prayerTimeCalculator.setTimeFormat(prayerTimeCalculator.defaultTimeFormat);
        prayerTimeCalculator.setCalcMethod(prayerTimeCalculator.defaultCalcMethod);
        prayerTimeCalculator.setAsrJuristic(prayerTimeCalculator.defaultAsrJuristic);
        prayerTimeCalculator.setAdjustHighLats(prayerTimeCalculator.defaultHighLatsAdjustment);

        int[] offset = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        prayerTimeCalculator.tune(offset);

        Date now = new Date();
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(now);

        TimeZone tz = Calendar.getInstance().getTimeZone();
        // Converts the zone's offset at this instant, DST included, from milliseconds to hours:
        // 25,200,000 ms gives 7.0, and 19,800,000 ms gives 5.5.
        double gmtOffset = tz.getOffset(Calendar.getInstance().getTimeInMillis()  ) / (1000.0 * 60.0 * 60.0);

        // Each time string is later split on ':' and parsed as hours and minutes, so entries must
        // have that form.
        times = prayerTimeCalculator.getPrayerTimes(calendar, AppPrefs.getLat(context), AppPrefs.getLng(context), gmtOffset);
        names = prayerTimeCalculator.getTimeNames();

        for(int i=0; i<times.size();i++) {
            AppUtils.logDebug("\n" + names.get((i)) + " - " + times.get(i));
        }

        // Start time of this amal
        String[] startTimeParts = times.get(names.indexOf(startReminderSetting.getNama())).split(":");
        int hours =  Integer.parseInt(startTimeParts[0]);
// Get time in minutes
        int minutes = (Integer.parseInt(startTimeParts[1]) + prayerTimes.getMenitMulai());
        // Carries minute overflow into hours and wraps past midnight: a start of 04:50 plus 15
        // gives 65 minutes, so 05:05; a start of 23:50 plus 20 gives 70 minutes, so hour 24 % 24 =
        // 0 and minute 10.
        hours = (hours + minutes / 60) % 24;
        minutes = minutes % 60;

        String hourText = String.format("", hours);
        String minuteText = String.format("", minutes );

        timeView.setText("Mulai " + hourText + ":" + minuteText);



        if (prayerTimes.getNama().contains("")) {
            initImage.setImageResource(R.drawable.subuh_icon);
        }
        else if (prayerTimes.getNama().contains("")) {
            initImage.setImageResource(R.drawable.dzuhur_icon);
        }
        else if (prayerTimes.getNama().contains("shar")) {
            initImage.setImageResource(R.drawable.ashar_icon);
        }
        else if (prayerTimes.getNama().contains("aghrib")) {
            initImage.setImageResource(R.drawable.maghrib_icon);
        }
        else if (prayerTimes.getNama().contains("")) {
            initImage.setImageResource(R.drawable.isya_icon);
        }

        // Defaults before the status checks: a plus sign with the on-time or late point count,
        // which the LUPUT case below may replace.
        String sign = "+";
        int points = 0;

        if (prayerTimes.isDoneOntimeToday()) {

            ontimeView.setText("ONTIME");


            // Context.getColor(int) exists only from API 23, so older devices use the Resources
            // variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ontimeView.setTextColor(context.getColor(R.color.colorPrimary));
                pointView.setTextColor(context.getColor(R.color.colorPrimary));
            } else {
                ontimeView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                pointView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            points = prayerTimes.getPointPlus();


        } else {
            ontimeView.setText("TELAT");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ontimeView.setTextColor(context.getColor(R.color.yellow_dayscene));
                pointView.setTextColor(context.getColor(R.color.yellow_dayscene));
            } else {
                ontimeView.setTextColor(context.getResources().getColor(R.color.yellow_dayscene));
                pointView.setTextColor(context.getResources().getColor(R.color.yellow_dayscene));
            }

            // Late entries earn half the plus points with integer division, so 5 becomes 2 and 1
            // becomes 0.
            points = prayerTimes.getPointPlus()/2;

        }

        // SimpleDateFormat parses in the default time zone, the same zone gmtOffset was taken
        // from, so the end time is read as local time today.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = dateFormat.format(new Date());

        AppUtils.logDebug(currentDate);


        String endName = endReminderSetting.getNama();


        try {
            // Today's date joined with the end prayer's computed "HH:mm" gives a full timestamp
            // that dateTimeFormat can parse.
            String endTimeString = currentDate + " " + times.get(names.indexOf(endName));
            Date endDate = dateTimeFormat.parse(endTimeString);
            AppUtils.logDebug(endName + " : " + endTimeString);
            long nowMillis = new Date().getTime();
            // Starts as the current time; it is replaced only when the stored first-install text
            // matches the pattern.
            long dateFirstInstall = nowMillis;

            String installTimeRegex = "";
            String firstInstallTime = AppPrefs.getFirstInstallTime(context);

            Pattern installTimePattern = Pattern.compile(installTimeRegex);
            Matcher matcher = installTimePattern.matcher(firstInstallTime);
            if (matcher.matches()) {
                dateFirstInstall = Integer.parseInt(matcher.group(1)) * 60L * 60L * 1000L + Integer.parseInt(matcher.group(2)) * 60 * 1000;
            }

            // A diff of zero or less means the compared time is not past the end: for example,
            // 11:00 against an end of 12:00 gives a negative diff and the TUNGGU label.
            long diff = dateFirstInstall - endDate.getTime();

            AppUtils.logDebug(new Date().getTime() + " - " + endDate.getTime() + " = " + diff);
            if (diff <= 0) {
                ontimeView.setText("TUNGGU");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ontimeView.setTextColor(context.getColor(R.color.gray8));
                    pointView.setTextColor(context.getColor(R.color.gray8));
                } else {
                    ontimeView.setTextColor(context.getResources().getColor(R.color.gray8));
                    pointView.setTextColor(context.getResources().getColor(R.color.gray8));
                }
            }else if (prayerTimes.getDoneToday() != 1) {

                ontimeView.setText("LUPUT");


                // This write runs during bind itself, so just displaying a past-end, not-done
                // entry stores status 2 and on-time false.
                realm.beginTransaction();
                prayerTimes.setDoneToday(2);
                prayerTimes.setDoneOntimeToday(false);
                realm.commitTransaction();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ontimeView.setTextColor(context.getColor(R.color.red));
                    pointView.setTextColor(context.getColor(R.color.red));
                } else {
                    ontimeView.setTextColor(context.getResources().getColor(R.color.red));
                    pointView.setTextColor(context.getResources().getColor(R.color.red));
                }

                points = prayerTimes.getPointMinus();
                alertIcon.setVisibility(View.VISIBLE);
                // The minus sign appears only for a positive penalty: getPointMinus of 3 shows "-
                // 3 points", and 0 shows "+ 0 point".
                sign = prayerTimes.getPointMinus() > 0 ? "-" : "+";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        final int amalId = prayerTimes.getId();

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("amalId", amalId);
                context.startActivity(intent);
            }
        });

        // Only counts above 1 get the plural, so 0 and 1 both read "point".
        pointView.setText(sign + " " + points + (points > 1 ? " points" : " point"));
    }


}
