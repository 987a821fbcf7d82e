/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.callback;

public abstract class GetAvatarBitmapCallback {
    public GetAvatarBitmapCallback() {
    }

    public GetAvatarBitmapCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage, android.graphics.Bitmap bitmap);
}
