/*
 * Handles the delete action while messages are multi-selected. It takes the selected messages from
 * the fragment's MessageViewModel, asks IMCenter to delete them remotely for the current
 * conversation, and then leaves edit mode.
 */
package cn.rongcloud.rce.kit.ui.delete;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;

import java.util.List;

public class RceDeleteClickActions extends DeleteClickActions {
    @Override
    public void onClick(Fragment fragment) {
        // Obtaining the view model with the fragment as owner gives back the instance already
        // stored for that fragment, so the selection read here is the one shown on screen.
        MessageViewModel messageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        List<UiMessage> uiMessages = messageViewModel.getSelectedUiMessages();
        // With no selection, nothing is deleted and edit mode stays on.
        if (uiMessages != null && uiMessages.size() > 0) {
            Message[] messages = new Message[uiMessages.size()];
            for (int i = 0; i < uiMessages.size(); i++) {
                messages[i] = uiMessages.get(i).getMessage();
            }
            // The callback is null, so the outcome is not reported here, and edit mode is left
            // right after the request is made, not after it completes.
            IMCenter.getInstance().deleteRemoteMessages(
                    messageViewModel.getCurConversationType(),
                    messageViewModel.getCurTargetId(),
                    messages, null);
            messageViewModel.quitEditMode();
        }
    }
}
