// Stand-in for the IM UI kit (io.rong.imkit, not served): the conversation screen's settings: the message item providers, the more-actions of the
// selection bar and the click listener.
package io.rong.imkit.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.*;
import io.rong.imkit.feature.forward.ForwardClickActions;

public class ConversationConfig {
    private final List<IMessageProvider> messageProviders = new ArrayList<>();
    private final List<IClickActions> moreClickActions = new ArrayList<>();
    private ConversationClickListener conversationClickListener;
    private boolean showMoreClickAction = true;
    private boolean showNewMessageBar = true;
    private boolean showHistoryMessageBar = true;

    ConversationConfig() {
        messageProviders.add(new TextMessageItemProvider());
        messageProviders.add(new ImageMessageItemProvider());
        messageProviders.add(new GIFMessageItemProvider());
        messageProviders.add(new SightMessageItemProvider());
        messageProviders.add(new FileMessageItemProvider());
        messageProviders.add(new VoiceMessageItemProvider());
        messageProviders.add(new RichContentMessageItemProvider());
        messageProviders.add(new InformationNotificationMessageItemProvider());
        messageProviders.add(new io.rong.imkit.feature.destruct.provider.DestructTextMessageItemProvider());
        messageProviders.add(new io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider());
        messageProviders.add(new io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider());
        messageProviders.add(new io.rong.imkit.feature.destruct.provider.DestructVoiceMessageItemProvider());
        messageProviders.add(new io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider());
        messageProviders.add(new io.rong.location.provider.LocationMessageItemProvider());
        moreClickActions.add(new ForwardClickActions());
        moreClickActions.add(new DeleteClickActions());
    }

    public List<IMessageProvider> getMessageListProvider() {
        return messageProviders;
    }

    public void addMessageProvider(IMessageProvider provider) {
        messageProviders.add(0, provider);
    }

    public void addMessageProvider(int index, IMessageProvider provider) {
        messageProviders.add(index, provider);
    }

    /** Puts the provider in the place of the one of that class, or first when there is none. */
    public void replaceMessageProvider(Class<?> oldProviderClass, IMessageProvider provider) {
        for (int i = 0; i < messageProviders.size(); i++) {
            if (messageProviders.get(i).getClass().equals(oldProviderClass)) {
                messageProviders.set(i, provider);
                return;
            }
        }
        messageProviders.add(0, provider);
    }

    public List<IClickActions> getMoreClickActions() {
        return moreClickActions;
    }

    public void addMoreClickAction(int index, IClickActions action) {
        moreClickActions.add(Math.max(0, Math.min(index, moreClickActions.size())), action);
    }

    public boolean isShowMoreClickAction() { return showMoreClickAction; }
    public void setShowMoreClickAction(boolean show) { this.showMoreClickAction = show; }
    public void setShowNewMessageBar(boolean show) { this.showNewMessageBar = show; }
    public boolean isShowNewMessageBar() { return showNewMessageBar; }
    public void setShowHistoryMessageBar(boolean show) { this.showHistoryMessageBar = show; }
    public boolean isShowHistoryMessageBar() { return showHistoryMessageBar; }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        this.conversationClickListener = listener;
    }
}
