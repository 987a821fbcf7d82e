/*
 * Receiving end of IOnCameraIdleListener for b.r8: a subclass supplies d1 from z1.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

// Binder stub: transaction 1 triggers d1.
public abstract class a2 extends nr1 implements z1 {
    public a2() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            // Code 1 carries no payload, so nothing is read from data before d1 runs;
            // writeNoException then marks success in the reply.
            d1();
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
