// Stand-in for Google Play services maps: IMarkerDelegate, named g as h and i in this package use it;
// a(g) is equalsRemote, b() is hashCodeRemote, a() is showInfoWindow.
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

public interface g extends IInterface {
    boolean a(g other);

    int b();

    void a();
}
