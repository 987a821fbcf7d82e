/*
 * Declares the five calls that n.Qo returns for the IIndoorBuildingDelegate descriptor; o
 * implements them as binder transactions, and each can throw RemoteException.
 */
package com.google.android.gms.maps.model.n;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface m_2 extends IInterface {
    List<IBinder> Yf() throws RemoteException;

    boolean ce() throws RemoteException;

    boolean dd(m_2 other) throws RemoteException;

    int f() throws RemoteException;

    int gl() throws RemoteException;
}
