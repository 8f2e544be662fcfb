// Stand-in for Google Play services maps: ICircleDelegate, named d as e and f in this package use it;
// a(d) is equalsRemote, a() is hashCodeRemote.
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

public interface d extends IInterface {
    boolean a(d other);

    int a();
}
