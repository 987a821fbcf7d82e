/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im, JPush's chat service), which the registry does not
 * serve. The service is replaced by a store in this process (model.MessageStore) that keeps users,
 * groups, conversations and messages and delivers each sent message to its receivers, as the first
 * IM's stand-in does. Only the members the app calls are here.
 */
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.MessageStore;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public class JMessageClient {
    private static final MessageStore STORE = new MessageStore();
    private static String myName;
    private static String openConversationId;

    public static MessageStore store() {
        return STORE;
    }

    public static String myName() {
        return myName;
    }

    /**
     * Any name and password succeed here, at once and with code 0, and a name not seen before
     * becomes a user, while the SDK checks both with its server and answers later.
     */
    public static void login(String userName, String password, BasicCallback callback) {
        myName = userName;
        STORE.user(userName);
        if (callback != null) {
            callback.gotResult(0, "");
        }
    }

    public static UserInfo getMyInfo() {
        return myName == null ? null : STORE.user(myName);
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (myName == null || !myName.equals(info.getUserName())) {
            callback.gotResult(871300, "not logged in");
            return;
        }
        STORE.user(myName).setNickname(info.getNickname());
        callback.gotResult(0, "");
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        getUserInfo(userName, "", callback);
    }

    /**
     * A name not seen before is made a user and reported with code 0 here, while the SDK reports
     * an error for a user it does not know.
     */
    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        callback.gotResult(0, "", STORE.user(userName));
    }

    public static List<Conversation> getConversationList() {
        return myName == null ? null : STORE.conversations(myName);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        return STORE.conversation(myName, ConversationType.single, userName, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return STORE.conversation(myName, ConversationType.group, String.valueOf(groupId), false);
    }

    public static void enterSingleConversation(String userName, String appKey) {
        Conversation conversation = getSingleConversation(userName, appKey);
        openConversationId = conversation == null ? null : conversation.getId();
    }

    public static void enterGroupConversation(long groupId) {
        Conversation conversation = getGroupConversation(groupId);
        openConversationId = conversation == null ? null : conversation.getId();
    }

    public static void exitConversation() {
        openConversationId = null;
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        STORE.send(message, myName, openConversationId);
    }

    public static void forwardMessage(Message message, Conversation conversation, MessageSendingOptions options,
                                      RequestCallback<Message> callback) {
        if (message == null || conversation == null) {
            callback.gotResult(871402, "no message", null);
            return;
        }
        Message forwarded = conversation.createSendMessage(message.getContent());
        sendMessage(forwarded, options);
        callback.gotResult(0, "", forwarded);
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        callback.gotResult(0, "", STORE.groupIds(myName));
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo group = STORE.group(groupId);
        if (group == null) {
            callback.gotResult(898002, "no such group", null);
        } else {
            callback.gotResult(0, "", group);
        }
    }
}
