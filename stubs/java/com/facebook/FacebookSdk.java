// Stand-in for the Facebook SDK (FacebookSdk): the stand-in login needs no set-up, so initializing
// does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
