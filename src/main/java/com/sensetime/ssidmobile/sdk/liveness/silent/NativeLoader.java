/*
 * Exposes one static native method that takes a path, and a static loaded flag.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class NativeLoader {

    public static native void a(final String sdkPath);

    public static boolean loaded;

}
