/*
 * Client-side Binder proxy for the remote
 * "com.google.android.gms.maps.internal.IGoogleMapDelegate" interface. Every method starts from
 * the Parcel returned by I(), writes its arguments in a fixed order and sends them under a fixed
 * integer transaction code. Methods that need a reply call d, read the returned Parcel and recycle
 * it before returning. All the others call J and read nothing back. The codes and argument orders
 * are the wire contract with the object behind the binder, so changing either one silently breaks
 * that call. Interface arguments go through os1.b and parcelable values through os1.c.
 */
package com.google.android.gms.maps.p;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

public final class s1 extends mq1 implements b {
    /**
     * The descriptor names the remote interface and has to match the one the other side attaches,
     * in the same way the stub classes below call attachInterface.
     */
    s1(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

    @Override
    public final void Pi(com.google.android.gms.dynamic.a wrapper, o1 callback) throws RemoteException {
        // The wrapper is written before the callback, and the receiver reads them in that order
        // under code 6.
        Parcel data = I();
        os1.b(data, wrapper);
        os1.b(data, callback);
        J(6, data);
    }

    @Override
    public final void Zi(com.google.android.gms.dynamic.a wrapper, int duration, o1 callback) throws RemoteException {
        // Same layout as Pi with the duration int placed between the two objects, sent under code
        // 7. No range check is made on the duration here.
        Parcel data = I();
        os1.b(data, wrapper);
        data.writeInt(duration);
        os1.b(data, callback);
        J(7, data);
    }

    @Override
    public final void clear() throws RemoteException {
        // With no arguments, the Parcel from I() is passed straight to J under code 14.
        J(14, I());
    }

    @Override
    public final CameraPosition getCameraPosition() throws RemoteException {
        // The reply is decoded through os1.a with CameraPosition.CREATOR and recycled only after
        // reading, because a recycled Parcel must not be read again.
        Parcel reply = d(1, I());
        CameraPosition cameraPosition = os1.a(reply, CameraPosition.CREATOR);
        reply.recycle();
        return cameraPosition;
    }

    @Override
    public final int getMapType() throws RemoteException {
        // The int comes back unchecked, so any range validation is left to the caller.
        Parcel reply = d(15, I());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final float getMaxZoomLevel() throws RemoteException {
        // Code 2 reads the maximum zoom and code 3 the minimum. Both come back as a raw float from
        // the reply.
        Parcel reply = d(2, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final float getMinZoomLevel() throws RemoteException {
        Parcel reply = d(3, I());
        float readFloat = reply.readFloat();
        reply.recycle();
        return readFloat;
    }

    @Override
    public final Location getMyLocation() throws RemoteException {
        // Decoded through os1.a with Location.CREATOR, in the same pattern as getCameraPosition
        // but under code 23.
        Parcel reply = d(23, I());
        Location location = os1.a(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    @Override
    public final f_2 getProjection() throws RemoteException {
        f_2 projection;
        Parcel reply = d(26, I());
        IBinder binder = reply.readStrongBinder();
        // A null binder in the reply makes this method return null, so callers must handle a
        // missing projection.
        if (binder == null) {
            projection = null;
        } else {
            // Use the local implementation when the binder lives in this process
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
            // When no local instance of f_2 is found, the binder is wrapped in a new f1 instead.
            projection = localInterface instanceof f_2 ? (f_2) localInterface : new f1(binder);
        }
        reply.recycle();
        return projection;
    }

    @Override
    public final j_2 getUiSettings() throws RemoteException {
        j_2 uiSettings;
        Parcel reply = d(25, I());
        IBinder binder = reply.readStrongBinder();
        // Same pattern as getProjection: null gives null, a local j_2 is used directly, and
        // otherwise the binder is wrapped in l1.
        if (binder == null) {
            uiSettings = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
            uiSettings = localInterface instanceof j_2 ? (j_2) localInterface : new l1(binder);
        }
        reply.recycle();
        return uiSettings;
    }

    @Override
    public final void Ch(com.google.android.gms.dynamic.a wrapper) throws RemoteException {
        Parcel data = I();
        // Codes 4 and 5 (Ch and sb) each carry only the wrapper, while codes 6 and 7 add a
        // callback.
        os1.b(data, wrapper);
        J(4, data);
    }

    @Override
    public final void sb(com.google.android.gms.dynamic.a wrapper) throws RemoteException {
        Parcel data = I();
        os1.b(data, wrapper);
        J(5, data);
    }

    @Override
    public final void Il(boolean enabled) throws RemoteException {
        Parcel data = I();
        // Booleans are written through os1.d. The remote side must read them back in the same
        // encoding under code 51.
        os1.d(data, enabled);
        J(51, data);
    }

    @Override
    public final void he(String value) throws RemoteException {
        Parcel data = I();
        data.writeString(value);
        J(61, data);
    }

    @Override
    public final void setMapType(int type) throws RemoteException {
        Parcel data = I();
        // The type int is sent as given under code 16, so an unknown value is passed on unchanged.
        data.writeInt(type);
        J(16, data);
    }

    @Override
    public final void setMyLocationEnabled(boolean enabled) throws RemoteException {
        Parcel data = I();
        os1.d(data, enabled);
        J(22, data);
    }

    @Override
    public final void setTrafficEnabled(boolean enabled) throws RemoteException {
        Parcel data = I();
        os1.d(data, enabled);
        J(18, data);
    }

    @Override
    public final void stopAnimation() throws RemoteException {
        J(8, I());
    }

    @Override
    public final void ti(g1 listener, com.google.android.gms.dynamic.a wrapper) throws RemoteException {
        Parcel data = I();
        // The listener is written before the wrapper here, the reverse of Pi, and code 38 expects
        // exactly this order.
        os1.b(data, listener);
        os1.b(data, wrapper);
        J(38, data);
    }

    @Override
    public final com.google.android.gms.maps.model.n.g_2 N3(CircleOptions circleOptions) throws RemoteException {
        Parcel data = I();
        // The options are written through os1.c. The reply's strong binder is then passed to the
        // Qo method of the matching model.n class to produce the returned delegate.
        os1.c(data, circleOptions);
        Parcel reply = d(35, data);
        com.google.android.gms.maps.model.n.g_2 delegate = com.google.android.gms.maps.model.n.h_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final com.google.android.gms.maps.model.n.j_2 H6(GroundOverlayOptions groundOverlayOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, groundOverlayOptions);
        // Each add call follows the same pattern with its own code: ground overlay 12, marker 11,
        // polygon 10, polyline 9, tile overlay 13 and circle 35.
        Parcel reply = d(12, data);
        com.google.android.gms.maps.model.n.j_2 delegate = com.google.android.gms.maps.model.n.k_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final com.google.android.gms.maps.model.n.s Jd(MarkerOptions markerOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, markerOptions);
        Parcel reply = d(11, data);
        com.google.android.gms.maps.model.n.s delegate = com.google.android.gms.maps.model.n.t.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final com.google.android.gms.maps.model.n.v p8(PolygonOptions polygonOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, polygonOptions);
        Parcel reply = d(10, data);
        com.google.android.gms.maps.model.n.v delegate = com.google.android.gms.maps.model.n.w.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final com.google.android.gms.maps.model.n.a cn(PolylineOptions polylineOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, polylineOptions);
        Parcel reply = d(9, data);
        com.google.android.gms.maps.model.n.a delegate = com.google.android.gms.maps.model.n.a.a_2.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final com.google.android.gms.maps.model.n.z io(TileOverlayOptions tileOverlayOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, tileOverlayOptions);
        Parcel reply = d(13, data);
        com.google.android.gms.maps.model.n.z delegate = com.google.android.gms.maps.model.n.a0.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final boolean Kn() throws RemoteException {
        // Boolean results are read through os1.e, the read-side counterpart of the os1.d writes.
        Parcel reply = d(59, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isIndoorEnabled() throws RemoteException {
        Parcel reply = d(19, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isMyLocationEnabled() throws RemoteException {
        Parcel reply = d(21, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isTrafficEnabled() throws RemoteException {
        Parcel reply = d(17, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setIndoorEnabled(boolean enabled) throws RemoteException {
        Parcel data = I();
        os1.d(data, enabled);
        // Unlike the other boolean setters, this one uses d and returns the boolean from the reply
        // rather than firing and forgetting.
        Parcel reply = d(20, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void Q(c0 callback) throws RemoteException {
        Parcel data = I();
        // Every listener or callback setter from here on writes a single interface through os1.b
        // under its own code. The codes are not sequential (for example r8 uses 99 and pm uses
        // 98), so each must be checked on its own.
        os1.b(data, callback);
        J(53, data);
    }

    @Override
    public final void An(t1 adapter) throws RemoteException {
        Parcel data = I();
        // An object implementing t1, such as a u1 subclass, can be registered here under code 33.
        os1.b(data, adapter);
        J(33, data);
    }

    @Override
    public final void r8(z1 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(99, data);
    }

    @Override
    public final void pm(b2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(98, data);
    }

    @Override
    public final void Eg(y listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(42, data);
    }

    @Override
    public final void o6(o listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(32, data);
    }

    @Override
    public final void Zm(g1 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(71, data);
    }

    @Override
    public final void Xa(p0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(80, data);
    }

    @Override
    public final void Wb(s listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(84, data);
    }

    @Override
    public final void Um(q listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(86, data);
    }

    @Override
    public final void U2(f2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(96, data);
    }

    @Override
    public final void sa(d2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(97, data);
    }

    @Override
    public final void Io(r0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        // A t0 implementation, such as a u0 subclass, registers here under code 87 through W3.
        // This method registers r0 under 85.
        J(85, data);
    }

    @Override
    public final void jm(l2 callback) throws RemoteException {
        Parcel data = I();
        os1.b(data, callback);
        J(45, data);
    }

    @Override
    public final void Xn(a0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(29, data);
    }

    @Override
    public final void t3(x1 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(27, data);
    }

    @Override
    public final void Dc(e0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(30, data);
    }

    @Override
    public final void Pf(w listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        // A w listener is registered under code 28, and its C0 method receives a LatLng.
        J(28, data);
    }

    @Override
    public final void W3(t0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(87, data);
    }

    @Override
    public final void md(i0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(37, data);
    }

    @Override
    public final void Yd(g0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(31, data);
    }

    @Override
    public final void A6(j2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(83, data);
    }

    @Override
    public final void rf(m0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(107, data);
    }

    @Override
    public final void Wg(c_2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(24, data);
    }

    @Override
    public final void Sg(int left, int top, int right, int bottom) throws RemoteException {
        // The four ints are written left, top, right, bottom, and code 39 reads them back in that
        // order.
        Parcel data = I();
        data.writeInt(left);
        data.writeInt(top);
        data.writeInt(right);
        data.writeInt(bottom);
        J(39, data);
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = I();
        // The lifecycle forwarders use codes 54 to 58 plus 101 and 102 for onStart and onStop.
        // Only onCreate, G and onSaveInstanceState carry a Bundle.
        os1.c(data, bundle);
        J(54, data);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        J(57, I());
    }

    @Override
    public final void G(Bundle bundle) throws RemoteException {
        Parcel data = I();
        os1.c(data, bundle);
        J(81, data);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        J(58, I());
    }

    @Override
    public final void onPause() throws RemoteException {
        J(56, I());
    }

    @Override
    public final void onResume() throws RemoteException {
        J(55, I());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel data = I();
        os1.c(data, bundle);
        // This call goes through d rather than J because the reply carries a flag and possibly
        // saved state for the caller's bundle.
        Parcel reply = d(60, data);
        // The remote side writes the saved state back into the given bundle when present
        if (reply.readInt() != 0) {
            // When the flag is zero, the bundle passed in keeps its existing contents.
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void onStart() throws RemoteException {
        J(101, I());
    }

    @Override
    public final void onStop() throws RemoteException {
        J(102, I());
    }

    @Override
    public final void V() throws RemoteException {
        // Code 82 is sent with no arguments.
        J(82, I());
    }

    @Override
    public final boolean Oh(MapStyleOptions mapStyleOptions) throws RemoteException {
        Parcel data = I();
        os1.c(data, mapStyleOptions);
        // The style options are written through os1.c, and the boolean result from the reply is
        // returned to the caller.
        Parcel reply = d(91, data);
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final void zj(float zoom) throws RemoteException {
        Parcel data = I();
        // Codes 92 and 93 each take one float, and code 94 in resetMinMaxZoomPreference sends
        // nothing.
        data.writeFloat(zoom);
        J(92, data);
    }

    @Override
    public final void X6(float zoom) throws RemoteException {
        Parcel data = I();
        data.writeFloat(zoom);
        J(93, data);
    }

    @Override
    public final void resetMinMaxZoomPreference() throws RemoteException {
        J(94, I());
    }

    @Override
    public final void y3(LatLngBounds latLngBounds) throws RemoteException {
        Parcel data = I();
        // The bounds are written through os1.c under code 95, with no reply read.
        os1.c(data, latLngBounds);
        J(95, data);
    }

    @Override
    public final void ym(h2 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(89, data);
    }

    @Override
    public final void ie(k0 listener) throws RemoteException {
        Parcel data = I();
        os1.b(data, listener);
        J(36, data);
    }

    @Override
    public final com.google.android.gms.maps.model.n.m_2 jo() throws RemoteException {
        // No arguments are sent. The reply binder is passed to model.n.n.Qo and the delegate it
        // yields is returned.
        Parcel reply = d(44, I());
        com.google.android.gms.maps.model.n.m_2 delegate = com.google.android.gms.maps.model.n.n.Qo(reply.readStrongBinder());
        reply.recycle();
        return delegate;
    }

    @Override
    public final void Be(boolean enabled) throws RemoteException {
        Parcel data = I();
        // Code 41 writes the flag and code 40 in el reads a boolean back.
        os1.d(data, enabled);
        J(41, data);
    }

    @Override
    public final boolean el() throws RemoteException {
        Parcel reply = d(40, I());
        boolean result = os1.e(reply);
        reply.recycle();
        return result;
    }
}
