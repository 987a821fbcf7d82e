/*
 * Binder-style callback that receives location updates wrapped in an IObjectWrapper instead of as
 * a typed object.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface OnMyLocationChangeListener extends IInterface {
  void onMyLocationChange(IObjectWrapper wrapper) throws RemoteException;
}
