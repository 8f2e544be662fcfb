/*
 * Implements g over a remote IBinder registered under the marker delegate descriptor. a(g) writes
 * the other delegate with acu.a, passes it with 16 and returns the boolean read back. b() passes
 * an empty parcel with 17 and returns the int in the reply. a() hands an empty parcel with 11 to
 * the inherited b.
 */
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.acs;
import com.google.android.gms.internal.acu;

public final class i
    extends acs
    implements g {
    i(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean a(g iMarkerDelegate) {
        boolean result = true;
        Parcel parcel = this.r_();
        acu.a(parcel, iMarkerDelegate);
        Parcel reply = this.a(16, parcel);
        boolean value = acu.a(reply);
        reply.recycle();
        if (!value) {
            result = false;
        }
        return result;
    }

    @Override
    public final int b() {
        Parcel parcel = this.a(17, this.r_());
        int value = parcel.readInt();
        parcel.recycle();
        return value;
    }

    @Override
    public final void a() {
        // No reply is read or recycled here, unlike the two methods above.
        this.b(11, this.r_());
    }
}
