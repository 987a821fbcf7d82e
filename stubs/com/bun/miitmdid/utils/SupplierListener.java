package com.bun.miitmdid.utils;

/**
 * Stand-in for the device-id SDK's listener type that a supplier's native requestIds reports to.
 */
public interface SupplierListener {
}
