/*
 * Declares the five calls that q.Qo hands out for the IIndoorLevelDelegate descriptor, and each
 * may throw RemoteException.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

public interface p extends IInterface {
    String E2() throws RemoteException;

    boolean J9(p other) throws RemoteException;

    void X8() throws RemoteException;

    int f() throws RemoteException;

    String getName() throws RemoteException;
}
