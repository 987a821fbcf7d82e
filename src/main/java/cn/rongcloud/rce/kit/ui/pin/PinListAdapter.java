/*
 * Adapts a list of pinned messages for a RecyclerView. Each row shows the creator's portrait and
 * name, which are looked up asynchronously, plus the message text with emoji and clickable links,
 * and optional comment, attachment and schedule indicators. It also has a confirmation area whose
 * look and click action depend on whether the current user created the pin. The list lives in
 * msgList and is changed in place or replaced through the setters and add/remove methods, none of
 * which call notify*, so callers must notify the RecyclerView themselves. A Context must be
 * supplied, through the constructor or setContext, before rows are created, because inflation,
 * resources and activity launches use it.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.RceDateUtils;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PinListAdapter extends RecyclerView.Adapter<PinListAdapter.PinItemViewHolder> {

    /**
     * Used for inflation, string and color lookups and starting activities; stays null after the
     * no-arg constructor until setContext is called.
     */
    private Context context;
    /**
     * Backing list. The setters can replace it with null: getItemCount, getItem and removeItem
     * treat null as empty, but addItem and addItems would throw NullPointerException.
     */
    private List<PinMessageInfo> msgList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    /**
     * Row click callbacks receive the adapter position captured when the row was bound; the
     * long-click return value is passed back to the view as the consumed flag.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }


    /**
     * Leaves context null, so setContext must be called before onCreateViewHolder runs.
     */
    public PinListAdapter() {

    }

    /**
     * Keeps the caller's list reference rather than a copy, so later addItem and removeItem calls
     * also change the caller's list.
     */
    public PinListAdapter(Context context, List<PinMessageInfo> msgList) {
        this.context = context;
        this.msgList = msgList;
    }

    /**
     * Swaps the list reference only; behaves the same as setMsgList.
     */
    public void setItems(List<PinMessageInfo> list) {
        this.msgList = list;
    }

    public void setMsgList(List<PinMessageInfo> requiredMembers) {
        this.msgList = requiredMembers;
    }

    /**
     * Delegates to List.add, so position must lie in 0..size; no change notification is sent.
     */
    public void addItem(int position, PinMessageInfo item) {
        msgList.add(position, item);
    }

    public void addItems(int position, List<PinMessageInfo> item) {
        msgList.addAll(position, item);
    }

    /**
     * Scans from the last index downward, so when uids repeat the highest index wins: for uids [a,
     * b, a], findPosition("a") returns 2. A null messageUId throws because equals is called on it,
     * and a null list yields -1 because the size is 0.
     */
    public int findPosition(String messageUId) {
        int size = getItemCount();
        for (int i = size - 1; i >= 0; i--) {
            if (messageUId.equals(msgList.get(i).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for a null list or a position at or past the end; a negative position still
     * reaches List.get and throws IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        if (msgList == null) {
            return null;
        }
        if (position >= msgList.size()) {
            return null;
        }
        return msgList.get(position);
    }

    @Override
    public int getItemCount() {
        return msgList == null ? 0 : msgList.size();
    }

    public List<PinMessageInfo> getMsgList() {
        return msgList;
    }

    @Override
    @NonNull
    public PinItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context instead of parent's, so a null context fails here.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater
                .inflate(R.layout.rce_item_pin_message, parent, false);
        return new PinItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PinItemViewHolder viewHolder, final int position) {
        // A null entry returns before anything is bound.
        PinMessageInfo pinMessageInfo = msgList.get(position);
        if (pinMessageInfo == null) {
            return;
        }

        // Both handlers report the position captured at this bind, not the holder's current
        // adapter position.
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return itemClickListener.onItemLongClick(position);
                }
            });
        }

        // Tags the views with this item's sortTime so the async staff callback can check that the
        // holder has not been rebound to a different item before it writes; only the portrait tag
        // is compared.
        viewHolder.portraitImageView.setTag(pinMessageInfo.getSortTime());
        viewHolder.nameTextView.setTag(pinMessageInfo.getSortTime());
        UserTask.getInstance()
                .getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {

                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {

                        // Starts with just the creator id and is filled with the chosen name and
                        // avatar, then pushed into the IM kit's user cache so other screens see
                        // the same display data.
                        UserInfo userInfo = new UserInfo(pinMessageInfo.getCreatorId(), null, null);
                        // viewHolder的标记与当前用户API返回的标记相同，则显示用户的名称
                        if (viewHolder.portraitImageView.getTag() != null && viewHolder.portraitImageView.getTag()
                                .equals(pinMessageInfo.getSortTime())) {

                            // A null staffInfo leaves the name and portrait as they were.
                            if (staffInfo != null) {
                                // 设置显示的名称，优先别名 > 名称 > ID
                                if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                                    viewHolder.nameTextView.setText(staffInfo.getAlias());
                                    pinMessageInfo.setCreatorName(staffInfo.getAlias());
                                    userInfo.setAlias(staffInfo.getAlias());
                                } else if (!TextUtils.isEmpty(staffInfo.getName())) {
                                    viewHolder.nameTextView.setText(staffInfo.getName());
                                    pinMessageInfo.setCreatorName(staffInfo.getName());
                                    userInfo.setName(staffInfo.getName());
                                } else {
                                    // Falls back to the raw id; unlike the other two branches,
                                    // creatorName on the model is not updated here.
                                    viewHolder.nameTextView.setText(pinMessageInfo.getCreatorId());
                                    userInfo.setName(pinMessageInfo.getCreatorId());
                                }

                                // The avatar URI is built from staffInfo by
                                // DefaultPortraitGenerate and reused for both the image load and
                                // the cache entry.
                                Uri avatarUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                                RceGlideManager.getInstance()
                                        .loadPortrait(avatarUri, viewHolder.portraitImageView);
                                userInfo.setPortraitUri(avatarUri);
                                IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode error) {
                        // viewHolder的标记与当前用户API返回的标记相同，则显示用户的ID
                        if (viewHolder.portraitImageView.getTag() != null && viewHolder.portraitImageView.getTag()
                                .equals(pinMessageInfo.getSortTime())) {
                            // On failure, the portrait is loaded by creator id with the default
                            // portrait drawable, and the name shows the id.
                            RceGlideManager.getInstance()
                                    .loadPortrait(pinMessageInfo.getCreatorId(),
                                            viewHolder.portraitImageView,
                                            R.drawable.rc_default_portrait);
                            viewHolder.nameTextView.setText(pinMessageInfo.getCreatorId());
                        }
                    }
                });

        // The addition area is hidden only when there are no comments, no attachments and the pin
        // is not delayed. A delayed pin whose send time has already passed, with no comments or
        // attachments, shows this area with all three sub-rows gone.
        if (pinMessageInfo.getCommentCount() == 0 && pinMessageInfo.getAttachmentCount() == 0 && !pinMessageInfo.getDelayed()) {
            viewHolder.layoutAddition.setVisibility(View.GONE);
        } else {
            viewHolder.layoutAddition.setVisibility(View.VISIBLE);
            if (pinMessageInfo.getCommentCount() > 0) {
                viewHolder.layoutReply.setVisibility(View.VISIBLE);
                // The comment count is inserted into a localized format string.
                viewHolder.replyText.setText(String.format(context.getResources().getString(R.string.rce_pin_comment_count), pinMessageInfo.getCommentCount()));
                if (pinMessageInfo.getUnreadCommentCount() > 0) {
                    viewHolder.unreadCommentImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadCommentImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.layoutReply.setVisibility(View.GONE);
            }

            if (pinMessageInfo.getAttachmentCount() > 0) {
                viewHolder.layoutAttach.setVisibility(View.VISIBLE);
                viewHolder.attachText.setText(String.format(context.getResources().getString(R.string.rce_pin_attachment_count), pinMessageInfo.getAttachmentCount()));
            } else {
                viewHolder.layoutAttach.setVisibility(View.GONE);
            }

            // The schedule row is shown only while delaySendTime is still ahead of the device
            // clock at bind time; it is not refreshed until the row is bound again.
            if (pinMessageInfo.getDelayed() && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()) {
                viewHolder.layoutSchedule.setVisibility(View.VISIBLE);
                String scheduleDateString = RceDateUtils.getConversationFormatDate(pinMessageInfo.getDelaySendTime(), context);
                viewHolder.scheduleTime.setText(scheduleDateString);
            } else {
                viewHolder.layoutSchedule.setVisibility(View.GONE);
            }
        }

        String timeString;
        // For the creator, the unconfirmed area is always shown: it gives the number of recipients
        // who have not confirmed, or an all-confirmed label in gray. The time shown is createTime.
        // Other users see sendTime instead.
        if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
            viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            if (pinMessageInfo.getUnconfirmCount() > 0) {
                viewHolder.confirmTextView
                        .setText(String.format(context.getResources().getString(R.string.rce_pin_unconfirmed_person), pinMessageInfo.getUnconfirmCount()));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
            } else {
                viewHolder.confirmTextView.setText(context.getResources().getString(R.string.rce_pin_all_confirmed));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_gray_text));
            }
            timeString = RceDateUtils.getConversationFormatDate(pinMessageInfo.getCreateTime(), context);
        } else {
            // For a recipient, a confirmed pin hides the area; an unconfirmed one gets the
            // highlighted background and a confirm prompt.
            if (pinMessageInfo.getConfirmed()) {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
                viewHolder.layoutUnconfirmed.setVisibility(View.GONE);
            } else {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_unconfirmed);
                viewHolder.confirmTextView.setText(context.getResources().getString(R.string.rce_pin_receive_confirm));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
                viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            }
            timeString = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), context);
        }
        viewHolder.timeTextView.setText(timeString);
        // The same area acts by role: the creator opens the detail screen, and a recipient sends a
        // confirmation to the server.
        viewHolder.layoutUnconfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
                    if (context != null) {
                        Intent intent = new Intent(context,
                                PinDetailActivity.class);

                        Bundle bundle = new Bundle();
                        // The whole PinMessageInfo travels as a Serializable extra under
                        // "messageInfo", the same key used by the content click below.
                        bundle.putSerializable("messageInfo", pinMessageInfo);

                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    }
                } else {
                    // The confirmation is sent by message uid; the result arrives on the UI
                    // thread.
                    PinTask.getInstance().pinConfirm(pinMessageInfo.getUid(),
                            new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    if (context != null) {
                                        Toast.makeText(context,
                                                R.string.rce_pin_confirmed,
                                                Toast.LENGTH_SHORT).show();
                                        // Updates the holder's views and the model in place, so
                                        // later binds of this item take the confirmed branch; the
                                        // server re-fetch passes a null callback.
                                        viewHolder.layoutUnconfirmed.setVisibility(View.GONE);
                                        viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
                                        pinMessageInfo.setConfirmed(true);
                                        PinTask.getInstance()
                                                .getPinByUidFromServer(pinMessageInfo.getUid(), null);
                                    }

                                    // The event is posted whether or not context is null, so
                                    // listeners refresh even when the toast and view updates were
                                    // skipped.
                                    EventBus.getDefault()
                                            .post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                                }

                                @Override
                                public void onFalseOnUiThread(RceErrorCode error) {
                                    // On failure only a toast is shown; the model and views stay
                                    // unconfirmed.
                                    if (context != null) {
                                        Toast.makeText(context,
                                                R.string.rce_pin_confirm_failed,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

        // Reads the same object as pinMessageInfo; null content skips the text, the tap handler
        // and link handling.
        if (msgList.get(position).getContent() != null) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(msgList.get(position)
                    .getContent());
            // AndroidEmoji.ensure converts emoji in the builder before it is shown.
            AndroidEmoji.ensure(spannableString);
            viewHolder.msgTextView.setText(spannableString);

            viewHolder.msgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the view's own context rather than the adapter's stored one to build
                    // and start the intent.
                    Intent intent = new Intent(v.getContext(),
                            PinDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInfo", pinMessageInfo);

                    intent.putExtras(bundle);

                    v.getContext().startActivity(intent);
                }
            });

            // The listener returns true only for links it opens itself; any other link is reported
            // as unhandled.
            viewHolder.msgTextView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                @Override
                public boolean onLinkClick(String link) {
                    boolean result = false;

                    String lowerLink = link.toLowerCase();
                    if (lowerLink.startsWith("http") || lowerLink.startsWith("https")) {
                        result = true;

                        Intent intent = new Intent();
                        intent.setClass(context, RceWebViewActivity.class);
                        // Restricting the intent to the app's own package keeps the web view
                        // launch inside this app.
                        intent.setPackage(viewHolder.msgTextView.getContext().getPackageName());
                        // The original, non-lowercased link is passed as the "url" extra.
                        intent.putExtra("url", link);
                        viewHolder.msgTextView.getContext().startActivity(intent);
                    }

                    return result;
                }
            }));
        }
    }

    /**
     * Must be called before views are created when the no-arg constructor was used.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only rows bound after this call get click handlers; a null listener stops new handlers from
     * being attached.
     */
    public void setItemListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Negative or out-of-range positions and a null list are ignored; no change notification is
     * sent.
     */
    public void removeItem(int position) {
        if (position < 0) {
            return;
        }
        if (msgList != null && position < msgList.size()) {
            msgList.remove(position);
        }
    }

    /**
     * Holds the row's child views, looked up once per inflated row and reused on every bind.
     */
    public static class PinItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its background switches between the normal and unconfirmed drawables according to the
         * confirmation state.
         */
        LinearLayout layoutContent;

        /**
         * The clickable confirmation area whose text and visibility depend on the viewer's role.
         */
        RelativeLayout layoutUnconfirmed;

        /**
         * The container for the reply, attachment and schedule sub-rows; hidden when none of them
         * applies.
         */
        RelativeLayout layoutAddition;

        ImageView unreadCommentImage;

        RelativeLayout layoutSchedule;

        TextView scheduleTime;

        RelativeLayout layoutAttach;

        TextView attachText;

        RelativeLayout layoutReply;

        TextView replyText;

        TextView msgTextView;

        TextView timeTextView;

        TextView confirmTextView;

        ImageView portraitImageView;

        TextView nameTextView;

        /**
         * Finds every child by id in rce_item_pin_message; a missing id leaves the field null, and
         * binding would then fail.
         */
        public PinItemViewHolder(@NonNull View itemView) {
            super(itemView);

            portraitImageView = itemView.findViewById(R.id.iv_pin_portrait);

            nameTextView = itemView.findViewById(R.id.tv_pin_message_name);

            timeTextView = itemView.findViewById(R.id.tv_pin_message_time);

            msgTextView = itemView.findViewById(R.id.tv_pin_msg_content);

            confirmTextView = itemView.findViewById(R.id.tv_pin_confirm);

            layoutReply = itemView.findViewById(R.id.ll_pin_reply);

            replyText = itemView.findViewById(R.id.tv_reply);

            layoutAttach = itemView.findViewById(R.id.ll_pin_attach);

            attachText = itemView.findViewById(R.id.tv_attach);

            layoutSchedule = itemView.findViewById(R.id.ll_pin_schedule);

            scheduleTime = itemView.findViewById(R.id.tv_schedule);

            layoutUnconfirmed = itemView.findViewById(R.id.ll_pin_unconfirmed);

            unreadCommentImage = itemView.findViewById(R.id.iv_unread_comment);

            layoutAddition = itemView.findViewById(R.id.ll_pin_addition);

            layoutContent = itemView.findViewById(R.id.ll_pin_content_area);
        }
    }
}
