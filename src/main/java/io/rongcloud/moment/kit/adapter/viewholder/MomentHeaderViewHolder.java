/*
 * Fills the moments timeline header with a cover image, the current user's portrait and name, and
 * an unread-message notice, and sends taps on the cover, portrait and notice to a
 * FeedActionListener given through setListener. bindMoment takes the cover from the item's text.
 * It prefers cached staff info for the portrait and name, and falls back to an asynchronous
 * user-info lookup when no staff portrait URL is cached. The unread count and latest sender id
 * come from MomentManager. showMessageCount stores the count that a tap on the notice reports and
 * loads the sender's portrait asynchronously.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import app.moment.R;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.FeedAdapter;
import io.rongcloud.moment.kit.adapter.FeedTextItem;
import io.rongcloud.moment.lib.MomentManager;

public class MomentHeaderViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView backgroundImage;
    private ImageView portraitImage;
    private TextView nameText;
    private ImageView messageHeaderImage;
    private FeedAdapter.FeedActionListener listener;
    private TextView messageCountText;
    /**
     * The last positive count passed to showMessageCount; a tap on the notice reports it. Hiding
     * the notice with a count of zero does not clear it.
     */
    private int messageCount;
    private View messageNotifyContainer;
    private static final String TAG = "o";

    public MomentHeaderViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        backgroundImage = itemView.findViewById(R.id.img_background);
        messageHeaderImage = itemView.findViewById(R.id.message_header);
        portraitImage = itemView.findViewById(R.id.header_portrait);
        nameText = itemView.findViewById(R.id.header_name);
        messageCountText = itemView.findViewById(R.id.message_count);
        messageNotifyContainer = itemView.findViewById(R.id.message_notify_container);
        View messageNotifyShower = itemView.findViewById(R.id.message_notify_shower);
        // Each handler checks the listener when the click happens, so setListener may be called
        // after construction; until then, taps do nothing.
        messageNotifyShower.setOnClickListener(v -> onMessageNotifyClick(v));
        backgroundImage.setOnClickListener(v -> onCoverClick(v));
        portraitImage.setOnClickListener(v -> onPortraitClick(v));
    }

    private void onCoverClick(View v) {
        if (listener != null) {
            listener.onCoverClicked(v);
        }
    }

    private void onPortraitClick(View v) {
        if (listener != null) {
            listener.onMyAvatarClicked();
        }
    }

    private void onMessageNotifyClick(View v) {
        if (listener != null) {
            listener.onUnreadFromMessageListener(messageCount);
        }
    }

    /**
     * Callback of the asynchronous user-info lookup; a null result leaves the portrait and name as
     * they were.
     */
    private void onUserInfoLoaded(UserInfo userInfo) {
        if (userInfo != null) {
            bindUserInfo(userInfo);
        }
    }

    /**
     * The item's text is passed to loadPortrait as the cover image source; empty text shows the
     * bundled header background instead.
     */
    public void bindMoment(FeedTextItem item) {
        if (!TextUtils.isEmpty(item.getText())) {
            RceGlideManager.getInstance()
                .loadPortrait(item.getText(), backgroundImage, R.drawable.rcm_header_background);
        } else {
            backgroundImage.setImageResource(R.drawable.rcm_header_background);
        }

        // Cached staff info is used only when it has a non-empty portrait URL; otherwise the name
        // also comes from the lookup below, not from the staff entry.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            RceGlideManager.getInstance()
                .loadPortrait(staffInfo.getPortraitUrl(), portraitImage, R.drawable.rc_default_portrait);
            nameText.setText(staffInfo.getName());
        } else {
            // The fully qualified MomentManager performs the lookup, while the imported one
            // supplies the current user id; the result arrives later through the callback.
            app.moment.core.MomentManager.getInstance()
                .getUserInfo(MomentManager.getInstance().getUserId(),
                    userInfo -> onUserInfoLoaded(userInfo));
        }
        // When the count is zero or less, showMessageCount is not called, so a notice made visible
        // by an earlier bind keeps its current visibility.
        int count = MomentManager.getInstance().getUnreadCount();
        if (count > 0) {
            showMessageCount(MomentManager.getInstance().getLatestTargetId(), count);
        }
    }

    /**
     * The portrait URI string is preferred. If the URI exists but its string is empty, the user id
     * is passed to loadPortrait instead. If the URI is null, no load runs and the previous
     * portrait stays. The name is set in every non-null case.
     */
    private void bindUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getPortraitUri() != null) {
                String uri = userInfo.getPortraitUri().toString();
                if (!TextUtils.isEmpty(uri)) {
                    RceGlideManager.getInstance()
                        .loadPortrait(uri, portraitImage, R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance()
                        .loadPortrait(userInfo.getUserId(), portraitImage, R.drawable.rc_default_portrait);
                }
            }
            nameText.setText(userInfo.getName());
        }
    }

    public void setListener(FeedAdapter.FeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * A count of 1 uses the singular string. Larger counts fill the plural format string, so a
     * count of 4 formats that string with 4. A zero or negative count hides the whole notice.
     */
    public void showMessageCount(String senderId, int count) {
        if (count > 0) {
            // The sender's portrait loads asynchronously, while the count text and visibility
            // change right away.
            app.moment.core.MomentManager.getInstance().getUserInfo(senderId, userInfo -> loadMessageHeader(userInfo));
            this.messageCount = count;
            messageNotifyContainer.setVisibility(View.VISIBLE);
            if (count == 1) {
                messageCountText.setText(R.string.rc_moment_count_format_message);
            } else {
                messageCountText.setText(String.format(context.getResources().getString(R.string.rc_moment_count_format_messages), count));
            }
        } else {
            messageNotifyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null user or portrait URI leaves the notice's header image unchanged.
     */
    private void loadMessageHeader(UserInfo userInfo) {
        if (userInfo != null && userInfo.getPortraitUri() != null) {
            RceGlideManager.getInstance().loadPortrait(userInfo.getPortraitUri().toString(), messageHeaderImage, R.drawable.rc_default_portrait);
        }
    }

}
