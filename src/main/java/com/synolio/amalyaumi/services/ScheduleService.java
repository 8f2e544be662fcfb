/*
 * Runs as a foreground service while it sets the app's reminder alarms through one Alarm instance.
 * onCreate builds a notification that opens MainActivity and, on Android 8 and later, creates its
 * channel and calls startForeground, as AutoStart's startForegroundService requires. Each
 * onStartCommand then calls setDailyAlarm, rescheduleAll, setWeeklyAlarms and setTahunanAlarm in
 * that order.
 */
package com.synolio.amalyaumi.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.synolio.amalyaumi.MainActivity;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.receiver.Alarm;
import com.riffsys.amalku.R;

public class ScheduleService extends Service {

    private static final CharSequence channelName = "notification_channel_name";

    Alarm alarm = new Alarm();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Left empty; the base onStartCommand calls it, so it adds nothing.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDebug("NotifyingDailyService");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this,
                "notification_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Pengingat amalan berjalan")
                .setContentText("Ketuk untuk melihat detail amalan harian saat ini")
                .setContentIntent(pendingIntent)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the one given to the builder above; creating a channel
            // that already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel("notification_channel_id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("notification_channel_desc");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            // On these versions this must happen soon after startForegroundService, or the system
            // stops the app.
            startForeground(9999, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        alarm.setDailyAlarm(this);
        alarm.rescheduleAll(this);
        alarm.setWeeklyAlarms(this);
        alarm.setTahunanAlarm(this);

        // The base implementation calls the empty onStart and returns its default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
