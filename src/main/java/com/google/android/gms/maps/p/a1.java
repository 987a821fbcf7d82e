/*
 * Receiving end of IOnStreetViewPanoramaClickListener: a subclass supplies b2 from z0, and
 * onTransact unpacks calls into it.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

// Binder stub: transaction 1 carries a panorama orientation to b2.
public abstract class a1 extends nr1 implements z0 {
    public a1() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnStreetViewPanoramaClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // zza sees every transaction first; when it returns true the call counts as handled and
        // code 1 is not checked.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            b2(os1.a(data, StreetViewPanoramaOrientation.CREATOR));
            reply.writeNoException();
            return true;
        }
        // Other codes return false, so transact returns false for them.
        return false;
    }
}
