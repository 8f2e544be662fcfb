/*
 * Handles FCM messages by the "jenis" value in the data payload. The value "1" deletes everything
 * in the app's Realm, the value "2" stores the announced app update in preferences, and other
 * values do nothing. A notification payload is only logged.
 */
package com.synolio.amalyaumi.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;

import io.realm.Realm;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Realm realm;

    private Map<String, String> messageData;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.logDebug("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            messageData = remoteMessage.getData();
            AppUtils.logDebug("Message data payload: " + messageData);

            String type = messageData.get("jenis");
            if (type.equals("1")) {
                AppUtils.logDebug("jenis 1");
                AppUtils.logDebug("content update service");

                // Realm's async transactions need a Looper thread, so the work is posted to the
                // main thread instead of running on the thread that delivers the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        realm = RealmProvider.getInstance(MyFirebaseMessagingService.this).getRealm();
                        realm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm bgRealm) {
                                        // deleteAll clears every object of every model class in
                                        // this Realm.
                                        bgRealm.deleteAll();
                                    }
                                }, new Realm.Transaction.OnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e("service", "onSuccess: ");
                                    }
                                },
                                new Realm.Transaction.OnError() {
                                    @Override
                                    public void onError(Throwable error) {
                                        Log.e("service", "onError: ", error);
                                    }
                                });
                    }
                });
            } else if (type.equals("2")) {
                // Both numbers must parse as integers, or parseInt throws NumberFormatException.
                int latestVersion = Integer.parseInt(messageData.get("latest_version").toString());
                // Only the value 1 marks the update as mandatory; 0 or any other integer does not.
                boolean isMandatory = Integer.parseInt(messageData.get("is_mandatory").toString()) == 1;
                AppPrefs.setAvailableUpdate(this,
                        latestVersion,
                        messageData.get("latest_version_string").toString(),
                        isMandatory
                );
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppUtils.logDebug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
