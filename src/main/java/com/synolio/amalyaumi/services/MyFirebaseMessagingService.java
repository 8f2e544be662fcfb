package com.synolio.amalyaumi.services;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.a_2;
import com.synolio.amalyaumi.data.RealmProvider;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;

import io.realm.ay;

import java.util.Map;

/**
 * Handles data messages by their "jenis" value: "1" runs a realm transaction, "2" stores update
 * information. Other values do nothing.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private ay realm;

    private Map<String, String> messageData;

    @Override
    public void a(a_2 remoteMessage) {
        AppUtils.logDebug("From: " + remoteMessage.a());

        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            messageData = remoteMessage.b();
            AppUtils.logDebug("Message data payload: " + messageData);

            String type = messageData.get("jenis").toString();
            if (type.equals("1")) {
                AppUtils.logDebug("jenis 1");
                AppUtils.logDebug("content update service");

                // Posted to the main looper so the realm is opened there and the async
                // transaction's callbacks arrive on that thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        realm = RealmProvider.with(MyFirebaseMessagingService.this).getRealm();
                        realm.a(new ay.a_2() {
                                    @Override
                                    public void a(ay bgRealm) {
                                        bgRealm.l();
                                    }
                                }, new ay.a_2.b() {
                                    @Override
                                    public void a() {
                                        Log.e("service", "onSuccess: ");
                                    }
                                },
                                new ay.a_2.a_3() {
                                    @Override
                                    public void a(Throwable error) {
                                        Log.e("service", "onError: ", error);
                                    }
                                });
                    }
                });
            } else if (type.equals("2")) {
                // latest_version must parse as an int. is_mandatory is true only for exactly 1, so
                // "0" or "2" both mean false.
                int latestVersion = Integer.parseInt(messageData.get("latest_version").toString());
                boolean isMandatory = Integer.parseInt(messageData.get("is_mandatory").toString()) == 1;
                AppPrefs.setAvailableUpdate(this,
                        latestVersion,
                        messageData.get("latest_version_string").toString(),
                        isMandatory
                );
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.c() != null) {
            // Only the notification payload's first value is logged; nothing else is done with it.
            AppUtils.logDebug("Message Notification Body: " + remoteMessage.c().a());
        }
    }
}
