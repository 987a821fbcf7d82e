package app.task;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.FriendInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Process-wide wrapper around the IM client's connection status, and the way from an OA colleague to a chat.
 */
public class ConnectionHelper {
    /**
     * volatile is needed so the double-checked lock below never hands out a half-built instance.
     */
    private static volatile ConnectionHelper instance = null;

    public static ConnectionHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectionHelper.class) {
                if (instance == null) {
                    instance = new ConnectionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the IM client's current status each time instead of caching it.
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }


    /**
     * Opens a private chat with the colleague whose OA number (his IM account) is userId, titled
     * with his name. An empty user id returns at once.
     */
    public void connect(final Context context, String userId, final String name) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        FriendTask.getInstance().searchFriendsJWithAccount(userId, new SimpleResultCallback<FriendInfo>() {
            @Override
            public void onSuccessOnUiThread(FriendInfo info) {
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, info.getId(), name);
            }
        });
    }
}
