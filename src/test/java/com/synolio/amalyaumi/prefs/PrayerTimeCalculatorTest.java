/*
 * Checks PrayerTimeCalculator against one day of published times for one city, allowing four
 * minutes either way. The calculator is set to its own default fields and tuned with nine zero
 * offsets. It is then given a date, latitude, longitude and time zone; the result is a list of
 * time strings that match getTimeNames by index.
 */
package com.synolio.amalyaumi.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrayerTimeCalculatorTest {
    /** Jakarta, 1 January 2024 (UTC+7), against the published times (Kemenag method, Shafi'i Asr). */
    @Test
    public void jakartaTimesAreWithinAFewMinutesOfThePublishedOnes() {
        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setTimeFormat(calculator.defaultTimeFormat);
        calculator.setCalcMethod(calculator.defaultCalcMethod);
        calculator.setAsrJuristic(calculator.defaultAsrJuristic);
        calculator.setAdjustHighLats(calculator.defaultHighLatsAdjustment);
        // One offset for each of the nine time names; all are zero, so no time is shifted.
        calculator.tune(new int[9]);
        ArrayList<String> times = calculator.getPrayerTimes(new GregorianCalendar(2024, Calendar.JANUARY, 1), -6.2088, 106.8456, 7);
        ArrayList<String> names = calculator.getTimeNames();
        assertEquals(Arrays.asList("Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Sunset", "Isha", "Midnight"), names);
        String[][] published = {{"Fajr", "04:16"}, {"Sunrise", "05:40"}, {"Dhuhr", "11:57"}, {"Asr", "15:22"}, {"Maghrib", "18:11"}, {"Isha", "19:26"}};
        for (String[] p : published) {
            // Finds each published name's index in names and reads the computed time at that
            // index. For example, Fajr 04:16 is 256 minutes, and a computed 04:19 (259) passes
            // because it is within 4.
            int got = minutes(times.get(names.indexOf(p[0])));
            assertTrue(p[0] + " " + times.get(names.indexOf(p[0])), Math.abs(got - minutes(p[1])) <= 4);
        }
    }

    /**
     * Turns HH:mm into minutes since midnight, so 15:22 gives 15*60+22 = 922. A time with an AM or
     * PM suffix would make parseInt throw.
     */
    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
