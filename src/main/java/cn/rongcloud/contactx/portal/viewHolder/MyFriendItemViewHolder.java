/*
 * Renders the fixed friends entry with a badge counting unread friend requests. Clicks go to a
 * listener without any item data.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.portal.OnMyFriendItemClickListener;
import cn.rongcloud.rce.lib.FriendTask;

public class MyFriendItemViewHolder extends ContactBaseItemViewHolder<Object> {

    private OnMyFriendItemClickListener onMyFriendItemClickListener;
    private TextView remindText;

    public MyFriendItemViewHolder(View itemView) {
        super(itemView);
        remindText = itemView.findViewById(R.id.tv_friend_request_remind);
    }

    @Override
    public void onClick(View v) {
        if (onMyFriendItemClickListener != null) {
            onMyFriendItemClickListener.onMyFriendItemClick();
        }
    }

    public void setOnMyFriendItemClickListener(OnMyFriendItemClickListener onMyFriendItemClickListener) {
        this.onMyFriendItemClickListener = onMyFriendItemClickListener;
    }

    @Override
    public void update(Object item) {
        int unread = FriendTask.getInstance().getFriendRequestUnreadCount();
        // A count of zero or less hides the badge entirely rather than showing 0.
        if (unread > 0) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText(String.valueOf(unread));
        } else {
            remindText.setVisibility(View.GONE);
        }
    }
}
