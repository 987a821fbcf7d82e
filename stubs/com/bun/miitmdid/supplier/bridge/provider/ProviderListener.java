package com.bun.miitmdid.supplier.bridge.provider;

/**
 * Stand-in for the device-id SDK's listener type that IdProviderManager keeps; its native code reports to it.
 */
public interface ProviderListener {
}
