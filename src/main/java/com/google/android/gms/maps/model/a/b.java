/*
 * Turns an IBinder into an a_2. A null binder gives null, and a binder whose local interface for
 * the bitmap descriptor factory delegate descriptor is already an a_2 is returned cast. Any other
 * binder is wrapped in the c proxy.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.act;

public abstract class b
extends act
implements a_2 {
    public static a_2 a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
        if (iInterface instanceof a_2) {
            return (a_2)iInterface;
        }
        return new c(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
