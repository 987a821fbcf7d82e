/*
 * Interface with one method receiving a LatLng. s1.Pf registers it under code 28.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface w extends IInterface {
    void C0(LatLng latLng) throws RemoteException;
}
