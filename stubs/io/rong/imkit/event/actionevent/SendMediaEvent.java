// Stand-in for the IM UI kit (io.rong.imkit, not served): a media message was attached, sent or failed.
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class SendMediaEvent {
    public static final int ATTACH = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int PROGRESS = 3;
    private final int event;
    private final Message message;

    public SendMediaEvent(int event, Message message) {
        this.event = event;
        this.message = message;
    }

    public int getEvent() { return event; }
    public Message getMessage() { return message; }
}
