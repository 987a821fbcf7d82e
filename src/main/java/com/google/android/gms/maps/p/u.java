/*
 * Interface with one method receiving a Location. The proxy v sends it under code 2.
 */
package com.google.android.gms.maps.p;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface u extends IInterface {
    void R2(Location location) throws RemoteException;
}
