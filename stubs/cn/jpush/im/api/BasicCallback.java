/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public BasicCallback() {
    }

    /**
     * The flag is ignored here, unlike the JMessage SDK, where it chooses whether the answer runs
     * on the UI thread.
     */
    public BasicCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
