// Stand-in for the IM UI kit (io.rong.imkit, not served): conversation-type specific steps of the conversation screen.
package io.rong.imkit.conversation.messgelist.processor;

import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;

public interface IConversationBusinessProcessor {
    default void init(MessageViewModel viewModel) { }

    default boolean onReceived(MessageViewModel viewModel, UiMessage message, int left, boolean hasPackage, boolean offline) {
        return false;
    }

    default void onExistUnreadMessage(MessageViewModel viewModel) { }

    default void onDestroy(MessageViewModel viewModel) { }
}
