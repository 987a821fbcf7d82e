/*
 * Binder-style callback that receives location updates directly as an android.location.Location.
 */
package com.google.android.gms.maps.internal;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnMyLocationListener extends IInterface {
	void onMyLocationChanged(Location location) throws RemoteException;
}
