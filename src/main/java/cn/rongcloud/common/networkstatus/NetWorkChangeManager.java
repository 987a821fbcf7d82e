/*
 * Watches the device's default network and passes each real change to registered observers by
 * reflection. The system callback runs on its own thread and only records the new state. Delivery
 * is posted to the main thread, where every public @NetWorkMonitor method whose filter equals the
 * new state is invoked with that state.
 */
package cn.rongcloud.common.networkstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells registered objects about network changes: each of their @NetWorkMonitor methods is called
 * on the main thread with the new state when it matches the method's filter. The first registered
 * object that is a Context starts the watching.
 */
public class NetWorkChangeManager {
    private static final NetWorkChangeManager INSTANCE = new NetWorkChangeManager();
    /**
     * A copy-on-write set lets observers register or unregister while a dispatch is iterating. It
     * also ignores a duplicate register.
     */
    private final Set<Object> observers = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean watching;
    /**
     * Starts as NONE, so a first onLost reports nothing, while a first capability change to WIFI
     * or MOBILE does report.
     */
    private NetWorkState state = NetWorkState.NONE;

    public static NetWorkChangeManager getInstance() {
        return INSTANCE;
    }

    public void register(Object observer) {
        observers.add(observer);
        if (!watching && observer instanceof Context) {
            // The application context is used, so the system callback does not keep the
            // registering activity or service alive.
            ConnectivityManager manager = (ConnectivityManager) ((Context) observer).getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                        // Any default network without Wi-Fi transport counts as MOBILE, including
                        // ethernet. Repeated capability updates on the same network are then
                        // dropped by post.
                        post(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? NetWorkState.WIFI : NetWorkState.MOBILE);
                    }

                    @Override
                    public void onLost(Network network) {
                        post(NetWorkState.NONE);
                    }
                });
                // Set only when the callback was registered. If no ConnectivityManager was found,
                // a later Context observer tries again.
                watching = true;
            }
        }
    }

    public void unregister(Object observer) {
        observers.remove(observer);
    }

    private void post(final NetWorkState newState) {
        // Drops repeats, so observers only hear about transitions. For example, WIFI followed by
        // WIFI yields one call.
        if (newState == state) {
            return;
        }
        state = newState;
        handler.post(() -> {
            for (Object observer : observers) {
                // getMethods finds only public methods, including inherited ones, so a private
                // monitor method is never called.
                for (Method method : observer.getClass().getMethods()) {
                    NetWorkMonitor monitor = method.getAnnotation(NetWorkMonitor.class);
                    if (monitor != null && monitor.monitorFilter() == newState) {
                        try {
                            method.invoke(observer, newState);
                        } catch (Exception e) {
                            // An exception thrown by a monitor method is rethrown, wrapped, on the
                            // main thread.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
