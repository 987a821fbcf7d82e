/*
 * Client-side proxy for the b factory contract under the bitmap descriptor factory descriptor.
 * Each method puts at most one argument into the parcel from I() and sends it under its own
 * transaction code. It then turns the strong binder in the reply into a dynamic.a through
 * dynamic.a.a_2.Qo and recycles the reply. Codes 1 to 7 are used once each: te 1, Bj 2, ei 3, f3
 * 4, s3 5, v8 6, xh 7.
 */
package com.google.android.gms.maps.model.n;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;

public final class f_2 extends mq1 implements b {
    f_2(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.a Bj(String assetName) throws RemoteException {
        Parcel data = I();
        data.writeString(assetName);
        // Code 2 carries an asset name; reusing a code here would invoke a different remote
        // method.
        Parcel reply = d(2, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a ei(String fileName) throws RemoteException {
        Parcel data = I();
        data.writeString(fileName);
        Parcel reply = d(3, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a f3() throws RemoteException {
        // f3 adds no argument, so the parcel from I() is sent unchanged under code 4.
        Parcel reply = d(4, I());
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a s3(float hue) throws RemoteException {
        Parcel data = I();
        // The hue travels as a float, so the receiving side must read a float under code 5.
        data.writeFloat(hue);
        Parcel reply = d(5, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a te(int resourceId) throws RemoteException {
        Parcel data = I();
        data.writeInt(resourceId);
        // Code 1 belongs to te even though te is the last method declared in b, so the codes
        // follow no declaration order.
        Parcel reply = d(1, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a v8(Bitmap bitmap) throws RemoteException {
        Parcel data = I();
        // The bitmap is written with os1.c, the same helper that i_2 uses for a LatLng.
        os1.c(data, bitmap);
        Parcel reply = d(6, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.a xh(String path) throws RemoteException {
        Parcel data = I();
        data.writeString(path);
        // Code 7 carries a path string; it differs from the file name call only by transaction
        // code.
        Parcel reply = d(7, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
