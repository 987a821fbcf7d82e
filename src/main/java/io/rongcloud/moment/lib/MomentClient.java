/*
 * Gives the moments SDK under another class name, by returning the same shared MomentManager
 * instance.
 */
package io.rongcloud.moment.lib;

/**
 * The moments SDK under the name the screens call it by: the one MomentManager singleton.
 */
public final class MomentClient {

    public static MomentManager getInstance() {
        return MomentManager.getInstance();
    }
}
