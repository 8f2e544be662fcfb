// Stand-in for Firebase Instance ID (FirebaseInstanceIdService): a Service whose onTokenRefresh runs
// each time it is started, which FirebaseInitProvider does while the device has no token yet.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getToken fails until this runs; the real getToken needs no running service.
        FirebaseInstanceId.appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
