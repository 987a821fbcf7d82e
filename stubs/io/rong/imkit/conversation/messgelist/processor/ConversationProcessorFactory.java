// Stand-in for the IM UI kit (io.rong.imkit, not served): picks the business processor for a conversation type.
package io.rong.imkit.conversation.messgelist.processor;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class ConversationProcessorFactory {
    private static final ConversationProcessorFactory INSTANCE = new ConversationProcessorFactory();
    /**
     * Starts empty in this stub, so every type gets the base processor until setProcessor is
     * called.
     */
    private final Map<Conversation.ConversationType, IConversationBusinessProcessor> processors = new HashMap<>();
    private final IConversationBusinessProcessor defaultProcessor = new BaseBusinessProcessor();

    public static ConversationProcessorFactory getInstance() {
        return INSTANCE;
    }

    public void setProcessor(Conversation.ConversationType type, IConversationBusinessProcessor processor) {
        processors.put(type, processor);
    }

    public IConversationBusinessProcessor getProcessor(Conversation.ConversationType type) {
        IConversationBusinessProcessor p = processors.get(type);
        return p == null ? defaultProcessor : p;
    }
}
