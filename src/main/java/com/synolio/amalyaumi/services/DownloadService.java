/*
 * Downloads the audio file of each stored Subject that has an audio URL. Each onStartCommand runs
 * startDownloads, which queries Realm and starts one DownloadTask per subject, so repeated starts
 * queue the same files again. A task passes the full URL and an id-based file name to
 * AppUtils.downloadFile and posts an error notification when the call returns 9999. isRunning is
 * true from onCreate until onDestroy.
 */
package com.synolio.amalyaumi.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.synolio.amalyaumi.MainActivity;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

public class DownloadService extends Service {
	private NotificationManager notificationManager;

	/**
	 * Static, so it can be read without a reference to the service.
	 */
	public static boolean isRunning = false;
	private RealmResults<Subject> pendingDownloads;
	private Realm realm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		isRunning = true;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		realm = Realm.getDefaultInstance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("SERVICE-ONCOMMAND", "onStartCommand");

        startDownloads();

		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d("SERVICE-DESTROY", "DESTORY");
		isRunning = false;
	}

	public void startDownloads() {
		// Skips subjects whose audioUrl is null, the text "null" or empty.
		this.pendingDownloads = realm.where(Subject.class).isNotNull("audioUrl")
				.notEqualTo("audioUrl", "null").notEqualTo("audioUrl", "").findAll();

		for (Subject subject : this.pendingDownloads) {
			String[] downloadArgs = new String[2];
			downloadArgs[0] = AppConfig.assetsUrl + subject.getAudioUrl();
			// Files are named by subject id, so the subject with id 12 is saved as "12.mp3".
			downloadArgs[1] = subject.getId() + ".mp3";
			// execute uses AsyncTask's default serial executor, so the downloads run one after
			// another.
			new DownloadTask().execute(downloadArgs);
		}
	}

	void showNotification(String message, String title) {
		int icon = R.mipmap.ic_launcher;
		CharSequence tickerText = "vvs";
		long when = System.currentTimeMillis();

		Notification notification = new NotificationCompat.Builder(this).setSmallIcon(icon).setTicker(tickerText)
				.setWhen(when).setContentTitle(title).setContentText(message).build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this request; tapping the
		// notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;

		// The fixed id R.string.app_name makes each new notification replace the last one instead
		// of stacking.
		notificationManager.notify(R.string.app_name, notification);
	}

	// ------------- ASYNCTASK

	class DownloadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return downloadFile((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishDownload((String) result);
		}

		protected String downloadFile(String... params) {
			int returnResult = AppUtils.downloadFile(params[0], params[1]);
			if (returnResult == 9999) {
				showNotification(getResources().getString(
						R.string.notification_no_memory), getResources()
						.getString(R.string.notification_error));
			}
			// Returns null on every path, so finishDownload receives null.
			return null;
		}

		protected void finishDownload(String filePath) {
			super.onPostExecute(filePath);
		}
	}

}
