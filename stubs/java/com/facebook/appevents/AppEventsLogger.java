// Stand-in for the Facebook SDK (AppEventsLogger): app events are sent nowhere here, so marking the
// app active does nothing.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
