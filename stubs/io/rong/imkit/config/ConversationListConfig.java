// Stand-in for the IM UI kit (io.rong.imkit, not served): the conversation list's settings: row providers, data processor and click listener.
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.provider.ProviderManager;
import io.rong.imlib.model.Conversation;

public class ConversationListConfig {
    private final ProviderManager providerManager = new ProviderManager();
    private BaseDataProcessor<Conversation> dataProcessor = new BaseDataProcessor<Conversation>() {
    };
    private ConversationListBehaviorListener behaviorListener;

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    public BaseDataProcessor<Conversation> getDataProcessor() {
        return dataProcessor;
    }

    public void setDataProcessor(BaseDataProcessor<Conversation> processor) {
        this.dataProcessor = processor;
    }

    public ConversationListBehaviorListener getListener() {
        return behaviorListener;
    }

    public void setBehaviorListener(ConversationListBehaviorListener listener) {
        this.behaviorListener = listener;
    }
}
