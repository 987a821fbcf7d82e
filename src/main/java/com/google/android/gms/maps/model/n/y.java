/*
 * Proxies a remote polyline object over Binder in the same way as x. Senders write one value into
 * the parcel from I() and pass it with a code to J. Readers take one value from the parcel d
 * returns and recycle it. Codes again run from 1 to 28, but methods sharing a name with x do not
 * share its codes: setVisible is 11 here and 15 in x, so codes cannot be copied between the two
 * proxies.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.ArrayList;
import java.util.List;

// Binder proxy for the remote polyline delegate; each call marshals its arguments
// and runs the matching transaction code.
public final class y extends mq1 implements a {
    /**
     * Package-private constructor; the IPolylineDelegate descriptor goes to the superclass with
     * the binder.
     */
    y(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public final void B1(List<LatLng> list) throws RemoteException {
        Parcel parcel = I();
        parcel.writeTypedList(list);
        J(3, parcel);
    }

    @Override
    public final void C9(int i) throws RemoteException {
        Parcel parcel = I();
        parcel.writeInt(i);
        J(23, parcel);
    }

    /**
     * Cap values arrive through os1.a with Cap.CREATOR, here from code 20, which follows kn's code
     * 19; ao reads code 22 after sh's 21.
     */
    @Override
    public final Cap Jg() throws RemoteException {
        Parcel parcel = d(20, I());
        Cap cap = os1.a(parcel, Cap.CREATOR);
        parcel.recycle();
        return cap;
    }

    @Override
    public final int Kc() throws RemoteException {
        Parcel parcel = d(8, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    /**
     * Flag read from code 14, beside s1's 13.
     */
    @Override
    public final boolean P1() throws RemoteException {
        Parcel parcel = d(14, I());
        boolean result = os1.e(parcel);
        parcel.recycle();
        return result;
    }

    @Override
    public final Cap ao() throws RemoteException {
        Parcel parcel = d(22, I());
        Cap cap = os1.a(parcel, Cap.CREATOR);
        parcel.recycle();
        return cap;
    }

    /**
     * Int from code 16; no method here writes to 16.
     */
    @Override
    public final int f() throws RemoteException {
        Parcel parcel = d(16, I());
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
     * createTypedArrayList builds new PatternItem objects, so the list stays usable after the
     * reply is recycled; m3 sends patterns under code 25.
     */
    @Override
    public final List<PatternItem> getPattern() throws RemoteException {
        Parcel parcel = d(26, I());
        ArrayList list = parcel.createTypedArrayList(PatternItem.CREATOR);
        parcel.recycle();
        return list;
    }

    /**
     * The tag comes back as a binder wrapped by Qo; l sends it under code 27.
     */
    @Override
    public final com.google.android.gms.dynamic.a getTag() throws RemoteException {
        Parcel parcel = d(28, I());
        com.google.android.gms.dynamic.a tag = com.google.android.gms.dynamic.a.a_2.Qo(parcel.readStrongBinder());
        parcel.recycle();
        return tag;
    }

    /**
     * Float from code 6, the slot after ol's code 5.
     */
    @Override
    public final float getWidth() throws RemoteException {
        Parcel parcel = d(6, I());
        float readFloat = parcel.readFloat();
        parcel.recycle();
        return readFloat;
    }

    @Override
    public final void i(float f) throws RemoteException {
        Parcel parcel = I();
        parcel.writeFloat(f);
        J(9, parcel);
    }

    /**
     * Sends the other delegate with os1.b under code 15 and uses d, not J, because a boolean
     * answer must be read from the reply.
     */
    @Override
    public final boolean if__2(a other) throws RemoteException {
        Parcel parcel = I();
        os1.b(parcel, other);
        Parcel reply = d(15, parcel);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isVisible() throws RemoteException {
        Parcel parcel = d(12, I());
        boolean result = os1.e(parcel);
        parcel.recycle();
        return result;
    }

    @Override
    public final float k() throws RemoteException {
        Parcel parcel = d(10, I());
        float readFloat = parcel.readFloat();
        parcel.recycle();
        return readFloat;
    }

    /**
     * Caps go out through os1.c rather than os1.b, which l and if__2 use.
     */
    @Override
    public final void kn(Cap cap) throws RemoteException {
        Parcel parcel = I();
        os1.c(parcel, cap);
        J(19, parcel);
    }

    @Override
    public final void l(com.google.android.gms.dynamic.a tag) throws RemoteException {
        Parcel parcel = I();
        os1.b(parcel, tag);
        J(27, parcel);
    }

    /**
     * Int from code 24, after C9's code 23.
     */
    @Override
    public final int l7() throws RemoteException {
        Parcel parcel = d(24, I());
        int readInt = parcel.readInt();
        parcel.recycle();
        return readInt;
    }

    @Override
    public final void m3(List<PatternItem> list) throws RemoteException {
        Parcel parcel = I();
        parcel.writeTypedList(list);
        J(25, parcel);
    }

    @Override
    public final void ol(float f) throws RemoteException {
        Parcel parcel = I();
        parcel.writeFloat(f);
        J(5, parcel);
    }

    @Override
    public final List<LatLng> p0() throws RemoteException {
        Parcel parcel = d(4, I());
        ArrayList list = parcel.createTypedArrayList(LatLng.CREATOR);
        parcel.recycle();
        return list;
    }

    /**
     * Empty request on code 1; nothing comes back.
     */
    @Override
    public final void remove() throws RemoteException {
        J(1, I());
    }

    /**
     * Booleans go out via os1.d: s1 on 13, setVisible on 11 and t on 17, with their readers on 14,
     * 12 and 18.
     */
    @Override
    public final void s1(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(13, parcel);
    }

    @Override
    public final void setVisible(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(11, parcel);
    }

    @Override
    public final void sh(Cap cap) throws RemoteException {
        Parcel parcel = I();
        os1.c(parcel, cap);
        J(21, parcel);
    }

    @Override
    public final void t(boolean value) throws RemoteException {
        Parcel parcel = I();
        os1.d(parcel, value);
        J(17, parcel);
    }

    @Override
    public final boolean u() throws RemoteException {
        Parcel parcel = d(18, I());
        boolean result = os1.e(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Int on code 7; Kc reads an int from code 8.
     */
    @Override
    public final void z6(int i) throws RemoteException {
        Parcel parcel = I();
        parcel.writeInt(i);
        J(7, parcel);
    }
}
