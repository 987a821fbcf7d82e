/*
 * ContentObserver that records a manager, a slot number and a key, and passes change notifications
 * to its native onChange.
 */
package com.bun.miitmdid.supplier.bridge.provider;

import android.database.ContentObserver;

public class ProviderChangeObserver extends ContentObserver {
    private IdProviderManager manager;
    private int slot;
    private String key;

    public ProviderChangeObserver(IdProviderManager manager, int slot, String key) {
        // A null Handler makes ContentObserver call onChange directly on a binder thread, not on a
        // Looper thread.
        super(null);
        this.manager = manager;
        this.slot = slot;
        this.key = key;
    }

    @Override
    public native void onChange(boolean selfChange);
}
