/*
 * Declares a remote factory contract whose seven methods each return a dynamic.a handle built from
 * one input (a hue, asset name, bitmap, file name, path or resource id) or from none, since f3
 * takes no argument.
 */
package com.google.android.gms.maps.model.n;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface b extends IInterface {
    com.google.android.gms.dynamic.a f3() throws RemoteException;

    com.google.android.gms.dynamic.a s3(float hue) throws RemoteException;

    com.google.android.gms.dynamic.a Bj(String assetName) throws RemoteException;

    com.google.android.gms.dynamic.a v8(Bitmap bitmap) throws RemoteException;

    com.google.android.gms.dynamic.a ei(String fileName) throws RemoteException;

    com.google.android.gms.dynamic.a xh(String path) throws RemoteException;

    com.google.android.gms.dynamic.a te(int resourceId) throws RemoteException;
}
