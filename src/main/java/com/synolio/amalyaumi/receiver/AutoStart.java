/*
 * When this receiver gets a broadcast, it shows a toast and starts ScheduleService, which sets the
 * app's reminder alarms.
 */
package com.synolio.amalyaumi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.services.ScheduleService;

public class AutoStart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "Melakukan penjadwalan amalan...", Toast.LENGTH_LONG).show();
        AppUtils.logDebug("AutoStart received with action: " + intent.getAction());

		Intent scheduleIntent = new Intent(context, ScheduleService.class);
		// From Android 8 the service is started as a foreground service, and ScheduleService calls
		// startForeground in onCreate on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(scheduleIntent);
		} else {
			context.startService(scheduleIntent);
		}
	}
}
