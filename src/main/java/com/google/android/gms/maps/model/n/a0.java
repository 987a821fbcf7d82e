package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

/**
 * Stub for a tile overlay delegate, used here only to turn a binder into a z.
 */
public abstract class a0 extends nr1 implements z {
    // Returns the in-process implementation when available, otherwise a proxy for the remote binder.
    public static z Qo(IBinder binder) {
        // A null binder yields null, not a proxy.
        if (binder == null) {
            return null;
        }
        // The lookup only succeeds when the descriptor matches the one the local object
        // registered.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileOverlayDelegate");
        if (queryLocalInterface instanceof z) {
            return (z) queryLocalInterface;
        }
        return new b0(binder);
    }

    // Incoming transactions are not supported by this stub.
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NoSuchMethodError();
    }
}
