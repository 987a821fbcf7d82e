/*
 * Client-side proxy that reads and changes map UI toggles such as the compass, zoom controls,
 * gestures and toolbar by calling a remote object through an IBinder. Getters send the parcel from
 * I() to d and read the answer from the reply with os1.e before recycling it. Setters write one
 * boolean with os1.d and send it through J, and read nothing back. Codes 1 to 7 each set one
 * toggle, and the getter for that toggle is 8 higher: setCompassEnabled is 2 and isCompassEnabled
 * is 10. setAllGesturesEnabled uses code 8 and has no getter, while the indoor picker (16/17) and
 * the toolbar (18/19) each form a set-then-get pair.
 */
package com.google.android.gms.maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.mq1;
import com.google.android.gms.internal.os1;

public final class UiSettingsDelegateProxy extends mq1 implements UiSettings {

    /**
     * Package-private, so only code in this package builds the proxy from a binder.
     */
    UiSettingsDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public final boolean isMapToolbarEnabled() throws RemoteException {
        // Code 19 is the getter half of the toolbar pair whose setter is 18. The boolean is taken
        // from the reply before the reply is recycled.
        Parcel parcel = this.d(19, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isIndoorLevelPickerEnabled() throws RemoteException {
        // Code 17 pairs with setIndoorLevelPickerEnabled at 16.
        Parcel parcel = this.d(17, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isCompassEnabled() throws RemoteException {
        // Code 10 is setCompassEnabled's 2 plus 8.
        Parcel parcel = this.d(10, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isMyLocationButtonEnabled() throws RemoteException {
        // Code 11 is setMyLocationButtonEnabled's 3 plus 8.
        Parcel parcel = this.d(11, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isRotateGesturesEnabled() throws RemoteException {
        // Code 15 pairs with setRotateGesturesEnabled at 7, the highest setter in the offset-by-8
        // group.
        Parcel parcel = this.d(15, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isScrollGesturesEnabled() throws RemoteException {
        Parcel parcel = this.d(12, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isTiltGesturesEnabled() throws RemoteException {
        Parcel parcel = this.d(14, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isZoomControlsEnabled() throws RemoteException {
        // Code 9 is the lowest getter code and pairs with setZoomControlsEnabled at 1.
        Parcel parcel = this.d(9, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final boolean isZoomGesturesEnabled() throws RemoteException {
        Parcel parcel = this.d(13, I());
        boolean bool = os1.e(parcel);
        parcel.recycle();
        return bool;
    }

    @Override
    public final void setIndoorLevelPickerEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        // Only one boolean is written, and nothing is read back through J. Confirming the new
        // value therefore takes a separate getter call.
        os1.d(parcel, enabled);
        this.J(16, parcel);
    }

    @Override
    public final void setMapToolbarEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(18, parcel);
    }

    @Override
    public final void setAllGesturesEnabled(boolean enabled) throws RemoteException {
        // Code 8 has no matching getter in this class.
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(8, parcel);
    }

    @Override
    public final void setCompassEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(2, parcel);
    }

    @Override
    public final void setMyLocationButtonEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(3, parcel);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(7, parcel);
    }

    @Override
    public final void setScrollGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(4, parcel);
    }

    @Override
    public final void setTiltGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(6, parcel);
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(1, parcel);
    }

    @Override
    public final void setZoomGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.I();
        os1.d(parcel, enabled);
        this.J(5, parcel);
    }
}
