/*
 * Abstract receiving side for location changes. Unless zza handles the call first, code 1 wraps
 * the strong binder from the data parcel with IObjectWrapper.Stub.asInterface, hands it to
 * onMyLocationChange, and then writes no exception. All other codes return false.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.nr1;

public abstract class OnMyLocationChangeListenerStub  extends nr1 implements OnMyLocationChangeListener  {
	
	public OnMyLocationChangeListenerStub(){
		this.attachInterface(this, "com.google.android.gms.maps.internal.IOnMyLocationChangeListener");
	}
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{
		if(zza(code,data,reply,flags)){
			return true;
		}
		switch(code){
		case 1:
			onMyLocationChange(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		default:
			return false;
		}
	}
}
