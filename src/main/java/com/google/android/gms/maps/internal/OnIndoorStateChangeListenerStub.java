/*
 * Abstract receiving side for indoor state changes. onTransact offers each call to zza first. It
 * then sends code 1 to onIndoorBuildingChanged without reading any data, and code 2 to
 * onIndoorBuildingFocused with a binder converted by IndoorBuildingStub.asInterface.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.maps.model.internal.IndoorBuildingStub;

public abstract class OnIndoorStateChangeListenerStub extends nr1 implements OnIndoorStateChangeListener{

    public OnIndoorStateChangeListenerStub() {
        this.attachInterface(this,"com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(zza(code,data,reply,flags)) {
            return true;
        } else {
            switch(code) {
                case 1:
                    // Code 1 reads nothing from data, which matches the callback's lack of
                    // arguments.
                    this.onIndoorBuildingChanged();
                    reply.writeNoException();
                    return true;
                case 2:
                    this.onIndoorBuildingFocused(IndoorBuildingStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than 1 and 2 return false, which reports the call as not
                    // handled.
                    return false;

            }
        }
    }
}
