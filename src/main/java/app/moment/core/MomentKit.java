/*
 * A static alias; both names give the same MomentManager instance.
 */
package app.moment.core;

/**
 * The moments kit's host-side manager under the name the feed screen calls it by: the one
 * MomentManager singleton.
 */
public final class MomentKit {

    public static MomentManager getInstance() {
        return MomentManager.getInstance();
    }
}
