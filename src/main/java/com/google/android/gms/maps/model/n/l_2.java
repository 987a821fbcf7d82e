/*
 * Client-side proxy for the IGroundOverlayDelegate binder interface that implements j_2 by turning
 * each call into a single transaction. Every method takes its outgoing Parcel from I(), writes its
 * arguments in order, and passes it to d when a result is expected or to J when none is. Results
 * are read from the Parcel that d returns, which is then recycled. Codes 1 through 25 are each
 * used exactly once, and the receiving side tells calls apart only by that number, so changing one
 * reroutes the call.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class l_2 extends mq1 implements j_2 {
    /**
     * Package-private, so only code in com.google.android.gms.maps.model.n can wrap a raw binder
     * in this proxy.
     */
    l_2(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.model.internal.IGroundOverlayDelegate");
    }

    @Override
    public final void C4(float first, float second) throws RemoteException {
        // Arguments are written in call order, first then second, and a Parcel is read
        // sequentially, so swapping these writes swaps the two values on the receiving side.
        Parcel data = I();
        data.writeFloat(first);
        data.writeFloat(second);
        // Calls routed through J get nothing back, so there is no reply to read or recycle.
        J(6, data);
    }

    @Override
    public final float Cn() throws RemoteException {
        Parcel reply = d(12, I());
        float readFloat = reply.readFloat();
        // The float is copied into a local before recycling, because a Parcel must not be read
        // once it has gone back to the pool.
        reply.recycle();
        return readFloat;
    }

    @Override
    public final float F0() throws RemoteException {
        Parcel reply = d(18, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final void P6(float value) throws RemoteException {
        Parcel data = I();
        data.writeFloat(value);
        J(11, data);
    }

    @Override
    public final void U8(com.google.android.gms.dynamic.a wrapper) throws RemoteException {
        Parcel data = I();
        // The wrapper is written through os1.b, the same path w4 uses for another j_2, rather than
        // by a plain Parcel write.
        os1.b(data, wrapper);
        J(21, data);
    }

    @Override
    public final void e(LatLng latLng) throws RemoteException {
        Parcel data = I();
        // os1.c writes the LatLng, and getPosition reads one back with os1.a and LatLng.CREATOR,
        // so both directions rely on the Parcelable layout of LatLng.
        os1.c(data, latLng);
        J(3, data);
    }

    @Override
    public final int f() throws RemoteException {
        Parcel reply = d(20, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final LatLngBounds getBounds() throws RemoteException {
        Parcel reply = d(10, I());
        LatLngBounds latLngBounds = os1.a(reply, LatLngBounds.CREATOR);
        reply.recycle();
        return latLngBounds;
    }

    @Override
    public final float getHeight() throws RemoteException {
        Parcel reply = d(8, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = d(2, I());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final LatLng getPosition() throws RemoteException {
        Parcel reply = d(4, I());
        LatLng latLng = os1.a(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final com.google.android.gms.dynamic.a getTag() throws RemoteException {
        Parcel reply = d(25, I());
        // The tag comes back as a strong binder reference rather than copied data, and a_2.Qo
        // turns that binder into a dynamic.a.
        com.google.android.gms.dynamic.a wrapper = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final float getWidth() throws RemoteException {
        Parcel reply = d(7, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final void i(float value) throws RemoteException {
        Parcel data = I();
        data.writeFloat(value);
        J(13, data);
    }

    @Override
    public final void i1(float value) throws RemoteException {
        Parcel data = I();
        data.writeFloat(value);
        J(17, data);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = d(16, I());
        // Booleans are read here with os1.e and written with os1.d in setVisible and t, which
        // keeps one encoding for both directions.
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final float k() throws RemoteException {
        Parcel reply = d(14, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final void l(com.google.android.gms.dynamic.a wrapper) throws RemoteException {
        Parcel data = I();
        os1.b(data, wrapper);
        J(24, data);
    }

    @Override
    public final void mh(LatLngBounds latLngBounds) throws RemoteException {
        Parcel data = I();
        os1.c(data, latLngBounds);
        J(9, data);
    }

    @Override
    public final void remove() throws RemoteException {
        J(1, I());
    }

    @Override
    public final void rj(float value) throws RemoteException {
        Parcel data = I();
        data.writeFloat(value);
        J(5, data);
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = I();
        os1.d(data, visible);
        J(15, data);
    }

    @Override
    public final void t(boolean value) throws RemoteException {
        Parcel data = I();
        os1.d(data, value);
        J(22, data);
    }

    @Override
    public final boolean u() throws RemoteException {
        Parcel reply = d(23, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean w4(j_2 other) throws RemoteException {
        Parcel data = I();
        os1.b(data, other);
        // This is the only call in the class that both sends an argument and reads a reply, so it
        // goes through d with a filled Parcel.
        Parcel reply = d(19, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }
}
