/*
 * Receiving end of IOnStreetViewPanoramaLongClickListener: a subclass supplies f1 from b1.
 */
package com.google.android.gms.maps.p;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

// Binder stub: transaction 1 carries a panorama orientation to f1.
public abstract class c1 extends nr1 implements b1 {
    public c1() {
        attachInterface(this, "com.google.android.gms.maps.internal.IOnStreetViewPanoramaLongClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // zza handles a transaction first when it returns true, and then code 1 is never checked.
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            // The orientation comes from os1.a with the type's CREATOR; other codes fall through
            // to false.
            f1(os1.a(data, StreetViewPanoramaOrientation.CREATOR));
            reply.writeNoException();
            return true;
        }
        return false;
    }
}
