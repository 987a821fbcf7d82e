// Stand-in for the IM UI kit (io.rong.imkit, not served): the conversation screen. It shows the conversation's
// messages through the registered item providers (read while it is on screen), follows sends, arrivals, deletes, recalls and clears, sends
// what is typed in its input bar, offers the long-press menu, hands a tap on a sender's portrait to the app's
// click listener, and lets messages be picked for the more-actions
// (forward, favourite, delete) of its selection bar. The conversation comes from the activity's intent
// (RouteUtils extras) or from the arguments "ConversationType"/"targetId".
package io.rong.imkit.conversation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.R;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage> {
    protected RecyclerView mList;
    protected RongExtension mRongExtension;
    protected MessageListAdapter mAdapter;
    protected MessageViewModel mMessageViewModel;
    protected Conversation.ConversationType mConversationType;
    protected String mTargetId;
    private LinearLayout moreActionBar;

    private final MessageEventListener messageEventListener = new MessageEventListener() {
        @Override public void onSendMessage(SendEvent event) { refreshIfMine(event.getMessage()); }
        @Override public void onSendMediaMessage(SendMediaEvent event) { refreshIfMine(event.getMessage()); }
        @Override public void onDownloadMessage(DownloadEvent event) { refreshIfMine(event.getMessage()); }
        @Override public void onDeleteMessage(DeleteEvent event) { refresh(); }
        @Override public void onRecallEvent(RecallEvent event) { refresh(); }
        @Override public void onRefreshEvent(RefreshEvent event) { refresh(); }
        @Override public void onInsertMessage(InsertEvent event) { refreshIfMine(event.getMessage()); }
        @Override public void onClearMessages(ClearEvent event) { refresh(); }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readConversation();
        View view = inflater.inflate(R.layout.rc_conversation_fragment, container, false);
        mList = view.findViewById(R.id.rc_message_list);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRongExtension = view.findViewById(R.id.rc_extension);
        moreActionBar = view.findViewById(R.id.rc_more_action_bar);
        mAdapter = onResolveAdapter();
        mList.setAdapter(mAdapter);
        return view;
    }

    private void readConversation() {
        String typeName = null;
        Bundle args = getArguments();
        if (args != null) {
            typeName = args.getString(RouteUtils.CONVERSATION_TYPE);
            mTargetId = args.getString(RouteUtils.TARGET_ID);
        }
        if ((typeName == null || mTargetId == null) && getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            typeName = intent.getStringExtra(RouteUtils.CONVERSATION_TYPE);
            mTargetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        }
        if (typeName != null) {
            mConversationType = Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));
        }
    }

    protected MessageListAdapter onResolveAdapter() {
        return new MessageListAdapter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        mMessageViewModel.bindConversation(mConversationType, mTargetId);
        mMessageViewModel.getUiMessageLiveData().observe(getViewLifecycleOwner(), new Observer<List<UiMessage>>() {
            @Override
            public void onChanged(List<UiMessage> uiMessages) {
                mAdapter.setDataCollection(uiMessages);
                if (!uiMessages.isEmpty()) mList.scrollToPosition(uiMessages.size() - 1);
            }
        });
        mMessageViewModel.IsEditStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean editing) {
                mAdapter.setEditMode(editing);
                showMoreActionBar(editing);
            }
        });
        if (mRongExtension != null) {
            mRongExtension.bindToConversation(this, mConversationType, mTargetId);
        }
        IMCenter.getInstance().addMessageEventListener(messageEventListener);
        mMessageViewModel.refreshAllMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMessageViewModel != null) mMessageViewModel.cleanUnreadStatus();
    }

    @Override
    public void onDestroyView() {
        IMCenter.getInstance().removeMessageEventListener(messageEventListener);
        super.onDestroyView();
    }

    private void refreshIfMine(io.rong.imlib.model.Message message) {
        if (mMessageViewModel != null && mMessageViewModel.isThisConversation(message)) {
            if (isResumed()) mMessageViewModel.cleanUnreadStatus();
            mMessageViewModel.refreshAllMessage();
        }
    }

    private void refresh() {
        if (mMessageViewModel != null) {
            mMessageViewModel.refreshAllMessage();
        }
    }

    private void showMoreActionBar(boolean show) {
        if (moreActionBar == null) {
            return;
        }
        moreActionBar.removeAllViews();
        moreActionBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mRongExtension != null) {
            mRongExtension.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (!show) {
            return;
        }
        for (final IClickActions action : RongConfigCenter.conversationConfig().getMoreClickActions()) {
            ImageButton button = new ImageButton(getContext());
            button.setImageDrawable(action.obtainDrawable(getContext()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick(ConversationFragment.this);
                }
            });
            moreActionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** While messages are picked, back leaves picking. true when it was used. */
    public boolean onBackPressed() {
        if (mMessageViewModel != null && mMessageViewModel.isEditStatus()) {
            mMessageViewModel.quitEditMode();
            return true;
        }
        return false;
    }

    /** A picked row, or a tap on a sender's portrait: the app's click listener is told. */
    @Override
    public void onViewClick(int clickType, UiMessage data) {
        if (clickType == MessageListAdapter.CLICK_TYPE_SELECT) {
            mMessageViewModel.toggleSelected(data);
        } else if (clickType == BaseMessageItemProvider.CLICK_TYPE_USER_PORTRAIT) {
            ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
            UserInfo user = data.getUserInfo() != null ? data.getUserInfo()
                    : RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
            if (clickListener != null) {
                clickListener.onUserPortraitClick(getContext(), mConversationType,
                        user != null ? user : new UserInfo(data.getSenderUserId(), null, null), mTargetId);
            }
        }
    }

    /** A long press: the app's click listener first, then the long-press menu of the actions that take it. */
    @Override
    public boolean onViewLongClick(int clickType, final UiMessage data) {
        if (mMessageViewModel.isEditStatus()) {
            return false;
        }
        ConversationClickListener clickListener = RongConfigCenter.conversationConfig().getConversationClickListener();
        // The listener gets the whole message list as its view here, not the pressed message's own
        // row as in the kit.
        if (clickListener != null && clickListener.onMessageLongClick(getContext(), mList, data.getMessage())) {
            return true;
        }
        final List<MessageItemLongClickAction> actions =
                new ArrayList<>(MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(data));
        final boolean withMore = RongConfigCenter.conversationConfig().isShowMoreClickAction();
        String[] titles = new String[actions.size() + (withMore ? 1 : 0)];
        for (int i = 0; i < actions.size(); i++) {
            titles[i] = actions.get(i).getTitle(getContext());
        }
        if (withMore) {
            titles[actions.size()] = getString(R.string.rc_dialog_item_message_more);
        }
        new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < actions.size()) {
                    MessageItemLongClickAction.MessageItemLongClickListener l = actions.get(which).getListener();
                    if (l != null) l.onMessageItemLongClick(getContext(), data);
                } else {
                    mMessageViewModel.enterEditMode(data);
                }
            }
        }).show();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRongExtension != null) {
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }
}
