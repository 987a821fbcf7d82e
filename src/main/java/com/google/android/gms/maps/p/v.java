/*
 * Proxy for the remote "IOnLocationChangeListener". R2 writes the Location through os1.c and sends
 * it under code 2 with J, reading no reply.
 */
package com.google.android.gms.maps.p;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;

public final class v extends mq1 implements u {
    /**
     * The descriptor here must match the one attached by the receiving side for code 2 to be
     * dispatched.
     */
    v(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IOnLocationChangeListener");
    }

    @Override
    public final void R2(Location location) throws RemoteException {
        Parcel data = I();
        os1.c(data, location);
        J(2, data);
    }
}
