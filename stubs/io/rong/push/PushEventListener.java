// Stand-in for the IM push library (io.rong.push.PushEventListener, not served).
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.PushNotificationMessage;

public interface PushEventListener {
    boolean preNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage msg);

    void afterNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage msg);

    boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage msg);

    void onThirdPartyPushState(PushType pushType, String action, long resultCode);
}
