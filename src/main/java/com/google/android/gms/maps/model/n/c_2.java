/*
 * Serves c0 calls that arrive over Binder: onTransact decodes code 1 into getTile and writes the
 * tile back, while Qo turns a binder into a c0.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.Tile;

public abstract class c_2 extends nr1 implements c0 {
    // Returns the in-process implementation when available, otherwise a proxy for the remote binder.
    public static c0 Qo(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
        if (queryLocalInterface instanceof c0) {
            return (c0) queryLocalInterface;
        }
        return new d_2(binder);
    }

    public c_2() {
        // Attaching under the same string that Qo queries lets Qo return this object directly
        // in-process instead of wrapping it in d_2.
        attachInterface(this, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (zza(code, data, reply, flags)) {
            return true;
        }
        if (code == 1) {
            // Java evaluates arguments left to right, so the three ints are read as x, y, zoom,
            // the order in which d_2 writes them.
            Tile tile = getTile(data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            os1.g(reply, tile);
            return true;
        }
        return false;
    }
}
