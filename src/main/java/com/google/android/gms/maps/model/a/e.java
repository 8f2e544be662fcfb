/*
 * Turns an IBinder into a d. A null binder gives null, and a binder whose local interface for the
 * circle delegate descriptor is already a d is returned cast. Any other binder is wrapped in the f
 * proxy.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.act;

public abstract class e
extends act
implements d {
    public static d a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
        if (iInterface instanceof d) {
            return (d)iInterface;
        }
        return new f(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
