/*
 * List adapter for one chat conversation, single or group, backed by the JMessage conversation it
 * finds or creates. Older pages are inserted at the front of mMsgList and new messages are
 * appended at the end, so the list runs from older to newer. getView chooses one of nine layouts
 * by content type and direction and shows a time header when a message comes more than five
 * minutes after the one above it. It also tags the content view with its position so the
 * long-click listener can report which message was pressed. handleFileMessage copies a file
 * message's local file and then saves, shares or opens the copy.
 */
package im.chat.ui.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CreateCollaborative;
import com.rallaren.oa.activity.process.CreatProcess;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.utils.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：每次从会话中读取一页消息，下拉时加载更早的一页
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Page size for the first load and for each older page.
     */
    private static final int PAGE_MESSAGE_COUNT = 18;
    /**
     * Five minutes in milliseconds; a larger gap between neighbouring messages makes getView show
     * a time header.
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private final Context mContext;
    private final Conversation mConv;
    private final ContentLongClickListener mLongClickListener;
    private final LayoutInflater mInflater;
    private List<Message> mMsgList = new ArrayList<>();
    /**
     * Size of the last older page loaded; refreshStartPosition sets it back to 0.
     */
    private int mOffset;
    /**
     * True when the last loadMoreMessages call found any messages.
     */
    private boolean mHasLoaded;

    public ChatAdapter(Context context, String targetId, String targetAppKey, ContentLongClickListener longClickListener) {
        // Uses the stored single conversation if there is one, otherwise creates it.
        this(context, JMessageClient.getSingleConversation(targetId, targetAppKey) != null
                ? JMessageClient.getSingleConversation(targetId, targetAppKey)
                : Conversation.createSingleConversation(targetId, targetAppKey), longClickListener);
    }

    public ChatAdapter(Context context, long groupId, ContentLongClickListener longClickListener) {
        this(context, JMessageClient.getGroupConversation(groupId) != null ? JMessageClient.getGroupConversation(groupId)
                : Conversation.createGroupConversation(groupId), longClickListener);
    }

    private ChatAdapter(Context context, Conversation conversation, ContentLongClickListener longClickListener) {
        mContext = context;
        mConv = conversation;
        mLongClickListener = longClickListener;
        mInflater = LayoutInflater.from(context);
    }

    public void initMessages() {
        // Replaces whatever was loaded with the newest page of up to 18 messages.
        mMsgList = mConv == null ? new ArrayList<Message>() : mConv.getMessagesFromNewest(0, PAGE_MESSAGE_COUNT);
        notifyDataSetChanged();
    }

    public void loadMoreMessages() {
        // The offset is the number of messages already held, so the page continues after them:
        // with 18 loaded it asks for messages 18 to 35, counted from the newest.
        List<Message> older = mConv.getMessagesFromNewest(mMsgList.size(), PAGE_MESSAGE_COUNT);
        mHasLoaded = !older.isEmpty();
        mOffset = older.size();
        // Inserting at index 0 puts the older page before everything already shown.
        mMsgList.addAll(0, older);
        notifyDataSetChanged();
    }

    public boolean hasMoreLoaded() {
        return mHasLoaded;
    }

    public int getOffset() {
        return mOffset;
    }

    public void refreshStartPosition() {
        mOffset = 0;
    }

    /**
     * Sent and received messages both go to the end, after the newest loaded message.
     */
    public void addSentMessage(Message message) {
        mMsgList.add(message);
        notifyDataSetChanged();
    }

    public void addReceivedMessage(Message message) {
        mMsgList.add(message);
        notifyDataSetChanged();
    }

    public Message getMessage(int position) {
        return mMsgList.get(position);
    }

    public Message getLastMessage() {
        // Returns null when nothing is loaded.
        return mMsgList.isEmpty() ? null : mMsgList.get(mMsgList.size() - 1);
    }

    public void removeMessage(int position) {
        mMsgList.remove(position);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        mMsgList.clear();
        notifyDataSetChanged();
    }

    /** 发送已在会话中创建的消息 */
    public void sendMessages(int[] messageIds) {
        // Every message sent through this method asks for read receipts.
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        for (int id : messageIds) {
            // Ids the conversation does not know are skipped silently; each message found is sent
            // and appended.
            Message message = mConv.getMessage(id);
            if (message != null) {
                JMessageClient.sendMessage(message, options);
                mMsgList.add(message);
            }
        }
        notifyDataSetChanged();
    }

    public void sendFileMessages(int[] messageIds) {
        sendMessages(messageIds);
    }

    public void updateRetractedMessage(Message retracted) {
        // Walking backwards means a removal cannot shift entries not yet checked; every entry with
        // the same server id is removed.
        for (int i = mMsgList.size() - 1; i >= 0; i--) {
            if (mMsgList.get(i).getServerMessageId() == retracted.getServerMessageId()) {
                mMsgList.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public void updateUnreceiptCount(long serverMsgId, int unreceiptCount) {
        notifyDataSetChanged();
    }

    /** 语音消息不能录制，也就没有要播放或停止的语音 */
    public void setHeadsetState(int state) {
    }

    public void stopVoice() {
    }

    public void release() {
    }

    /**
     * 文件消息：isOpen为false时保存到下载目录；为true时按flag打开、分享或带到新流程/新邮件中
     */
    public void handleFileMessage(Message message, boolean isOpen, String flag) {
        FileContent content = (FileContent) message.getContent();
        // Opening uses oa_chat/temp and saving uses oa_chat/download under external storage; the
        // copy below reports any failure.
        File dir = new File(Environment.getExternalStorageDirectory(), isOpen ? "oa_chat/temp" : "oa_chat/download");
        dir.mkdirs();
        // Only the last path segment of the file name is used, so a name that contains directories
        // still lands directly inside dir.
        File file = new File(dir, new File(content.getFileName()).getName());
        try {
            // Overwrites an earlier copy with the same name; any IOException shows a toast and
            // ends the method.
            Files.copy(new File(content.getLocalPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Toast.makeText(mContext, "获取文件失败！", Toast.LENGTH_LONG).show();
            return;
        }
        // share wins even when isOpen is false. Otherwise a save only shows the path in a toast,
        // and an open either starts a new process or collaborative form with the file or calls the
        // activity's openFile.
        if ("share".equals(flag)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            mContext.startActivity(Intent.createChooser(intent, content.getFileName()));
        } else if (!isOpen) {
            Toast.makeText(mContext, "文件保存在：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } else if ("process".equals(flag) || "collaborative".equals(flag)) {
            Intent intent = new Intent(mContext, "process".equals(flag) ? CreatProcess.class : CreateCollaborative.class);
            // The target screen receives the conversion mode plus the file's name and the path of
            // the copy.
            intent.putExtra("mFlag", "conversion");
            intent.putExtra("filename", content.getFileName());
            intent.putExtra("filepath", file.getAbsolutePath());
            mContext.startActivity(intent);
        } else {
            ((MyBaseActivity) mContext).openFile(file);
        }
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Eight content layouts plus the event layout, so every type returned must be in 0..8.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mMsgList.get(position);
        // Event notifications always use type 8, whatever their direction.
        if (message.getContentType() == ContentType.eventNotification) {
            return 8;
        }
        int kind;
        switch (message.getContentType()) {
            case file:
                kind = 1;
                break;
            case image:
                kind = 2;
                break;
            case voice:
                kind = 3;
                break;
            default:
                kind = 0;
                break;
        }
        // Each kind has a sent type and a received type: a received image is 2*2+1 = 5 and a sent
        // file is 2.
        return kind * 2 + (message.getDirect() == MessageDirect.send ? 0 : 1);
    }

    /**
     * Indexes match getItemViewType: even for sent, odd for received and 8 for group events.
     */
    private int layoutOf(int type) {
        switch (type) {
            case 0: return R.layout.jmui_chat_item_send_text;
            case 1: return R.layout.jmui_chat_item_receive_text;
            case 2: return R.layout.jmui_chat_item_send_file;
            case 3: return R.layout.jmui_chat_item_receive_file;
            case 4: return R.layout.jmui_chat_item_send_image;
            case 5: return R.layout.jmui_chat_item_receive_image;
            case 6: return R.layout.jmui_chat_item_send_voice;
            case 7: return R.layout.jmui_chat_item_receive_voice;
            default: return R.layout.jmui_chat_item_group_change;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view comes from the same view type, so its layout already matches.
        View view = convertView != null ? convertView : mInflater.inflate(layoutOf(type), parent, false);
        Message message = mMsgList.get(position);
        if (type == 8) {
            TextView text = (TextView) view.findViewById(R.id.jmui_group_content);
            text.setText(((EventNotificationContent) message.getContent()).getUserNames().toString());
            return view;
        }
        TextView time = (TextView) view.findViewById(R.id.jmui_send_time_txt);
        // The first row always shows the time, and later rows show it only when more than 5
        // minutes after the row above: after a 12:00 message, one at 12:06 shows the time and one
        // at 12:03 hides it.
        if (position == 0 || message.getCreateTime() - mMsgList.get(position - 1).getCreateTime() > SHOW_TIME_INTERVAL) {
            time.setText(new TimeFormat(mContext, message.getCreateTime()).getDetailTime());
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.jmui_display_name_tv)).setText(message.getFromUser().getDisplayName());
        View content;
        switch (message.getContentType()) {
            case file:
                FileContent file = (FileContent) message.getContent();
                ((TextView) view.findViewById(R.id.jmui_file_filename)).setText(file.getFileName());
                ((TextView) view.findViewById(R.id.jmui_file_filesize)).setText(file.getFileSize() / 1024 + "KB");
                content = view.findViewById(R.id.jmui_file_rl);
                break;
            case image:
                content = view.findViewById(R.id.jmui_picture_iv);
                ((ImageView) content).setImageBitmap(((ImageContent) message.getContent()).getBitmap());
                break;
            case voice:
                // Voice rows bind only the shared fields; nothing is put into the content view.
                content = view.findViewById(R.id.jmui_msg_content);
                break;
            default:
                // Every other content type is read as text, so its content must be a TextContent.
                content = view.findViewById(R.id.jmui_msg_content);
                ((TextView) content).setText(((TextContent) message.getContent()).getText());
                break;
        }
        // ContentLongClickListener reads this position tag back; it is set again on every bind
        // because views are recycled.
        content.setTag(position);
        content.setOnLongClickListener(mLongClickListener);
        return view;
    }

    /**
     * 长按消息
     */
    public static abstract class ContentLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long click, so no normal click follows it.
            onContentLongClick((Integer) v.getTag(), v);
            return true;
        }

        public abstract void onContentLongClick(int position, View v);
    }
}
