// Stand-in for the IM UI kit (io.rong.imkit, not served): the row kinds of the conversation list, tried in order, with a default.
package io.rong.imkit.conversationlist.provider;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.model.BaseUiConversation;

public class ProviderManager {
    private final List<BaseConversationProvider> providers = new ArrayList<>();
    private BaseConversationProvider defaultProvider = new BaseConversationProvider();

    public void setDefaultProvider(BaseConversationProvider provider) { this.defaultProvider = provider; }
    public BaseConversationProvider getDefaultProvider() { return defaultProvider; }
    public int getProviderCount() { return providers.size(); }
    public void addProvider(BaseConversationProvider provider) { providers.add(provider); }
    public void removeProvider(int index) { if (index < providers.size()) providers.remove(index); }
    public List<BaseConversationProvider> getAllProvider() { return providers; }

    public int getViewType(BaseUiConversation item) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) return i;
        }
        return -1;
    }

    public BaseConversationProvider getProvider(int viewType) {
        return viewType >= 0 && viewType < providers.size() ? providers.get(viewType) : defaultProvider;
    }
}
