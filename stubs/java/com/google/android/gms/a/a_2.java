// Stand-in for Google Play services: IObjectWrapper (com.google.android.gms.dynamic), named
// com.google.android.gms.a.a_2 as the maps proxy c uses it; a wrapped remote object.
package com.google.android.gms.a;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.act;
import com.google.android.gms.internal.acs;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    /** The Stub; a(IBinder) is asInterface. */
    abstract class a_3 extends act implements a_2 {
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a_2 ? (a_2) local : new Proxy(binder);
        }

        private static final class Proxy extends acs implements a_2 {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
