// Stand-in for the IM UI kit (io.rong.imkit, not served): the messages of the open conversation, the selection while messages are being picked, and
// the edit (selection) state; while the conversation is on screen its messages count as read.
package io.rong.imkit.conversation.messgelist.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.rong.imkit.conversation.messgelist.processor.ConversationProcessorFactory;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageViewModel extends AndroidViewModel {
    private static final int PAGE = 50;
    private final MutableLiveData<List<UiMessage>> uiMessageLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isEditStatus = new MutableLiveData<>(false);
    private final List<UiMessage> uiMessages = new ArrayList<>();
    private Conversation.ConversationType curConversationType;
    private String curTargetId;

    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    public void bindConversation(Conversation.ConversationType type, String targetId) {
        this.curConversationType = type;
        this.curTargetId = targetId;
        ConversationProcessorFactory.getInstance().getProcessor(type).init(this);
    }

    public Conversation.ConversationType getCurConversationType() { return curConversationType; }
    public String getCurTargetId() { return curTargetId; }
    public MutableLiveData<List<UiMessage>> getUiMessageLiveData() { return uiMessageLiveData; }
    public List<UiMessage> getUiMessages() { return uiMessages; }

    /** Reads the latest messages of the conversation from the IM client, oldest first. */
    public void refreshAllMessage() {
        if (curConversationType == null) {
            return;
        }
        // Only the newest PAGE (50) messages are read, in one call. Older pages are never loaded
        // and arriving messages are not appended, unlike the kit's view model, which pages back
        // through history and adds new messages as they come.
        RongIMClient.getInstance().getHistoryMessages(curConversationType, curTargetId, -1, PAGE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<Message> list = messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
                        Collections.sort(list, new Comparator<Message>() {
                            @Override
                            public int compare(Message a, Message b) {
                                int c = Long.compare(a.getSentTime(), b.getSentTime());
                                return c != 0 ? c : Integer.compare(a.getMessageId(), b.getMessageId());
                            }
                        });
                        // the messages picked while editing stay picked
                        List<Integer> picked = new ArrayList<>();
                        for (UiMessage m : getSelectedUiMessages()) picked.add(m.getMessageId());
                        uiMessages.clear();
                        for (Message m : list) {
                            UiMessage ui = new UiMessage(m);
                            ui.setSelected(picked.contains(m.getMessageId()));
                            uiMessages.add(ui);
                        }
                        uiMessageLiveData.postValue(new ArrayList<>(uiMessages));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    /** The conversation on screen is read: the client clears its unread state. */
    public void cleanUnreadStatus() {
        if (curConversationType != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(curConversationType, curTargetId, null);
        }
    }

    public boolean isThisConversation(Message message) {
        return message != null && curConversationType == message.getConversationType()
                && curTargetId != null && curTargetId.equals(message.getTargetId());
    }

    public MutableLiveData<Boolean> IsEditStatusLiveData() {
        return isEditStatus;
    }

    public boolean isEditStatus() {
        return Boolean.TRUE.equals(isEditStatus.getValue());
    }

    public void enterEditMode(UiMessage first) {
        for (UiMessage m : uiMessages) m.setSelected(false);
        if (first != null) {
            for (UiMessage m : uiMessages) {
                if (m.getMessageId() == first.getMessageId()) m.setSelected(true);
            }
        }
        isEditStatus.setValue(true);
        uiMessageLiveData.setValue(new ArrayList<>(uiMessages));
    }

    public void quitEditMode() {
        for (UiMessage m : uiMessages) m.setSelected(false);
        isEditStatus.setValue(false);
        uiMessageLiveData.setValue(new ArrayList<>(uiMessages));
    }

    /** A row drawn before the latest refresh picks its message in the list as it is now. */
    public void toggleSelected(UiMessage message) {
        for (UiMessage m : uiMessages) {
            if (m.getMessageId() == message.getMessageId()) m.setSelected(!m.isSelected());
        }
        uiMessageLiveData.setValue(new ArrayList<>(uiMessages));
    }

    public List<UiMessage> getSelectedUiMessages() {
        List<UiMessage> selected = new ArrayList<>();
        for (UiMessage m : uiMessages) {
            if (m.isSelected()) selected.add(m);
        }
        return selected;
    }
}
