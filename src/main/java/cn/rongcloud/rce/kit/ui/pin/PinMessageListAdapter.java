/*
 * Binds a list of PinMessageInfo items to pinned-message rows in an AdapterView, reusing row views
 * through a cached holder stored as each row's tag. getView fills static fields at once and
 * resolves the creator's name and portrait asynchronously. Each async result is applied only if
 * the row's portrait view still carries the item's sort time, so results for a row that has since
 * been rebound are dropped. Layout and click behaviour depend on whether the current user created
 * the pin: the creator sees how many recipients have not confirmed and can open the detail screen,
 * while a recipient gets a confirm action that calls the pin service and posts a PinEvent. The
 * list is held by reference and changed in place, and none of the mutators call
 * notifyDataSetChanged, so callers must do that after editing it.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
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
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PinMessageListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Starts as an empty list, but the constructor and both setters replace it with the caller's
     * list object. Either of those can set it to null. getCount, getItem and removeItem tolerate
     * null, while addItem, addItems and getView need a non-null list.
     */
    private List<PinMessageInfo> msgList = new ArrayList<>();

    /**
     * Leaves context null, so setContext must be called before any row is inflated or formatted in
     * getView.
     */
    public PinMessageListAdapter() {
    }

    public PinMessageListAdapter(Context context, List<PinMessageInfo> info) {
        this.context = context;
        this.msgList = info;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<PinMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<PinMessageInfo> msgList) {
        this.msgList = msgList;
    }

    /**
     * Identical to setMsgList; it swaps the reference and does not copy the list.
     */
    public void setItems(List<PinMessageInfo> msgList) {
        this.msgList = msgList;
    }

    /**
     * pos must lie in 0..size; List.add throws outside that range.
     */
    public void addItem(int pos, PinMessageInfo msg) {
        this.msgList.add(pos, msg);
    }

    /**
     * Inserts every element of the given list at pos, keeping their order; the same 0..size range
     * applies.
     */
    public void addItems(int pos, List<PinMessageInfo> msgList) {
        this.msgList.addAll(pos, msgList);
    }

    /**
     * Negative, too-large or null-list cases return silently instead of throwing.
     */
    public void removeItem(int pos) {
        if (pos < 0) {
            return;
        }

        if (msgList == null || pos >= msgList.size()) {
            return;
        } else {
            msgList.remove(pos);
        }
    }

    /**
     * Scans from the last index down and returns the highest index whose uid matches, or -1 once
     * the loop runs past 0. For example, with uids [a, b, a], findPosition("a") returns 2 and
     * findPosition("c") returns -1. uid must be non-null.
     */
    public int findPosition(String uid) {
        int pos = getCount() - 1;
        while (pos >= 0) {
            if (uid.equals(((PinMessageInfo) getItem(pos)).getUid())) {
                break;
            }
            pos--;
        }
        return pos;
    }

    @Override
    public int getCount() {
        if (msgList != null) {
            return msgList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns null for a null list, an index at or past the end, or exactly -1. Any other negative
     * index reaches List.get and throws.
     */
    @Override
    public Object getItem(int arg0) {
        if (msgList == null){
            return null;
        }

        if (arg0 >= msgList.size()){
            return null;
        }

        if (arg0 == -1){
            return null;
        }

        return msgList.get(arg0);
    }

    /**
     * The id is just the position, so ids shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class PinMessageHolder{
        ImageView portraitImageView;
        TextView nameTextView;
        TextView timeTextView;
        TextView msgTextView;
        TextView confirmTextView;
        RelativeLayout layoutReply;
        TextView replyText;
        RelativeLayout layoutAttach;
        TextView attachText;
        RelativeLayout layoutSchedule;
        TextView scheduleTime;
        RelativeLayout layoutUnconfirmed;
        LinearLayout layoutContent;
        RelativeLayout layoutAddition;
        ImageView unreadCommentImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so position must be valid and the list non-null.
        final PinMessageInfo pinMessageInfo = msgList.get(position);
        final PinMessageHolder viewHolder;
        if (convertView == null) {
            viewHolder = new PinMessageHolder();
            View view = View.inflate(context, R.layout.rce_item_pin_message, null);

            viewHolder.portraitImageView = view.findViewById(R.id.iv_pin_portrait);
            viewHolder.nameTextView = view.findViewById(R.id.tv_pin_message_name);
            viewHolder.timeTextView = view.findViewById(R.id.tv_pin_message_time);
            viewHolder.msgTextView = view.findViewById(R.id.tv_pin_msg_content);
            viewHolder.confirmTextView = view.findViewById(R.id.tv_pin_confirm);
            viewHolder.layoutReply = view.findViewById(R.id.ll_pin_reply);
            viewHolder.replyText = view.findViewById(R.id.tv_reply);
            viewHolder.layoutAttach = view.findViewById(R.id.ll_pin_attach);
            viewHolder.attachText = view.findViewById(R.id.tv_attach);
            viewHolder.layoutSchedule = view.findViewById(R.id.ll_pin_schedule);
            viewHolder.scheduleTime = view.findViewById(R.id.tv_schedule);
            viewHolder.layoutUnconfirmed = view.findViewById(R.id.ll_pin_unconfirmed);
            viewHolder.unreadCommentImage = view.findViewById(R.id.iv_unread_comment);
            viewHolder.layoutAddition = view.findViewById(R.id.ll_pin_addition);
            viewHolder.layoutContent = view.findViewById(R.id.ll_pin_content_area);

            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (PinMessageHolder)convertView.getTag();
        }

        convertView.setClickable(false);

        // tag the views so stale async results for recycled rows are ignored
        viewHolder.portraitImageView.setTag(pinMessageInfo.getSortTime());
        // The callbacks compare only the portrait view's tag; name updates rely on that same
        // check.
        viewHolder.nameTextView.setTag(pinMessageInfo.getSortTime());
        UserTask.getInstance().getStaffInfo(pinMessageInfo.getCreatorId(), new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // Built alongside the row update so the IM kit's user cache gets the same display
                // name and portrait this row shows.
                UserInfo userInfo = new UserInfo(pinMessageInfo.getCreatorId(), null, null);
                if (viewHolder.portraitImageView.getTag() != null && viewHolder.portraitImageView.getTag().equals(pinMessageInfo.getSortTime())) {
                    if (staffInfo != null) {
                        // Display name priority is alias, then name, then creator id. creatorName
                        // on the item is updated only in the first two cases, so the id fallback
                        // leaves it unchanged.
                        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
                            viewHolder.nameTextView.setText(staffInfo.getAlias());
                            pinMessageInfo.setCreatorName(staffInfo.getAlias());
                            userInfo.setAlias(staffInfo.getAlias());
                        } else if (!TextUtils.isEmpty(staffInfo.getName())){
                            viewHolder.nameTextView.setText(staffInfo.getName());
                            pinMessageInfo.setCreatorName(staffInfo.getName());
                            userInfo.setName(staffInfo.getName());
                        } else {
                            viewHolder.nameTextView.setText(pinMessageInfo.getCreatorId());
                            userInfo.setName(pinMessageInfo.getCreatorId());
                        }

                        // The portrait URI comes from the staff info, is loaded into the row and
                        // is also stored in the refreshed cache entry.
                        Uri uri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                        RceGlideManager.getInstance().loadPortrait(uri, viewHolder.portraitImageView);
                        userInfo.setPortraitUri(uri);
                        IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                    }
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // On lookup failure the row shows the raw creator id, and the portrait is loaded
                // by that id with the default drawable.
                if (viewHolder.portraitImageView.getTag() != null && viewHolder.portraitImageView.getTag().equals(pinMessageInfo.getSortTime())) {
                    RceGlideManager.getInstance().loadPortrait(pinMessageInfo.getCreatorId(), viewHolder.portraitImageView, R.drawable.rc_default_portrait);
                    viewHolder.nameTextView.setText(pinMessageInfo.getCreatorId());
                }
            }
        });

        // The addition strip appears if there are comments or attachments, or if the delayed flag
        // is set. Delayed with a send time already past still shows the strip, but all three
        // children are hidden. For example, delayed=true with no comments or attachments and a
        // past send time gives a visible but empty strip.
        if (pinMessageInfo.getCommentCount() != 0 || pinMessageInfo.getAttachmentCount() != 0 || pinMessageInfo.getDelayed()) {
            viewHolder.layoutAddition.setVisibility(View.VISIBLE);
            // Each child's visibility is set on both branches because a recycled row may still
            // show parts left over from the previous item.
            if (pinMessageInfo.getCommentCount() > 0) {
                viewHolder.layoutReply.setVisibility(View.VISIBLE);
                viewHolder.replyText.setText(String.format(context.getResources().
                        getString(R.string.rce_pin_comment_count), pinMessageInfo.getCommentCount()));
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
                viewHolder.attachText.setText(String.format(context.getResources().
                        getString(R.string.rce_pin_attachment_count), pinMessageInfo.getAttachmentCount()));
            } else {
                viewHolder.layoutAttach.setVisibility(View.GONE);
            }

            // The schedule is compared against the clock only at bind time, so it stays visible
            // until the row is rebound after the send time passes.
            if (pinMessageInfo.getDelayed() && pinMessageInfo.getDelaySendTime() > System.currentTimeMillis()) {
                viewHolder.layoutSchedule.setVisibility(View.VISIBLE);
                String dateStr = RceDateUtils.getConversationFormatDate(pinMessageInfo.getDelaySendTime(), context);
                viewHolder.scheduleTime.setText(dateStr);
            } else {
                viewHolder.layoutSchedule.setVisibility(View.GONE);
            }
        } else {
            viewHolder.layoutAddition.setVisibility(View.GONE);
        }

        String dateStr;
        // The creator's row always uses the normal background and shows the confirmation area. Its
        // time is the creation time, while a recipient's row shows the send time.
        if (pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
            viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
            viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            // A count of zero or less shows the all-confirmed text in gray; a positive count shows
            // the formatted count in the primary color.
            if ((pinMessageInfo.getUnconfirmCount()) > 0) {
                viewHolder.confirmTextView.setText(String.format(context.getResources().getString(R.string.rce_pin_unconfirmed_person), pinMessageInfo.getUnconfirmCount()));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
            } else {
                viewHolder.confirmTextView.setText(context.getResources().getString(R.string.rce_pin_all_confirmed));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_gray_text));
            }
            dateStr = RceDateUtils.getConversationFormatDate(pinMessageInfo.getCreateTime(), context);
        } else {
            // An unconfirmed recipient row gets the highlighted background and the confirm prompt.
            // A confirmed one hides the area, so its text is not reset.
            if (pinMessageInfo.getConfirmed()) {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
                viewHolder.layoutUnconfirmed.setVisibility(View.GONE);
            } else {
                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_unconfirmed);
                viewHolder.confirmTextView.setText(context.getResources().getString(R.string.rce_pin_receive_confirm));
                viewHolder.confirmTextView.setTextColor(context.getResources().getColor(R.color.color_primary));
                viewHolder.layoutUnconfirmed.setVisibility(View.VISIBLE);
            }
            dateStr = RceDateUtils.getConversationFormatDate(pinMessageInfo.getSendTime(), context);
        }
        viewHolder.timeTextView.setText(dateStr);
        // The listener is reassigned on every bind so it captures the item and holder for the
        // current position, not those of the row's previous item.
        viewHolder.layoutUnconfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-creator tap confirms the pin. The creator's tap opens the detail screen
                // instead.
                if (!pinMessageInfo.getCreatorId().equals(IMTask.IMLibApi.getCurrentUserId())) {
                    PinTask.getInstance().pinConfirm(pinMessageInfo.getUid(), new BooleanResultCallback() {
                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            if (context != null) {
                                Toast.makeText(context, R.string.rce_pin_confirm_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onTrueOnUiThread() {
                            // On success the row is updated in place, and the item is marked
                            // confirmed so the next rebind renders it the same way. The server
                            // refetch passes a null callback, so its result is not used here.
                            if (context != null) {
                                Toast.makeText(context, R.string.rce_pin_confirmed, Toast.LENGTH_SHORT).show();
                                viewHolder.layoutUnconfirmed.setVisibility(View.GONE);
                                viewHolder.layoutContent.setBackgroundResource(R.drawable.rce_pin_item_normal);
                                pinMessageInfo.setConfirmed(true);
                                PinTask.getInstance().getPinByUidFromServer(pinMessageInfo.getUid(), null);
                            }
                            // Posted even when context is null, so listeners learn which pin
                            // changed regardless of whether the row could be updated.
                            EventBus.getDefault().post(new PinEvent.PinMessageInfoEvent(pinMessageInfo.getUid()));
                        }
                    });
                } else {
                    if (context != null) {
                        // The item is passed serialized under the "messageInfo" key, the same key
                        // the content click uses.
                        Intent intent = new Intent(context, PinDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messageInfo", pinMessageInfo);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The content is wrapped in a SpannableStringBuilder so AndroidEmoji.ensure can convert
        // emoji in place before display.
        if (msgList.get(position).getContent() != null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(msgList.get(position).getContent());
            AndroidEmoji.ensure(spannable);
            viewHolder.msgTextView.setText(spannable);
            viewHolder.msgTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the clicked view's context rather than the adapter's field, so this
                    // path does not depend on setContext having been called.
                    Intent intent = new Intent(v.getContext(), PinDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInfo", pinMessageInfo);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
        }

        return convertView;
    }
}
