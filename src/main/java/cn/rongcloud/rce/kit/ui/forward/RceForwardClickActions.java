/*
 * Click action that forwards the messages selected in a conversation screen, either one by one or
 * combined into one. onClick checks the fragment, keeps it in a weak reference and calls
 * startSelectConversationActivity, which reads the selection from the fragment's MessageViewModel.
 * Each message is checked by allowForward and allowForwardCombine, some types are converted into
 * forwardable messages, and the list is sorted by send time. The requested type then picks
 * forwardMessageByStep or forwardMessageByCombine, both opening ForwardActivity for a result, or a
 * toast says the batch can't be forwarded.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.common.RLog;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.forward.ForwardClickActions;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 转发点击行为扩展：支持逐条转发与合并转发
 */
public class RceForwardClickActions extends ForwardClickActions {

    private static final String TAG = RceForwardClickActions.class.getSimpleName();
    /**
     * Set on each click and read when ForwardActivity is launched; the weak reference doesn't keep
     * the fragment alive.
     */
    private WeakReference<Fragment> fragmentWeakReference;

    /**
     * Returns false for every message; eligibility is checked on click by allowForward and
     * allowForwardCombine instead.
     */
    @Override
    public boolean filter(UiMessage message) {
        return false;
    }

    /**
     * 过滤不支持转发的消息类型
     */
    private boolean allowForward(Message message) {
        // A null message or null content counts as allowed here.
        if (message == null) {
            return true;
        }
        MessageContent content = message.getContent();
        if (content == null) {
            return true;
        }
        boolean isDestruction = content.isDestruct();
        if ((content instanceof CallSTerminateMessage)
                || (content instanceof VoiceMessage)
                || (content instanceof RealTimeLocationStartMessage)
                || (message.getObjectName().equals("RC:VSTMsg"))
                || (message.getObjectName().equals("RC:MACEMsg"))
                || message.getSentStatus() == Message.SentStatus.FAILED
                || message.getSentStatus() == Message.SentStatus.CANCELED
                || isDestruction) {
            //通话结束、语音、实时位置等消息及发送失败、已取消、阅后即焚消息不支持转发
            return false;
        } else if (content instanceof FileMessage) {
            // A file message can be forwarded only once it has a file URL; a null URL refuses it.
            return ((FileMessage) content).getFileUrl() != null;
        }
        return true;
    }

    /**
     * 合并转发过滤不支持的消息类型
     */
    private boolean allowForwardCombine(Message message) {
        if (message == null) {
            return true;
        }
        MessageContent content = message.getContent();
        if (content == null) {
            return true;
        }
        boolean isDestruction = content.isDestruct();
        // Stricter than allowForward: group notices, reference messages and messages still sending
        // are refused as well, while VoiceMessage is not in this list.
        if ((content instanceof CallSTerminateMessage)
                || (content instanceof GroupNoticeMessage)
                || (content instanceof RealTimeLocationStartMessage)
                || (message.getObjectName().equals("RCE:ReferenceMsg"))
                || (message.getObjectName().equals("RC:VSTMsg"))
                || (message.getObjectName().equals("RC:MACEMsg"))
                || message.getSentStatus() == Message.SentStatus.FAILED
                || message.getSentStatus() == Message.SentStatus.CANCELED
                || message.getSentStatus() == Message.SentStatus.SENDING
                || isDestruction) {
            //通话结束、群公告、实时位置、引用回复等消息及发送失败、已取消、发送中、阅后即焚消息不支持合并转发
            return false;
        } else if (content instanceof FileMessage) {
            // Tested before the generic media branch, so file messages never reach the isolation
            // check.
            return ((FileMessage) content).getFileUrl() != null;
        } else if (content instanceof MediaMessageContent) {
            MediaMessageContent mediaMessageContent = (MediaMessageContent) content;
            Uri url = mediaMessageContent.getMediaUrl();
            boolean intercept = false;
            // For media with a non-empty URL, the net-isolation check decides whether to block the
            // message, and the URL it returns is written back into the content, so this check also
            // changes the message. A null or empty URL passes unchanged.
            if (url != null) {
                String filePath = url.toString();
                if (!TextUtils.isEmpty(filePath)) {
                    NetIsolationUtil.IsolationResult detectionResult = NetIsolationUtil.isIMIsolationDetection(filePath);
                    intercept = detectionResult.isIntercept();
                    mediaMessageContent.setMediaUrl(Uri.parse(detectionResult.getUrl()));
                }
            }
            return !intercept;
        }
        return true;
    }

    /**
     * Combined forwarding passes only message ids to ForwardActivity; its result comes back to the
     * fragment with request code 104.
     */
    private void forwardMessageByCombine(Fragment fragment, ArrayList<Integer> messageIds) {
        Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
        intent.putExtra(ForwardConst.IS_COMBINE_SEND, true);
        intent.putExtra("forwardType", ForwardType.MULTI.getValue());
        intent.putIntegerArrayListExtra("messageIds", messageIds);
        fragment.startActivityForResult(intent, 104);
    }

    private void forwardMessageByStep(Fragment fragment, List<Message> messages, boolean singleChoose) {
        // Does nothing for an empty list or when singleChoose is false. The cast holds because the
        // caller builds messages as an ArrayList; the result returns with request code 53.
        if (messages.size() > 0 && singleChoose) { //顺序转发
            Intent intent = new Intent(fragment.getActivity(), ForwardActivity.class);
            intent.putParcelableArrayListExtra(ForwardConst.FORWARD_MESSAGE_LIST, (ArrayList<Message>) messages);
            intent.putExtra(ForwardConst.SINGLE_FORWARD, false);
            fragment.startActivityForResult(intent, 53);
        }
    }

    /**
     * Wraps one rich item in a new RichContentMessage addressed to the source message's target and
     * conversation type.
     */
    private Message getRichContentMessage(RichContentItem richItem, Message message) {
        RichContentMessage richContentMessage = RichContentMessage.obtain(richItem.getTitle(), richItem.getDigest(), richItem.getImageUrl(), richItem.getUrl());
        return Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
    }

    private void startSelectConversationActivity(Fragment fragment, int type) {
        if (fragment == null) {
            return;
        }
        // The fragment must be a ConversationFragment; the ViewModel is taken from it so the
        // selection read is the one that screen holds.
        ConversationFragment conversationFragment = (ConversationFragment) fragment;
        MessageViewModel messageViewModel = new ViewModelProvider(conversationFragment).get(MessageViewModel.class);
        Iterator<UiMessage> iterator = messageViewModel.getSelectedUiMessages().iterator();
        // Both flags start true and turn false for good once any selected message fails its check,
        // so one unsupported message blocks the whole batch for that mode.
        boolean singleChoose = true;
        boolean allowCombine = true;
        List<Message> messages = new ArrayList<>();
        while (iterator.hasNext()) {
            Message message = iterator.next().getMessage();
            // Eligibility is judged on the original message, before any conversion below.
            if (!allowForward(message)) {
                singleChoose = false;
            }

            if (!allowForwardCombine(message)) {
                allowCombine = false;
            }

            //群公告通知消息转为文本消息后转发
            if (message.getContent() instanceof GroupNoticeMessage) {
                TextMessage textMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                Message textMsg = Message.obtain(message.getTargetId(), message.getConversationType(), textMessage);
                messages.add(textMsg);
            } else if (message.getContent() instanceof PublicServiceRichContentMessage) {
                if (((PublicServiceRichContentMessage) message.getContent()).getMessage() == null) {
                    continue;
                }
                RichContentItem richItem = ((PublicServiceRichContentMessage) message.getContent()).getMessage();
                if (richItem != null) {
                    messages.add(getRichContentMessage(richItem, message));
                }
            } else if (message.getContent() instanceof PublicServiceMultiRichContentMessage) {
                // Expands into one rich-content message per non-null item, so a message with three
                // items yields three forwarded messages.
                PublicServiceMultiRichContentMessage richContentMessage = ((PublicServiceMultiRichContentMessage) message.getContent());
                if (richContentMessage == null) {
                    continue;
                }
                ArrayList<RichContentItem> richItems = richContentMessage.getMessages();
                if (richItems == null) {
                    continue;
                }
                for (RichContentItem item : richItems) {
                    if (item != null) {
                        messages.add(getRichContentMessage(item, message));
                    }
                }
            } else {
                messages.add(message);
            }
        }

        // Happens when every selected message was skipped, for example public-service messages
        // without items.
        if (messages.isEmpty()) {
            RLog.e(TAG, "startSelectConversationActivity the size of messages is 0!");
            return;
        }

        // Sorted ascending by sent time so forwarding keeps chat order: sent times 300, 100, 200
        // become 100, 200, 300.
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                return Long.compare(o1.getSentTime(), o2.getSentTime());
            }
        });

        // A type matching neither SINGLE nor MULTI launches nothing.
        if (ForwardType.SINGLE.getValue() == type) {
            if (!singleChoose) {
                ToastUtil.showToast(R.string.rce_forward_not_support_type);
            } else {
                forwardMessageByStep(fragmentWeakReference.get(), messages, singleChoose);
            }
        } else if (ForwardType.MULTI.getValue() == type) {
            if (allowCombine) {
                // Ids are collected after sorting, so the id list follows send-time order.
                ArrayList<Integer> messageIdList = new ArrayList<>();
                for (Message message : messages) {
                    messageIdList.add(message.getMessageId());
                }
                forwardMessageByCombine(fragmentWeakReference.get(), messageIdList);
            } else {
                ToastUtil.showToast(R.string.rce_forward_combine_not_support_type);
            }
        }
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_selector_multi_forward);
    }

    @Override
    public void onClick(Fragment currentFragment) {
        // No action runs when the fragment is gone or its activity is null or finishing.
        if (currentFragment == null
                || currentFragment.getActivity() == null
                || currentFragment.getActivity().isFinishing()) {
            RLog.e(TAG, "onClick activity is null or finishing.");
            return;
        }
        // Stored before the call, so the reference read later in startSelectConversationActivity
        // holds this same fragment.
        fragmentWeakReference = new WeakReference<>(currentFragment);
        // The type is passed as the literal 0 and compared with the ForwardType values in
        // startSelectConversationActivity.
        startSelectConversationActivity(fragmentWeakReference.get(), 0);
    }
}
