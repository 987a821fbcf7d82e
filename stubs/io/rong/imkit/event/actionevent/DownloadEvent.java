// Stand-in for the IM UI kit (io.rong.imkit, not served): a media message's download finished (0), progressed (1), failed (2) or was cancelled (3).
package io.rong.imkit.event.actionevent;

import io.rong.imlib.model.Message;

public class DownloadEvent {
    public static final int SUCCESS = 0;
    public static final int PROGRESS = 1;
    public static final int ERROR = 2;
    public static final int CANCEL = 3;
    private final int event;
    private final Message message;
    private int progress;

    public DownloadEvent(int event, Message message) {
        this.event = event;
        this.message = message;
    }

    public int getEvent() { return event; }
    public Message getMessage() { return message; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
