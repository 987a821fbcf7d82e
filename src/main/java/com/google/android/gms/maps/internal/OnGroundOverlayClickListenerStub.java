/*
 * Abstract receiving side for ground-overlay clicks. Each incoming transaction is first offered to
 * zza. If zza does not handle it, code 1 turns the binder in the data parcel into a
 * GroundOverlayDelegate and passes it to the subclass's onGroundOverlayClick.
 */
package com.google.android.gms.maps.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nr1;
import com.google.android.gms.maps.model.internal.GroundOverlayDelegateStub;

public abstract class OnGroundOverlayClickListenerStub extends nr1 implements OnGroundOverlayClickListener2{

    public OnGroundOverlayClickListenerStub() {
        this.attachInterface(this,"com.google.android.gms.maps.internal.IOnGroundOverlayClickListener");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(this.zza(code,data,reply,flags)) {
            return true;
        } else {
            switch(code) {
                case 1:
                    this.onGroundOverlayClick(GroundOverlayDelegateStub.asInterface(data.readStrongBinder()));
                    // writeNoException runs only after the handler returns, so a RemoteException
                    // thrown by the handler propagates without it.
                    reply.writeNoException();
                    return true;
                default:
                    // Any code other than 1 returns false, which reports the call as not handled.
                    return false;
            }
        }
    }
}
