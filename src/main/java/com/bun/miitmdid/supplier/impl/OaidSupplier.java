/*
 * IdSupplier whose operations are all native. The constructor first calls ContextInit.init with
 * the given Context and then stores that Context in the field.
 */
package com.bun.miitmdid.supplier.impl;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class OaidSupplier implements IdSupplier {
    private Context context;

    public OaidSupplier(Context context) {
        // Runs before the field is assigned; if it throws, the constructor fails and no supplier
        // object is created.
        com.runtime.core.context.ContextInit.init(context);
        this.context = context;
    }

    @Override
    public native void shutDown();

    @Override
    public native boolean isSupported();

    @Override
    public native void requestIds(SupplierListener listener);

    @Override
    public native boolean isReady();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native String getUDID();
}
