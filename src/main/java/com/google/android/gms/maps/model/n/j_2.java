/*
 * Declares the remote contract for an object under the ground overlay descriptor. It carries a
 * LatLng position, LatLngBounds bounds, float width and height, a dynamic.a image and tag,
 * z-index, visibility and clickability flags, and an identity string, and every call may throw
 * RemoteException.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface j_2 extends IInterface {
    /**
     * C4 is the only method here that takes two values, setting width and height together in one
     * call.
     */
    void C4(float width, float height) throws RemoteException;

    String getId() throws RemoteException;

    void P6(float value) throws RemoteException;

    void i(float zIndex) throws RemoteException;

    com.google.android.gms.dynamic.a getTag() throws RemoteException;

    /**
     * w4 takes another j_2 and returns a boolean, the same shape as Fk in g_2 and if__2 in a.
     */
    boolean w4(j_2 other) throws RemoteException;

    void U8(com.google.android.gms.dynamic.a image) throws RemoteException;

    void i1(float value) throws RemoteException;

    void l(com.google.android.gms.dynamic.a tag) throws RemoteException;

    void e(LatLng position) throws RemoteException;

    float getHeight() throws RemoteException;

    void rj(float value) throws RemoteException;

    void t(boolean clickable) throws RemoteException;

    void mh(LatLngBounds bounds) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void remove() throws RemoteException;

    LatLngBounds getBounds() throws RemoteException;

    float Cn() throws RemoteException;

    LatLng getPosition() throws RemoteException;

    boolean u() throws RemoteException;

    float F0() throws RemoteException;

    float getWidth() throws RemoteException;

    float k() throws RemoteException;

    int f() throws RemoteException;

    boolean isVisible() throws RemoteException;
}
