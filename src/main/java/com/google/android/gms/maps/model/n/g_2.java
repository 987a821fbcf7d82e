/*
 * Declares the remote contract for an object under the circle delegate descriptor. It carries a
 * LatLng center, a double radius, float and int values, visibility and clickability flags, a
 * PatternItem list, a dynamic.a tag and an identity string.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

public interface g_2 extends IInterface {
    void t(boolean clickable) throws RemoteException;

    LatLng pg() throws RemoteException;

    void sc(double radius) throws RemoteException;

    int f() throws RemoteException;

    void remove() throws RemoteException;

    /**
     * Z1 is the only getter here that returns a double.
     */
    double Z1() throws RemoteException;

    int l0() throws RemoteException;

    com.google.android.gms.dynamic.a getTag() throws RemoteException;

    void h1(int strokeColor) throws RemoteException;

    /**
     * Fk takes another g_2, which i_2 sends as a binder under code 17, and returns the boolean
     * from the reply.
     */
    boolean Fk(g_2 other) throws RemoteException;

    int g1() throws RemoteException;

    String getId() throws RemoteException;

    void i(float zIndex) throws RemoteException;

    List<PatternItem> U1() throws RemoteException;

    void M0(List<PatternItem> pattern) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void c2(float strokeWidth) throws RemoteException;

    void l(com.google.android.gms.dynamic.a tag) throws RemoteException;

    void Nn(LatLng center) throws RemoteException;

    boolean isVisible() throws RemoteException;

    float k() throws RemoteException;

    boolean u() throws RemoteException;

    float e2() throws RemoteException;

    void Z0(int fillColor) throws RemoteException;
}
