// Stand-in for the IM client library (io.rong.imlib.model, not served): a conversation and how many of its
// messages matched a search.
package io.rong.imlib.model;

public class SearchConversationResult {
    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    public Conversation getConversation() { return conversation; }
    public int getMatchCount() { return matchCount; }
}
