/*
 * Computes one day's prayer times for a place. getPrayerTimes stores the latitude and a
 * longitude-shifted Julian date in fields, then finds each time from the sun's declination and
 * equation of time, sampled near that event's rough hour. The times are then shifted to the
 * requested zone, adjusted for high latitudes and formatted with the tune offsets. The setters and
 * tune must run before getPrayerTimes to take effect. Because lat and jDate are shared fields, one
 * instance should not compute two dates at once.
 */
package com.synolio.amalyaumi.prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times from the sun's position for a date and place (the PrayTimes method): declination
 * and equation of time for the Julian date, hour angles for the twilight, sunrise/sunset and Asr
 * shadow angles, then time zone, high-latitude, Imsak/Maghrib/Isha minute rules and tune offsets.
 * Times come in the order of getTimeNames().
 */
public class PrayerTimeCalculator {
    /** 0: "HH:mm", 1: "h:mm am/pm". */
    public final int defaultTimeFormat = 0;
    /** Index into METHODS: Kemenag (Indonesia). */
    public final int defaultCalcMethod = 5;
    /** 0: Shafi'i (shadow = length + noon shadow), 1: Hanafi (twice the length). */
    public final int defaultAsrJuristic = 0;
    /** 0: none, 1: middle of the night, 2: one seventh of the night, 3: angle-based. */
    public final int defaultHighLatsAdjustment = 1;

    /** Fajr angle, Isha angle (or minutes after Maghrib when the third value is 1). */
    private static final double[][] METHODS = {
            {18, 17, 0},     // 0 Muslim World League
            {15, 15, 0},     // 1 ISNA
            {19.5, 17.5, 0}, // 2 Egypt
            {18.5, 90, 1},   // 3 Umm al-Qura, Makkah
            {18, 18, 0},     // 4 Karachi
            {20, 18, 0},     // 5 Kemenag, Indonesia
    };
    /** Maghrib comes before Sunset, its equal, so a caller that keeps the first of equal times takes Maghrib. */
    private static final String[] NAMES = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Sunset", "Isha", "Midnight"};
    private static final int IMSAK = 0, FAJR = 1, SUNRISE = 2, DHUHR = 3, ASR = 4, MAGHRIB = 5, SUNSET = 6, ISHA = 7, MIDNIGHT = 8;
    private static final double IMSAK_MINUTES = 10;
    private static final double RISE_SET_ANGLE = 0.833;

    private int timeFormat = defaultTimeFormat;
    private int calcMethod = defaultCalcMethod;
    private int asrJuristic = defaultAsrJuristic;
    private int highLats = defaultHighLatsAdjustment;
    private int[] offsets = new int[9];
    /**
     * lat and jDate are set at the start of getPrayerTimes and read by every astronomy helper
     * below.
     */
    private double lat;
    private double jDate;

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int highLats) {
        this.highLats = highLats;
    }

    /** Minutes added to each time, in the order of getTimeNames(). */
    public void tune(int[] offsets) {
        // copyOf pads a shorter array with zeros and drops extra entries, so the length is always
        // 9.
        this.offsets = Arrays.copyOf(offsets, 9);
    }

    /** A new list of the time names, in the order getPrayerTimes returns the times. */
    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList(NAMES));
    }

    /** The times of date at latitude/longitude (degrees) in a zone timeZone hours from UTC. */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        lat = latitude;
        // Subtracting longitude/360 days (15 degrees per hour, 24 hours per day) moves the date to
        // the place's own day; at longitude 106.8 that is about 0.297 days.
        jDate = julian(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                - longitude / (15 * 24);
        double[] method = METHODS[calcMethod];
        boolean ishaMinutes = method[2] == 1;

        double[] t = new double[9];
        // The second argument is the event's rough hour as a fraction of a day (5/24 is 05:00),
        // and the sun's position is sampled at that hour.
        t[FAJR] = sunAngleTime(method[0], 5 / 24.0, true);
        t[SUNRISE] = sunAngleTime(RISE_SET_ANGLE, 6 / 24.0, true);
        t[DHUHR] = midDay(12 / 24.0);
        t[ASR] = asrTime(1 + asrJuristic, 13 / 24.0);
        t[SUNSET] = sunAngleTime(RISE_SET_ANGLE, 18 / 24.0, false);
        // 0 is a placeholder for minute-based Isha; it is overwritten below once Maghrib is known.
        t[ISHA] = ishaMinutes ? 0 : sunAngleTime(method[1], 18 / 24.0, false);
        for (int i = FAJR; i <= ISHA; i++) {
            // The helpers give local solar time, and adding timeZone - longitude/15 converts it to
            // zone time. For example, longitude 106.8 in zone 7 moves each time about 7 minutes
            // earlier.
            t[i] += timeZone - longitude / 15;
        }

        if (highLats != 0) {
            // The night runs from sunset to the next sunrise through timeDiff's wrap: sunset 18
            // and sunrise 6 give 12 hours.
            double night = timeDiff(t[SUNSET], t[SUNRISE]);
            t[FAJR] = adjustHighLat(t[FAJR], t[SUNRISE], method[0], night, true);
            if (!ishaMinutes) t[ISHA] = adjustHighLat(t[ISHA], t[SUNSET], method[1], night, false);
        }
        // Imsak is derived after the high-latitude step, so it follows the adjusted Fajr.
        t[IMSAK] = t[FAJR] - IMSAK_MINUTES / 60;
        t[MAGHRIB] = t[SUNSET];
        // Umm al-Qura's 90 puts Isha 1.5 hours after Maghrib.
        if (ishaMinutes) t[ISHA] = t[MAGHRIB] + method[1] / 60;
        // Midnight is half the night past sunset. Sunset 18 and sunrise 6 give 24, which format
        // wraps to 00:00.
        t[MIDNIGHT] = t[SUNSET] + timeDiff(t[SUNSET], t[SUNRISE]) / 2;

        ArrayList<String> times = new ArrayList<>();
        for (int i = 0; i < t.length; i++) {
            // Offsets are added only here, after every derived time. So tuning Fajr does not move
            // Imsak, and tuning Sunset does not move Maghrib or Midnight.
            times.add(format(t[i] + offsets[i] / 60.0));
        }
        return times;
    }

    private String format(double time) {
        // NaN comes from an acos argument out of range, where the sun never reaches the angle that
        // day.
        if (Double.isNaN(time)) return "-----";
        // Adding half a minute makes the floor below round to the nearest minute, so 4.995 h
        // (04:59.7) becomes 05:00. fixHour then wraps 24 to 0.
        time = fixHour(time + 0.5 / 60);
        int hours = (int) Math.floor(time);
        int minutes = (int) Math.floor((time - hours) * 60);
        if (timeFormat == 0) return String.format(Locale.US, "%02d:%02d", hours, minutes);
        // Maps hour 0 to 12 am, 12 to 12 pm and 13 to 1 pm.
        return ((hours + 11) % 12 + 1) + ":" + String.format(Locale.US, "%02d", minutes) + (hours < 12 ? " am" : " pm");
    }

    // ---- astronomy (angles in degrees, times in hours or in fractions of a day)

    /** Julian day number at 0h UT of a Gregorian date. */
    private static double julian(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /** {declination, equation of time in hours} of the sun at Julian date jd. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double eqt = q / 15 - fixHour(ra);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{decl, eqt};
    }

    /** Solar noon, in hours. */
    private double midDay(double time) {
        return fixHour(12 - sunPosition(jDate + time)[1]);
    }

    /** Time the sun is angle degrees below the horizon, before noon when ccw. */
    private double sunAngleTime(double angle, double time, boolean ccw) {
        double decl = sunPosition(jDate + time)[0];
        // The hour angle comes from the sun's altitude formula and is turned into hours at 15
        // degrees each. It is NaN when the acos argument is outside -1 to 1, meaning the sun never
        // reaches that angle at this latitude.
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return midDay(time) + (ccw ? -t : t);
    }

    /** Time an object's shadow is factor times its length plus its noon shadow. */
    private double asrTime(int factor, double time) {
        double decl = sunPosition(jDate + time)[0];
        // The shadow rule gives the sun's altitude above the horizon. Negating it lets
        // sunAngleTime, which takes angles below the horizon, find the afternoon moment.
        double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAngleTime(angle, time, false);
    }

    /** Keeps a twilight time within its share of the night where the sun barely sets. */
    private double adjustHighLat(double time, double base, double angle, double night, boolean ccw) {
        // Angle-based mode uses angle/60 of the night, so a 20 degree Fajr gives a third. Mode 2
        // uses a seventh, and mode 1 or any other value uses half.
        double portion = (highLats == 3 ? angle / 60 : highLats == 2 ? 1 / 7.0 : 0.5) * night;
        double diff = ccw ? timeDiff(time, base) : timeDiff(base, time);
        // Example: an 8 h night in mode 1 gives a 4 h portion. A Fajr computed 5 h before sunrise,
        // or a NaN Fajr, becomes sunrise minus 4 h.
        if (Double.isNaN(time) || diff > portion) time = base + (ccw ? -portion : portion);
        return time;
    }

    private static double timeDiff(double from, double to) {
        // Wraps the difference into 0 to 24, so going from 18 to 6 gives 12, not -12.
        return fixHour(to - from);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double h) {
        h = h - 24 * Math.floor(h / 24);
        return h < 0 ? h + 24 : h;
    }
}
