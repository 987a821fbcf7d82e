/*
 * Declares the operations of a map object reached over Binder, and every call may throw
 * RemoteException. Calls named after the Android component lifecycle (onCreate to onDestroy,
 * onSaveInstanceState, onLowMemory) sit beside several kinds of call. Factories turn an options
 * object into a delegate for the added item, getters and setters cover map state, and registration
 * calls take many listener types. Listener types such as a0, z1 and b2 are IInterface types whose
 * receiving stubs b0, a2 and c2 appear in this package, so events reach the caller through those
 * stubs.
 */
package com.google.android.gms.maps.p;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

public interface b extends IInterface {
    void A6(j2 listener) throws RemoteException;

    void An(t1 listener) throws RemoteException;

    void Be(boolean value) throws RemoteException;

    void Ch(com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    void Dc(e0 listener) throws RemoteException;

    void Eg(y listener) throws RemoteException;

    void G(Bundle bundle) throws RemoteException;

    /**
     * H6, Jd, N3, cn, p8 and io each map one options type to one delegate type; p8 returns the
     * type the proxy x implements, cn the one y implements, and io returns z.
     */
    com.google.android.gms.maps.model.n.j_2 H6(GroundOverlayOptions options) throws RemoteException;

    void Il(boolean value) throws RemoteException;

    void Io(r0 listener) throws RemoteException;

    com.google.android.gms.maps.model.n.s Jd(MarkerOptions options) throws RemoteException;

    boolean Kn() throws RemoteException;

    com.google.android.gms.maps.model.n.g_2 N3(CircleOptions options) throws RemoteException;

    boolean Oh(MapStyleOptions options) throws RemoteException;

    void Pf(w listener) throws RemoteException;

    void Pi(com.google.android.gms.dynamic.a wrapper, o1 callback) throws RemoteException;

    /**
     * c0's only method Gm accepts a b, so this interface's own type is handed back through the
     * callback given here.
     */
    void Q(c0 callback) throws RemoteException;

    /**
     * All four ints share a type, so a swapped order still compiles; callers must keep left, top,
     * right, bottom.
     */
    void Sg(int left, int top, int right, int bottom) throws RemoteException;

    void U2(f2 listener) throws RemoteException;

    void Um(q listener) throws RemoteException;

    void V() throws RemoteException;

    void W3(t0 listener) throws RemoteException;

    void Wb(s listener) throws RemoteException;

    void Wg(c_2 listener) throws RemoteException;

    void X6(float value) throws RemoteException;

    void Xa(p0 listener) throws RemoteException;

    /**
     * a0 is the LatLng callback whose stub b0 binds to IOnMapLongClickListener.
     */
    void Xn(a0 listener) throws RemoteException;

    void Yd(g0 listener) throws RemoteException;

    /**
     * Same wrapper and o1 callback as Pi, plus one int.
     */
    void Zi(com.google.android.gms.dynamic.a wrapper, int value, o1 callback) throws RemoteException;

    /**
     * The g1 listener type is also taken by ti, together with a wrapper.
     */
    void Zm(g1 listener) throws RemoteException;

    void clear() throws RemoteException;

    com.google.android.gms.maps.model.n.a cn(PolylineOptions options) throws RemoteException;

    boolean el() throws RemoteException;

    CameraPosition getCameraPosition() throws RemoteException;

    int getMapType() throws RemoteException;

    float getMaxZoomLevel() throws RemoteException;

    float getMinZoomLevel() throws RemoteException;

    Location getMyLocation() throws RemoteException;

    f_2 getProjection() throws RemoteException;

    j_2 getUiSettings() throws RemoteException;

    void he(String value) throws RemoteException;

    void ie(k0 listener) throws RemoteException;

    com.google.android.gms.maps.model.n.z io(TileOverlayOptions options) throws RemoteException;

    boolean isIndoorEnabled() throws RemoteException;

    boolean isMyLocationEnabled() throws RemoteException;

    boolean isTrafficEnabled() throws RemoteException;

    void jm(l2 listener) throws RemoteException;

    com.google.android.gms.maps.model.n.m_2 jo() throws RemoteException;

    void md(i0 listener) throws RemoteException;

    void o6(o listener) throws RemoteException;

    void onCreate(Bundle bundle) throws RemoteException;

    void onDestroy() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onSaveInstanceState(Bundle bundle) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    com.google.android.gms.maps.model.n.v p8(PolygonOptions options) throws RemoteException;

    /**
     * b2's stub c2 binds to IOnCameraMoveCanceledListener.
     */
    void pm(b2 listener) throws RemoteException;

    /**
     * z1's stub a2 binds to IOnCameraIdleListener.
     */
    void r8(z1 listener) throws RemoteException;

    void resetMinMaxZoomPreference() throws RemoteException;

    void rf(m0 listener) throws RemoteException;

    void sa(d2 listener) throws RemoteException;

    void sb(com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    /**
     * Unlike setMapType and the other setters, it returns a boolean, as Oh does for
     * MapStyleOptions.
     */
    boolean setIndoorEnabled(boolean enabled) throws RemoteException;

    void setMapType(int mapType) throws RemoteException;

    void setMyLocationEnabled(boolean enabled) throws RemoteException;

    void setTrafficEnabled(boolean enabled) throws RemoteException;

    void stopAnimation() throws RemoteException;

    void t3(x1 listener) throws RemoteException;

    void ti(g1 listener, com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    void y3(LatLngBounds bounds) throws RemoteException;

    void ym(h2 listener) throws RemoteException;

    void zj(float value) throws RemoteException;
}
