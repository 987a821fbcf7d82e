/*
 * Declares eleven factory calls that each return a com.google.android.gms.dynamic.a built from
 * camera inputs. The inputs are a CameraPosition, a LatLng with or without a float, LatLngBounds
 * with padding, one float, two floats, a float with two ints, or nothing for zoomIn and zoomOut.
 * Every call may throw RemoteException.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface a extends IInterface {
    com.google.android.gms.dynamic.a Ac(LatLng latLng, float value) throws RemoteException;

    com.google.android.gms.dynamic.a B2(float value) throws RemoteException;

    com.google.android.gms.dynamic.a Cc(float x, float y) throws RemoteException;

    /**
     * E8 takes an explicit width and height besides the bounds and padding that r2 takes alone.
     */
    com.google.android.gms.dynamic.a E8(LatLngBounds bounds, int width, int height, int padding) throws RemoteException;

    com.google.android.gms.dynamic.a Ub(float value) throws RemoteException;

    com.google.android.gms.dynamic.a kh(LatLng latLng) throws RemoteException;

    com.google.android.gms.dynamic.a r2(LatLngBounds bounds, int padding) throws RemoteException;

    com.google.android.gms.dynamic.a s9(CameraPosition cameraPosition) throws RemoteException;

    com.google.android.gms.dynamic.a sj(float value, int x, int y) throws RemoteException;

    com.google.android.gms.dynamic.a zoomIn() throws RemoteException;

    com.google.android.gms.dynamic.a zoomOut() throws RemoteException;
}
