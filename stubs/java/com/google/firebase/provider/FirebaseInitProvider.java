// Stand-in for Firebase (FirebaseInitProvider): starts Firebase with the app. While the device has no
// push token it starts the app's FirebaseInstanceIdService (the one answering
// "com.google.firebase.INSTANCE_ID_EVENT"), so that onTokenRefresh makes one.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The file and key FirebaseInstanceId keeps the token under.
        if (!context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).contains("token")) {
            // Nothing else is set up here; the real provider initializes FirebaseApp from the
            // app's resources.
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                    .setPackage(context.getPackageName()));
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
