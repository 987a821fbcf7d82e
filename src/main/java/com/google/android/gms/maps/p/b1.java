/*
 * One callback taking a StreetViewPanoramaOrientation; stub c1 dispatches transaction 1 to f1.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public interface b1 extends IInterface {
    void f1(StreetViewPanoramaOrientation orientation) throws RemoteException;
}
