/*
 * Binder-style callback for ground-overlay clicks that receives the clicked overlay as a
 * GroundOverlayDelegate.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.GroundOverlayDelegate;

public interface OnGroundOverlayClickListener2 extends IInterface{
	public void onGroundOverlayClick(GroundOverlayDelegate groundOverlayDelegate) throws RemoteException;
}
