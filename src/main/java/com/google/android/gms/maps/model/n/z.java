/*
 * Declares thirteen operations on an object exposed over Binder, since it extends IInterface and
 * each may throw RemoteException. Besides getId, visibility and remove, it has float and boolean
 * values, clearTileCache, and f7, which takes another z; b.io returns this type.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

public interface z extends IInterface {
    float F0() throws RemoteException;

    void clearTileCache() throws RemoteException;

    int f() throws RemoteException;

    boolean f7(z other) throws RemoteException;

    String getId() throws RemoteException;

    void i(float value) throws RemoteException;

    void i1(float value) throws RemoteException;

    void i3(boolean value) throws RemoteException;

    boolean isVisible() throws RemoteException;

    float k() throws RemoteException;

    void remove() throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    boolean v6() throws RemoteException;
}
