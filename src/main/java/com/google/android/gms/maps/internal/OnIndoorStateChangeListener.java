/*
 * Binder-style callback pair for indoor map state: one signal carries no data, and the other
 * delivers the delegate of the focused building.
 */
package com.google.android.gms.maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.internal.IndoorBuildingDelegate;

public interface OnIndoorStateChangeListener extends IInterface{
	public void onIndoorBuildingChanged()throws RemoteException;
	public void onIndoorBuildingFocused(IndoorBuildingDelegate indoorBuildingDelegate)throws RemoteException;
}
