// Stand-in for the IM UI kit (io.rong.imkit, not served): told of message changes so that open screens follow them.
package io.rong.imkit.event.actionevent;

public interface MessageEventListener {
    void onSendMessage(SendEvent event);

    void onSendMediaMessage(SendMediaEvent event);

    void onDownloadMessage(DownloadEvent event);

    void onDeleteMessage(DeleteEvent event);

    void onRecallEvent(RecallEvent event);

    void onRefreshEvent(RefreshEvent event);

    void onInsertMessage(InsertEvent event);

    void onClearMessages(ClearEvent event);
}
