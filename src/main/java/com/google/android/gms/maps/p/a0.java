/*
 * One callback taking a LatLng; stub b0 dispatches transaction 1 here.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface a0 extends IInterface {
    void z1(LatLng latLng) throws RemoteException;
}
