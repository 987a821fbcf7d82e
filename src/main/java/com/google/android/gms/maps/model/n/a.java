/*
 * Declares the remote-call contract for an object registered under the polyline delegate
 * descriptor, and every method may throw RemoteException because a call can cross a process
 * boundary. The nested a_2 turns a raw IBinder into this interface. A null binder gives null, and
 * a same-process object whose local interface matches is returned as is. Any other binder is
 * wrapped in y. Its onTransact accepts no incoming calls.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

public interface a extends IInterface {

    public static abstract class a_2 extends nr1 implements a {
        // Returns the in-process implementation when available, otherwise a proxy for the remote binder.
        public static a Qo(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when one was attached to this binder in
            // the same process under this exact descriptor string, so a different string here
            // would send even local objects down the y path.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            if (queryLocalInterface instanceof a) {
                return (a) queryLocalInterface;
            }
            return new y(binder);
        }

        // Incoming transactions are not supported by this stub.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // NoSuchMethodError is an Error, not a RemoteException, so callers that catch only
            // RemoteException will not intercept it.
            throw new NoSuchMethodError();
        }
    }

    void C9(int value) throws RemoteException;

    boolean if__2(a other) throws RemoteException;

    void kn(Cap cap) throws RemoteException;

    void remove() throws RemoteException;

    com.google.android.gms.dynamic.a getTag() throws RemoteException;

    float getWidth() throws RemoteException;

    void B1(List<LatLng> points) throws RemoteException;

    void sh(Cap cap) throws RemoteException;

    void m3(List<PatternItem> pattern) throws RemoteException;

    List<LatLng> p0() throws RemoteException;

    String getId() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void t(boolean clickable) throws RemoteException;

    void s1(boolean geodesic) throws RemoteException;

    float k() throws RemoteException;

    List<PatternItem> getPattern() throws RemoteException;

    boolean isVisible() throws RemoteException;

    void ol(float width) throws RemoteException;

    void z6(int value) throws RemoteException;

    int Kc() throws RemoteException;

    int f() throws RemoteException;

    int l7() throws RemoteException;

    boolean u() throws RemoteException;

    Cap Jg() throws RemoteException;

    void l(com.google.android.gms.dynamic.a tag) throws RemoteException;

    boolean P1() throws RemoteException;

    void i(float zIndex) throws RemoteException;

    Cap ao() throws RemoteException;
}
