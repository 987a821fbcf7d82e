package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

/**
 * Stand-in for the device-id SDK's supplier interface (the SDK itself is native): the ids a
 * supplier of this device hands out.
 */
public interface IdSupplier {

    void requestIds(SupplierListener listener);

    boolean isReady();

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();
}
