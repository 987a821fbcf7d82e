/*
 * Abstract Binder stub for the "IInfoWindowAdapter" descriptor. Code 1 calls g7 and code 2 calls
 * D5, each with a marker delegate built from the incoming binder through model.n.t.Qo. The
 * returned wrapper is written into the reply.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.internal.os1;

public abstract class u1 extends nr1 implements t1 {
    public u1() {
        attachInterface(this, "com.google.android.gms.maps.internal.IInfoWindowAdapter");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        com.google.android.gms.dynamic.a wrapper;
        if (zza(code, data, reply, flags)) {
            return true;
        }
        // Only codes 1 and 2 get past this check, and everything else returns false before any
        // data is read.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            wrapper = D5(com.google.android.gms.maps.model.n.t.Qo(data.readStrongBinder()));
        } else {
            wrapper = g7(com.google.android.gms.maps.model.n.t.Qo(data.readStrongBinder()));
        }
        // The no-exception header must come before the wrapper, because the proxy reads the header
        // first and then the object written by os1.b.
        reply.writeNoException();
        os1.b(reply, wrapper);
        return true;
    }
}
