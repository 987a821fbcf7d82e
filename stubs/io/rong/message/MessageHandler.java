// Stand-in for the IM client library (io.rong.message.MessageHandler, not served): a hook that rewrites a message
// type's media when it is sent (encodeMessage) and when it arrives (decodeMessage).
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class MessageHandler<T extends MessageContent> {
    private final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void decodeMessage(Message message, T content);

    public abstract void encodeMessage(Message message);
}
