// Stand-in for the IM client library (io.rong.imlib.destruct.MessageBufferPool, not served): gathers burn-after-
// reading commands and sends them together a moment later, one per conversation.
package io.rong.imlib.destruct;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.DestructionCmdMessage;

public class MessageBufferPool {
    private static final MessageBufferPool INSTANCE = new MessageBufferPool();
    private static final long DELAY = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Message> buffer = new LinkedHashMap<>();

    public static MessageBufferPool getInstance() {
        return INSTANCE;
    }

    public synchronized void putMessageInBuffer(Message message) {
        String key = message.getConversationType() + "|" + message.getTargetId();
        Message held = buffer.get(key);
        if (held != null && held.getContent() instanceof DestructionCmdMessage
                && message.getContent() instanceof DestructionCmdMessage) {
            String uids = ((DestructionCmdMessage) message.getContent()).getBurnMessageUIds();
            if (uids != null) for (String uid : uids.split(",")) ((DestructionCmdMessage) held.getContent()).addBurnMessageUId(uid);
        } else {
            buffer.put(key, message);
        }
        handler.removeCallbacks(flush);
        handler.postDelayed(flush, DELAY);
    }

    private final Runnable flush = () -> {
        Message[] pending;
        synchronized (MessageBufferPool.this) {
            pending = buffer.values().toArray(new Message[0]);
            buffer.clear();
        }
        for (Message m : pending) {
            RongIMClient.getInstance().sendMessage(m, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    };
}
