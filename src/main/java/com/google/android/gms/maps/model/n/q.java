/*
 * Base for IIndoorLevelDelegate binder objects, with a factory that converts an IBinder into a p.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

public abstract class q extends nr1 implements p {
    // Returns the in-process implementation if there is one, otherwise a remote proxy.
    public static p Qo(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A local object exists only when the binder is in this process and is registered under
        // this exact descriptor.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
        return queryLocalInterface instanceof p ? (p) queryLocalInterface : new r(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Nothing is dispatched here; any incoming transaction throws NoSuchMethodError unless a
        // subclass overrides this method.
        throw new NoSuchMethodError();
    }
}
