/*
 * Runnable that pairs an OaidSupplier with a SupplierListener; both are final and fixed at
 * construction, and the native run does the work.
 */
package com.bun.miitmdid.supplier.impl;

import com.bun.miitmdid.utils.SupplierListener;

class IdsRequestTask implements Runnable {
    final OaidSupplier supplier;
    final SupplierListener listener;

    IdsRequestTask(OaidSupplier supplier, SupplierListener listener) {
        this.supplier = supplier;
        this.listener = listener;
    }

    @Override
    public native void run();
}
