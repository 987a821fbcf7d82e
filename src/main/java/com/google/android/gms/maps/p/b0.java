/*
 * Receiving end of IOnMapLongClickListener for b.Xn: a subclass supplies z1 from a0.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.LatLng;

// Binder stub: transaction 1 carries a LatLng to z1.
public abstract class b0 extends nr1 implements a0 {
    public b0() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            // The LatLng handed to z1 comes from os1.a on the request with LatLng.CREATOR;
            // writeNoException runs only after z1 returns.
            z1(os1.a(data, LatLng.CREATOR));
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
