/*
 * Base for IMarkerDelegate binder objects, with a factory that turns an IBinder into an s.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

public abstract class t extends nr1 implements s {
    // Returns the in-process implementation if there is one, otherwise a remote proxy.
    public static s Qo(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // This yields a local object only for a binder in this process registered under this
        // descriptor; otherwise a new u is created.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        return queryLocalInterface instanceof s ? (s) queryLocalInterface : new u(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Transactions are not dispatched here, so any call throws NoSuchMethodError unless a
        // subclass overrides this.
        throw new NoSuchMethodError();
    }
}
