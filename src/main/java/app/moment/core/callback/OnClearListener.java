/*
 * Host hook that MomentManager.onClear calls when one is set.
 */
package app.moment.core.callback;

public interface OnClearListener {
    void onClear();
}
