/*
 * Proxies a remote polygon object over Binder and declares no fields of its own. Methods that send
 * a value write it into the parcel from I() and pass it with a fixed code to J. Methods that
 * return a value pass a code to d, read one value from the parcel it returns, and recycle that
 * reply. mn alone does both. Codes run from 1 to 28, and most write and read pairs sit on adjacent
 * codes, such as 7 for c2 and 8 for e2.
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

// Binder proxy for the remote polygon delegate; each call marshals its arguments
// and runs the matching transaction code.
public final class x extends mq1 implements v {
    /**
     * Package-private, so only code in this package can wrap a raw binder in this proxy; the
     * descriptor string goes to the superclass alongside it.
     */
    x(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolygonDelegate");
    }

    /**
     * writeTypedList writes the element count and then each LatLng, or a count of -1 for a null
     * list; p0 reads the same type back from code 4 with createTypedArrayList, which yields null
     * for that -1.
     */
    @Override
    public final void B1(List<LatLng> list) throws RemoteException {
        Parcel parcel = I();
        parcel.writeTypedList(list);
        J(3, parcel);
    }

    @Override
    public final void M0(List<PatternItem> list) throws RemoteException {
        Parcel parcel = I();
        parcel.writeTypedList(list);
        J(25, parcel);
    }

    /**
     * Reads the flag for code 18, next to s1's code 17; os1.e takes the value out before the reply
     * is recycled.
     */
    @Override
    public final boolean P1() throws RemoteException {
        Parcel parcel = d(18, I());
        boolean result = os1.e(parcel);
        // Recycling hands the reply back to Parcel's pool, so each value must be copied out
        // beforehand and the parcel must not be touched afterwards.
        parcel.recycle();
        return result;
    }

    @Override
    public final List<PatternItem> U1() throws RemoteException {
        Parcel parcel = d(26, I());
        ArrayList list = parcel.createTypedArrayList(PatternItem.CREATOR);
        parcel.recycle();
        return list;
    }

    @Override
    public final void Z0(int i) throws RemoteException {
        Parcel parcel = I();
        parcel.writeInt(i);
        J(11, parcel);
    }

    @Override
    public final void c2(float f) throws RemoteException {
        Parcel parcel = I();
        parcel.writeFloat(f);
        J(7, parcel);
    }

    @Override
    public final float e2() throws RemoteException {
        Parcel parcel = d(8, I());
        float readFloat = parcel.readFloat();
        parcel.recycle();
        return readFloat;
    }

    /**
     * No method here writes to code 20; only the int from its reply is returned.
     */
    @Override
    public final int f() throws RemoteException {
        Parcel parcel = d(20, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final int g1() throws RemoteException {
        Parcel parcel = d(12, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcel = d(2, I());
        String s = parcel.readString();
        parcel.recycle();
        return s;
    }

    /**
     * The reply holds a binder, not plain data: readStrongBinder takes it and Qo wraps it,
     * matching l, which sends the tag under code 27.
     */
    @Override
    public final com.google.android.gms.dynamic.a getTag() throws RemoteException {
        Parcel parcel = d(28, I());
        com.google.android.gms.dynamic.a tag = com.google.android.gms.dynamic.a.a_2.Qo(parcel.readStrongBinder());
        parcel.recycle();
        return tag;
    }

    @Override
    public final void h1(int i) throws RemoteException {
        Parcel parcel = I();
        parcel.writeInt(i);
        J(9, parcel);
    }

    @Override
    public final void i(float f) throws RemoteException {
        Parcel parcel = I();
        parcel.writeFloat(f);
        J(13, parcel);
    }

    @Override
    public final void i2(int i) throws RemoteException {
        Parcel parcel = I();
        parcel.writeInt(i);
        J(23, parcel);
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel parcel = d(16, I());
        boolean result = os1.e(parcel);
        parcel.recycle();
        return result;
    }

    @Override
    public final float k() throws RemoteException {
        Parcel parcel = d(14, I());
        float readFloat = parcel.readFloat();
        parcel.recycle();
        return readFloat;
    }

    @Override
    public final void l(com.google.android.gms.dynamic.a tag) throws RemoteException {
        Parcel parcel = I();
        os1.b(parcel, tag);
        J(27, parcel);
    }

    @Override
    public final int l0() throws RemoteException {
        Parcel parcel = d(10, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    /**
     * The other delegate is written with os1.b and sent under code 19 through d rather than J,
     * because a boolean answer comes back in the reply.
     */
    @Override
    public final boolean mn(v other) throws RemoteException {
        Parcel parcel = I();
        os1.b(parcel, other);
        Parcel reply = d(19, parcel);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final List ni() throws RemoteException {
        Parcel parcel = d(6, I());
        ArrayList list = os1.f(parcel);
        parcel.recycle();
        return list;
    }

    @Override
    public final int o7() throws RemoteException {
        Parcel parcel = d(24, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final List<LatLng> p0() throws RemoteException {
        Parcel parcel = d(4, I());
        ArrayList list = parcel.createTypedArrayList(LatLng.CREATOR);
        parcel.recycle();
        return list;
    }

    /**
     * Sends an empty request under code 1 and reads nothing back.
     */
    @Override
    public final void remove() throws RemoteException {
        J(1, I());
    }

    /**
     * Booleans go out through os1.d: s1 on 17, setVisible on 15 and t on 21, while P1, isVisible
     * and u read codes 18, 16 and 22.
     */
    @Override
    public final void s1(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(17, parcel);
    }

    @Override
    public final void setVisible(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(15, parcel);
    }

    @Override
    public final void t(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(21, parcel);
    }

    @Override
    public final boolean u() throws RemoteException {
        Parcel parcel = d(22, I());
        boolean result = os1.e(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * writeList tags each element with its type, unlike the writeTypedList calls above, so this
     * raw list may hold mixed types.
     */
    @Override
    public final void z4(List list) throws RemoteException {
        Parcel parcel = I();
        parcel.writeList(list);
        J(5, parcel);
    }
}
