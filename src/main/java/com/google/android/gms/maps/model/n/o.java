/*
 * Proxy implementing m_2 over a binder with the IIndoorBuildingDelegate descriptor. Each method
 * passes the Parcel from I() to d under its own code (1, or 3 through 6, with 2 unused), reads one
 * value from the reply, and recycles the reply before returning.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;

import java.util.ArrayList;
import java.util.List;

public final class o extends mq1 implements m_2 {
    o(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorBuildingDelegate");
    }

    @Override
    public final List<IBinder> Yf() throws RemoteException {
        Parcel reply = d(3, I());
        // createBinderArrayList builds a new ArrayList from the reply, and its entries stay raw
        // IBinder objects because nothing here wraps them.
        ArrayList<IBinder> createBinderArrayList = reply.createBinderArrayList();
        reply.recycle();
        return createBinderArrayList;
    }

    @Override
    public final boolean ce() throws RemoteException {
        Parcel reply = d(4, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean dd(m_2 other) throws RemoteException {
        Parcel data = I();
        // This is the only call in the class that sends an argument: the other m_2 is written
        // through os1.b before the Parcel is passed to d.
        os1.b(data, other);
        Parcel reply = d(5, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int f() throws RemoteException {
        Parcel reply = d(6, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final int gl() throws RemoteException {
        Parcel reply = d(1, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
