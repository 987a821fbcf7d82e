/*
 * Shows chat messages in a list view, each row giving the sender's nickname and text. Messages are
 * kept in insertion order in messageList: addMessages appends, removeMessage drops the first match
 * by message id, and setMessages replaces the contents, each followed by notifyDataSetChanged.
 * getView reuses the ViewHolder stored in a row's tag, and updateView binds it. Only TextMessage
 * content fills a row; a text containing the join-room success string gets the notice background,
 * any other text the message background. The sender's name gets a separate color when the sender
 * is the cached current user.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetingkit.R;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class CallChatMessageListAdapter extends BaseAdapter {

    private List<Message> messageList;
    private CallClick callClick;

    public CallChatMessageListAdapter() {
        messageList = new ArrayList<>();
    }

    /**
     * Holds a row's child views; it is created once per inflated row and kept in the view tag, so
     * recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView avatarIv;
        TextView nickNameTv;
        TextView messageTv;
        LinearLayout constraintLayout;
    }

    /**
     * type does not choose a layout; every row inflates the same item layout.
     */
    private View createView(int type, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chatlist_chat, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.avatarIv = (ImageView) view.findViewById(R.id.chatroom_item_chatlist_iv_avatar);
        holder.nickNameTv = (TextView) view.findViewById(R.id.chatroom_item_chatlist_tv_nickname);
        holder.messageTv = (TextView) view.findViewById(R.id.chatroom_item_chatlit_tv_message);
        holder.constraintLayout = (LinearLayout) view.findViewById(R.id.chatroom_item_constranint);
        view.setTag(holder);

        return view;
    }

    private void updateView(int type, int position, Message message, ViewHolder holder) {
        try {

            MessageContent messageContent = message.getContent();
            String objectName = message.getObjectName();
            String nickName = "";


            String content = "";
            // true marks an ordinary chat message and false a notice; it stays false for non-text
            // content, but such rows leave nickName empty and never reach the branch that reads
            // it.
            boolean flag = false;
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                nickName = textMessage.getUserInfo().getName();
                content = textMessage.getContent();
                // A notice is recognized by containing the localized join-room string, not by its
                // message type.
                if (content.contains(MeetingLibApp.getApplication().getResources().getString(R.string.join_room_success))){
                    flag = false;
                }else {
                    flag = true;
                }
            }
            // An empty nickname hides the name and message text views; a text row shows them
            // again, so a recycled view does not keep them hidden.
            if (TextUtils.isEmpty(nickName)) {
                holder.messageTv.setVisibility(View.GONE);
                holder.nickNameTv.setVisibility(View.GONE);
            } else {
                holder.messageTv.setVisibility(View.VISIBLE);
                holder.nickNameTv.setVisibility(View.VISIBLE);
                if (flag) {
                    //消息布局
                    holder.constraintLayout.setBackgroundResource(R.drawable.bg_room_message_item);
                }else {
                    //公告布局
                    holder.constraintLayout.setBackgroundResource(R.drawable.bg_room_message_item_gong);
                }
                // The full-width colon separates the name from the message text.
                holder.nickNameTv.setText(nickName + "：");
                holder.messageTv.setText(content);
                holder.messageTv.setTextColor(Color.parseColor("#FFFFFF"));
                // The sender id comes from the content's user info; if that is missing, the
                // exception is caught below and the row stays partly bound.
                if (messageContent.getUserInfo().getUserId().equals(CacheManager.getInstance().getUserId())) {
                    holder.nickNameTv.setTextColor(Color.parseColor("#00AAFF"));
                } else {
                    holder.nickNameTv.setTextColor(Color.parseColor("#CFCFCF"));
                }
            }
        } catch (Exception e) {
            SLog.e("SealMeeting", "Error: " + e.getMessage());
        }

    }

    /**
     * Appends at the end with no duplicate check, so rows follow the order of calls.
     */
    public void addMessages(Message message) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        messageList.add(message);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Message getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a message is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);
        int viewType = getItemViewType(position);
        if (null == convertView) {
            convertView = createView(viewType, parent);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        updateView(viewType, position, message, holder);
        return convertView;
    }

    /**
     * Linear scan: only the first message with a matching id is removed and the list refreshed; if
     * none matches, nothing changes and no refresh happens.
     */
    public void removeMessage(int messageId) {
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            if (message.getMessageId() == messageId) {
                messageList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setCallClick(CallClick callClick) {
        this.callClick = callClick;
    }

    public interface CallClick {
        void onClick(int position, Message message);
    }

    /**
     * Clears and copies, so later changes to newList do not reach the adapter; newList must be
     * non-null.
     */
    public void setMessages(List<Message> newList) {
        messageList.clear();
        messageList.addAll(newList);
        notifyDataSetChanged();
    }
}
