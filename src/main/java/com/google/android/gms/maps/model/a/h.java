/*
 * Turns an IBinder into a g. A null binder gives null, and a binder whose local interface for the
 * marker delegate descriptor is already a g is returned cast. Any other binder is wrapped in the i
 * proxy.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.act;

public abstract class h
extends act
implements g {
    public static g a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        if (iInterface instanceof g) {
            return (g)iInterface;
        }
        return new i(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
