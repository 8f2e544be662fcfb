/*
 * Static helpers shared across the app: logging under one tag, downloading files into
 * AppConfig.aymDirectory and checking for them there, bitmap scaling, location-provider checks,
 * date arithmetic, dot-grouped number formatting, Indonesian month and day names, and a header
 * colour chosen by the hour. The methods keep no state of their own. The file helpers share
 * AppConfig.aymDirectory, and getMonthAbbreviation also supplies the chart axis labels.
 */
package com.synolio.amalyaumi.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.widget.ImageView;

import com.synolio.amalyaumi.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {
    private static final String TAG = "AmalYaumi";
    // downloadFile's result when there is no room for the file (DownloadService reads 9999).
    private static final int NO_SPACE = 9999;
    private static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String[] DAYS = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};

    public static void logDebug(String message) {
        // String.valueOf turns a null message into the text "null", so a null message is still
        // logged.
        Log.d(TAG, String.valueOf(message));
    }

    /** Logs text longer than logcat's line limit in pieces. */
    public static void logLong(String message) {
        String text = String.valueOf(message);
        // Steps through the text 4000 characters at a time. A 9000-character message logs as
        // 0-4000, 4000-8000 and 8000-9000, and an empty one logs nothing.
        for (int i = 0; i < text.length(); i += 4000) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + 4000)));
        }
    }

    public static boolean fileExists(String fileName) {
        // The name is appended to the AppConfig.aymDirectory string as it is, with no separator
        // added.
        return new File(AppConfig.aymDirectory + fileName).exists();
    }

    /**
     * Downloads url into aymDirectory as fileName (run off the UI thread). Returns the HTTP status
     * (200 when saved), 9999 when there is no room for it, or -1 when reading or writing fails.
     */
    public static int downloadFile(String url, String fileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // A non-200 status such as 404 is returned as it is, before any file is created.
            if (status != HttpURLConnection.HTTP_OK) return status;
            File dir = new File(AppConfig.aymDirectory);
            // The directory must exist before getUsableSpace is called, because that method
            // reports 0 for a path that is not there.
            dir.mkdirs();
            // getContentLength is -1 when the server sends no length, so the space check passes
            // and the download goes ahead.
            if (connection.getContentLength() > dir.getUsableSpace()) return NO_SPACE;
            // Writing to a .part name and renaming only after the stream ends keeps fileExists
            // from seeing a half-written file.
            File part = new File(dir, fileName + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return part.renameTo(new File(dir, fileName)) ? status : -1;
        } catch (IOException e) {
            logDebug("download failed: " + url + " " + e);
            return -1;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Scales bitmap so its longer side is dp density-independent pixels. */
    public static Bitmap scaleBitmapDp(Bitmap bitmap, int dp, Context context) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        // Example: 48 dp at density 2 gives 96 px, so a 200x100 bitmap gets scale 0.48 and becomes
        // 96x48. Smaller bitmaps are scaled up the same way.
        float scale = px / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel, because a very thin bitmap could otherwise
        // round to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Whole days from a to b. */
    public static long daysBetween(Date a, Date b) {
        // Counts elapsed 24-hour blocks, truncating toward zero. 47 hours gives 1, and b before a
        // gives a negative result.
        return (b.getTime() - a.getTime()) / (24L * 60 * 60 * 1000);
    }

    /** Whole years from a to b. */
    public static int getAgeInYears(Date a, Date b) {
        Calendar from = Calendar.getInstance();
        from.setTime(a);
        Calendar to = Calendar.getInstance();
        to.setTime(b);
        int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        from.add(Calendar.YEAR, years);
        // Adds the year difference to a, then steps back one when that overshoots b. Day 15 of a
        // month against day 14 of the same month 24 years later gives 24, but a moved forward is
        // then after b, so the result is 23.
        return from.after(to) ? years - 1 : years;
    }

    /** "1234567" -> "Rp 1.234.567" (no decimals, so its digits give back the amount). */
    public static String formatRupiah(String amount) {
        return "Rp " + formatNumber(amount);
    }

    /** "1234567" -> "1.234.567"; throws NumberFormatException for non-numbers. */
    public static String formatNumber(String number) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        // Only the grouping separator of the default locale's symbols is replaced. The #,##0
        // pattern groups by three and shows no decimals, so -1234 gives "-1.234".
        return new DecimalFormat("#,##0", symbols).format(Long.parseLong(number));
    }

    /** Month name for a Calendar.MONTH value. */
    public static String getMonthName(int month) {
        // Calendar.MONTH counts January as 0, so it indexes the array directly; values outside 0
        // to 11 throw ArrayIndexOutOfBoundsException.
        return MONTHS[month];
    }

    public static String getMonthAbbreviation(int month) {
        return MONTHS[month].substring(0, 3);
    }

    /** Day name for a Calendar.DAY_OF_WEEK value. */
    public static String getDayName(int dayOfWeek) {
        // Calendar.SUNDAY is 1, so subtracting one maps Sunday to index 0, "Minggu".
        return DAYS[dayOfWeek - 1];
    }

    /** Colours the header for the time of day: dawn, day, afternoon or night. */
    public static void applyTimeBackground(Context context, AppBarLayout appBarLayout, ImageView imageView) {
        // Uses the device's current hour in the default time zone. The ranges are 4-6, 7-14 and
        // 15-17, and every other hour (18 to 3) falls to the last pair.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int[] colors = hour >= 4 && hour < 7 ? new int[]{0xFF3A6186, 0xFFF2A65A}
                : hour >= 7 && hour < 15 ? new int[]{0xFF2D9CDB, 0xFF8FD3F4}
                : hour >= 15 && hour < 18 ? new int[]{0xFFF2994A, 0xFFEB5757}
                : new int[]{0xFF0F2027, 0xFF2C5364};
        // The app bar takes the gradient's first (top) colour, so the bar matches the top edge of
        // the image.
        appBarLayout.setBackgroundColor(colors[0]);
        imageView.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
    }
}
