/*
 * Renders a chat message that quotes another message: the sender's new text on top and, below it,
 * a preview of the quoted content whose form depends on the quoted type (text, image, file, rich
 * link, nested quote, or a placeholder for anything else). bindMessageContentViewHolder fills the
 * reply text, adds link handling and mention highlighting, then hands off to one type setter,
 * which fills its view and forwards long presses to the outer row's rc_content view. Formatted
 * text is cached on the UiMessage, in one slot for the reply text and another for the quoted text,
 * and may be replaced later by an asynchronous callback. Each TextView is tagged with its message
 * id, so a late callback only updates a view that still shows that message. Mention highlighting
 * shares the mentionedUserIds field, which is cleared and refilled on each bind.
 */
package cn.rongcloud.rce.kit.reference;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.spannable.CustomClickableSpan;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.StringUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.ReferenceDialog;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 引用消息
 */
public class RceReferenceMessageItemProvider extends BaseMessageItemProvider<RceReferenceMessage> {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name; used by
     * filterMentionedInfo.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Marker that starts a mention; filterMentionedInfo returns early when the reply text lacks
     * it, and requestUserInfoSetData looks for it one character at a time.
     */
    private final String CALL_TARGET_USER_SYMBOL = "@";
    /**
     * Shared across binds: filterMentionedInfo creates it on first use and clears it on every
     * later call, so it only holds the ids of the message bound most recently.
     */
    private List<String> mentionedUserIds;

    public RceReferenceMessageItemProvider() {
        // Turns on read-state display in the base provider's config for every message this
        // provider renders.
        mConfig.showReadState = true;
    }

    @Override
    protected boolean onItemClick(ViewHolder holder,
                                  RceReferenceMessage content,
                                  UiMessage message,
                                  int position,
                                  List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // Reports the row click as not handled here; the quoted-content views get their own click
        // listeners in the type setters.
        return false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView parent can attach the item itself;
        // the holder wraps this layout's views.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rc_item_reference_message, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        // A read-receipt request is shown only for reference messages; a null message or null
        // content gives false.
        return message != null && message.getContent() != null && message.getContent() instanceof RceReferenceMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder,
                                                RceReferenceMessage messageContent, final UiMessage message,
                                                final int position, List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        TextView tvTextContent = holder.getView(R.id.rc_msg_tv_reference_send_content);
        // 回复人昵称赋值
        if (messageContent.getUserId() != null) {
            // Set only when the quoted user id is non-null; getDisplayName can still return an
            // empty string, which gives just " : ".
            holder.setText(R.id.rc_msg_tv_reference_name, getDisplayName(message) + " : ");
        }
        // editsendtext
        if (messageContent.getEditSendText() != null) {
            // The order matters: setTextContent shows the cached spannable first, and
            // filterMentionedInfo runs last because it may replace that text with a highlighted
            // copy. Running it first would let setTextContent overwrite the highlights.
            setTextContent(tvTextContent, message, messageContent.getEditSendText(), true);
            setMovementMethod(message, tvTextContent);
            // 过滤展示@信息
            filterMentionedInfo(tvTextContent, message);
        }
        /* 引用内容赋值
         * TextMessage : 文本消息
         * ImageMessage : 图片消息
         * RichContentMessage : 图文消息
         * FileMessage : 文件消息
         * RceReferenceMessage : 引用消息*/
        if (messageContent.getReferenceContent() != null) {
            // Each branch sets all three preview views, showing exactly one of them, so a recycled
            // holder never keeps the previous message's preview type visible.
            if (messageContent.getReferenceContent() instanceof TextMessage) {
                setTextType(holder.getConvertView(), holder, parentHolder, position, messageContent, message);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else if (messageContent.getReferenceContent() instanceof ImageMessage) {
                setImageType(holder.getConvertView(), holder, parentHolder, position, messageContent, message);
                holder.setVisible(R.id.rc_msg_tv_reference_content, false);
                holder.setVisible(R.id.rc_msg_iv_reference, true);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else if (messageContent.getReferenceContent() instanceof FileMessage) {
                setFileType(holder.getConvertView(), holder, parentHolder, position, messageContent, message);
                holder.setVisible(R.id.rc_msg_tv_reference_content, false);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, true);
            } else if (messageContent.getReferenceContent() instanceof RichContentMessage) {
                setRichType(holder.getConvertView(), holder, parentHolder, position, messageContent, message);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                // 设置图文内容显示行数默认3
                TextView view = holder.getView(R.id.rc_msg_tv_reference_content);
                // Only the rich-link branch sets a three-line limit with a trailing ellipsis on
                // the shared content view.
                view.setMaxLines(3);
                view.setEllipsize(TextUtils.TruncateAt.END);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else if (messageContent.getReferenceContent() instanceof RceReferenceMessage) {
                setReferenceType(holder.getConvertView(), holder, parentHolder, position, messageContent, message);
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);
            } else {
                // Unknown quoted types show a fixed string and get no click or long-press
                // listeners.
                holder.setVisible(R.id.rc_msg_tv_reference_content, true);
                holder.setText(R.id.rc_msg_tv_reference_content, holder.getContext().getString(R.string.rc_message_unknown));
                holder.setVisible(R.id.rc_msg_iv_reference, false);
                holder.setVisible(R.id.rc_msg_tv_reference_file_name, false);

            }
        }
    }

    /**
     * Resolves a name for the user id stored in the reference message. In a group conversation the
     * group nickname wins; otherwise, or when that is empty, the cached user name is used. It
     * returns an empty string when the content is not a reference message, the id is empty, or no
     * name is found.
     */
    private String getDisplayName(UiMessage uiMessage) {
        String name = "";

        MessageContent content = uiMessage.getContent();
        if (!(content instanceof RceReferenceMessage)) {
            return name;
        }
        String userId = ((RceReferenceMessage) content).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (uiMessage.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(uiMessage.getTargetId(), userId);
                if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                    return groupUserInfo.getNickname();
                }
            }

            // Fallback for private chats and for group members who have no group nickname.
            if (RongUserInfoManager.getInstance().getUserInfo(userId) != null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    return userInfo.getName();
                }
            }
        }

        return name;
    }

    /**
     * keyword 在str中的位置
     */
    private List<Integer> getKeyWordIndex(String str, String keyword) {
        // Returns the start index of each non-overlapping occurrence of keyword in str by
        // searching a copy that shrinks past each match. Example: "@ALL hi @ALL" with "@ALL" finds
        // 0, leaves " hi @ALL" (length 8) with a match at 4, and maps it to 12 - 8 + 4 = 8.
        int keywordLength = keyword.length();
        int originalLength = str.length();
        List<Integer> indexList = new ArrayList<>();
        while (str.indexOf(keyword) != -1) {
            int index = str.indexOf(keyword);
            // The first match needs no mapping because the copy has not been shortened yet.
            if (indexList.isEmpty()) {
                indexList.add(index);
            } else {
                // Maps an index in the shortened copy back to the original: originalLength - str.length() is
                // how many characters were cut off so far. Example: original length 20, copy now
                // length 12, match at 3 in the copy gives 20 - 12 + 3 = 11.
                indexList.add(originalLength - str.length() + index);
            }
            // Cuts past the whole match, so overlapping occurrences are not reported.
            str = str.substring(index + keywordLength);
        }
        return indexList;
    }

    private void requestUserInfoSetData(final TextView textTv, SpannableString spannableStr, final String textContent, String targetId, final String userId) {
        GroupMemberInfo groupMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, userId);
        String name = groupMemberInfo.getName();

        // A quick contains check skips the character scan when this member's name never follows
        // the marker.
        if (textContent.contains(CALL_TARGET_USER_SYMBOL + name)) {
            for (int k = 0; k < textContent.length() - 1; k++) {
                if (String.valueOf(textContent.charAt(k)).equals(CALL_TARGET_USER_SYMBOL)) {
                    // Stops once a mention would run past the end of the text. Example: text
                    // "@Tom" (length 4) with name "Tom" gives 0 + 1 + 3 = 4, which still fits, so a
                    // mention at the very end of the text is highlighted.
                    if (k + 1 + name.length() > textContent.length()) {
                        // The name length is fixed, so any later marker would also run past the
                        // end; breaking here loses no matches.
                        break;
                    }
                    // Compares exactly marker plus name at position k, so a marker followed by
                    // some other name is skipped.
                    if (textContent.substring(k, k + 1 + name.length()).equals(CALL_TARGET_USER_SYMBOL + name)) {
                        spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)),//前景色
                                k, k + 1 + name.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableStr.setSpan(new CustomClickableSpan(groupMemberInfo.getMemberId()),
                                k, k + 1 + name.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        textTv.setText(spannableStr);
    }


    private SpannableStringBuilder createSpan(String emoji) {
        // AndroidEmoji.ensure works on the builder passed to it, so the returned builder carries
        // its emoji changes.
        SpannableStringBuilder spannable = new SpannableStringBuilder(emoji);
        AndroidEmoji.ensure(spannable);
        return spannable;
    }

    private void hideInputKeyboard(View view) {
        // Hides the soft keyboard for whatever window the view is attached to; called right after
        // the quote dialog opens.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public Spannable getSummarySpannable(Context context, RceReferenceMessage rceReferenceMessage) {
        // Gives the summary text for this message type: empty when there is no reply text,
        // otherwise the reply text on one line.
        if (rceReferenceMessage == null || TextUtils.isEmpty(rceReferenceMessage.getEditSendText())) {
            return new SpannableString("");
        }

        // Newlines become spaces and the text is cut to 100 characters before emoji handling.
        // Example: a 150-character reply keeps characters 0 to 99.
        String sourceAbstractStr = rceReferenceMessage.getEditSendText().replace("\n", " ");
        if (sourceAbstractStr.length() > 100) {
            sourceAbstractStr = sourceAbstractStr.substring(0, 100);
        }

        return new SpannableString(AndroidEmoji.ensure(sourceAbstractStr));
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Ties this provider to reference messages; any other content type goes to a different
        // provider.
        return messageContent instanceof RceReferenceMessage;
    }

    /**
     * 文本消息
     *
     * @param holder   : 回复消息ViewHolder
     * @param refferHolder : 主ViewHolder
     * @param refference   : 回复消息体
     * @param message      : 原消息体
     */
    private void setTextType(View rootView, ViewHolder holder, final ViewHolder refferHolder,
                             final int position, RceReferenceMessage refference, final UiMessage message) {
        // Shows a quoted plain-text message. Its text goes into the reference-spannable cache, the
        // long-press and link handlers are attached, and a tap opens the quote dialog. The dialog
        // gets the spannable read once at this point, so it shows what was cached at bind time.
        if (refference != null &&
                refference.getReferenceContent() != null) {
            TextView view = holder.getView(R.id.rc_msg_tv_reference_content);
            // The cast is safe only because bindMessageContentViewHolder calls this after an
            // instanceof TextMessage check.
            TextMessage referenceContent = (TextMessage) refference.getReferenceContent();
            setTextContent(view, message, referenceContent.getContent(), false);
            setReferenceContentAction(rootView, holder, refferHolder, position, refference, message);
            textClickAction(rootView, view, message.getReferenceContentSpannable());
        }
    }

    /**
     * 图片消息
     *
     * @param holder   : 回复消息ViewHolder
     * @param refferHolder : 主ViewHolder
     * @param refference   : 回复消息体
     * @param message      : 原消息体
     */
    private void setImageType(final View rootView,
                              final ViewHolder holder,
                              final ViewHolder refferHolder,
                              final int position,
                              final RceReferenceMessage refference,
                              final UiMessage message) {

        if (refference != null &&
                refference.getReferenceContent() != null) {
            // Shows a quoted image. It loads the image with rounded corners, sizes the view to the
            // image, opens a picture preview on tap, and forwards long presses to the outer row.
            final ImageView view = holder.getView(R.id.rc_msg_iv_reference);
            final ImageMessage content = (ImageMessage) refference.getReferenceContent();
            // 优先使用缩略图，其次本地路径，最后大图地址
            Uri uri = null;
            if (content.getThumUri() != null) {
                uri = content.getThumUri();
            } else if (content.getLocalPath() != null) {
                uri = content.getLocalPath();
            } else if (content.getMediaUrl() != null) {
                uri = content.getMediaUrl();
            }

            // When the media URL is blocked by the network isolation check, a grey placeholder is
            // shown and nothing is loaded, even if a thumbnail or local path exists.
            if (content.getMediaUrl() != null
                    && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                view.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.rce_fg_grey_isolation));
            } else if (uri != null) {
                // Glide loads the URL returned by the isolation check, which may differ from the
                // original URI.
                NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(uri.toString());
                // The corner radius is 3dp converted to pixels for the current display.
                int r = SystemUtil.dp2px(IMCenter.getInstance().getContext(), 3);
                // SIZE_ORIGINAL makes Glide decode at the image's own size, which the listener
                // then copies into the view's layout params.
                RequestOptions transformRequest = RequestOptions.bitmapTransform(new RoundedCorners(r))
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Glide.with(rootView)
                        .load(result.getUrl())
                        .apply(transformRequest)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide carry on with its default failure
                                // handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Resizes the ImageView to the drawable's intrinsic size before
                                // Glide sets it; returning false lets Glide still put the drawable
                                // into the view.
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                layoutParams.width = resource.getIntrinsicWidth();
                                layoutParams.height = resource.getIntrinsicHeight();
                                view.setLayoutParams(layoutParams);
                                return false;
                            }
                        })
                        .into(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at tap time so a blocked image shows a toast and opens
                    // nothing.
                    if (content.getMediaUrl() != null
                            && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                        return;
                    }
                    Intent intent = new Intent(v.getContext(), ReferenceMessagePictureActivity.class);
                    // Reads the image from the UiMessage's own Message rather than the captured
                    // content, and rewrites its remote URI in place, so the preview activity gets
                    // the isolation-checked URL with the Message it receives.
                    RceReferenceMessage referenceMessage = (RceReferenceMessage) message.getMessage().getContent();
                    ImageMessage referenceContent = (ImageMessage) referenceMessage.getReferenceContent();
                    // The remote URI is rewritten only when the reference image has a media URL.
                    if (referenceContent.getMediaUrl() != null) {
                        String url = referenceContent.getMediaUrl().toString();
                        NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(url);
                        referenceContent.setRemoteUri(Uri.parse(result.getUrl()));
                    }

                    intent.putExtra(Const.MESSAGE, message.getMessage());
                    // Sends the simple name of ConversationPicturesPreviewActivity as the
                    // "startFrom" extra.
                    intent.putExtra("startFrom", ConversationPicturesPreviewActivity.class.getSimpleName());
                    v.getContext().startActivity(intent);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Triggers the outer row's long-press handling and returns its result, so a
                    // long press on the image behaves like one on the message body.
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
            // The reply text also forwards long presses; this listener is set for every preview
            // type except the unknown one.
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
        }
    }

    /**
     * 图文消息
     *
     * @param holder   : 回复消息ViewHolder
     * @param refferHolder : 主ViewHolder
     * @param reference    : 回复消息体
     * @param message      : 原消息体
     */
    private void setRichType(View rootView, final ViewHolder holder, final ViewHolder refferHolder,
                             final int position, RceReferenceMessage reference, final UiMessage message) {
        // Shows a quoted rich-link message: a link-prefix string, a space and the title, styled in
        // the reference link color. A tap opens the message URL in the web activity.
        if (reference != null &&
                reference.getReferenceContent() != null) {
            final RichContentMessage content = (RichContentMessage) reference.getReferenceContent();
            String title = rootView.getContext().getString(R.string.rc_reference_link) + " " + content.getTitle();
            final TextView textView = holder.getView(R.id.rc_msg_tv_reference_content);
            // The message-id tag lets the asynchronous callback below tell whether this view still
            // shows the same message.
            textView.setTag(message.getMessageId());
            // The spannable is built only once per UiMessage; later binds reuse the cached value.
            if (message.getReferenceContentSpannable() == null) {
                message.setReferenceContentSpannable(TextViewUtils.getRichSpannable(title, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(SpannableStringBuilder spannableStringBuilder) {
                        message.setReferenceContentSpannable(spannableStringBuilder);
                        // If the holder has been recycled for another message, the update is
                        // dropped. Otherwise it is posted to the view's UI thread.
                        if (textView.getTag().equals(message.getMessageId())) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    textView.setText(message.getReferenceContentSpannable());
                                }
                            });
                        }
                    }
                }, textView.getResources().getColor(R.color.rc_reference_text_link_color)));
            }
            // Shows whatever is cached right now; the callback above may replace it later.
            textView.setText(message.getReferenceContentSpannable());

            holder.setOnClickListener(R.id.rc_msg_tv_reference_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens content.getUrl() as given; no isolation check is applied here.
                    RouteUtils.routeToWebActivity(v.getContext(), content.getUrl());
                }
            });
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
        }
    }

    /**
     * 文件消息
     *
     * @param holder   : 回复消息ViewHolder
     * @param refferHolder : 主ViewHolder
     * @param refference   : 回复消息体
     * @param message      : 原消息体
     */
    private void setFileType(View rootView, final ViewHolder holder, final ViewHolder refferHolder,
                             final int position, RceReferenceMessage refference, final UiMessage message) {
        // Shows a quoted file as a link-colored line made of the file prefix string, a space and
        // the file name. A tap opens file preview; a long press is forwarded to the outer row.
        if (refference != null &&
                refference.getReferenceContent() != null) {
            final FileMessage content = (FileMessage) refference.getReferenceContent();
            String title = rootView.getContext().getString(R.string.rc_search_file_prefix) + " " + content.getName();
            SpannableStringBuilder spannable = new SpannableStringBuilder(title);
            // The color span covers the whole title, from index 0 to its length, prefix included.
            spannable.setSpan(new ForegroundColorSpan(rootView.getContext().getResources().getColor(R.color.rc_reference_text_link_color))
                    , 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AndroidEmoji.ensure(spannable);
            int resId = R.id.rc_msg_tv_reference_file_name;
            holder.setText(resId, spannable);
            holder.setOnClickListener(resId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The isolation check here uses the media URL, while the URL rewritten
                        // below is the file URL.
                        if (null != content.getMediaUrl() && NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
                            ToastUtil.showToast(R.string.current_environment_can_not_access);
                            return;
                        }
                        RceReferenceMessage messageContent = (RceReferenceMessage) message.getMessage().getContent();
                        FileMessage fileContent = (FileMessage) messageContent.getReferenceContent();

                        // Rewrites the file URL in place on the message's own content before
                        // routing, so the preview reads the checked URL. Any exception, such as
                        // one from a null file URL, is logged and the tap does nothing.
                        NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(fileContent.getFileUrl().toString());
                        fileContent.setFileUrl(Uri.parse(result.getUrl()));

                        // Passes the UiMessage's current progress along with the Message and file
                        // content.
                        RouteUtils.routeToFilePreviewActivity(holder.getContext(), message.getMessage(), fileContent, message.getProgress());
                    } catch (Exception e) {
                        RLog.e("ReferenceMessageItemProvider", "exception: " + e);
                    }
                }
            });

            holder.setOnLongClickListener(resId, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
            holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return refferHolder.getView(R.id.rc_content).performLongClick();
                }
            });
        }
    }

    /**
     * 引用消息
     *
     * @param holder   : 回复消息ViewHolder
     * @param refferHolder : 主ViewHolder
     * @param refference   : 回复消息体
     * @param message      : 原消息体
     */
    private void setReferenceType(View rootView, final ViewHolder holder, final ViewHolder refferHolder,
                                  final int position, RceReferenceMessage refference, final UiMessage message) {
        // Shows a quoted message that is itself a quote. Only its reply text is shown, not the
        // content it quotes, and no tap dialog is attached.
        if (refference != null &&
                refference.getReferenceContent() != null) {
            RceReferenceMessage referenceContent = (RceReferenceMessage) refference.getReferenceContent();
            TextView view = holder.getView(R.id.rc_msg_tv_reference_content);
            setTextContent(view, message, referenceContent.getEditSendText(), false);
            setReferenceContentAction(rootView, holder, refferHolder, position, refference, message);
        }
    }

    /**
     * 引用内容的长按与链接点击处理
     */
    private void setReferenceContentAction(View view, ViewHolder holder, final ViewHolder refferHolder,
                                           int position, RceReferenceMessage refference, final UiMessage message) {
        // Both the quoted text and the reply text forward long presses to the outer row's
        // rc_content view; the quoted text also gets link handling.
        holder.setOnLongClickListener(R.id.rc_msg_tv_reference_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return refferHolder.getView(R.id.rc_content).performLongClick();
            }
        });
        holder.setOnLongClickListener(R.id.rc_msg_tv_reference_send_content, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return refferHolder.getView(R.id.rc_content).performLongClick();
            }
        });
        setMovementMethod(message, (TextView) holder.getView(R.id.rc_msg_tv_reference_content));
    }


    /**
     * 引用的主文本内容,如果最后内容超过显示范围,自动添加"..."
     */
    public static class OnGlobalLayoutListenerByEllipsize implements ViewTreeObserver.OnGlobalLayoutListener {
        private final TextView textView;
        private final int maxLines;

        public OnGlobalLayoutListenerByEllipsize(TextView textView, int maxLines) {
            // maxLines must be at least 1 because onGlobalLayout reads line maxLines - 1.
            if (maxLines <= 0) {
                throw new IllegalArgumentException("MaxLines cannot be less than or equal to 0");
            }
            this.textView = textView;
            this.maxLines = maxLines;
            textView.setMaxLines(maxLines + 1);
            textView.setSingleLine(false);
        }

        @Override
        public void onGlobalLayout() {
            if (textView.getLineCount() > maxLines) {
                // Example: with maxLines 2, if line index 1 ends at character 40, the kept text is
                // 0 to 38 followed by "...".
                int lineEndIndex = textView.getLayout().getLineEnd(maxLines - 1);
                // 这里已经过掉最后的两个字符可以根据项目的调整进行设置
                CharSequence ellipsisTemp = "...";
                CharSequence newText;
                try {
                    newText = textView.getText().subSequence(0, lineEndIndex - 2);
                } catch (Exception e) {
                    newText = textView.getText();
                    ellipsisTemp = "";
                }

                String ellipsis;
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == LayoutDirection.RTL) {
                    ellipsis = ellipsisTemp.toString() + newText;
                } else {
                    ellipsis = newText + ellipsisTemp.toString();
                }
                textView.setText(ellipsis);
            }
        }
    }

    /**
     * Fills a TextView from one of the two caches on the UiMessage: the content spannable for the
     * reply text when isEditSendText is true, otherwise the reference spannable. It is built once
     * from the blank-stripped text; the returned value is shown at once, and the finish callback
     * replaces the cache. The view is updated again only if its tag still matches this message id.
     */
    private void setTextContent(TextView tvTextContent, final UiMessage message, final String text, boolean isEditSendText) {
        // Must be set before the spannable is built, because the callback compares this tag.
        tvTextContent.setTag(message.getMessageId());
        String noBlankText = StringUtils.getStringNoBlank(text);
        if (isEditSendText) {
            if (message.getContentSpannable() == null) {
                message.setContentSpannable(TextViewUtils.getSpannable(noBlankText, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(SpannableStringBuilder spannable) {
                        message.setContentSpannable(spannable);
                        if (tvTextContent.getTag().equals(message.getMessageId())) {
                            tvTextContent.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvTextContent.setText(message.getContentSpannable());
                                }
                            });
                        }
                    }
                }));
            }
            tvTextContent.setText(message.getContentSpannable());
        } else {
            if (message.getReferenceContentSpannable() == null) {
                message.setReferenceContentSpannable(TextViewUtils.getSpannable(noBlankText, new TextViewUtils.RegularCallBack() {
                    @Override
                    public void finish(SpannableStringBuilder spannable) {
                        message.setReferenceContentSpannable(spannable);
                        if (tvTextContent.getTag().equals(message.getMessageId())) {
                            tvTextContent.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvTextContent.setText(message.getReferenceContentSpannable());
                                }
                            });
                        }
                    }
                }));
            }
            tvTextContent.setText(message.getReferenceContentSpannable());
        }
    }

    private void setMovementMethod(final UiMessage message, final TextView tvTextContent) {
        // A link tap goes first to the conversation click listener configured in RongConfigCenter.
        // If that listener is absent or returns false, any link that starts with "http" in any
        // letter case opens in the web activity. Empty or other links return false so the tap is
        // not consumed.
        tvTextContent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                boolean result = false;
                if (!TextUtils.isEmpty(link)) {
                    if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                        result = RongConfigCenter.conversationConfig().getConversationClickListener().
                                onMessageLinkClick(tvTextContent.getContext(), link, message.getMessage());
                    }
                    if (result) {
                        return true;
                    } else {
                        String url = link.toLowerCase();
                        if (url.startsWith("http") || url.startsWith("https")) {
                            RouteUtils.routeToWebActivity(tvTextContent.getContext(), link);
                            result = true;
                        }
                    }
                }
                return result;
            }
        }));
    }

    private void showPopWindow(Context context, SpannableStringBuilder spannable) {
        // The dialog needs a FragmentManager, so nothing is shown when the context is not a
        // FragmentActivity.
        if (context instanceof FragmentActivity) {
            final ReferenceDialog dialog = new ReferenceDialog(spannable);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    private void textClickAction(final View rootView, TextView textView, final SpannableStringBuilder span) {
        // Replaces any earlier click listener on the view. It opens the quote dialog with the
        // spannable captured at bind time, then hides the keyboard.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow(rootView.getContext(), span);
                hideInputKeyboard(rootView);
            }
        });
    }

    /**
     * Highlights mentions in the reply text. It is called only when the edit text is non-null, and
     * returns early when there is no marker or the MentionedInfo or its type is missing. Once a
     * highlight path runs, the view shows the raw edit text with spans instead of the cached
     * spannable from setTextContent.
     */
    private void filterMentionedInfo(TextView tvTextContent, UiMessage mentionedMsg) {
        RceLog.d(TAG, "filter mentioned info");
        if (mentionedMsg == null || mentionedMsg.getContent() == null ||
                !(mentionedMsg.getContent() instanceof RceReferenceMessage)) {
            return;
        }

        RceReferenceMessage mentionedMessageContent = (RceReferenceMessage) mentionedMsg.getContent();
        String textAbstract = mentionedMessageContent.getEditSendText();
        MentionedInfo mentionedInfo = mentionedMessageContent.getMentionedInfo();

        if (!textAbstract.contains(CALL_TARGET_USER_SYMBOL)
                || mentionedInfo == null || mentionedInfo.getType() == null) {
            return;
        }

        String textContent = textAbstract;
        SpannableString spannableStr = new SpannableString(textContent);

        String extra = mentionedMessageContent.getExtra();
        // 没有Extra信息时，被@的用户取自MentionedInfo
        boolean isOldVerData = extra == null || extra.isEmpty();


        if (mentionedUserIds == null) {
            mentionedUserIds = new ArrayList<>();
        } else {
            mentionedUserIds.clear();
        }

        // Case selection: ALL with an extra takes the ids from the extra JSON and highlights @all;
        // ALL without an extra takes the ids from MentionedInfo and highlights @all; PART without
        // an extra only collects ids. PART with an extra matches no branch, so the text set
        // earlier stays.
        if (extra != null && !extra.isEmpty()
                && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            // 解析Extra字段获取被@的用户列表
            Gson gson = new Gson();
            MentionedInfoBean mentionedExtraInfo = null;
            try {
                mentionedExtraInfo = gson.fromJson(extra, MentionedInfoBean.class);
            } catch (JsonParseException e) {
                // Malformed JSON counts as no id list; @all is still highlighted below.
                mentionedExtraInfo = null;
            }
            if (mentionedExtraInfo != null) {
                List<String> someoneInfoList = mentionedExtraInfo.getUserIdList();
                if (someoneInfoList != null) {
                    mentionedUserIds.addAll(someoneInfoList);
                }
            }
            filterAll(tvTextContent, spannableStr, textContent);
        } else if (isOldVerData && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {

            if (mentionedInfo.getMentionedUserIdList() != null) {
                mentionedUserIds.addAll(mentionedInfo.getMentionedUserIdList());
            }
            filterAll(tvTextContent, spannableStr, textContent);
        } else if (isOldVerData && mentionedInfo.getType() == MentionedInfo.MentionedType.PART) {
            if (mentionedInfo.getMentionedUserIdList() != null) {
                mentionedUserIds.addAll(mentionedInfo.getMentionedUserIdList());
            }
        }

        // Each id adds its spans to the same spannableStr, so the final setText shows every
        // member's highlights together.
        if (mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            for (String mentionedUserId : mentionedUserIds) {
                requestUserInfoSetData(tvTextContent, spannableStr, textContent, mentionedMsg.getTargetId(), mentionedUserId);
            }
        }
    }

    /**
     * 对@所有人或者@ALL的处理
     */
    private void filterAll(TextView tvTextContent, SpannableString spannableStr, String textContent) {
        // "@所有人" wins: when it appears, any "@ALL" in the same text is not highlighted. Both
        // keywords are four characters long, which is why each span ends at index + 4.
        if (textContent.contains("@所有人")) {
            List<Integer> integers = getKeyWordIndex(textContent, "@所有人");
            for (int k = 0; k < integers.size(); k++) {
                // The stored index already points at a match, so this indexOf returns that same
                // index.
                int index = textContent.indexOf("@所有人", integers.get(k));
                spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)),//前景色
                        index, index + 4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (textContent.contains("@ALL")) {
            List<Integer> integers = getKeyWordIndex(textContent, "@ALL");
            for (int k = 0; k < integers.size(); k++) {
                int index = textContent.indexOf("@ALL", integers.get(k));
                spannableStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)),//前景色
                        index, index + 4,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Always sets the text, even when neither keyword was found.
        tvTextContent.setText(spannableStr);
    }

    /**
     * 全面屏显示处理: 沉浸式状态
     */
    private void fullScreenImmersive(View view) {
        // On API 19 and later it lays the view out stably behind the system bars, hides the status
        // bar, and uses sticky immersive mode so swiped-in bars hide again on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }
}
