// Stand-in for Google Play services maps: IBitmapDescriptorFactoryDelegate, named a_2 as b and c in
// this package use it; a(int) is fromResource.
package com.google.android.gms.maps.model.a;

import android.os.IInterface;

public interface a_2 extends IInterface {
    com.google.android.gms.a.a_2 a(int resourceId);
}
