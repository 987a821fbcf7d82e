/*
 * Callback whose Gm receives a b delegate; b.Q accepts it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface c0 extends IInterface {
    void Gm(b delegate) throws RemoteException;
}
