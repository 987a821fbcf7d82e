/*
 * Client-side proxy for g_2 under the circle delegate descriptor. Each method that returns void
 * builds a parcel with I(), writes at most one value and hands it to J, never reading a reply.
 * Each method that returns a value sends through d and reads one value from the reply before
 * recycling it. Codes 1 to 24 are used once each. For codes 3 to 16 and 19 to 24, the value
 * written under an odd code has the same type as the one read under the next even code: sc writes
 * a double under 5 and Z1 reads a double under 6.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.List;

public final class i_2 extends mq1 implements g_2 {
    i_2(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
    }

    @Override
    public final boolean Fk(g_2 other) throws RemoteException {
        Parcel data = I();
        os1.b(data, other);
        // The other g_2 is written with os1.b, the helper that l also uses for its dynamic.a tag,
        // and the answer is read with os1.e like the other boolean getters.
        Parcel reply = d(17, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void M0(List<PatternItem> pattern) throws RemoteException {
        Parcel data = I();
        // writeTypedList records the element count first and writes -1 for a null list, which
        // createTypedArrayList in U1 turns back into null.
        data.writeTypedList(pattern);
        J(21, data);
    }

    @Override
    public final void Nn(LatLng center) throws RemoteException {
        Parcel data = I();
        os1.c(data, center);
        J(3, data);
    }

    @Override
    public final List<PatternItem> U1() throws RemoteException {
        Parcel reply = d(22, I());
        // The list is built with PatternItem.CREATOR before the reply is recycled, and the raw
        // ArrayList is returned as List<PatternItem>.
        ArrayList createTypedArrayList = reply.createTypedArrayList(PatternItem.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void Z0(int fillColor) throws RemoteException {
        Parcel data = I();
        data.writeInt(fillColor);
        J(11, data);
    }

    @Override
    public final double Z1() throws RemoteException {
        Parcel reply = d(6, I());
        // The double is copied out before recycle, so the returned value does not depend on the
        // pooled parcel.
        double readDouble = reply.readDouble();
        reply.recycle();
        return readDouble;
    }

    @Override
    public final void c2(float strokeWidth) throws RemoteException {
        Parcel data = I();
        data.writeFloat(strokeWidth);
        J(7, data);
    }

    @Override
    public final float e2() throws RemoteException {
        Parcel reply = d(8, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final int f() throws RemoteException {
        Parcel reply = d(18, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final int g1() throws RemoteException {
        Parcel reply = d(12, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final String getId() throws RemoteException {
        // readString returns null when the remote side wrote a null string, so callers of getId
        // should allow for it.
        Parcel reply = d(2, I());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final com.google.android.gms.dynamic.a getTag() throws RemoteException {
        Parcel reply = d(24, I());
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void h1(int strokeColor) throws RemoteException {
        Parcel data = I();
        data.writeInt(strokeColor);
        J(9, data);
    }

    @Override
    public final void i(float zIndex) throws RemoteException {
        Parcel data = I();
        data.writeFloat(zIndex);
        J(13, data);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel reply = d(16, I());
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
    public final boolean u() throws RemoteException {
        Parcel reply = d(20, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void l(com.google.android.gms.dynamic.a tag) throws RemoteException {
        Parcel data = I();
        os1.b(data, tag);
        J(23, data);
    }

    @Override
    public final int l0() throws RemoteException {
        Parcel reply = d(10, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final LatLng pg() throws RemoteException {
        Parcel reply = d(4, I());
        // os1.a with LatLng.CREATOR is the same reading path that d_2 uses for a Tile.
        LatLng latLng = os1.a(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public final void remove() throws RemoteException {
        // remove writes no argument, so only the parcel from I() is sent under code 1.
        J(1, I());
    }

    @Override
    public final void sc(double radius) throws RemoteException {
        Parcel data = I();
        data.writeDouble(radius);
        J(5, data);
    }

    @Override
    public final void setVisible(boolean visible) throws RemoteException {
        Parcel data = I();
        // Booleans are written with os1.d and read back with os1.e, as isVisible and u do.
        os1.d(data, visible);
        J(15, data);
    }

    @Override
    public final void t(boolean clickable) throws RemoteException {
        Parcel data = I();
        os1.d(data, clickable);
        J(19, data);
    }
}
