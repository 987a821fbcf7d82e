/*
 * IdSupplier that stores the Context from its constructor and leaves every interface method, from
 * requestIds through shutDown, to native code. Unlike the bridge supplier, it has no token.
 */
package com.bun.miitmdid.supplier.legacy;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class LegacyIdSupplier implements IdSupplier {

    private Context context;

    public LegacyIdSupplier(Context context) {
        this.context = context;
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
}
