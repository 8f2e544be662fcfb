// Stand-in for Google Play services internals (com.google.android.gms.internal.act): the binder Stub
// base that the maps delegate stubs b, e and h in com.google.android.gms.maps.model.a extend.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class act extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
