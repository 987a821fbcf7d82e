package app.task;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

/**
 * Process-wide wrapper around the IM client's connection status.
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
     * An empty user id returns at once; otherwise nothing happens either, so no connection is
     * started here.
     */
    public void connect(Context context, String userId, String token) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
    }
}
