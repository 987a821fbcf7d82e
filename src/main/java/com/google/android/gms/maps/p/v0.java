/*
 * Interface with a single method receiving a StreetViewPanoramaCamera, declared to throw
 * RemoteException.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public interface v0 extends IInterface {
    void q1(StreetViewPanoramaCamera streetViewPanoramaCamera) throws RemoteException;
}
