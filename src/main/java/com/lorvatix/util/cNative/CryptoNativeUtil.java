/*
 * Loads a named native library on construction and exposes one native call that returns a
 * JniResult.
 */
package com.lorvatix.util.cNative;

import cfca.mobile.keydevice.JniResult;

public class CryptoNativeUtil {
    public CryptoNativeUtil(String libName) {
        // Runs on every construction; if the library cannot be found, System.loadLibrary throws
        // UnsatisfiedLinkError and the constructor fails.
        System.loadLibrary(libName);
    }

    public native JniResult enveloperMessage(byte[] data, String str);
}
