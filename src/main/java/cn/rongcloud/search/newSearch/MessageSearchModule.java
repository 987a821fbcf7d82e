/*
 * Searches the messages of one conversation for a keyword and shows each hit as a row with the
 * sender's portrait, name, time and a highlighted excerpt. Setters fill in the conversation type,
 * id, title and context. search asks the IM library for matches, looks up staff records for the
 * distinct senders, and turns each message into a MessageSearchResultWrapper that it hands to the
 * search manager. Rows are bound through MessageItemViewHolder.update, which trims long text
 * around the keyword. A click opens the conversation. The context field is shared by the search
 * callbacks and the view holder, so it must be set before either runs.
 */
package cn.rongcloud.search.newSearch;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.RceDateUtils;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.common.StyledTextView;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;

import io.rong.imkit.utils.RongUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageSearchModule extends SimpleSearchModule<MessageSearchModule.MessageSearchResultWrapper> {
    /**
     * Used for resource strings in the search callback and for colors, dates and dimensions in the
     * view holder; only setContext assigns it.
     */
    private Context context;
    private Conversation.ConversationType conversationType;
    private String conversationId;
    /**
     * Protected so that a subclass can return it as the module title.
     */
    protected String conversationTitle;

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_conversation_category);
    }

    @Override
    public String getHint(Context context) {
        return context.getResources().getString(R.string.rce_search);
    }

    @Override
    public int getItemCount(List results) {
        // A null list counts as zero rows.
        if (results == null) {
            return 0;
        }
        return results.size();
    }

    @Override
    public int getPageOffset() {
        // pageOffset is inherited; in this class it is only ever assigned zero, by resetOffset.
        return pageOffset;
    }

    @Override
    public int getTotalSearchResultCount(List results) {
        // Counts the whole list, the same number getItemCount gives for a non-null list.
        return results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List dataSource) {
        // Every view type gets the same holder, built with the portrait shown.
        return new MessageItemViewHolder(itemView, true);
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public String getSearchWord() {
        return null;
    }

    @Override
    public void search(final String keyword) {

        // Queries the IM library for matches in the configured conversation. The callback has
        // three outcomes: an error reports the whole search as complete, a null or empty list is
        // passed on as this module's result, and otherwise senders are resolved before wrappers
        // are built.
        IMTask.IMLibApi.searchMessages(
                conversationType,
                conversationId,
                keyword,
                0,
                0L,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // On error this module reports, through the SearchManager singleton, that
                        // all modules are done, and it gives no result list of its own.
                        SearchManager.getInstance().onAllModuleSearchComplete(keyword);
                    }

                    @Override
                    public void onSuccess(final List<Message> messages) {
                        if (messages == null || messages.isEmpty()) {
                            searchManager.onModuleSearchComplete(
                                    MessageSearchModule.this, keyword, messages);
                            return;
                        }

                        // A set keeps one id per sender, so five messages from two people lead to
                        // a lookup of only two staff records.
                        Set<String> uids = new HashSet<>();
                        for (Message message : messages) {
                            uids.add(message.getSenderUserId());
                        }
                        UserTask.getInstance()
                                .getStaffInfoList(
                                        new ArrayList<>(uids),
                                        new Callback<List<StaffInfo>>() {
                                            @Override
                                            public void onSuccess(List<StaffInfo> staffs) {
                                                List<MessageSearchResultWrapper> list =
                                                        new ArrayList<>();
                                                for (Message message : messages) {
                                                    MessageSearchResultWrapper wrapper =
                                                            new MessageSearchResultWrapper();
                                                    // senderName starts as the sender id and is replaced
                                                    // below only if a staff record with that id is
                                                    // found.
                                                    wrapper.sendTime = message.getSentTime();
                                                    wrapper.keyword = keyword;
                                                    wrapper.senderName = message.getSenderUserId();
                                                    wrapper.senderId = message.getSenderUserId();
                                                    // The text to match and show depends on the content
                                                    // type; types not listed here get an empty string.
                                                    if (message.getContent() instanceof TextMessage) {
                                                        wrapper.messageContent =
                                                                ((TextMessage) message.getContent())
                                                                        .getContent();
                                                    } else if (message.getContent()
                                                            instanceof FileMessage) {
                                                        MediaMessageContent fileMessage =
                                                                (FileMessage) message.getContent();
                                                        // File hits show a localized prefix followed by the
                                                        // file name, which needs the context to be set.
                                                        wrapper.messageContent =
                                                                context.getString(
                                                                                R.string
                                                                                        .rce_search_file_prefix)
                                                                        + fileMessage.getName();
                                                    } else if (message.getContent()
                                                            instanceof RichContentMessage) {
                                                        RichContentMessage richContentMessage =
                                                                (RichContentMessage)
                                                                        message.getContent();
                                                        // Rich content joins the title and the body with one
                                                        // space; for example, the title Report and the body
                                                        // Summary give Report Summary.
                                                        wrapper.messageContent =
                                                                richContentMessage.getTitle()
                                                                        + " "
                                                                        + richContentMessage
                                                                                .getContent();
                                                    } else if (message.getContent()
                                                            instanceof GroupNoticeMessage) {
                                                        GroupNoticeMessage groupNoticeMessage =
                                                                (GroupNoticeMessage)
                                                                        message.getContent();
                                                        // Group notices show the localized notice label, a
                                                        // colon and the notice text.
                                                        wrapper.messageContent =
                                                                context.getString(
                                                                                R.string
                                                                                        .rce_group_notice)
                                                                        + ":"
                                                                        + groupNoticeMessage
                                                                                .getContent();
                                                    } else if (message.getContent()
                                                            instanceof RceReferenceMessage) {
                                                        // Quoted messages use their edited send text.
                                                        wrapper.messageContent =
                                                                ((RceReferenceMessage)
                                                                                message.getContent())
                                                                        .getEditSendText();
                                                    } else {
                                                        // An empty string means update never reads a null
                                                        // content.
                                                        wrapper.messageContent = "";
                                                    }
                                                    // A linear scan of the staff list runs for each
                                                    // message; the first record whose user id equals the
                                                    // sender id supplies the name and portrait.
                                                    for (StaffInfo staff : staffs) {
                                                        if (message.getSenderUserId()
                                                                .equals(staff.getUserId())) {
                                                            wrapper.senderName = staff.getName();
                                                            wrapper.senderPortrait =
                                                                    staff.getPortraitUrl();
                                                            break;
                                                        }
                                                    }
                                                    list.add(wrapper);
                                                }
                                                // The wrappers keep the order of the messages
                                                // returned by the IM library.
                                                searchManager.onModuleSearchComplete(
                                                        MessageSearchModule.this, keyword, list);
                                            }

                                            @Override
                                            public void onFail(RceErrorCode errorCode) {
                                                // When the staff lookup fails, wrappers are still
                                                // built, with sender ids as the names.
                                                onSuccess(new ArrayList<StaffInfo>());
                                            }
                                        });
                    }
                });
    }

    /**
     * Must be called before results containing file or group notice messages arrive and before
     * rows are bound, since both read this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * @param conversationId 会话ID
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * @param conversationTitle 会话标题
     */
    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /**
     * @param conversationType 会话类型
     */
    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    /**
     * No-op; the offset stays where resetOffset left it.
     */
    @Override
    public void changeOffset() {}

    @Override
    public int getItemViewType(MessageSearchResultWrapper data, int position) {
        // One layout id serves as the view type for every row.
        return R.layout.rce_searchx_message_result_item;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            MessageSearchResultWrapper data,
            boolean searchBarClickFlag) {
        MessageItemViewHolder messagesItemViewHolder = (MessageItemViewHolder) holder;
        messagesItemViewHolder.update(data);
    }

    @Override
    public void onItemClick(Context context, BackStackManager bsm, MessageSearchResultWrapper data) {
        // Opens the conversation this module searched, not one taken from the row; only the send
        // time comes from the clicked hit.
        IMTask.IMKitApi.startConversation(
                context, conversationType, conversationId, conversationTitle, data.sendTime);
    }

    /**
     * Binds a wrapper to a row: portrait, sender name, formatted time, and the message text with
     * the keyword highlighted and, when the text is too wide, ellipsized around the keyword.
     */
    private class MessageItemViewHolder extends BaseResultItemViewHolder<MessageSearchResultWrapper> {
        private TextView timeTextView;

        public MessageItemViewHolder(View itemView, boolean showPortrait) {
            super(itemView, showPortrait);
            timeTextView = (TextView) itemView.findViewById(R.id.rce_time);
        }

        /**
         * With no portrait URL, a default avatar is generated in the background from the name and
         * id, and loaded when its URI arrives on the UI thread; otherwise the URL is loaded at
         * once.
         */
        protected void setUserPortraitUrl(
                String id, String title, String portraitUrl, ImageView portraitView) {
            if (TextUtils.isEmpty(portraitUrl)) {
                DefaultPortraitGenerate.generateDefaultAvatarAsync(
                        title,
                        id,
                        new DefaultPortraitGenerate.PortraitResultCallback() {
                            @Override
                            public void onPortraitUriOnUiThread(String portraitUri) {
                                RceGlideManager.getInstance()
                                        .loadPortrait(Uri.parse(portraitUri), portraitView);
                            }
                        });
            } else {
                RceGlideManager.getInstance().loadPortrait(Uri.parse(portraitUrl), portraitView);
            }
        }

        @Override
        public void update(MessageSearchResultWrapper result) {
            ForegroundColorSpan textColorSpan =
                    new ForegroundColorSpan(
                            ContextCompat.getColor(context, R.color.rce_search_highlight));
            // senderName doubles as the avatar title, so a sender with no staff record gets an
            // avatar built from the id.
            setUserPortraitUrl(result.senderId, result.senderName, result.senderPortrait, portrait);
            title.setText(result.senderName);
            String time = RceDateUtils.getConversationListFormatDate(result.sendTime, context);
            timeTextView.setText(time);

            // 查询关键词的开始位置
            int keyWordStart = result.messageContent.toLowerCase().indexOf(result.keyword.toLowerCase());
            // 关键词结束位置
            int keyWordEnd = result.keyword.length() + keyWordStart;
            // The match ignores case: the content Hello World with the keyword world gives a start
            // of 6 and an end of 11. With that start, leftStr becomes the text up to the keyword's
            // end (Hello World) and rightStr the text from the keyword on (World). A keyword at
            // position 0 leaves both empty, so the end-cut branch below is taken.
            String leftStr = "";
            String rightStr = "";
            if (keyWordStart >= 1) {
                leftStr = result.messageContent.substring(0, result.keyword.length() + keyWordStart);
                rightStr = result.messageContent.substring(keyWordStart, result.messageContent.length());
            }
            //  获取消息内容在item中的宽度
            float msgWidth = detail.getPaint().measureText(result.messageContent);
            // 暂时获取item中除标题外的其他内容宽度
            Resources resources = context.getResources();
            // Width taken by the row parts beside the text, summed from six dimension resources;
            // maxWidth is the screen width minus this width.
            int otherViewWidth = resources.getDimensionPixelSize(R.dimen.rce_dimen_size_36)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_14)
                                + resources.getDimensionPixelSize(R.dimen.rce_dimen_size_7);
            float maxWidth = RongUtils.getScreenWidth() - otherViewWidth;
            // 设置关键词高亮
            if (msgWidth > maxWidth) {
                // The text is too wide, so the branch below picks which end to cut by checking
                // which side of the keyword fits in the remaining width.
                TextPaint detailPaint = detail.getPaint();
                // 消息中关键词前的字符串文本长度
                float leftStringWidth = detailPaint.measureText(leftStr);
                // 除掉关键词之前和之后均有..预留的宽度后的最大宽度
                float remainingWidth = maxWidth - (detailPaint.measureText("...") * 2) - 100;
                // remainingWidth is maxWidth minus room for two ellipses and 100 pixels; for
                // example, 900 - 2*20 - 100 = 760. If the text up to the keyword fits, the end is
                // cut. If only the text from the keyword on fits, the start is cut. If neither
                // fits, a snippet is built.
                if (leftStringWidth > remainingWidth) {
                    float rightStringWidth = detailPaint.measureText(rightStr);
                    if (rightStringWidth > remainingWidth) {
                        // 关键词前后显示为...
                        String msg = "..." + result.messageContent.substring(keyWordStart - 3, keyWordEnd + 3) + "...";
                        // The snippet keeps three characters on each side of the keyword behind a
                        // three-dot prefix, so the keyword starts at 3 + 3 = 6. For example, a
                        // keyword of length 4 at index 50 takes the text from 47 to 57 and
                        // highlights positions 6 to 10.
                        int keyEnd = 6 + result.keyword.length();
                        ((StyledTextView) detail).setTextAndStyle(msg, 6, keyEnd);
                        // Returns so that the start-ellipsized full text below does not overwrite
                        // the snippet.
                        return;
                    }
                    // 文本显示到起始位置
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    ((StyledTextView) detail)
                            .setTextAndStyle(result.messageContent, keyWordStart, keyWordEnd);
                } else {
                    // 文本显示到结尾
                    detail.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    ((StyledTextView) detail)
                            .setTextAndStyle(result.messageContent, keyWordStart, keyWordEnd);
                }
            } else {
                ((StyledTextView) detail)
                        .setTextAndStyle(result.messageContent, keyWordStart, keyWordEnd);
            }
        }
    }

    /**
     * Holds one hit: its fields are filled one by one in search and read only by the view holder,
     * and they are package-private with no accessors.
     */
    public static class MessageSearchResultWrapper {
        String keyword;
        long sendTime;
        String messageContent;
        String senderId;
        String senderName;
        String senderPortrait;
    }
}
