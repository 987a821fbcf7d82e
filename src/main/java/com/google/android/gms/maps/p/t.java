/*
 * Abstract Binder stub for the "IOnInfoWindowLongClickListener" descriptor. onTransact first
 * offers the call to zza, then for code 1 reads one strong binder, passes it through model.n.t.Qo
 * and hands the result to Nl.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;

public abstract class t extends nr1 implements s {
    public t() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // Any other code returns false, marking the transaction as not handled here.
        if (code != 1) {
            return false;
        }
        Nl(com.google.android.gms.maps.model.n.t.Qo(data.readStrongBinder()));
        // The no-exception header is written before returning true so the calling proxy reads the
        // reply as a success.
        reply.writeNoException();
        return true;
    }
}
