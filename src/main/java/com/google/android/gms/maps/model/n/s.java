/*
 * Declares the calls that t.Qo hands out for binders with the IMarkerDelegate descriptor, and u is
 * the proxy it falls back to when no local object exists. Every method throws RemoteException, so
 * any of them can fail if the remote process dies. Values cross as floats, strings, booleans,
 * LatLng and dynamic.a wrappers, and getTag returns the wrapper type rather than a plain object.
 * getId, getPosition, getTag, isVisible, setVisible and remove share their names and signatures
 * with l_2.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface s extends IInterface {
    void Df(float first, float second) throws RemoteException;

    float Dm() throws RemoteException;

    void Eh(String value) throws RemoteException;

    void Ge() throws RemoteException;

    void La(com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    void M3(float first, float second) throws RemoteException;

    void Xl(String value) throws RemoteException;

    boolean Y7() throws RemoteException;

    String Zn() throws RemoteException;

    void al(float value) throws RemoteException;

    void e(LatLng latLng) throws RemoteException;

    int f() throws RemoteException;

    String getId() throws RemoteException;

    LatLng getPosition() throws RemoteException;

    com.google.android.gms.dynamic.a getTag() throws RemoteException;

    String getTitle() throws RemoteException;

    void hideInfoWindow() throws RemoteException;

    void hk(float value) throws RemoteException;

    void i(float value) throws RemoteException;

    boolean isInfoWindowShown() throws RemoteException;

    boolean isVisible() throws RemoteException;

    float k() throws RemoteException;

    boolean kc() throws RemoteException;

    void l(com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    float mc() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void uf(boolean value) throws RemoteException;

    boolean w5(s other) throws RemoteException;

    void yf(boolean value) throws RemoteException;
}
