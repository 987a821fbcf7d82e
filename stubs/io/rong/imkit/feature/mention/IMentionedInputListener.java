// Stand-in for the IM UI kit (io.rong.imkit, not served): asked when "@" is typed in a group; true means the app picks the member itself.
package io.rong.imkit.feature.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
