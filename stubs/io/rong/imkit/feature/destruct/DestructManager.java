// Stand-in for the IM UI kit (io.rong.imkit, not served): burn-after-reading: counts a read message's time down and deletes it at the end.
package io.rong.imkit.feature.destruct;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.IMCenter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, RongIMClient.DestructCountDownTimerListener>> listeners = new HashMap<>();

    public static DestructManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String uid, RongIMClient.DestructCountDownTimerListener listener, String tag) {
        Map<String, RongIMClient.DestructCountDownTimerListener> map = listeners.get(uid);
        if (map == null) {
            map = new HashMap<>();
            listeners.put(uid, map);
        }
        map.put(tag, listener);
    }

    /**
     * This stub fires once, after the whole destruct time: it deletes the message and gives each
     * listener a single onTick with 0, while the kit ticks every second with the time left.
     */
    public void startDestruct(final Message message) {
        if (message == null || message.getContent() == null) return;
        final long seconds = Math.max(1, message.getContent().getDestructTime());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(),
                        new int[]{message.getMessageId()}, null);
                Map<String, RongIMClient.DestructCountDownTimerListener> map = listeners.remove(message.getUId());
                if (map != null) {
                    for (RongIMClient.DestructCountDownTimerListener l : map.values()) l.onTick(0, message.getUId());
                }
            }
        }, seconds * 1000);
    }
}
