package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;

public final class r extends mq1 implements p {
    r(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IIndoorLevelDelegate");
    }

    @Override
    public final String E2() throws RemoteException {
        Parcel reply = d(2, I());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean J9(p other) throws RemoteException {
        Parcel data = I();
        os1.b(data, other);
        Parcel reply = d(4, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void X8() throws RemoteException {
        J(3, I());
    }

    @Override
    public final int f() throws RemoteException {
        Parcel reply = d(5, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final String getName() throws RemoteException {
        Parcel reply = d(1, I());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
