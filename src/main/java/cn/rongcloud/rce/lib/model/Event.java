/*
 * Gathers many small static nested classes, each a payload object that one part of the app builds
 * and another reads back. Most take their data in the constructor and offer only getters. A few
 * also have setters or non-private fields, so their contents can change after construction. Many
 * have no fields at all: the class itself is the whole message, and a receiver tells these apart
 * by type alone. No class here checks its arguments, so null ids, messages or lists pass through
 * unchanged.
 */
package cn.rongcloud.rce.lib.model;

import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;

import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

public class Event {

    /**
     * Both fields are set only in the constructor and there are no setters, so a receiver sees the
     * message and the int exactly as the sender passed them.
     */
    public static class OnReceiveMessageEvent {
        private Message message;
        private int left;

        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public int getLeft() {
            return left;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Pairs a message id with the recall notification and a success flag. All three are fixed at
     * construction, and nothing checks that the notification is non-null.
     */
    public static class MessageRecallEvent {

        private int mMessageId;
        private RecallNotificationMessage mRecallNotificationMessage;
        private boolean mRecallSuccess;

        public MessageRecallEvent(int messageId, RecallNotificationMessage recallNotificationMessage,
                                  boolean recallSuccess) {
            mMessageId = messageId;
            mRecallNotificationMessage = recallNotificationMessage;
            mRecallSuccess = recallSuccess;
        }

        public int getMessageId() {
            return mMessageId;
        }

        public RecallNotificationMessage getRecallNotificationMessage() {
            return mRecallNotificationMessage;
        }

        public boolean isRecallSuccess() {
            return mRecallSuccess;
        }
    }

    /**
     * The flag travels together with the target id and conversation type it applies to. All three
     * are fixed at construction, so building a new event is the only way to report a different
     * conversation.
     */
    public static class SupportSingleForwardEvent {
        private boolean supportSingleForward;
        private String conversationTargetId;
        private Conversation.ConversationType conversationType;

        public SupportSingleForwardEvent(boolean supportSingleForward, String conversationTargetId, Conversation.ConversationType conversationType) {
            this.supportSingleForward = supportSingleForward;
            this.conversationTargetId = conversationTargetId;
            this.conversationType = conversationType;
        }

        public String getConversationTargetId() {
            return conversationTargetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public boolean isSupportSingleForward() {
            return supportSingleForward;
        }
    }

    public static class UpdateMsgItemEvent {
        private int msgId;

        public UpdateMsgItemEvent(int msgId) {
            this.msgId = msgId;
        }

        public int getMsgId() {
            return msgId;
        }
    }

    public static class ReeditEvent {
        private String msgText;

        public ReeditEvent(String msgText) {
            this.msgText = msgText;
        }

        public String getMsgText() {
            return msgText;
        }
    }

    /**
     * Carries no data; posting an instance is the whole signal, and every other field-less class
     * in this file works the same way.
     */
    public static class SyncStartEvent {
        public SyncStartEvent() {
        }
    }

    /**
     * Unlike most siblings, this class is mutable: the setters let a holder change the data type
     * or status after construction. The constructor takes the data type first, then the flag. The
     * flag is read with getSuccessStatus rather than an is-prefixed getter.
     */
    public static class SyncCompleteEvent {

        /**
         * Lets one event class report completion for three kinds of synced data, so a listener
         * switches on getDataType instead of needing a class per kind.
         */
        public enum DataType {
            DATA_STAFF,
            DATA_DEPARTMENT,
            DATA_ORGANIZATION
        }

        private boolean isSuccess;
        private DataType dataType;

        public SyncCompleteEvent(DataType dataType, boolean isSuccess) {
            this.isSuccess = isSuccess;
            this.dataType = dataType;
        }

        public DataType getDataType() {
            return dataType;
        }

        public boolean getSuccessStatus() {
            return isSuccess;
        }

        public void setDataType(DataType dataType) {
            this.dataType = dataType;
        }

        public void setSuccessStatus(boolean success) {
            isSuccess = success;
        }
    }

    /**
     * Both values are fixed at construction; the String target id and the int message id can't be
     * swapped by mistake because their types differ.
     */
    public static class GroupMemberChangeEvent {
        private String targetId;
        private int messageId;

        public GroupMemberChangeEvent(String targetId, int messageId) {
            this.targetId = targetId;
            this.messageId = messageId;
        }

        public int getMessageId() {
            return messageId;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /**
     * getEnable returns the flag exactly as it was passed, with no inversion here, so its meaning
     * is fixed by whoever constructs the event.
     */
    public static class PublicServiceDisabledEvent {
        private String targetId;
        private boolean enable;

        public PublicServiceDisabledEvent(String targetId, boolean enable) {
            this.targetId = targetId;
            this.enable = enable;
        }

        public boolean getEnable() {
            return enable;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /**
     * Holds one UiMessage that can be replaced through the setter after construction. The field
     * has the same name as its type, and the signatures spell the type out with its package.
     */
    public static class OnReferenceLongClickEvent {
        private UiMessage UiMessage;

        public OnReferenceLongClickEvent(io.rong.imkit.model.UiMessage UiMessage) {
            this.UiMessage = UiMessage;
        }

        public io.rong.imkit.model.UiMessage getUiMessage() {
            return UiMessage;
        }

        public void setUiMessage(io.rong.imkit.model.UiMessage UiMessage) {
            this.UiMessage = UiMessage;
        }
    }

    /**
     * Same shape as OnReferenceLongClickEvent; as a separate class, it lets a receiver tell the
     * two kinds of long click apart by type alone.
     */
    public static class OnCustomLongClickEvent {
        private UiMessage UiMessage;

        public OnCustomLongClickEvent(io.rong.imkit.model.UiMessage UiMessage) {
            this.UiMessage = UiMessage;
        }

        public io.rong.imkit.model.UiMessage getUiMessage() {
            return UiMessage;
        }

        public void setUiMessage(io.rong.imkit.model.UiMessage UiMessage) {
            this.UiMessage = UiMessage;
        }
    }

    public static class StaffCompanyUpdateEvent {
        public StaffCompanyUpdateEvent() {
        }
    }

    /**
     * There is no constructor taking the code, so errorCode stays 0 until setErrorCode runs. A
     * receiver can't tell an unset code from a real 0.
     */
    public static class ResolveHWPushEvent {
        private long errorCode;

        public long getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(long errorCode) {
            this.errorCode = errorCode;
        }
    }

    public static class ClearMomentUpdateEvent {
        public ClearMomentUpdateEvent() {

        }
    }

    /**
     * Both the creator id and the count can be overwritten after construction through the setters.
     */
    public static class UnReadMsgCountChangedEvent {

        private String creatorId;
        private int count;

        public UnReadMsgCountChangedEvent(String creatorId, int count) {
            this.creatorId = creatorId;
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }
    }

    /**
     * The creator id is the only payload and can be replaced through setCreatorId.
     */
    public static class MomentUpdateEvent {
        private String creatorId;

        public MomentUpdateEvent(String creatorId) {
            this.creatorId = creatorId;
        }


        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }
    }

    public static class ReloadWebPageEvent {
        public ReloadWebPageEvent() {

        }
    }

    /**
     * The constructor takes three Strings in the order groupId, userId, nickname. Swapping any two
     * still compiles, so callers must keep this order.
     */
    public static class GroupMemberInfoUpdateEvent {
        private String groupId;
        private String userId;
        private String nickname;

        public GroupMemberInfoUpdateEvent(String groupId, String userId, String nickname) {
            this.groupId = groupId;
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Wraps one received GroupJoinVerifyNotifyMessage, fixed at construction, so a listener gets
     * the message object itself.
     */
    public static class OnReceivedGroupJoinVerifyNotifyEvent {
        private GroupJoinVerifyNotifyMessage groupJoinVerifyNotifyMessage;

        public OnReceivedGroupJoinVerifyNotifyEvent(GroupJoinVerifyNotifyMessage groupJoinVerifyNotifyMessage) {
            this.groupJoinVerifyNotifyMessage = groupJoinVerifyNotifyMessage;
        }

        public GroupJoinVerifyNotifyMessage getGroupJoinVerifyNotifyMessage() {
            return groupJoinVerifyNotifyMessage;
        }
    }

    public static class ClearApprovalUnreadCount {
        public ClearApprovalUnreadCount() {

        }
    }

    /**
     * The position is stored next to the StaffInfo as given. Nothing here ties it to a list or
     * checks its range, so a negative or stale index passes through.
     */
    public static class StaffInfoUpdateEvent {
        private StaffInfo staffInfo;
        private int position;

        public StaffInfoUpdateEvent(StaffInfo staffInfo, int position) {
            this.staffInfo = staffInfo;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public StaffInfo getStaffInfo() {
            return staffInfo;
        }
    }

    public static class OnTodoUpdateEvent {
        public OnTodoUpdateEvent() {

        }
    }

    public static class OnMeNeedUpdateEvent {
        public OnMeNeedUpdateEvent() {

        }
    }

    public static class OnAppNeedUpdateEvent {
        public OnAppNeedUpdateEvent() {

        }
    }

    public static class OnOaNeedUpdateEvent {
        public OnOaNeedUpdateEvent() {

        }
    }

    public static class OnContactNeedUpdateEvent {
        public OnContactNeedUpdateEvent() {

        }
    }

    public static class CallLogUpdateEvent {
        public CallLogUpdateEvent() {

        }
    }

    /**
     * Keeps the very list reference it was given, not a copy of it, so later changes made to that
     * list elsewhere are visible through getEntityList.
     */
    public static class LoginStatusEvent {

        private List<LoginInfo.LoginStatusEntity> entityList;

        public LoginStatusEvent(List<LoginInfo.LoginStatusEntity> entityList) {
            this.entityList = entityList;
        }

        public List<LoginInfo.LoginStatusEntity> getEntityList() {
            return entityList;
        }

        @Override
        public String toString() {
            // Relies on the list's own toString: a list printing as [a, b] gives
            // LoginStatusEvent{entityList=[a, b]}, and a null list gives entityList=null.
            return "LoginStatusEvent{" +
                    "entityList=" + entityList +
                    '}';
        }
    }

    public static class FavGroupUpdateEvent {
        public FavGroupUpdateEvent() {

        }
    }

    /**
     * The fields have no access modifier, so code in the same package can read or overwrite them
     * directly, bypassing the getters. userId and alias are both Strings, so argument order
     * matters.
     */
    public static class AliasChangedEvent {
        String userId;
        String alias;
        int position;

        public AliasChangedEvent(String userId, String alias, int position) {
            this.userId = userId;
            this.alias = alias;
            this.position = position;
        }

        public String getAlias() {
            return alias;
        }

        public int getPosition() {
            return position;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Carries the conversation type, target id and the public-service menu item together, all
     * fixed at construction.
     */
    public static class StartToWebViewAcEvent {
        private Conversation.ConversationType conversationType;
        private String targetId;
        private PublicServiceMenuItem publicServiceMenuItem;

        public StartToWebViewAcEvent(Conversation.ConversationType conversationType, String targetId, PublicServiceMenuItem publicServiceMenuItem) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.publicServiceMenuItem = publicServiceMenuItem;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public PublicServiceMenuItem getPublicServiceMenuItem() {
            return publicServiceMenuItem;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    public static class OnUpdateConversationListEvent {
        public OnUpdateConversationListEvent() {

        }
    }

    public static class GroupUpdateNameEvent {
        /**
         * Package-private like AliasChangedEvent's fields, so same-package code can change the
         * name after construction.
         */
        String name;

        public GroupUpdateNameEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            // Wraps the name in single quotes: a name of Dev gives
            // GroupUpdateNameEvent{name='Dev'}, and a null name prints as name='null'.
            return "GroupUpdateNameEvent{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }

    public static class BackToConversationListEvent {
        public BackToConversationListEvent() {
        }
    }

    public static class FriendInfoEvent {
        private FriendInfo friendInfo;

        public FriendInfoEvent(FriendInfo friendInfo) {
            this.friendInfo = friendInfo;
        }

        public FriendInfo getFriendInfo() {
            return friendInfo;
        }
    }

    /**
     * Carries only the user id, fixed at construction.
     */
    public static class FriendAcceptRequestEvent {
        private String userId;


        public FriendAcceptRequestEvent(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

    }

    public static class FriendRequestUpdateEvent {
        public FriendRequestUpdateEvent() {
        }
    }

    public static class FriendRequestEvent {
        private int requestCount;

        public FriendRequestEvent(int requestCount) {
            this.requestCount = requestCount;
        }

        /**
         * Returns requestCount as set in the constructor; the getter's name differs from the
         * field's, but the value is the same.
         */
        public int getRequestUnreadCount() {
            return requestCount;
        }
    }

    /**
     * Field-less like GroupChatForbiddenWords below; only the class type distinguishes the two
     * signals.
     */
    public static class GroupChatAllowedWords {
        public GroupChatAllowedWords() {
        }
    }

    public static class GroupChatForbiddenWords {
        public GroupChatForbiddenWords() {
        }
    }


    public static class GroupInfoUpdateEvent {
        private GroupInfo groupInfo;
        private boolean isGroupManagerChanged;

        /**
         * Leaves isGroupManagerChanged at its default of false; use the two-argument constructor
         * or the setter to report a manager change.
         */
        public GroupInfoUpdateEvent(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public GroupInfo getGroupInfo() {
            return groupInfo;
        }

        public boolean isGroupManagerChanged() {
            return isGroupManagerChanged;
        }

        public void setGroupManagerChanged(boolean groupManagerChanged) {
            isGroupManagerChanged = groupManagerChanged;
        }

        public GroupInfoUpdateEvent(GroupInfo groupInfo, boolean isGroupManagerChanged) {
            this.groupInfo = groupInfo;
            this.isGroupManagerChanged = isGroupManagerChanged;
        }
    }

    public static class UpdateSelfDestructTimeEvent {
        public UpdateSelfDestructTimeEvent() {
        }
    }

    /**
     * The message is a public non-final field with no getter, so receivers read it directly and
     * any holder may replace it.
     */
    public static class UpdateMessageEvent {
        public Message message;

        public UpdateMessageEvent(Message message) {
            this.message = message;
        }
    }

}
