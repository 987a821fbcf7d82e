package cn.rongcloud.rce.kit.ui.chat;

/**
 * Told by the chat fragment once its view exists, so its host can bind to the fragment's view model.
 */
public interface OnChangeListener {
    void onConversationViewCreated();
}
