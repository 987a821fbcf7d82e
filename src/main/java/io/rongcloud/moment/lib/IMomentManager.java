/*
 * Gives the moments SDK under another class name, by returning the shared MomentManager instance.
 */
package io.rongcloud.moment.lib;

/**
 * The moments SDK under the name the picture viewer calls it by: the one MomentManager singleton.
 */
public final class IMomentManager {

    public static MomentManager getInstance() {
        return MomentManager.getInstance();
    }
}
