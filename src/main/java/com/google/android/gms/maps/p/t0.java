/*
 * Interface with one method receiving a polyline delegate. u0 dispatches code 1 to it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface t0 extends IInterface {
    void ih(com.google.android.gms.maps.model.n.a polyline) throws RemoteException;
}
