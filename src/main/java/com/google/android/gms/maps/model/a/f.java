/*
 * Implements d over a remote IBinder registered under the circle delegate descriptor. a(d) writes
 * the other delegate with acu.a, passes it with 17 to the inherited a, and returns the boolean
 * that acu.a reads back. a() passes an empty parcel with 18 and returns the int in the reply.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.acs;
import com.google.android.gms.internal.acu;

public final class f
    extends acs
    implements d {
    f(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final boolean a(d iCircleDelegate) {
        boolean result = true;
        Parcel parcel = this.r_();
        acu.a(parcel, iCircleDelegate);
        Parcel reply = this.a(17, parcel);
        boolean value = acu.a(reply);
        reply.recycle();
        // result starts true and becomes false only when the reply held false, so it always equals
        // value.
        if (!value) {
            result = false;
        }
        return result;
    }

    @Override
    public final int a() {
        Parcel parcel = this.a(18, this.r_());
        int value = parcel.readInt();
        parcel.recycle();
        return value;
    }
}
