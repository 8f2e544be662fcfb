/*
 * Turns chart x values back into calendar labels. Each float is read as epoch milliseconds in the
 * device's default time zone and labelled according to the mode fixed at construction, with month
 * abbreviations from AppUtils.
 */
package com.synolio.amalyaumi.prefs;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Calendar;

/**
 * Labels StatActivity's x values (epoch milliseconds) by the chart mode: 0 the day ("14 Mar"),
 * 1 the month ("Mar"), 2 the year ("2024").
 */
public class ChartAxisFormatter implements IAxisValueFormatter {
    private final int mode;

    public ChartAxisFormatter(int mode) {
        this.mode = mode;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Calendar calendar = Calendar.getInstance();
        // A float keeps epoch milliseconds only to about two minutes, so a point set at midnight can
        // come back a little before it: one float step forward keeps it on its own day.
        calendar.setTimeInMillis((long) value + (long) Math.ulp(value));
        String month = AppUtils.getMonthAbbreviation(calendar.get(Calendar.MONTH));
        if (mode == 0) return calendar.get(Calendar.DATE) + " " + month;
        if (mode == 1) return month;
        // Any mode other than 0 or 1 gets the year.
        return String.valueOf(calendar.get(Calendar.YEAR));
    }
}
