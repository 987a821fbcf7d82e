/*
 * Holds ID provider state, all in static fields so every instance and thread sees the same values:
 * a Context, a listener, three ProviderChangeObserver slots, a worker Handler and HandlerThread, a
 * lock object, an initialized flag and four cached ID strings. The constructor is private, so
 * objects come from the native getInstance. Reading, updating and dispatching IDs, and starting
 * and releasing the worker, are all native.
 */
package com.bun.miitmdid.supplier.bridge.provider;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class IdProviderManager {

    private static IdProviderManager instance;
    private static Context context;
    private static ProviderListener listener;
    private static ProviderChangeObserver primaryObserver;
    private static ProviderChangeObserver secondaryObserver;
    private static ProviderChangeObserver tertiaryObserver;

    private static Handler workerHandler;
    private static HandlerThread workerThread;
    /**
     * Created when the class loads, so this shared monitor exists before any native method runs.
     */
    private static Object lock = new Object();
    private static boolean initialized = false;

    private static String cachedOaid;
    private static String cachedVaid;
    private static String cachedAaid;
    private static String cachedUdid;

    /**
     * Private and empty, so code outside the class cannot call new and must use getInstance.
     */
    private IdProviderManager() {
    }

    public static native IdProviderManager getInstance(Context context);

    public native String getIdByName(String name);

    public native String getIdByKey(String key);

    public native String getAllIds();

    public native boolean isAvailable();

    public native void updateId(int idType, String idValue);

    public static native String readSetting(String name, String defaultValue);

    private static native void dispatchResult(Context context, int type, String value);

    private native void onResult(int type, String value);

    public static native void initWorker();

    private static native void release();
}
