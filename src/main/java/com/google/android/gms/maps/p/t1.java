/*
 * Interface with two methods that each take a marker delegate and return a wrapper. u1 routes code
 * 1 to g7 and code 2 to D5.
 */
package com.google.android.gms.maps.p;

import android.os.IInterface;
import android.os.RemoteException;

public interface t1 extends IInterface {
    com.google.android.gms.dynamic.a D5(com.google.android.gms.maps.model.n.s marker) throws RemoteException;

    com.google.android.gms.dynamic.a g7(com.google.android.gms.maps.model.n.s marker) throws RemoteException;
}
