/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.callback;

public abstract class GetGroupIDListCallback {
    public GetGroupIDListCallback() {
    }

    public GetGroupIDListCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage, java.util.List<Long> groupIDList);
}
