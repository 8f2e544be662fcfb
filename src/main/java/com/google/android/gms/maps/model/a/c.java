/*
 * Implements a_2 over a remote IBinder. a(int) writes the int into the parcel from r_() and passes
 * it with 1 to the inherited a. The strong binder read from the returned parcel goes through
 * a_2.a_3.a, and that result is returned.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.acs;

public final class c
    extends acs
    implements a_2 {
    c(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.a.a_2 a(int value) {
        Parcel parcel = this.r_();
        parcel.writeInt(value);
        parcel = this.a(1, parcel);
        com.google.android.gms.a.a_2 wrapper = com.google.android.gms.a.a_2.a_3.a(parcel.readStrongBinder());
        // The reply is recycled only after the binder has been read from it, because a recycled
        // parcel must not be read again.
        parcel.recycle();
        return wrapper;
    }
}
