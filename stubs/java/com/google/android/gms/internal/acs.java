// Stand-in for Google Play services internals (com.google.android.gms.internal.acs): the binder Proxy
// base that the maps delegate proxies c, f and i extend; it writes the interface token and transacts.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class acs implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected acs(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A new request Parcel holding the interface token. */
    protected final Parcel r_() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends a call and returns its reply; the request is recycled. */
    protected final Parcel a(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new RuntimeException(e);
        } finally {
            data.recycle();
        }
    }

    /** Sends a call whose reply holds nothing; both Parcels are recycled. */
    protected final void b(int code, Parcel data) {
        a(code, data).recycle();
    }
}
