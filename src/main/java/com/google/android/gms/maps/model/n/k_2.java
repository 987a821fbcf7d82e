package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

/**
 * Stub for a ground overlay delegate, used here only to turn a binder into a j_2.
 */
public abstract class k_2 extends nr1 implements j_2 {
    // Returns the in-process implementation when available, otherwise a proxy for the remote binder.
    public static j_2 Qo(IBinder binder) {
        // A null binder yields null, not a proxy.
        if (binder == null) {
            return null;
        }
        // The descriptor must match the registering side for the local lookup to succeed.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
        if (queryLocalInterface instanceof j_2) {
            return (j_2) queryLocalInterface;
        }
        return new l_2(binder);
    }

    // Incoming transactions are not supported by this stub.
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any transaction delivered to this stub fails with an error.
        throw new NoSuchMethodError();
    }
}
