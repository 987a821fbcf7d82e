/*
 * Base for IIndoorBuildingDelegate binder objects, with a factory that turns a raw IBinder into an
 * m_2.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

public abstract class n extends nr1 implements m_2 {
    // Returns the in-process implementation if there is one, otherwise a remote proxy.
    public static m_2 Qo(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A local object is found only when the binder lives in this process under exactly this
        // descriptor.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
        return queryLocalInterface instanceof m_2 ? (m_2) queryLocalInterface : new o(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Incoming transactions are not dispatched; unless a subclass overrides this, any call
        // throws NoSuchMethodError.
        throw new NoSuchMethodError();
    }
}
