/*
 * Remote contract with one call that returns a Tile for x, y and zoom.
 */
package com.google.android.gms.maps.model.n;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;

public interface c0 extends IInterface {
    Tile getTile(int x, int y, int zoom) throws RemoteException;
}
