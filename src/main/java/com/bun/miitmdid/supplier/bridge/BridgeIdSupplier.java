/*
 * Implements IdSupplier with every method shown declared native, so requesting, reading and
 * shutting down IDs all happen in native code. The Java side only keeps the Context passed to the
 * constructor and a token field that starts empty.
 */
package com.bun.miitmdid.supplier.bridge;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class BridgeIdSupplier implements IdSupplier {

    private Context context;
    private String token;

    public BridgeIdSupplier(Context context) {
        this.context = context;
        this.token = "";
    }

    @Override
    public native void requestIds(SupplierListener listener);

    @Override
    public native boolean isReady();

    @Override
    public native boolean isSupported();

    @Override
    public native String getOAID();

    @Override
    public native String getAAID();

    @Override
    public native String getVAID();

    @Override
    public native String getUDID();

    @Override
    public native void shutDown();

    /**
     * Not part of IdSupplier, so a caller needs a BridgeIdSupplier reference, not the interface
     * type, to set the token.
     */
    public native void setToken(String token);
}
