/*
 * No-argument callback c1; stub c2 invokes it and b.pm accepts it.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface b2 extends IInterface {
    void c1() throws RemoteException;
}
