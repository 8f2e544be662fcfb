// Stand-in for Google Play services internals (com.google.android.gms.internal.acu): the Parcel codec
// the maps delegate proxies use for binder arguments and boolean replies.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public final class acu {
    public static void a(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    public static boolean a(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
