package cn.rongcloud.rce.kit.ui.chat;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.chat.mentioned.MentionedInfoBean;
import cn.rongcloud.rce.kit.ui.chat.provider.spannable.CustomClickableSpan;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息样式
 */
public class RceTextMessageItemProvider extends TextMessageItemProvider {
    //@后面标志的字符
    private static final String CALL_TARGET_USER_SYMBOL = "@";
    /**
     * Overwritten on every bind and read by the helper methods instead of the holder, so it only
     * refers to the view of the message currently being bound.
     */
    private TextView msgText;
    //解析后的提过的用户ID
    private List<String> userIds;
    //过滤真正的提过用户名的正则符
    private static final String FILTER_AT = "@[\\u4e00-\\u9fa5\\w\\-]+";
    //url正则表达式
    private static final String FILTER_URL = "((http|https|ftp|ftps):\\/\\/)?([a-zA-Z0-9-]+\\.){1,5}(com|cn|net|org|hk|tw)((\\/(\\w|-)+(\\.([a-zA-Z]+))?)+)?(\\/)?(\\??([\\.%:a-zA-Z0-9_-]+=[#\\.%:a-zA-Z0-9_-]+(&amp;)?)+)?";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    //会议链接
    private static final String MEETING_URL = "meeting://";
    private static final String LINE_PREFIX = "\\n";
    /**
     * Full-width colon separating the label from the value on the meeting password line.
     */
    private static final String PWD_PREFIX = "：";

    private void filterAll(final UiMessage uiMessage, final TextView emojiTextView,
                           final SpannableString spannableString, final String content) {
        //提过所有人的关键字染色
        if (content.contains("@所有人")) {
            List<Integer> indexList = getKeyWordIndex(content, "@所有人");
            for (int a = 0; a < indexList.size(); a++) {
                // Searching from the recorded index returns that same index, so each span covers
                // [start, start + key length).
                int startIndex = content.indexOf("@所有人", indexList.get(a));
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), startIndex, startIndex + "@所有人".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }else if (content.contains("@All")) {
            List<Integer> indexList = getKeyWordIndex(content, "@All");
            for (int a = 0; a < indexList.size(); a++) {
                int startIndex = content.indexOf("@All", indexList.get(a));
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), startIndex, startIndex + "@All".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        /**
         * 先判断异步的messageId是否跟holder的messageId是否相同
         */
        if (emojiTextView.getTag().equals(uiMessage.getMessageId())) {
            emojiTextView.post(new Runnable() {
                @Override
                public void run() {
                    emojiTextView.setText(spannableString);
                }
            });
        }
    }

    private List<Integer> getKeyWordIndex(String content, String key) {
        int keyLen = key.length();
        int offset = 0;
        String inputStr = content;
        List<Integer> indexList = new ArrayList<>();
        int contentLen = content.length();
        while (inputStr.indexOf(key) != -1) {
            int index = inputStr.indexOf(key);
            if (indexList.isEmpty()) {
                indexList.add(index);
            } else {
                // contentLen - inputStr.length() counts the characters cut off so far, turning a
                // hit in the remainder into an index in the full content; for the first hit
                // nothing is cut, so both branches give the same value.
                indexList.add(contentLen - inputStr.length() + index);
            }
            offset = index + keyLen;
            inputStr = inputStr.substring(offset);
        }
        return indexList;
    }

    /**
     * @param uiMessage             装载消息类
     * @param emojiTextView         显示文字的view
     * @param value                 显示的文字
     * @param content               APP层文字内容
     * @param targetId              groupId对应该APP层的groupId
     * @param mentionedUserIdOrName 可以是id也可以是name
     */
    private void requestUserInfoSetData(final UiMessage uiMessage, final TextView emojiTextView, final SpannableString value,
                                        final String content, String targetId, final String mentionedUserIdOrName) {
        // getName() is called on the result without a null check, so the lookup must return a
        // member for every mentioned ID.
        GroupMemberInfo gMemberInfo = GroupTask.getInstance().getGroupMemberFromDb(targetId, mentionedUserIdOrName);
        String mNickName;
        mNickName = gMemberInfo.getName();
        String callNameTarget = CALL_TARGET_USER_SYMBOL + mNickName;
        //对该消息内容进行分析，消息内容里面是否有用户提过的name
        if (content.contains(callNameTarget)) {
            // Checks every @ in the text, so each place the name is written gets its own spans,
            // not just the first. Example: content "hi @Tom" and name "Tom": at a = 3, 3 + 1 + 3 =
            // 7 fits the 7-character content, substring(3, 7) is "@Tom", and both spans cover [3,
            // 7).
            for (int a = 0; a < content.length() - 1; a++) {
                if (String.valueOf(content.charAt(a)).equals(CALL_TARGET_USER_SYMBOL)) {
                    // Stops once a name starting here would run past the end of the content.
                    if (a + 1 + mNickName.length() > content.length()) {
                        break;
                    }
                    String targetString = content.substring(a, a + 1 + mNickName.length());
                    if (targetString.equals(CALL_TARGET_USER_SYMBOL + mNickName)) {
                        //将改匹配成功的内容进行染色和跳转
                        value.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MultiDexApp.getContext(), R.color.color_008AF3)), a, a + 1 + mNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The clickable span covers the same range as the color and is built with
                        // the member ID from the lookup.
                        value.setSpan(new CustomClickableSpan(gMemberInfo.getMemberId()), a, a + 1 + mNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        /**
         * 先判断异步的messageId是否跟holder的messageId是否相同
         */
        if (emojiTextView.getTag().equals(uiMessage.getMessageId())) {
            // Runs once per mentioned user, each time posting the same SpannableString, which by
            // then may hold spans for several members.
            emojiTextView.post(new Runnable() {
                @Override
                public void run() {
                    emojiTextView.setText(value);
                }
            });
        }

    }

    /**
     * 会议邀请消息：为会议链接设置点击跳转入会
     */
    private void setMeeting(final ViewHolder holder, TextMessage data,
                            final UiMessage message) {
        String content = data.getContent();
        if (content == null) {
            return;
        }
        if (content.contains(MEETING_URL)) {
            SpannableString spannableString = new SpannableString(content);
            int roomIdStart = content.indexOf(MEETING_URL);
            int roomIdEnd = content.indexOf("点击链接") - 1;
            int roomNumberStart = content.indexOf("会议号：");
            int roomNumberEnd = content.indexOf("会议链接：") - 1;
            // A missing marker makes indexOf return -1, giving an end of -2 that fails this check;
            // markers out of order fail it too, so the substrings below never get a negative or
            // reversed range.
            if (roomIdEnd < roomIdStart + MEETING_URL.length() || roomNumberStart < 0
                    || roomNumberEnd < roomNumberStart + 4) {
                return;
            }

            StringBuilder meetingPwd = new StringBuilder();
            String meetingId = content.substring(roomIdStart + MEETING_URL.length(), roomIdEnd);
            // 4 is the length of the 会议号： label, so the number starts right after it.
            String roomNumber = content.substring(roomNumberStart + 4, roomNumberEnd).trim();

            String[] contentArr = content.split("\\n");
            // Text with fewer than five lines gets no meeting span, even when the ID and number
            // were found.
            if (contentArr.length < 5) return;
            // The password is read only from the fifth line and only when it contains 入会密码, taking
            // the piece after the first full-width colon; otherwise it stays empty.
            if (contentArr[4].contains("入会密码")) {
                String[] pwdArr = contentArr[4].split(PWD_PREFIX);
                if (pwdArr.length > 1) {
                    meetingPwd.append(pwdArr[1].trim());
                }
            }
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Returns early when Utils.isFastDoubleClick reports a repeated tap.
                    if (Utils.isFastDoubleClick()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("meetingId", meetingId);
                    bundle.putString("meetingNumber", roomNumber);
                    bundle.putString("meetingPwd", meetingPwd.toString());
                    bundle.putLong("meetingFrom", From.PIN.getFrom());
                    RouterFactory.getInstance().toAction(RceApp.getContext(), "cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity", bundle);
                }
            }, roomIdStart, roomIdEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // This SpannableString is built fresh from content, separate from the one styled in
            // setMentionMemberName.
            setMeetingUrlStyle(message, msgText, spannableString);
        }
    }

    /**
     * @param uiMessage     装载消息类
     * @param emojiTextView 显示文字的view
     * @param value         显示的文字
     */
    private void setMeetingUrlStyle(final UiMessage uiMessage, final TextView emojiTextView,
                                    final SpannableString value) {
        /**
         * 先判断异步的messageId是否跟holder的messageId是否相同
         */
        if (emojiTextView.getTag().equals(uiMessage.getMessageId())) {
            // Posting defers setText to the view's message queue, so it runs after the current
            // bind returns.
            emojiTextView.post(new Runnable() {
                @Override
                public void run() {
                    emojiTextView.setText(value);
                }
            });
        }

    }


    /**
     * @param holder 文字消息的holder
     * @param data   文字消息类
     */

    private void setMentionMemberName(final ViewHolder holder, TextMessage data,
                                      final UiMessage message) {
        //@之前消息的APP layer 内容
        String content = data.getContent();
        //mentionedInfo有mentionedContent,mentionedType,mentionedUserIdList
        MentionedInfo mentionedInfo = data.getMentionedInfo();
        // Stops unless the text holds an @ and there is a mention type to act on.
        if (content == null || !content.contains(CALL_TARGET_USER_SYMBOL) || mentionedInfo == null || mentionedInfo.getType() == null) {
            return;
        }
        SpannableString spannableString = new SpannableString(content);
        String extra = data.getExtra();
        // isExtra is true when extra is null or empty.
        boolean isExtra = extra == null || extra.isEmpty();
        // The list field is reused across binds and cleared here, so IDs from the previously bound
        // message never carry over.
        if (userIds == null) {
            userIds = new ArrayList<>();
        } else {
            userIds.clear();
        }
        //提过所有人时优先从extra扩展字段解析用户ID，否则使用mentionedUserIdList
        if (extra != null && !extra.isEmpty() && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            Gson gson = new Gson();
            MentionedInfoBean mentionedInfoBean = null;
            try {
                mentionedInfoBean = gson.fromJson(extra, MentionedInfoBean.class);
            } catch (JsonParseException e) {
                mentionedInfoBean = null;
            }
            if (mentionedInfoBean != null) {
                List<String> userIdList = mentionedInfoBean.getUserIdList();
                if (userIdList != null) {
                    userIds.addAll(userIdList);
                }
            }
            filterAll(message, msgText, spannableString, content);
        } else if (isExtra && mentionedInfo.getType() == MentionedInfo.MentionedType.ALL) {
            if (mentionedInfo.getMentionedUserIdList() != null) {
                userIds.addAll(mentionedInfo.getMentionedUserIdList());
            }
            filterAll(message, msgText, spannableString, content);
        } else if (isExtra && mentionedInfo.getType() == MentionedInfo.MentionedType.PART
                && mentionedInfo.getMentionedUserIdList() != null) {
                userIds.addAll(mentionedInfo.getMentionedUserIdList());
        }
        //最后提过的群成员id
        if (userIds != null && !userIds.isEmpty()) {
            // Each ID triggers its own lookup and post; a duplicate ID repeats the spans over the
            // same ranges.
            for (int j = 0; j < userIds.size(); j++) {
                //根据成员ID获取成员信息，对@名称染色和设置跳转
                requestUserInfoSetData(message, msgText, spannableString, content, message.getTargetId(), userIds.get(j));

            }
        }
    }

    /**
     * 链接点击处理：优先交给会话点击监听，否则http/https链接打开网页
     */
    private void setOnMsgClick(ViewHolder holder, TextMessage data,
                               final UiMessage message) {
        msgText.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {

            @Override
            public boolean onLinkClick(String link) {
                // An empty link is reported as not handled; every other link returns true below,
                // even when nothing opens it.
                if (TextUtils.isEmpty(link)) {
                    return false;
                }
                boolean isDoubt = false;
                // When a conversation click listener is set it sees the link first, and a true
                // result stops the default handling.
                if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                    isDoubt = RongConfigCenter.conversationConfig().getConversationClickListener()
                            .onMessageLinkClick(holder.getContext(), link, message.getMessage());
                }
                if (isDoubt) {
                    return true;
                }
                // Only the prefix check is case-insensitive; the link as given is what gets
                // opened, and a link not starting with http is consumed without action.
                String realLink = link.toLowerCase();
                if (realLink.startsWith(HTTP) || realLink.startsWith(HTTPS)) {
                    RouteUtils.routeToWebActivity(holder.getContext(), link);
                }
                return true;
            }
        }));
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage data, final UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The base provider binds first; the posted setText calls below replace the text it set.
        super.bindMessageContentViewHolder(holder, parentHolder, data, message, position, list, listener);
        msgText = (TextView) holder.getView(R.id.rc_text);
        /**
         * 避免复用
         * 假设MessageA的holder绑定View，一开始计算了MessageA的MessageId设置了Tag，再用该holder绑定MessageB
         * 只需要在异步的时候看看holder有没有先换绑其他消息类，如果換綁了就是失效操作
         */
        msgText.setTag(message.getMessageId());
        // The order decides what the view shows: mention styling posts its text before the meeting
        // styling posts its own, and the last post to run sets the visible text.
        setMentionMemberName(holder, data, message);
        setOnMsgClick(holder, data, message);
        setMeeting(holder, data, message);
    }

}
