/*
 * Receiving end of IOnCameraMoveCanceledListener for b.pm: a subclass supplies c1 from b2.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

// Binder stub: transaction 1 triggers c1.
public abstract class c2 extends nr1 implements b2 {
    public c2() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // No payload is read for code 1; any other code not taken by zza returns false, so
        // transact reports it as unhandled.
        if (code == 1) {
            c1();
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
