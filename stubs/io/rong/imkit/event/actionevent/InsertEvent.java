// Stand-in for the IM UI kit (io.rong.imkit, not served): a message was received or inserted.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class InsertEvent {
    private final Message message;

    public InsertEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() { return message; }
}
