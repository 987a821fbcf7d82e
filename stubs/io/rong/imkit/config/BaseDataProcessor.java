// Stand-in for the IM UI kit (io.rong.imkit, not served): filters the conversation list and says which conversation types are gathered into one row.
package io.rong.imkit.config;

import java.util.List;

import io.rong.imlib.model.Conversation;

public abstract class BaseDataProcessor<T> {
    public Conversation.ConversationType[] supportedTypes() {
        return null;
    }

    public List<T> filtered(List<T> data) {
        return data;
    }

    public boolean isGathered(Conversation.ConversationType type) {
        return false;
    }
}
