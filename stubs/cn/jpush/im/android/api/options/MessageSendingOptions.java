/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    private boolean needReadReceipt;
    private boolean showNotification = true;

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
