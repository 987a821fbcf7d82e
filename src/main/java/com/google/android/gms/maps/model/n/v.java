/*
 * Declares the calls that w.Qo hands out for binders with the IPolygonDelegate descriptor, and x
 * is the fallback proxy. Point lists are typed List<LatLng> and stroke patterns List<PatternItem>,
 * while two other methods take or return a List with no element type, so the compiler does not
 * check their contents. Like s, the interface shares getId, getTag, isVisible, setVisible and
 * remove with l_2, and each method may throw RemoteException.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

public interface v extends IInterface {
    void B1(List<LatLng> points) throws RemoteException;

    void M0(List<PatternItem> pattern) throws RemoteException;

    boolean P1() throws RemoteException;

    List<PatternItem> U1() throws RemoteException;

    void Z0(int value) throws RemoteException;

    void c2(float value) throws RemoteException;

    float e2() throws RemoteException;

    int f() throws RemoteException;

    int g1() throws RemoteException;

    String getId() throws RemoteException;

    com.google.android.gms.dynamic.a getTag() throws RemoteException;

    void h1(int value) throws RemoteException;

    void i(float value) throws RemoteException;

    void i2(int value) throws RemoteException;

    boolean isVisible() throws RemoteException;

    float k() throws RemoteException;

    void l(com.google.android.gms.dynamic.a wrapper) throws RemoteException;

    int l0() throws RemoteException;

    boolean mn(v other) throws RemoteException;

    List ni() throws RemoteException;

    int o7() throws RemoteException;

    List<LatLng> p0() throws RemoteException;

    void remove() throws RemoteException;

    void s1(boolean value) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void t(boolean value) throws RemoteException;

    boolean u() throws RemoteException;

    void z4(List list) throws RemoteException;
}
