/*
 * Client-side proxy for c0: getTile writes x, y and zoom as three ints, sends code 1, which
 * c_2.onTransact handles, and reads a Tile back through Tile.CREATOR.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.Tile;

public final class d_2 extends mq1 implements c0 {
    d_2(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate");
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) throws RemoteException {
        Parcel data = I();
        data.writeInt(x);
        data.writeInt(y);
        data.writeInt(zoom);
        Parcel reply = d(1, data);
        Tile tile = os1.a(reply, Tile.CREATOR);
        // The tile is read out before recycling, since the parcel must not be used afterwards.
        reply.recycle();
        return tile;
    }
}
