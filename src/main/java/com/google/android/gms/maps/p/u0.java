/*
 * Abstract Binder stub attaching the "IOnPolylineClickListener" descriptor. Code 1 reads one
 * strong binder, converts it through model.n.a.a_2.Qo and passes the result to ih. Codes that zza
 * handles return early, and every other code returns false.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

public abstract class u0 extends nr1 implements t0 {
    public u0() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnPolylineClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code != 1) {
            return false;
        }
        ih(com.google.android.gms.maps.model.n.a.a_2.Qo(data.readStrongBinder()));
        reply.writeNoException();
        return true;
    }
}
