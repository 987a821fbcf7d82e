/*
 * Extends the library conversation screen with quoting earlier messages and with @-all handling
 * when a message is sent. A long-press action registered in onViewCreated calls showReferenceView.
 * That builds an RceReferenceMessage, attaches the ReferenceView to the input box and opens the
 * keyboard. Because the fragment registers itself as an extension event watcher, onSendToggleClick
 * later swaps a typed text message for that reference message and clears the pending quote. The
 * conversation type and target come from the arguments set by newInstance and are read in
 * onCreate, before the watermark and the message adapter use them.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.reference.ReferenceView;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.RceMessageListAdapter;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.widget.WaterMark;

import com.google.gson.Gson;

import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.conversation.extension.InputMode;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.feature.mention.IExtensionEventWatcher;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ChatFragment extends ConversationFragment implements IExtensionEventWatcher {
    private static final String ARG_TARGET_ID = "targetId";
    private static final String TAG = "ChatFragment";
    private static final String ARG_CONVERSATION_TYPE_CODE = "conversationTypeCode";
    private String targetId;
    private RongExtension rongExtension;
    private RongExtensionViewModel extensionViewModel;
    private ReferenceView referenceView;
    /**
     * The pending quote. While it is non-null, the next text message sent from the input box goes
     * out as this reference message instead.
     */
    private RceReferenceMessage rceReferenceMessage;
    private CountDownTimer referenceCountDownTimer;
    private RceMessageListAdapter messageListAdapter;
    private Conversation.ConversationType conversationType;


    /**
     * Called once, at the very end of onViewCreated, after the quote action and the input colour
     * are set up.
     */
    private OnChangeListener onViewCreated;
    private View containerView;

    /**
     * Detaches the quote view from the input box and drops the pending quote, so the next send
     * goes out as an ordinary message.
     */
    private void hideReferenceView() {
        if (rongExtension != null) {
            rongExtension.setAttachedInfo(null);
        }
        rceReferenceMessage = null;

    }

    private void onReferenceCancelled() {
        hideReferenceView();
    }

    // 引用消息操作
    private boolean onReferenceActionSelected(Context context, UiMessage uiMessage) {
        showReferenceView(uiMessage);
        return true;
    }

    public ChatFragment() {
    }

    /**
     * The type code and target id travel in the arguments Bundle and are read back in onCreate. A
     * fragment made with the bare constructor keeps conversationType and targetId null.
     */
    public static ChatFragment newInstance(int conversationTypeCode, String targetId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONVERSATION_TYPE_CODE, conversationTypeCode);
        args.putString(ARG_TARGET_ID, targetId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onTextChanged(Context context, Conversation.ConversationType type, String targetId, int start, int before, String text) {

    }

    @Override
    public void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editTextView, int keyCode) {

    }

    @Override
    public void onDestroy(Conversation.ConversationType type, String targetId) {

    }

    @Override
    public void onSendToggleClick(Message message) {
        // Only a TextMessage is converted. Any other content sent while a quote is pending goes
        // out unchanged, and the quote stays pending for the next send.
        if (rceReferenceMessage != null) {
            if (message.getContent() instanceof TextMessage) {
                TextMessage textMessage = ((TextMessage) message.getContent());
                String sendText = textMessage.getContent();
                // The typed text, mentions and sender info are copied onto the reference message,
                // so the mention handling below still sees them after the content is replaced.
                this.rceReferenceMessage.buildSendText(sendText);
                this.rceReferenceMessage.setMentionedInfo(textMessage.getMentionedInfo());
                this.rceReferenceMessage.setUserInfo(textMessage.getUserInfo());
                // The outgoing message now carries the quote. Clearing the quote right after keeps
                // a second send from quoting again.
                message.setContent(this.rceReferenceMessage);
                hideReferenceView();
            }
        }
        // This reads whichever content the message now holds, so a quoted reply keeps its @
        // mentions.
        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
        RceLog.d(TAG, "mentioned info:" + mentionedInfo);
        // setMentionedInfo runs only when at least one user id is mentioned; null or empty lists
        // skip it.
        if (mentionedInfo != null && mentionedInfo.getMentionedUserIdList() != null && mentionedInfo.getMentionedUserIdList().size() > 0) {
            setMentionedInfo(message);
        }

    }

    /**
     * 获取会话参数 数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The stored int code is mapped back to its ConversationType value.
            this.conversationType = Conversation.ConversationType.setValue(getArguments().getInt(ARG_CONVERSATION_TYPE_CODE));
            targetId = getArguments().getString(ARG_TARGET_ID);

            // onCreate and onResolveAdapter both push the type and target into the adapter, so
            // whichever runs later leaves the adapter with the values read from the arguments.
            if (messageListAdapter != null) {
                messageListAdapter.setConversationType(this.conversationType, targetId);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The library builds the layout, and it must contain R.id.rc_extension; that view is the
        // input box the quote view attaches to.
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        Log.e(TAG, "onCreateView: ");
        rongExtension = (RongExtension) containerView.findViewById(R.id.rc_extension); // 输入框
        extensionViewModel = new ViewModelProvider(this).get(RongExtensionViewModel.class);
        referenceView = new ReferenceView(getContext()); // 引用消息 view
        referenceView.setCancelListener(this::onReferenceCancelled); // 引用事件监听（关闭按钮）
        // Registering here is what routes send clicks to onSendToggleClick; onDestroyView
        // unregisters it so a torn-down view gets no more events.
        RongExtensionManager.getInstance().addExtensionEventWatcher(this); // 输入框 监听


        // Runs after containerView is assigned, because the watermark becomes that view's
        // background.
        setMessageListWaterMark();

        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongExtensionManager.getInstance().removeExtensionEventWatcher(this);
        if (referenceCountDownTimer != null) {
            referenceCountDownTimer.cancel();
            referenceCountDownTimer = null;
        }
    }

    @Override
    protected MessageListAdapter onResolveAdapter() {
        // 消息列表适配器
        messageListAdapter = new RceMessageListAdapter(this);
        // If this runs before onCreate, both values are still null; onCreate repeats the call once
        // they are read.
        messageListAdapter.setConversationType(conversationType, targetId);
        return messageListAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row each time the fragment resumes. It relies on onResolveAdapter having
        // already created the adapter.
        messageListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated: ");

        rongExtension.getInputEditText().setTextColor(ContextCompat.getColor(getContext(), R.color.color_black)); // 输入框字体颜色


        // The action list belongs to a shared manager. Any earlier entry whose title matches the
        // localized rce_reference string is removed first, so recreating this view does not stack
        // duplicate quote actions.
        List<MessageItemLongClickAction> originActions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions();
        Iterator<MessageItemLongClickAction> iterator = originActions.iterator();
        while (iterator.hasNext()) {
            MessageItemLongClickAction next = iterator.next();
            if (getContext().getString(R.string.rce_reference).equals(next.getTitle(getContext()))) {
                iterator.remove();
            }
        }
        // 引用消息长按操作
        MessageItemLongClickAction referenceAction = new MessageItemLongClickAction.Builder()
                .titleResId(R.string.rce_reference)
                .actionListener(this::onReferenceActionSelected)  // 引用消息
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        boolean result = false;
                        // True for every sent status except FAILED.
                        boolean sendStatus = message.getMessage().getSentStatus() != Message.SentStatus.FAILED;

                        boolean publicService = message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) ||
                                message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE);
                        boolean encrypted = message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED);
                        boolean fileTransferRobot = message.getTargetId().equals(FeatureConfigManager.getInstance().getFileTransferRobotId());

                        boolean isSupportMessage = message.getContent() instanceof TextMessage ||
                                message.getContent() instanceof ImageMessage ||
                                message.getContent() instanceof FileMessage ||
                                message.getContent() instanceof RichContentMessage ||
                                message.getContent() instanceof RceReferenceMessage;
                        boolean destruct = message.getContent().isDestruct();
                        boolean cancelStatus = message.getMessage().getSentStatus() == Message.SentStatus.CANCELED;
                        boolean sendingStatus = message.getMessage().getSentStatus() == Message.SentStatus.SENDING;

                        if (message.getContent() instanceof ImageMessage) {
                            ImageMessage imageMessage = (ImageMessage) message.getContent();
                            if (imageMessage.getMediaUrl() != null) {
                                String url = imageMessage.getMediaUrl().toString();
                            }
                        }
                        if (message.getContent() instanceof FileMessage) {
                            FileMessage fileMessage = (FileMessage) message.getContent();
                            if (fileMessage.getFileUrl() != null) {
                                String url = fileMessage.getFileUrl().toString();
                            }
                        }
                        // Quoting is offered only for a text, image, file, rich-content or
                        // reference message that is not failed, cancelled, sending or
                        // self-destructing, and is not in a public-service or encrypted
                        // conversation or with the file-transfer robot. For example, a sent text
                        // in a GROUP chat passes, but the same text while still SENDING does not.
                        if (sendStatus && isSupportMessage && !publicService && !fileTransferRobot && !encrypted && !destruct && !cancelStatus && !sendingStatus) {
                            result = true;
                        }

                        return result;
                    }
                }).build();

        // 3 is passed to the manager together with the action, as its place among the long-press
        // entries; the loop that follows logs each title for checking the order.
        MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(referenceAction, 3);  // 自定义长按功能之引用消息
        for (MessageItemLongClickAction messageItemLongClickAction : MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
            RceLog.e("MessageItemLongClickAction", messageItemLongClickAction.getTitle(getContext()));
        }
        RceLog.e("MessageItemLongClickAction", "-----------------------------------");

        // Given the application context rather than the activity, so nothing here holds on to this
        // screen.
        ReeditRecallMsgPref.init(getContext().getApplicationContext());
        if (onViewCreated != null) {
            onViewCreated.onConversationViewCreated();
        }
    }

    // 设置@ 所有人逻辑
    private void setMentionedInfo(Message message) {
        // Sets the mention type the SDK sends. "ALL" in the id list stands for every member.
        if (message != null && message.getContent() != null) {
            MessageContent content = message.getContent();
            MentionedInfo mentionedInfo = content.getMentionedInfo();
            if (mentionedInfo == null) {
                return;
            }
            String extra = "";
            // For "ALL" plus named users, the first "ALL" is removed from the live list and the
            // remaining ids are stored as JSON in the extra, with type ALL. Example: [ALL, u1, u2]
            // gives a list of [u1, u2], an extra holding u1 and u2, and type ALL.
            if (mentionedInfo.getMentionedUserIdList().contains("ALL") && mentionedInfo.getMentionedUserIdList().size() > 1) {
                Iterator<String> iterator = mentionedInfo.getMentionedUserIdList().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next.equals("ALL")) {
                        iterator.remove();
                        break;
                    }
                }
                extra = new Gson().toJson(new MentionedInfoBean(mentionedInfo.getMentionedUserIdList()));
                mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                // Only text and reference contents can carry the extra; other content is logged
                // and still gets type ALL.
                if (content instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) content;
                    textMessage.setExtra(extra);
                } else if (content instanceof RceReferenceMessage) {
                    RceReferenceMessage rceReferenceMessage = (RceReferenceMessage) content;
                    rceReferenceMessage.setExtra(extra);
                } else {
                    RceLog.e(TAG, "onSendToggle set message mentioned info to extra error,MessageContent type is not TextMessage or ReferenceMessage");
                }
            } else if (mentionedInfo.getMentionedUserIdList().contains("ALL")) {
                mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
            } else {
                // Without "ALL", only the listed users are notified.
                mentionedInfo.setType(MentionedInfo.MentionedType.PART);
            }
            // Writes the adjusted info back onto the content that is about to be sent.
            content.setMentionedInfo(mentionedInfo);
        }

    }

    private void setMessageListWaterMark() {
        boolean waterMarkEnable = false;
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            // The watermark needs the feature flag and one of four conversation types.
            // Objects.equals lets a null conversationType simply fail the checks and leave no
            // watermark.
            if (Objects.equals(Conversation.ConversationType.PRIVATE, conversationType) ||
                    Objects.equals(Conversation.ConversationType.GROUP, conversationType) ||
                    Objects.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE, conversationType) ||
                    Objects.equals(Conversation.ConversationType.PUBLIC_SERVICE, conversationType)
            ) {
                waterMarkEnable = true;
            }
        }
        if (waterMarkEnable) {
            WaterMark waterMark = new WaterMark.Builder(getActivity())
                    .setContentColor(ContextCompat.getColor(requireActivity(), R.color.rce_conversation_water_mark_content))//设置水印颜色
                    .setBackGroudColor(ContextCompat.getColor(requireActivity(), R.color.rce_conversation_water_mark_bg))//设置水印背景颜色
                    .build();
            containerView.setBackground(waterMark.getBitmapDrawable());//设置会话页面背景

        }
    }


    // 显示引用消息
    private void showReferenceView(UiMessage message) {
        // A null result leaves no pending quote, and nothing is attached or shown.
        rceReferenceMessage = referenceView.setMessageContent(message);
        if (rceReferenceMessage != null) {
            if (rongExtension != null) {
                rongExtension.setAttachedInfo(referenceView);
            }

            // The input mode switch, making the view visible and raising the keyboard happen 100
            // ms later, on the quote view's handler rather than right away.
            referenceView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rongExtension != null) {
                        // postValue delivers TextInput on the main thread, taking the input box
                        // out of voice or panel mode before the keyboard opens.
                        extensionViewModel.getInputModeLiveData().postValue(InputMode.TextInput);
                    }
                    referenceView.setVisibility(View.VISIBLE);
                    extensionViewModel.setSoftInputKeyBoard(true);
                }
            }, 100);
        }
    }

    /**
     * Safe to call before onCreateView; nothing happens until the view model exists.
     */
    public void collapseExtensionBoard() {
        if (extensionViewModel != null) {
            extensionViewModel.collapseExtensionBoard();
        }
    }

    /**
     * Hides the whole input area; does nothing before onCreateView has found the extension view.
     */
    public void hideRongExtension() {
        if (rongExtension != null) {
            rongExtension.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setConversationViewCreated(OnChangeListener onViewCreated) {
        this.onViewCreated = onViewCreated;
    }

}
