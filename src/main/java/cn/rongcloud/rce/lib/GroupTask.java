/*
 * Keeps a local SQLite copy of the user's groups, group members and favorite groups in step with
 * the server's REST group endpoints and with group messages that arrive over IM. onInit registers
 * a message router that turns group notifications into database writes, conversation top and mute
 * resets, portrait rebuilds and EventBus posts. It also registers providers that fill IMKit's
 * group and group-member caches in the background. The public request methods send HTTP calls
 * through the dispatcher's HttpClientHelper, and their success callbacks write into t_group,
 * t_group_member, t_fav_group and t_staff. When a group has no usable portrait URL, one is
 * composed from up to nine member avatars. onInit must run before the observer methods, and
 * onPrepareSyncData sets the user type and favorite-list version that later calls read.
 */
package cn.rongcloud.rce.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.CreateGroupResultInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupInviteInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;
import cn.rongcloud.rce.lib.model.GroupNoticeInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavGroupListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupInviteInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupMemberListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalGroupUnreadCountInfo;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.model.response.SearchGroupKeywordRepo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.google.gson.Gson;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.widget.cache.RongCache;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through getInstance. It overrides the ITask hooks onInit,
 * onPrepareSyncData, onSyncDataCount and onConnectSuccess, and holds caches that several of its
 * methods share.
 */
public class GroupTask extends ITask {
    /**
     * Paths relative to the HTTP helper's base, filled with String.format: %s takes a group id or
     * member id, and %d takes numbers. Where a template has fewer placeholders than arguments,
     * String.format ignores the extra arguments.
     */
    private final static String GROUP_LIST = "/groups/mine?offset=%d&limit=%d&type=%s";
    private final static String GROUP_INFO = "/groups/%s";
    private final static String GROUP_MEMBER_LIST = "/groups/%s/members";
    private final static String GROUP_MEMBER = "/groups/%s/members/%s";
    /**
     * The three favorite-group paths are the same text and differ only in HTTP verb: GET lists,
     * POST adds with an ids body, and DELETE appends "/" plus the group id.
     */
    private final static String FAV_GROUP_LIST = "/favgroups";
    private final static String FAV_GROUP_DELETE = "/favgroups";
    private final static String FAV_GROUP_ADD = "/favgroups";
    private final static String GROUP_UPDATE_PORTRAIT = "/groups/%s/portrait";
    private final static String GROUP_GET_NOTICE = "/groups/%s/notice";
    private final static String GROUP_NOTICE_PUBLISH = "/groups/%s/notice/publish";
    private final static String GROUP_UPDATE_NAME = "/groups/%s/name";
    private final static String GROUP_CREATE = "/groups";
    private final static String GROUP_REMOVE_MEMBER = "/groups/%s/remove";
    private final static String GROUP_TRANSFER_OWNER = "/groups/%s/transfer_manager";
    private final static String GROUP_UPDATE_ALIAS = "/groups/%s/members/%s/alias";
    private final static String GROUP_QUIT = "/groups/%s/quit";
    private final static String GROUP_DELETE = "/groups/%s";
    private final static String GROUP_CLEAR_NOTICE = "/groups/%s/notice/delete";
    private final static String GROUP_INVITE = "/groups/%s/invite";
    private final static String GROUP_JOIN = "/groups/%s/join";
    private final static String GROUP_SEARCH = "/groups/search";
    private final static String GROUP_UPDATE_PERMISSION = "/groups/%s/permission";
    private final static String GROUP_JOIN_STATUS = "/groups/%s/receiver";
    private final static String GROUP_GET_RECEIVERS = "/groups/receivers";
    private final static String GROUP_JOIN_RECEIVER_UNREAD_COUNT = "/groups/receiver_unread";
    private final static String GROUP_CLEAR_APPROVE_UNREAD_COUNT = "/groups/clear_receiver_unread";
    private final static String GROUP_CLEAR_APPROVAL_LIST = "/groups/clear_receiver";
    private final static String GROUP_PASS_APPROVAL = "/groups/%s/approve_receiver/%s";
    private static final String GROUP_SET_ALL_MUTE_STATUS = "/groups/%s/gag/set_all_mute"; //群禁言-设置全员禁言
    private static final String GROUP_SET_MEMBER_MUTE_STATUS = "/groups/%s/gag/set_member_mute"; //群禁言-设置群成员禁言状态

    /**
     * Stands in as a group id on a GroupInfoUpdateEvent when the member list request fails with
     * error value 10655, and getBeKickedGroupId returns it so subscribers can compare the event's
     * id with it.
     */
    private final static String BE_KICKED_FROM_GROUP = "be_kicked_from_group";

    /**
     * Edge length in dp of a composed group portrait; PortraitUtils.dip2px turns it into pixels
     * for the current screen before the avatars are assembled.
     */
    private static final int GROUP_PORTRAIT_SIZE = 75;
    // 合成群组头像时最多使用的群成员头像数
    private static final int GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER = 9;

    /**
     * Read from VersionHelper in onPrepareSyncData and passed as the version parameter when
     * favorites are refetched. getFavGroupsFromServer stores each new server version through
     * VersionHelper, but it does not assign this field, so refetches triggered by messages send
     * the value read at sync time.
     */
    private long favGroupVersion;
    /**
     * Set in onPrepareSyncData. When it equals VISITOR, the member fetches also write member rows
     * into t_staff so visitor sessions can resolve names locally.
     */
    private UserType curUserType;
    /**
     * Created in onInit, so addGroupActionObserver and removeGroupActionObserver must not run
     * before initialization. The dismiss handler walks it in registration order.
     */
    private List<GroupActionObserver> observerList;
    /**
     * Wall-clock time of the last successful IM connection. The mute handlers drop any message
     * whose sent time is earlier, so replays of old mute changes raise no GroupMuteEvent.
     */
    private long connectedTime = 0;

    /**
     * Ids of groups that the current user dismissed. getGroupInfoFromServer does not save a
     * response for these ids, so a late reply cannot recreate a row that was just deleted. No code
     * in this class removes entries.
     */
    private List<String> removedGroupIdArray = new ArrayList<>();

    /**
     * Group id to type, rebuilt by scanning t_group after every successful group fetch.
     * getGroupType returns null for any id until such a scan has seen the group.
     */
    private Map<String, GroupInfo.GroupType> groupTypeMap = new HashMap<String, GroupInfo.GroupType>();

    /**
     * Bounded cache with capacity 20. replaceGroupPortrait writes the group version here under the
     * generateGroupPortrait prefix plus the group id, and only the first time it sees that key.
     */
    private RongCache<String, String> groupRequestCache = new RongCache<String, String>(20);
    /**
     * String prefix that keeps portrait keys in groupRequestCache apart from other keys.
     */
    private static final String generateGroupPortrait = "generateGroupPortrait"; //生成群头像tag
    private static final String updateGroupInfo = "updateAndPostGroupInfo"; //检查群头像是否存在tag

    /**
     * Carries the body for the group permission PUT. Only keys that were set on the Builder are
     * sent, so for example updateGroupPermission sends need_join_permit alone and leaves the
     * invite and notice levels untouched on the server.
     */
    private static class GroupPermissionParams {
        private Map<String, Object> params;

        public static class Builder {
            private static final String PARAM_NEED_JOIN_PERMIT = "need_join_permit"; // 加入群聊是否需要同意
            private static final String PARAM_INVITE_MEMBER = "invite_member"; //邀请群成员权限
            private static final String PARAM_PUBLISH_NOTICE = "publish_group_notice"; //发布群公告权限

            private Map<String, Object> params;

            public Builder() {
                params = new HashMap<String, Object>();
            }

            /**
             * 设置群聊是否需要同意
             *
             * @param verify 加入群聊是否需要同意-枚举
             * @return Builder
             */
            public GroupTask.GroupPermissionParams.Builder setJoinGroupValidationPermission(GroupJoinVerify verify) {
                // Stores the enum's integer (0 or 1), not its name, because the server body
                // expects a number.
                params.put(PARAM_NEED_JOIN_PERMIT, verify.getValue());
                return this;
            }

            /**
             * 设置是否允许成员邀请他人入群
             *
             * @param level 邀请群成员权限
             * @return Builder
             */
            public GroupTask.GroupPermissionParams.Builder setInviteMemberPermission(int level) {
                params.put(PARAM_INVITE_MEMBER, level);
                return this;
            }

            /**
             * 设置是否允许成员发布群公告
             *
             * @param needPublicNotice 发布群公告权限
             * @return Builder
             */
            public GroupTask.GroupPermissionParams.Builder setPublishNoticePermission(int needPublicNotice) {
                params.put(PARAM_PUBLISH_NOTICE, needPublicNotice);
                return this;
            }

            public GroupTask.GroupPermissionParams build() {
                GroupTask.GroupPermissionParams ret = new GroupTask.GroupPermissionParams();
                // build hands over the Builder's own map rather than a copy, so calling a setter
                // on the same Builder afterwards also changes the params already built.
                ret.params = params;
                return ret;
            }
        }

        /**
         * Used by setGroupPermission as the PUT body. Without any setter call this is an empty
         * map, and the request carries no changes.
         */
        public Map<String, Object> getPermissionParams() {
            return params;
        }
    }

    //群成员禁言状态
    public enum GroupMemberMuteStatus {
        /** 普通状态 */
        NORMAL(0),
        /** 禁言黑名单 */
        MUTE_BLACKLIST(1),
        /** 禁言白名单 */
        MUTE_WHITELIST(2);

        private int value;

        GroupMemberMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a stored or received integer back to a mute status. Any value that matches no
         * constant, for example 7, becomes NORMAL, so a corrupt mute_status column reads as
         * unmuted.
         */
        public static GroupTask.GroupMemberMuteStatus valueOf(int value) {
            for (GroupTask.GroupMemberMuteStatus type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    /**
     * 群状态，正常，解散
     */
    public enum GroupStatus {
        /**
         * Only 0 and 2 are defined. valueOf below maps any other integer, such as 1, to NORMAL.
         */
        NORMAL(0),
        DISMISS(2);

        private int value;

        GroupStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupTask.GroupStatus valueOf(int value) {
            for (GroupTask.GroupStatus type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return NORMAL;
        }
    }

    //全员禁言开关
    public enum GroupMuteStatus {
        MUTE_OFF(0),//不开启
        MUTE_ON(1);//开启

        private int value;

        GroupMuteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Fallback for unmatched integers is MUTE_OFF, so an unknown is_mute value in t_group
         * reads as "not muted".
         */
        public static GroupTask.GroupMuteStatus valueOf(int value) {
            for (GroupTask.GroupMuteStatus type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return MUTE_OFF;
        }
    }

    //是否需要认证加群
    public enum GroupJoinVerify {
        VERIFY_OFF(0),//不需要
        VERIFY_ON(1);//需要

        private int value;

        GroupJoinVerify(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Fallback for unmatched integers is VERIFY_OFF, so an unknown is_verify value reads as
         * "no approval needed".
         */
        public static GroupTask.GroupJoinVerify valueOf(int value) {
            for (GroupTask.GroupJoinVerify type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return VERIFY_OFF;
        }
    }

    /**
     * 代表{@link GroupMemberMuteStatus}的白黑名单
     * 在黑名单中的人不能说话
     * 在白名单中的人可以说话
     */
    public enum MemberMuteStatusType {
        //白名单
        WHITE(0),
        //黑名单
        BLACK(1);

        /**
         * Package-private field with no reverse lookup, unlike the other enums here. Callers that
         * hold a raw integer must compare it with getValue themselves.
         */
        int value;

        MemberMuteStatusType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Called by the message router for every ACTION_DISMISS notification, before the group's
     * conversation and local rows are removed, so an observer can still read the group from the
     * database.
     */
    public interface GroupActionObserver {
        void onDismissed(GroupNotifyMessage message);
    }

    /**
     * Holder idiom: the JVM initializes the holder class on the first getInstance call, which
     * creates exactly one GroupTask, lazily, without explicit locking.
     */
    private static class SingleTonHolder {
        private static GroupTask sIns = new GroupTask();
    }

    public static GroupTask getInstance() {
        return GroupTask.SingleTonHolder.sIns;
    }

    /**
     * Sets up the observer list, then installs three hooks: the IM message router, the IMKit group
     * info provider and the group member display-name provider. Both providers return null at once
     * and fill the IMKit caches later from callbacks.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        observerList = new ArrayList<>();

        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            // Returns true for every group-related content type it handles, including the early
            // exits for mute add/remove and self-quit, and false only when the content matches
            // none of the types below.
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean isOffline)
            {

                if (message.getContent() instanceof UpdateStatusMessage)
                {
                    UpdateStatusMessage content = (UpdateStatusMessage) message.getContent();
                    switch (content.getCommandType())
                    {
                        // Starts the favorite refetch and posts FavGroupUpdateEvent right away, so
                        // subscribers may run before the new favorites reach t_fav_group.
                        case Fav_Group_Updated:
                            getFavGroupsFromServer(favGroupVersion, null);
                            EventBus.getDefault().post(new Event.FavGroupUpdateEvent());
                            break;
                        // When the updated staff is the current user, every local group is loaded
                        // with its members, and a portrait rebuild is requested only for groups
                        // where that user is among the last nine member rows, because only those
                        // avatars appear in a composed portrait.
                        case Staff_Updated:
                            if (!TextUtils.isEmpty(content.getId()) && content.getId().equals(RongIM.getInstance().getCurrentUserId())) {
                                List<GroupInfo> groups = getAllGroupInfosFromDb();
                                for (GroupInfo info : groups) {
                                    String groupId = info.getId();
                                    List<String> StaffUidList = Collections.singletonList(content.getId());
                                    if (containsIn9GroupMemberIds(groupId, StaffUidList)) {
                                        updateAndPostGroupInfo(groupId, null);
                                    }
                                }
                            }
                            break;
                    }
                }
                else if (message.getContent() instanceof GroupNotifyMessage)
                {
                    GroupNotifyMessage groupNotifyMessage = (GroupNotifyMessage)message.getContent();
                    RceLog.d(TAG, "rcv GroupNotifyMessage : " + message.getTargetId()+", "+groupNotifyMessage.getActionType());
                    switch (groupNotifyMessage.getActionType())
                    {
                        // A group creation notice refreshes favorites with the stored version, so
                        // a newly created group can show up in the favorite list.
                        case ACTION_CREATE:
                            // 添加到收藏 (getFavGroupsFromServer)
                            getFavGroupsFromServer(favGroupVersion, null);
                            break;
                        // Dismiss sequence: hang up any call, notify observers, remove the
                        // conversation and its messages where the rule below allows it, delete the
                        // group, favorite and member rows, remember self-dismissed ids, then reset
                        // top and notification settings for online messages.
                        case ACTION_DISMISS:

                            hangUpWhenQuitGroup();
                            for (GroupActionObserver observer : observerList) {
                                observer.onDismissed(groupNotifyMessage);
                            }
                            // Non-custom groups always lose their conversation. A CUSTOM group
                            // keeps it unless the current user is the operator, so other members
                            // keep the history of a group they did not dismiss.
                            if(groupNotifyMessage.getGroupType() != GroupInfo.GroupType.CUSTOM ||CacheTask.getInstance().getUserId().equals(groupNotifyMessage.getOperatorId())){//在群聊天中被自己解散了
                                IMCenter.getInstance().removeConversation(message.getConversationType(), message.getTargetId(), null);
                                IMTask.IMKitApi.clearMessages(message.getConversationType(), message.getTargetId(),null);
                            }
                            removeGroupFromDb(message.getTargetId());
                            removeFavGroupFromDb(message.getTargetId());
                            clearGroupMemberFromDb(message.getTargetId());
                            String currentUserId = RongIMClient.getInstance().getCurrentUserId();
                            String fromUserId = groupNotifyMessage.getOperatorId();
                            if (!TextUtils.isEmpty(currentUserId)
                                    && !TextUtils.isEmpty(fromUserId)
                                    && fromUserId.equals(currentUserId)) {
                                // DB 全部数据删掉
                                removeGroupFromDb(message.getTargetId());
                                // Recorded only when the current user dismissed the group, so a
                                // group fetch still in flight does not write the row back through
                                // saveGroupInfoToDb.
                                removedGroupIdArray.add(message.getTargetId());
                            }

                            // 关闭置顶
                            boolean isConversationStatus = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
                            // Messages delivered as offline skip the top and notification resets.
                            // Online ones schedule the unpin after about 200 ms and the notify
                            // reset after about 100 ms through the CountDownTimer helpers.
                            if (!isOffline) {
                                setItemTopStatus(message.getConversationType(), groupNotifyMessage.getGroupId(), false, true);
                                setItemNotificationStatus(message.getConversationType(), groupNotifyMessage.getGroupId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                // With the conversation-status feature on, ConversationTask first
                                // turns mute off and, only after that succeeds, removes the top
                                // flag. A failed mute step therefore leaves the top flag as it
                                // was.
                                if (isConversationStatus) {
                                    // 取消会话免打扰，再取消置顶
                                    ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId()
                                            , false, new BooleanResultCallback() {
                                                @Override
                                                public void onTrueOnUiThread() {
                                                    Log.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                                    ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId()
                                                            , false, new BooleanResultCallback() {
                                                                @Override
                                                                public void onTrueOnUiThread() {
                                                                    Log.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                                }
                                                            });
                                                }
                                            });
                                }
                            }
                            removeFavGroupFromDb(message.getTargetId());

                            break;

                        // The notification's data field carries the new group name, which
                        // updateAndPostGroupName writes to t_group and pushes into the IMKit
                        // cache.
                        case ACTION_RENAME:
                            updateAndPostGroupName(message.getTargetId(), groupNotifyMessage.getData());
                            break;
                        // Refetches the group so the manager id is rewritten locally and a
                        // GroupInfoUpdateEvent with its second argument set to true is posted.
                        case ACTION_UPDATE_GROUP_MANAGER:
                            getGroupManagerFromServer(groupNotifyMessage.getGroupId());
                            break;
                        case ACTION_NOTICE_DELETE:
                            clearGroupNoticeToDB(groupNotifyMessage.getGroupId());
                            break;
                        case ACTION_MUTE_OPEN:
                        case ACTION_MUTE_CLOSE:
                            // Refetches the group with members, which also rewrites is_mute and
                            // member rows. Example: connected at 1000 ms and message sent at 900
                            // ms gives 900 < 1000, so the row is refreshed but no GroupMuteEvent
                            // is posted.
                            getGroupInfoFromServer(message.getTargetId(), null, new Callback<GroupInfo>() {
                                @Override
                                public void onSuccess(GroupInfo data) {
                                    if (message.getSentTime() < connectedTime) {//过滤掉连接成功前发送的消息
                                        return;
                                    }
                                    EventBus.getDefault().post(new GroupMuteEvent(message.getTargetId(), groupNotifyMessage, message.getSentTime()));
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {
                                    RceLog.e(TAG, "action : " + groupNotifyMessage.getActionType() + " get group info failed");
                                }
                            });
                            break;
                        // Per-member mute changes are acted on only by the operator and by listed
                        // target users. Anyone else returns early and marks the message handled
                        // without touching the database.
                        case ACTION_MUTE_ADD:
                        case ACTION_MUTE_REMOVE:
                            //操作者和被操作者以外的人不处理
                            if (!groupNotifyMessage.getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())&&
                                    !groupNotifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId())) {
                                return true;
                            }
                            // The member refetch rewrites t_group_member, including mute_status,
                            // before the callback runs. The event then follows the same sent-time
                            // filter as whole-group mute.
                            getGroupMembersFromServer(message.getTargetId(), new Callback<List<GroupMemberInfo>>() {
                                @Override
                                public void onSuccess(List<GroupMemberInfo> data) {
                                    if (message.getSentTime() < connectedTime) {//过滤掉连接成功前发送的消息
                                        return;
                                    }
                                    EventBus.getDefault().post(new GroupMuteEvent(message.getTargetId(), groupNotifyMessage,message.getSentTime()));
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                else if (message.getContent() instanceof GroupMemberChangedNotifyMessage)
                {
                    GroupMemberChangedNotifyMessage groupMemberChangedNotifyMessage = (GroupMemberChangedNotifyMessage) message.getContent();
                    RceLog.d(TAG, "rcv GroupMemberChangedNotifyMessage : " + message.getTargetId()+", "+groupMemberChangedNotifyMessage.getActionType());

                    // 当前被操作用户 是否是自己
                    boolean isBeenRemovedById = groupMemberChangedNotifyMessage.getTargetUserIds().contains(IMTask.IMKitApi.getCurrentUserId());
                    // Read once per message so the kick and quit branches below use the same
                    // feature setting.
                    boolean isConversationStatus = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
                    switch (groupMemberChangedNotifyMessage.getActionType())
                    {
                        // Kick: if the current user was kicked, raise the forbidden-words event,
                        // hang up, reset conversation settings and drop the favorite. In every
                        // case the local member data and, where it matters, the portrait are
                        // refreshed.
                        case ACTION_KICK:
                            if (isBeenRemovedById) {

                                // 被踢
                                EventBus.getDefault().post(new Event.GroupChatForbiddenWords());
                                // Hangs up whatever call session is active, whatever its target,
                                // before the user's group state is torn down.
                                hangUpWhenQuitGroup();
                                // 关闭置顶
                                if (!isOffline) {
                                    // Unpins with the fourth argument true. The self-quit branch
                                    // passes false for the same call.
                                    setItemTopStatus(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), false, true);
                                    setItemNotificationStatus(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                    if (isConversationStatus) {
                                        // 取消会话免打扰，再取消置顶
                                        ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId()
                                                , false, new BooleanResultCallback() {
                                                    @Override
                                                    public void onTrueOnUiThread() {
                                                        Log.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                                        ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId()
                                                                , false, new BooleanResultCallback() {
                                                                    @Override
                                                                    public void onTrueOnUiThread() {
                                                                        Log.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                                    }
                                                                });
                                                    }
                                                });
                                    }
                                }
                                removeFavGroupFromDb(message.getTargetId());
                            }

                            // 判断被踢人 有没有在 群成员列表前9个人之中 如果有 重新拉群（群信息更新），无则不用
                            boolean isContain = containsIn9GroupMemberIds(message.getTargetId(), groupMemberChangedNotifyMessage.getTargetUserIds());
                            // The nine-row check runs before any member rows are deleted,
                            // otherwise the kicked ids would already be gone and the test would
                            // always fail. Outside the nine, the refetch with members still
                            // replaces the member rows.
                            if (isContain) {
                                removeGroupMemberFromDb(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getTargetUserIds());
                                // Fetches the group without members, so the portrait can only be
                                // rebuilt from a member list the group response itself carries. An
                                // empty list makes generation report GROUP_MEMBER_NOT_FOUND.
                                updateAndPostGroupInfo(message.getTargetId(), false,null); // 更新缓存也要更新群头像
                            } else {
                                getGroupInfoFromServer(message.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupInfo data) {
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(data));//更新群信息
                                    }
                                });
                            }
                            break;

                        // 不需要更改免打扰
                        case ACTION_INVITE:
                        // Invite or join: the IMKit group cache is refreshed with the server's
                        // name and portrait, and an empty portrait becomes Uri.parse(""). The
                        // local member count then picks between a portrait rebuild and a
                        // version-only refetch.
                        case ACTION_JOIN:
                            // 群邀请 & 加入 更新本地群组信息（同时更新群头像）
                            // 否则仅更新群人数缓存
                            getGroupInfoFromServer(message.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GroupInfo data) {
                                    if (data != null) {
                                        // Builds the IMKit Group from fresh server data so chat
                                        // titles update even when the portrait does not change.
                                        Group group = new Group(data.getId(), data.getName(), Uri.parse(TextUtils.isEmpty(data.getPortraitUrl()) ? "" : data.getPortraitUrl()));
                                        RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                                    }
                                    EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(data));//更新群信息
                                }
                            }); // 直接更新前端数据

                            // Counts local rows, which may still predate the join because the
                            // fetch above is asynchronous. Example: 5 rows gives 5 < 9, so the
                            // portrait is rebuilt; 12 rows sends the stored version instead.
                            int groupMemberCount = getGroupMemberCount(message.getTargetId());
                            if (groupMemberCount < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                                RceLog.d(TAG, "have the people invite or join to group, people there were no more than nine");
                                updateAndPostGroupInfo(message.getTargetId(), null); // 合成群头像以及更新前端缓存信息（不全量拉群）
                            } else {
                                RceLog.d(TAG, "have the people invite or join to group, people there were more than nine");
                                int groupVersion = getGroupVersion(message.getTargetId());
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("version", groupVersion + "");
                                getGroupInfoFromServer(message.getTargetId(), params, null);
                            }
                            break;

                        case ACTION_QUIT:

                            // Self-quit: the conversation's messages and the conversation itself
                            // are always removed. Online they follow the settings reset, and with
                            // the feature flag on only after both ConversationTask steps succeed.
                            // Then the group row is deleted and the handler returns before any
                            // member-list work.
                            if (isBeenRemovedById) {
                                hangUpWhenQuitGroup();
                                if (!isOffline) {
                                    // 清除 置顶 和 免打扰
                                    setItemTopStatus(message.getConversationType(), message.getTargetId(), false, false);
                                    // Resets the notification status to NOTIFY about 100 ms later,
                                    // retrying while the IM SDK reports RC_SETTING_SYNC_FAILED.
                                    setItemNotificationStatus(message.getConversationType(), message.getTargetId(), Conversation.ConversationNotificationStatus.NOTIFY);
                                    if (isConversationStatus) {
                                        // 取消会话免打扰，再取消置顶
                                        ConversationTask.getInstance().setConversationMuteStatus(message.getConversationType(), message.getTargetId()
                                                , false, new BooleanResultCallback() {
                                                    @Override
                                                    public void onTrueOnUiThread() {
                                                        Log.e(TAG, "onTrueOnUiThread: set conversation notification status success");
                                                        ConversationTask.getInstance().setConversationTop(message.getConversationType(), message.getTargetId()
                                                                , false, new BooleanResultCallback() {
                                                                    @Override
                                                                    public void onTrueOnUiThread() {
                                                                        Log.e(TAG, "onTrueOnUiThread: set conversation top status success");
                                                                        // 清除消息并删除会话
                                                                        RongIM.getInstance().clearMessages(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);
                                                                        IMCenter.getInstance().removeConversation(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);
                                                                    }
                                                                });
                                                    }
                                                });
                                    } else {

                                        // 清除消息并删除会话
                                        RongIM.getInstance().clearMessages(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);
                                        IMCenter.getInstance().removeConversation(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);

                                    }

                                }else{
                                    // 清除消息并删除会话
                                    RongIM.getInstance().clearMessages(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);
                                    IMCenter.getInstance().removeConversation(message.getConversationType(), groupMemberChangedNotifyMessage.getGroupId(), null);
                                }
                                // Only the t_group row is deleted here, and the early return skips
                                // the nine-row portrait logic, which only applies to groups the
                                // user still belongs to.
                                removeGroupFromDb(groupMemberChangedNotifyMessage.getGroupId());
                                return true;
                            }
                            // Another member quit: if the member was among the last nine rows,
                            // rebuild the portrait and delete that member's rows; otherwise
                            // refetch the group, whose member fetch rewrites t_group_member
                            // anyway.
                            boolean isContain1 = containsIn9GroupMemberIds(message.getTargetId(), groupMemberChangedNotifyMessage.getTargetUserIds());
                            if (isContain1) {
                                updateAndPostGroupInfo(message.getTargetId(), null); // 更新缓存也要更新群头像
                                removeGroupMemberFromDb(groupMemberChangedNotifyMessage.getGroupId(), groupMemberChangedNotifyMessage.getTargetUserIds());
                            } else {
                                getGroupInfoFromServer(message.getTargetId(), null, new SimpleResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupInfo data) {
                                        EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(data));//更新群信息
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }

                else if (message.getContent() instanceof GroupCommandMessage) {
                    // Command messages do not change membership: a portrait update refreshes the
                    // IMKit cache from the server, and the join-permit toggles refetch the group
                    // so saveGroupInfoToDb rewrites is_verify.
                    GroupCommandMessage groupCommandMessage = (GroupCommandMessage) message.getContent();
                    RceLog.d("receive GroupCommandMessage ", "action type:" + groupCommandMessage.getActionType().name());
                    switch (groupCommandMessage.getActionType()) {
                        case ACTION_UPDATE_PORTRAIT:
                            updateAndPostGroupPortrait(message.getTargetId());
                            break;
                        case ACTION_OPEN_JOIN_PERMIT:
                        case ACTION_CLOSE_JOIN_PERMIT:
                            getGroupInfoFromServer(message.getTargetId(), null, null);
                            break;
                        default:
                            break;
                    }
                }

                // 该消息是 群申请 Admin 收到通知
                else if (message.getContent() instanceof GroupJoinVerifyNotifyMessage) {
                    // Join-request notices go to group admins. The three clear actions delete this
                    // notice message itself, and then either the whole approval-robot private
                    // conversation or that robot's notices for one group. Every variant ends with
                    // OnReceivedGroupJoinVerifyNotifyEvent.
                    GroupJoinVerifyNotifyMessage messageContent = (GroupJoinVerifyNotifyMessage) message.getContent();
                    // Only CLEAR_UNREAD, CLEAR_ALL and CLEAR_GROUP delete anything. Other action
                    // types reach the event post with local messages untouched.
                    if (messageContent.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD ||
                            messageContent.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_ALL ||
                            messageContent.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_GROUP) {
                        int[] messageIds = {message.getMessageId()};
                        RongIMClient.getInstance().deleteMessages(messageIds, null);

                        if (messageContent.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_ALL) {
                            // 删除所有群回执
                            RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId(), null);
                        } else if (messageContent.getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_GROUP) {
                            // 删除某一群回执
                            RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getApprovalRobotId(), "RCE:GrpRcvNtfy", -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                                // Asks for up to Integer.MAX_VALUE history messages of object name
                                // RCE:GrpRcvNtfy from the approval robot, then deletes those whose
                                // group id equals the notice's group id.
                                @Override
                                public void onSuccess(List<Message> messages) {
                                    // Any exception, such as a ClassCastException from a message
                                    // whose content is of another type, is logged and leaves every
                                    // message in place, because deleteMessages is only reached
                                    // after both loops finish.
                                    try {
                                        if (messages != null && messages.size() > 0) {
                                            // First pass counts matches so the id array can be
                                            // sized exactly. A second pass then fills it.
                                            int count = 0;
                                            for (Message message1 : messages) {
                                                GroupJoinVerifyNotifyMessage msg = (GroupJoinVerifyNotifyMessage) message1.getContent();
                                                if (messageContent.getGroupId().equals(msg.getGroupId())) {
                                                    count++;
                                                }
                                            }

                                            int[] deleteMessages = new int[count];
                                            // j counts skipped messages, so i - j is the next free
                                            // slot. Example: groups [A, B, A] with target A put
                                            // message 0 in slot 0, skip message 1 (j = 1), and put
                                            // message 2 in slot 2 - 1 = 1.
                                            int j = 0;
                                            for (int i = 0; i < messages.size(); i++) {
                                                if (((GroupJoinVerifyNotifyMessage) messages.get(i).getContent()).getGroupId().equals(messageContent.getGroupId())) {
                                                    deleteMessages[i - j] = messages.get(i).getMessageId();
                                                } else {
                                                    j++;
                                                }
                                            }

                                            RongIMClient.getInstance().deleteMessages(deleteMessages, null);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "clear GroupJoinVerifyNotifyMessage error: " + e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }
                    }

                    // Posted for every GroupJoinVerifyNotifyMessage, cleared or not, so the
                    // approval UI can refresh its list and unread badge.
                    EventBus.getDefault().post(new Event.OnReceivedGroupJoinVerifyNotifyEvent(messageContent));
                } else {
                    return false;
                }
                return true;
            }
        });

        // IMKit asks for missing group data here. Returning null means "not yet"; the Group is
        // pushed later through refreshGroupInfoCache once the database or server lookup in
        // getGroupInfo completes.
        RongUserInfoManager.getInstance().setGroupInfoProvider(new UserDataProvider.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                GroupTask.getInstance().getGroupInfo(groupId, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo data) {
                        boolean exist = isGroupPortraitExist(data.getPortraitUrl());
                        RceLog.i(TAG, "groupInfoProvider: " + groupId + ", url = " + data.getPortraitUrl()+", exist = "+exist);
                        if (!exist) {
                            if (data.getMembers() == null || data.getMembers().size() == 0) {
                                Group group = new Group(groupId, data.getName(), Uri.parse(""));
                                RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                                return;
                            }
                            replaceGroupPortrait(data);
                        }else{
                            Group group = new Group(groupId, data.getName(), Uri.parse(data.getPortraitUrl()));
                            RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        RceLog.e(TAG, "GroupInfoProvider : " + errorCode);
                    }
                });
                // Null tells IMKit that nothing is cached yet. The callback above fills the cache
                // asynchronously.
                return null;
            }
        }, true);

        // 群成员在群内的显示名
        RongUserInfoManager.getInstance().setGroupUserInfoProvider(new UserDataProvider.GroupUserInfoProvider() {
            // Resolves how a member appears inside a group: staff alias first, then group nickname
            // (galias), then staff name, then user id. It also returns null and pushes the result
            // with refreshGroupUserInfoCache.
            @Override
            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
                    RceLog.e(TAG, "groupId or userId can't be null");
                    return null;
                }
                RceLog.i(TAG, "getGroupUserInfo: " + groupId + ", user = " + userId);
                // getGroupMemberFromDb returns an empty GroupMemberInfo rather than null when no
                // row matches, so the nickname check in the callback can always call getNickName.
                GroupMemberInfo groupMemberInfo = getGroupMemberFromDb(groupId, userId);
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo data) {
                        String nickName;
                        if (!TextUtils.isEmpty(data.getAlias())) {
                            nickName = data.getAlias();
                        } else if (!TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                            nickName = groupMemberInfo.getNickName();
                        } else if (!TextUtils.isEmpty(data.getName())) {
                            nickName = data.getName();
                        } else {
                            nickName = data.getUserId();
                        }
                        GroupUserInfo info = new GroupUserInfo(groupId, userId, nickName);
                        RongUserInfoManager.getInstance().refreshGroupUserInfoCache(info);
                    }

                });
                return null;
            }
        }, true);
    }


    /**
     * Sync entry point: stores the user type, reads the favorites version, fetches favorites and
     * then each favorite's group details, and separately refetches every locally stored group.
     * Exactly one handleSyncResult call follows each favorites request, matching onSyncDataCount.
     */
    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        // Without a database nothing can be read or saved, so the sync is reported as UNKNOWN at
        // version 0 and no request is sent.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, GroupTask.this, 0, RceErrorCode.UNKNOWN);
            return;
        }
        this.curUserType = userType;
        favGroupVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP);
        getFavGroupsFromServer(favGroupVersion, new Callback<List<FavGroupInfo>>() {
            @Override
            public void onSuccess(List<FavGroupInfo> data) {
                if (data != null) {
                    RceLog.d(TAG, "getFavGroups : favGroupSize = " + data.size());
                    for (FavGroupInfo info : data) {
                        // Each favorite group is refreshed with members and saved. These requests
                        // are not awaited, so the sync result is reported before they finish.
                        getGroupInfoFromServer(info.getId(), null, null);
                    }
                }
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.w(TAG, "FavGroups : " + errorCode);
                taskDispatcher.handleSyncResult(callback, GroupTask.this, favGroupVersion, errorCode);
            }
        });
        // Runs at once, in parallel with the favorites request, sending each local group's stored
        // version so the server can reply with newer data.
        syncLocalGroupInfo();
    }

    /**
     * Matches the single handleSyncResult call made per onPrepareSyncData, whether the favorites
     * request succeeds or fails.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        return 1;
    }

    @Override
    public void onConnectSuccess(String userId) {
        // Stamp used by the mute handlers to ignore messages sent before this connection came up.
        connectedTime = System.currentTimeMillis();
    }

    public void addGroupActionObserver(GroupActionObserver observer) {
        observerList.add(observer);
    }

    public void removeGroupActionObserver(GroupActionObserver observer) {
        observerList.remove(observer);
    }

    //获取群聊入群验证状态
    public GroupJoinVerify getGroupJoinVerify(String groupId) {
        // Returns null, not VERIFY_OFF, when the group is not in t_group. Callers must handle a
        // missing group separately. This also loads the member list, because getGroupInfoFromDb
        // asks for members.
        GroupInfo group = getGroupInfoFromDb(groupId);
        if (group != null) {
            return group.getJoinVerify();
        }
        return null;
    }


    //获取群全员禁言状态
    public GroupMuteStatus getGroupMuteStatus(String groupId) {
        // Null means the group is not stored locally. A stored group always yields a status, since
        // valueOf falls back to MUTE_OFF.
        GroupInfo group = getGroupInfoFromDb(groupId);
        if (group != null) {
            return group.getGroupMuteStatus();
        }
        return null;
    }


    //修改单个成员禁言状态
    public void setMembersMuteStatus(String groupId, ArrayList<GroupMemberMuteInfo> muteList, final BooleanResultCallback callback) {
        // Builds {"data":[{"member_id":..,"mute_status":..},..]}. A null or empty list leaves the
        // body as "{}". After the server accepts it, the group and its members are refetched so
        // the local mute_status matches, and only then is the caller told.
        String members = String.format(GROUP_SET_MEMBER_MUTE_STATUS, groupId);
        JSONArray memberJsonArray = new JSONArray();
        JSONObject memberObject = new JSONObject();
        try {
            if (muteList != null && muteList.size() > 0) {
                for (int i = 0; i < muteList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("member_id", muteList.get(i).getMemberId());
                    jsonObject.put("mute_status", muteList.get(i).getMemberMuteStatus().getValue());
                    memberJsonArray.put(jsonObject);
                }
                memberObject.put("data", memberJsonArray);
            }
        } catch (JSONException e) {
            // A JSONException is only printed. Because "data" is attached after the loop, a
            // failure inside the loop leaves the body as "{}".
            e.printStackTrace();
        }

        taskDispatcher.getHttpClientHelper().post(members, memberObject.toString(), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                // The caller's success waits for this refetch. If the refetch fails the caller
                // receives onFail, although the server already applied the change.
                getGroupInfoFromServer(groupId, null, new SimpleResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccessOnUiThread(GroupInfo data) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //设置全员禁言开关
    public void setAllMembersMuteStatus(final String groupId, GroupMuteStatus muteStatus, final BooleanResultCallback callback) {
        // GROUP_SET_ALL_MUTE_STATUS has a single %s, so only groupId is inserted and the
        // current-user argument is ignored by String.format.
        String groupMuteUrl = String.format(GROUP_SET_ALL_MUTE_STATUS, groupId, RongIM.getInstance().getCurrentUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("mute_status", muteStatus.getValue());
        taskDispatcher.getHttpClientHelper().post(groupMuteUrl, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                // Writes is_mute locally right away, so getGroupMuteStatus reflects the change
                // before any group refetch.
                updateGroupMuteStatus(groupId, muteStatus);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //清空群公告
    public void clearGroupNotice(final String groupId, final BooleanResultCallback callback) {
        // After the server clears the notice, the local notice column is overwritten through
        // clearGroupNoticeToDB before the caller's callback runs.
        String noticeUrl = String.format(GROUP_CLEAR_NOTICE, groupId);
        taskDispatcher.getHttpClientHelper().post(noticeUrl, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                clearGroupNoticeToDB(groupId);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //本地数据库清除群公告
    private void clearGroupNoticeToDB(final String conversationId) {
        // Gson serializes a null GroupNoticeInfo as the text "null", and getGroupNoticeFromDb
        // parses that text back to null, so a cleared notice reads as no notice.
        updateGroupNoticeToDb(conversationId, null);
    }

    //获取入群申请列表
    public void getGroupJoinApprovalList(final SimpleResultCallback<List<GroupJoinApprovalInfo>> callback) {
        // Plain pass-through: the approval list is not cached locally, and each call asks the
        // server again.
        taskDispatcher.getHttpClientHelper().get(GROUP_GET_RECEIVERS, new HttpClientHelper.Callback<List<GroupJoinApprovalInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinApprovalInfo> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //修改入群验证状态
    public void updateGroupPermission(String groupId, GroupTask.GroupJoinVerify value, BooleanResultCallback callback) {
        // Sends only need_join_permit. The local is_verify column is not changed here; it follows
        // the next group fetch that saves the row.
        GroupPermissionParams.Builder builder = new GroupPermissionParams.Builder();
        setGroupPermission(groupId, builder.setJoinGroupValidationPermission(value).build(), callback);
    }

    //设置是否仅群主可邀请成员和发布群公告
    public void setOperationGroupOwnerOnly(String groupId, boolean isGroupOwnerOperatonly, final BooleanResultCallback callback) {
        // One flag drives both levels: true sets invite and publish to
        // GROUP_PERMISSION_LEVEL_OWNER, false sets both to GROUP_PERMISSION_LEVEL_ALL.
        // checkIfManagerOnlyEnabled tests the same pair.
        int needJoinPermitValue = isGroupOwnerOperatonly ? GroupInfo.GROUP_PERMISSION_LEVEL_OWNER : GroupInfo.GROUP_PERMISSION_LEVEL_ALL;
        int needPublicAnnimentValue = !isGroupOwnerOperatonly ? GroupInfo.GROUP_PERMISSION_LEVEL_ALL : GroupInfo.GROUP_PERMISSION_LEVEL_OWNER;
        GroupPermissionParams.Builder builder = new GroupPermissionParams.Builder();
        setGroupPermission(groupId, builder.setInviteMemberPermission(needJoinPermitValue).setPublishNoticePermission(needPublicAnnimentValue).build(), callback);
    }

    //处理加群申请
    public void groupJoinApproveOperation(String groupId, String targetId, GroupApproveOperation operation, final BooleanResultCallback callback) {
        // approve_status is sent as the enum's integer in string form, "1" for PASS and "5" for
        // REMOVE.
        String path = String.format(GROUP_PASS_APPROVAL, groupId, targetId);
        Map<String, String> params = new HashMap<>();
        params.put("approve_status", operation.getValue() + "");
        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //清除所有申请
    public void clearAllApprovalList(final BooleanResultCallback callback) {
        // Server-side clear only. Local approval notices are removed when the matching CLEAR_ALL
        // notification reaches the router.
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVAL_LIST, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //清除所有未读数申请
    public void clearApprovalUnreadCount(final BooleanResultCallback callback) {
        taskDispatcher.getHttpClientHelper().post(GROUP_CLEAR_APPROVE_UNREAD_COUNT, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    //获取申请未读数量
    public void getJoinReceiverUnreadCount(final SimpleResultCallback<Integer> callback) {
        // Unwraps InternalGroupUnreadCountInfo and delivers the bare count.
        taskDispatcher.getHttpClientHelper().get(GROUP_JOIN_RECEIVER_UNREAD_COUNT, new HttpClientHelper.Callback<InternalGroupUnreadCountInfo>() {
            @Override
            public void onSuccess(InternalGroupUnreadCountInfo data) {
                if (callback != null) {
                    callback.onSuccess(data.getUnreadCount());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void getGroupJoinStatus(final String groupId, final Callback<List<GroupJoinStatusInfo>> callback) {
        String groupJoinStatusUrl = String.format(GROUP_JOIN_STATUS, groupId);
        taskDispatcher.getHttpClientHelper().get(groupJoinStatusUrl, new HttpClientHelper.Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Reads the manager from t_group, along with the member list. Null when the group is not
     * stored.
     */
    public String getGroupManagerId(String groupId) {
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        if (groupInfo != null) {
            return groupInfo.getManagerId();
        }
        return null;
    }

    public void deleteGroup(final String groupId, BooleanResultCallback callback) {
        String path = String.format(GROUP_DELETE, groupId);
        // The caller's success runs before the favorite and group rows are deleted, so a database
        // read inside that callback can still find the group.
        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void quitGroup(final String groupId, BooleanResultCallback callback) {
        String path = String.format(GROUP_QUIT, groupId);
        // Same ordering as deleteGroup: the callback first, then removal of the favorite and group
        // rows. Member rows for the group are not deleted here.
        taskDispatcher.getHttpClientHelper().post(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
                removeGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void clearGroupAlias(final String groupId, BooleanResultCallback callback) {
        String path = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());
        // DELETE on the alias path for the current user. On success the local galias becomes an
        // empty string, which display-name lookups treat as no group nickname.
        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateGroupAlias("", groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void transferGroupManager(String groupId, String memberId, final BooleanResultCallback callback) {
        String path = String.format(GROUP_TRANSFER_OWNER, groupId);
        Map<String, String> params = new HashMap<>();
        params.put("id", memberId);
        // Only asks the server. The local manager_id changes when getGroupManagerFromServer runs
        // for an ACTION_UPDATE_GROUP_MANAGER notice.
        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void removeMemberFromGroup(final String groupId, final List<String> memberIds, final BooleanResultCallback callback) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("ids", memberIds);
        String path = String.format(GROUP_REMOVE_MEMBER, groupId);
        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                // Checked before the refetch, because the refetch replaces all member rows and the
                // removed ids would no longer be found.
                boolean isContain = containsIn9GroupMemberIds(groupId, memberIds);
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo data) {
                        // 判断被踢人 有没有在 群成员列表前9个人之中 如果有 重新拉群（群信息更新），无则不用
                        if (isContain && data.getMembers() != null) {
                            // Example: 6 members returned and 2 ids removed gives before = 6 - 2 =
                            // 4. Both are below 9, so updateAndPostGroupInfo checks the portrait.
                            // With 9 returned members it is skipped.
                            int after = data.getMembers().size();
                            int before = after - memberIds.size();
                            if (after < 9 && before < 9) {
                                // Passing the fetched data means the portrait is rebuilt only if
                                // the stored URL is not usable; an http portrait is left alone.
                                updateAndPostGroupInfo(groupId, data);
                            }
                        }
                        // Runs after the refetch has already rewritten t_group_member from the
                        // server list.
                        removeGroupMemberFromDb(groupId, memberIds);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Invites the ids, then refetches the group with members before answering, so the caller sees
     * needJoinPermit together with up-to-date local rows. Afterwards the portrait may be rebuilt.
     */
    public void addMemberToGroup(final String groupId, final List<String> memberIds, final SimpleResultCallback<GroupInviteInfo> callback) {
        String path = String.format(GROUP_INVITE, groupId);
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("ids", memberIds);
        RceLog.d(TAG, "addMemberToGroup groupId = " + groupId);
        taskDispatcher.getHttpClientHelper().post(path, params, new HttpClientHelper.Callback<InternalGroupInviteInfo>() {
            @Override
            public void onSuccess(InternalGroupInviteInfo data) {
                RceLog.d(TAG, "addMemberToGroup onSuccess  memberIds =" + memberIds.toString());
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groupInfo) {
                        GroupInviteInfo inviteInfo = new GroupInviteInfo();
                        // A non-zero flag means the invitees still need approval, so the caller
                        // should not treat them as members yet.
                        inviteInfo.setNeedJoinPermit(data.getNeedJoniPermit() != 0);
                        if (callback != null) {
                            callback.onSuccess(inviteInfo);
                        }

                        if (groupInfo.getMembers() == null) {
                            return;
                        }
                        int memberCount = groupInfo.getMembers().size();
                        // Example: 7 members after inviting 3 gives 7 < 9 and 7 - 3 = 4 < 9, so
                        // the portrait is checked. 10 members skips it, since the nine shown
                        // avatars may already be full.
                        if (memberCount < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                            // 当群成员数小于最大可合成群组头像的数目时，需重新合成并生成群组头像
                            if ((memberCount - memberIds.size() < GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER)) { //扣除已加入的人数
                                updateAndPostGroupInfo(groupId, groupInfo);
                            }
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        RceLog.d(TAG, "addMemberToGroup onFail. errorCode:" + errorCode);
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.d(TAG, "addMemberToGroup fail  memberIds =" + memberIds.toString() + " errorCode = " + errorCode);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * The join request goes out as join_info. On success the group is refetched without a
     * callback, so local rows appear once that request finishes, after the caller was already told
     * of success.
     */
    public void joinGroup(final String groupId, final String joinInfo, final BooleanResultCallback callback) {
        String groupJoinUrl = String.format(GROUP_JOIN, groupId);
        Map<String, String> param = new HashMap<>();
        param.put("join_info", joinInfo);
        taskDispatcher.getHttpClientHelper().post(groupJoinUrl, param, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                RceLog.d(TAG, "join success");
                if (callback != null) {
                    callback.onSuccess(true);
                }
                getGroupInfoFromServer(groupId, null, null);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.d(TAG, "join fail errorCode :" + errorCode + "---" + errorCode.getMessage());
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * PUT of the current user's alias in the group. The local galias is rewritten after the
     * caller's callback.
     */
    public void updateGroupAliasToServer(String displayName, final String groupId, final BooleanResultCallback callback) {
        String path = String.format(GROUP_UPDATE_ALIAS, groupId, IMTask.IMKitApi.getCurrentUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("alias", displayName);
        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateGroupAlias(displayName, groupId, IMTask.IMKitApi.getCurrentUserId());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Publishes only. The local notice column is not updated here; getGroupNotice stores the
     * server's copy.
     */
    public void publishGroupNotice(String groupId, String title, String content, final BooleanResultCallback callback) {
        String groupNoticeUrl = String.format(GROUP_NOTICE_PUBLISH, groupId);
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        taskDispatcher.getHttpClientHelper().post(groupNoticeUrl, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Updates t_group.name after success but does not refresh the IMKit cache. The ACTION_RENAME
     * path through updateAndPostGroupName does that.
     */
    public void updateGroupName(final String groupId, final String groupName, final BooleanResultCallback callback) {
        String groupNameUrl = String.format(GROUP_UPDATE_NAME, groupId);
        Map<String, String> params = new HashMap<>();
        params.put("name", groupName);
        taskDispatcher.getHttpClientHelper().put(groupNameUrl, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateGroupName(groupId, groupName);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void updateGroupPortrait(final String groupId, String portraitUrl, final BooleanResultCallback callback) {
        String groupPortraitUrl = String.format(GROUP_UPDATE_PORTRAIT, groupId);
        Map<String, String> params = new HashMap<>();
        params.put("portrait_url", portraitUrl);
        // The server answers with a new group version, which is stored together with the URL so
        // later versioned fetches start from it.
        taskDispatcher.getHttpClientHelper().put(groupPortraitUrl, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateGroupPortrait(groupId, portraitUrl, data.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Sends the single keyword as a one-element "keywords" list. The hits are converted only when
     * a callback exists, because conversion ends in that callback.
     */
    public void searchGroupFromServer(String keyword, final SimpleResultCallback<List<SearchGroupInfo>> callback) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        List<String> keywords = new ArrayList<String>();
        keywords.add(keyword);
        params.put("keywords", keywords);
        taskDispatcher.getHttpClientHelper().post(GROUP_SEARCH, params, new HttpClientHelper.Callback<List<SearchGroupKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchGroupKeywordRepo> data) {
                if (callback != null) {
                    convertSearchGroupInfoFromSearchKeywordRepo(data, callback);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void searchMuteListStaffFromGroup(final String keyword, final String groupId, final GroupMemberMuteStatus groupMemberMuteStatus, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // An empty group id or keyword fails at once with ARGUMENT_ERROR, without touching the
        // database.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        // The query runs on the dispatcher's work handler, and onSuccess is called from that
        // thread.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> searchGroupInfoList = searchMuteListStaffFromDb(keyword, groupId, groupMemberMuteStatus);
                    callback.onSuccess(searchGroupInfoList);
                }
            }
        });
    }

    public void getGroupMemberFromServer(String groupId, String memberId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        // Fetches one member, saves the membership row, and for visitors also writes a t_staff row
        // keyed by the member's mid so names resolve offline.
        internalGetGroupMemberFromServer(groupId, memberId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo data) {
                if (data != null) {
                    saveGroupMemberToDb(groupId, data);
                }
                // 游客逻辑
                if (UserType.VISITOR.equals(curUserType)) {
                    data.setId(data.getMid());
                    saveMemberToDb(data);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void internalGetGroupMemberFromServer(String groupId, String memberId, final Callback<GroupSingleMemberInfo> callback) {
        String path = String.format(GROUP_MEMBER, groupId, memberId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Saves only a non-empty nickname, as an UPDATE of galias, so a member with no existing row
     * gets nothing stored. An empty nickname answers success with null.
     */
    public void getGroupMemberNickNameFromServer(String groupId, String memberId, final SimpleResultCallback<GroupSingleMemberInfo> callback) {
        internalGetGroupMemberFromServer(groupId, memberId, new Callback<GroupSingleMemberInfo>() {
            @Override
            public void onSuccess(GroupSingleMemberInfo data) {
                if (data != null && !TextUtils.isEmpty(data.getNickName())) {
                    saveGroupMemberNickName2DB(groupId, memberId, data.getNickName());
                    if (callback != null) {
                        callback.onSuccess(data);
                    }

                    // 游客逻辑
                    if (UserType.VISITOR.equals(curUserType)) {
                        data.setId(data.getMid());
                        saveMemberToDb(data);
                    }

                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * 获取群成员昵称，已设置备注时返回 null
     *
     * @param staffInfo
     * @param groupSingleMemberInfo
     * @return
     */
    public String getGroupMemberNickName(StaffInfo staffInfo, GroupSingleMemberInfo groupSingleMemberInfo) {
        // Returns null when the staff has an alias, so callers show the alias. Otherwise it
        // returns the group nickname if set, else null.
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())) {
            //好友
            return null;
        }
        //非好友
        if (groupSingleMemberInfo != null && !TextUtils.isEmpty(groupSingleMemberInfo.getNickName())) {
            return groupSingleMemberInfo.getNickName();
        }
        return null;
    }

    /**
     * 未设置备注且有群昵称时，返回显示群昵称的 GroupUserInfo
     *
     * @param staffInfo
     * @param groupSingleMemberInfo
     * @return
     */
    public GroupUserInfo getGroupUserInfo(StaffInfo staffInfo, GroupSingleMemberInfo groupSingleMemberInfo) {
        // Same precedence as getGroupMemberNickName, wrapped as an IMKit GroupUserInfo ready for
        // refreshGroupUserInfoCache.
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())) {
            //好友
            return null;
        }
        //非好友
        if (groupSingleMemberInfo != null && !TextUtils.isEmpty(groupSingleMemberInfo.getNickName())) {
            return new GroupUserInfo(groupSingleMemberInfo.getGroupId(), groupSingleMemberInfo.getMemberId(), groupSingleMemberInfo.getNickName());
        }
        return null;
    }

    //创建群
    public void createGroup(String groupName, String groupPortraitUrl, List<String> memberIds, final SimpleResultCallback<String> callback) {
        // New groups are always sent as type CUSTOM, by ordinal. The caller receives the new id at
        // once, while the group's details are fetched and saved in the background.
        Map<String, Object> params = new HashMap<>();
        params.put("name", groupName);
        params.put("portrait_url", groupPortraitUrl);
        params.put("member_ids", memberIds);
        params.put("type", GroupInfo.GroupType.CUSTOM.ordinal());
        taskDispatcher.getHttpClientHelper().post(GROUP_CREATE, params, new HttpClientHelper.Callback<CreateGroupResultInfo>() {
            @Override
            public void onSuccess(CreateGroupResultInfo data) {
                String id = data.getId();
                getGroupInfoFromServer(id, null, null);
                if (callback != null) {
                    callback.onSuccess(id);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public void deleteFavGroup(final String groupId, BooleanResultCallback callback) {
        String path = FAV_GROUP_DELETE + "/" + groupId;
        taskDispatcher.getHttpClientHelper().delete(path, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeFavGroupFromDb(groupId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // GROUP_HAS_DELETED also removes the local favorite row, so a group that no longer
                // exists drops out of the favorite list even though the request failed.
                if (errorCode.getValue() == RceErrorCode.GROUP_HAS_DELETED.getValue()) {
                    removeFavGroupFromDb(groupId);
                }
                if (callback != null) {
                    callback.onFail(errorCode);
                }

            }
        });
    }

    public void addFavGroup(final List<String> groupIds, BooleanResultCallback callback) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("ids", groupIds);
        taskDispatcher.getHttpClientHelper().post(FAV_GROUP_ADD, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                // Inserts only group_id, so create_dt and update_dt are left unset by this
                // statement until the next full favorites fetch overwrites the rows.
                addFavGroupToDb(groupIds);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Unlike most methods here, the callback is used without a null check and through
     * onTrueOnUiThread and onFalseOnUiThread, so callers must pass one.
     */
    private void setGroupPermission(String groupId, GroupTask.GroupPermissionParams params, final BooleanResultCallback callback) {
        String path = String.format(GROUP_UPDATE_PERMISSION, groupId);
        taskDispatcher.getHttpClientHelper().put(path, params.getPermissionParams(), new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo data) {
                callback.onTrueOnUiThread();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFalseOnUiThread(errorCode);
            }
        });
    }

    public void updateAndPostGroupPortrait(String groupId) {
        RceLog.d(" updateAndPostGroupPortrait ", "group value:" + groupId);
        // Refetches the group and pushes its server portrait URL into the IMKit cache. No portrait
        // is composed here, even if the URL is empty.
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                Group group = new Group(groupId, data.getName(), Uri.parse(data.getPortraitUrl()));
                IMTask.IMKitApi.refreshGroupInfoCache(group);
                RceLog.d(" updateAndPostGroupPortrait success", "group value:" + data.toString());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.e(TAG, "updateGroupPortrait " + errorCode);
                RceLog.d(" updateAndPostGroupPortrait failed", "value:" + errorCode);
            }
        });
    }

    public String getBeKickedGroupId() {
        // Lets event subscribers recognize the placeholder GroupInfo whose id marks a failed
        // member fetch after a kick.
        return BE_KICKED_FROM_GROUP;
    }

    /**
     * 群头像不存在时合成群组头像，否则直接返回已有头像并刷新群信息缓存
     *
     * @param groupId
     * @param simpleResultCallback
     */
    public void generateAndRefreshGroupPortrait(final String groupId, final SimpleResultCallback<Uri> simpleResultCallback) {
        // Looks the group up locally first, falling back to the server. A usable portrait is
        // returned and cached as it is; otherwise one is composed from members.
        getGroupInfo(groupId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo data) {
                boolean exist = isGroupPortraitExist(data.getPortraitUrl());
                if (!exist) {
                    generateAndRefreshGroupPortrait(data, simpleResultCallback);
                } else {
                    if (simpleResultCallback != null) {
                        simpleResultCallback.onSuccessOnUiThread(Uri.parse(data.getPortraitUrl()));
                    }
                    Group group = new Group(data.getId(), data.getName(), Uri.parse(data.getPortraitUrl()));
                    RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (simpleResultCallback != null) {
                    simpleResultCallback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 合成群组头像，最多使用{@link #GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER}个群成员的头像
     *
     * @param groupInfo
     * @param simpleResultCallback
     */
    public void generateAndRefreshGroupPortrait(final GroupInfo groupInfo, final SimpleResultCallback<Uri> simpleResultCallback) {
        RceLog.i(TAG, "generateAndRefreshGroupPortrait :" + groupInfo.getId());
        // No members means no avatars to compose, so the caller gets GROUP_MEMBER_NOT_FOUND and
        // nothing is written.
        if (groupInfo.getMembers() == null || groupInfo.getMembers().size() == 0) {
            if (simpleResultCallback != null) {
                simpleResultCallback.onFail(RceErrorCode.GROUP_MEMBER_NOT_FOUND);
            }
            RceLog.e(TAG, "group member empty : " + groupInfo.getId());
            return;
        }
        final List<UserInfo> userInfoList = new ArrayList<>();
        int memberCount = 0;
        // Reverses the GroupInfo's own member list in place, so the caller's list order changes.
        // Example: members m1 to m12 become m12 to m1, and m12 down to m4 form the portrait.
        Collections.reverse(groupInfo.getMembers());
        for (final GroupMemberInfo memberInfo : groupInfo.getMembers()) {
            userInfoList.add(new UserInfo(memberInfo.getMemberId(), memberInfo.getName(), TextUtils.isEmpty(memberInfo.getPortraitUrl()) ? null : Uri.parse(memberInfo.getPortraitUrl())));
            // Stops after nine avatars. Groups smaller than nine use every member.
            if (++memberCount >= GROUP_PORTRAIT_COMPOSITE_MAX_NUMBER) {
                break;
            }
        }

        PortraitUtils.getInstance().assembleAvatar(groupInfo.getId(), PortraitUtils.dip2px(context, GROUP_PORTRAIT_SIZE),
                new PortraitUtils.CreatePortraitCallback() {
                    @Override
                    public void onCreated(Bitmap bitmap, File file) {
                        Uri uri = Uri.fromFile(file);
                        updateLocalGroupPortrait(groupInfo.getId(), uri.toString());
                        if (simpleResultCallback != null) {
                            simpleResultCallback.onSuccess(uri);
                        }

                        Group group = new Group(groupInfo.getId(), groupInfo.getName(), uri);
                        RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                        RceLog.d(TAG, "assembleAvatar : " + file);
                    }

                    @Override
                    public void onError() {
                        RceLog.e(TAG, "assembleAvatar error");
                        if (simpleResultCallback != null) {
                            // Any assembly failure is reported as NETWORK_ERROR, since avatar
                            // images may have to be downloaded.
                            simpleResultCallback.onFail(RceErrorCode.NETWORK_ERROR);
                        }
                    }
                }, userInfoList);
    }

    /**
     * Tries t_group (with members) on the work thread and falls back to a full server fetch with
     * members. A database hit calls back on the work thread.
     */
    public void getGroupInfo(final String groupId, final Callback<GroupInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                GroupInfo info = getGroupInfoFromDb(groupId);
                RceLog.i(TAG, "groupInfoProvider: getGroupInfo:" + groupId + ", dbIsNull " + (info == null));
                if (info == null) {
                    getGroupInfoFromServer(groupId, null, callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess(info);
                        RceLog.i(TAG, "groupInfoProvider: getGroupInfo:" + groupId + ", data:" + info.toString());
                    }
                }
            }
        });
    }

    /**
     * 从服务器获取群信息，失败时返回数据库中的群信息
     *
     * @param groupId
     * @param callback
     */
    public void getGroupInfoFromServerOrDb(final String groupId, final Callback<GroupInfo> callback) {
        // On server failure the database copy is delivered through onSuccess, and it may be null
        // when the group was never stored, so callers must check for null instead of relying on
        // onFail.
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo groups) {
                        if (callback != null) {
                            callback.onSuccess(groups);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        GroupInfo groups = getGroupInfoFromDb(groupId);
                        if (callback != null) {
                            callback.onSuccess(groups);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads t_fav_group joined with t_group on the work handler and never calls the server.
     */
    public void getFavGroupList(final SimpleResultCallback<List<FavGroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavGroupInfo> list = getFavGroupListFromDb();
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        });
    }


    public void isFavGroup(final String groupId, final SimpleResultCallback<Boolean> callback) {
        // Passing a null version requests the full favorites list, which also saves it and updates
        // the stored version, then scans it for the id.
        getFavGroupsFromServer(null, new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> data) {
                boolean fav = false;
                if (data != null) {
                    for (FavGroupInfo favGroupInfo : data) {
                        if (favGroupInfo.getId().equals(groupId)) {
                            fav = true;
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccessOnUiThread(fav);
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);
                }
            }
        });
    }

    /**
     * Convenience overload that always fetches members as well.
     */
    public void getGroupInfoFromServer(final String groupId, final Map<String, String> params, final Callback<GroupInfo> callback) {
        getGroupInfoFromServer(groupId, params, true, callback);
    }

    /**
     * Single-id wrapper around the batch query with members. Returns null when no row matches.
     */
    public GroupInfo getGroupInfoFromDb(String groupId) {
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        List<GroupInfo> list = getGroupInfosFromDb(groupIds, true);
        GroupInfo data = null;
        if (list != null && !list.isEmpty()) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Fetches one group, saves it unless it was self-dismissed, optionally attaches the freshly
     * saved member list, then rescans t_group into groupTypeMap.
     */
    public void getGroupInfoFromServer(final String groupId, final Map<String, String> params, final boolean requestGroupMember, final Callback<GroupInfo> callback) {
        String path = String.format(GROUP_INFO, groupId);
        taskDispatcher.getHttpClientHelper().get(path, params, new HttpClientHelper.Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo groupInfo) {
                RceLog.i(TAG, "groupInfoProvider: getGroupInfoFromServer:" + groupId + ", data:" + groupInfo.toString());
                // Compares with the id in the response, not the requested id.
                if (!removedGroupIdArray.contains(groupInfo.getId())) {
                    saveGroupInfoToDb(groupInfo);
                }
                // With members requested, the caller's callback waits for the member request. A
                // member failure fails the whole call, even though the group row was already
                // saved.
                if (requestGroupMember) {
                    getGroupMembersFromServer(groupId, new Callback<List<GroupMemberInfo>>() {
                        @Override
                        public void onSuccess(List<GroupMemberInfo> data) {
                            groupInfo.setMembers(data);
                            if (callback != null) {
                                callback.onSuccess(groupInfo);
                            }
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (callback != null) {
                                callback.onFail(errorCode);
                            }
                            //被踢后拉取群组
                            if (errorCode.getValue() == 10655) {
                                // A placeholder GroupInfo with only the marker id set. Subscribers
                                // compare it with getBeKickedGroupId.
                                GroupInfo groupInfo = new GroupInfo();
                                groupInfo.setId(BE_KICKED_FROM_GROUP);
                                EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(groupInfo));
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(groupInfo);
                    }
                }
                // Runs as soon as the group row is saved, without waiting for the member request.
                initGroupTypeMap();
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "groupInfoProvider: getGroupInfoFromServer onFail:" + groupId + ", error:" + errorCode);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Without members, one query total. A null callback skips the work entirely.
     */
    public void getGroupBaseInfosFromDb(final List<String> groupIds, final Callback<List<GroupInfo>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<GroupInfo> groups = getGroupInfosFromDb(groupIds, false);
                    callback.onSuccess(groups);
                }
            });
        }
    }

    /**
     * With members, one extra member query per group found.
     */
    public void getGroupInfosFromDb(final List<String> groupIds, final Callback<List<GroupInfo>> callback) {
        if (callback != null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<GroupInfo> data = getGroupInfosFromDb(groupIds, true);
                    callback.onSuccess(data);
                }
            });
        }
    }

    /**
     * Loads every stored group plus each group's members, one member query per group, on the
     * calling thread.
     */
    @SuppressLint("Range")
    public List<GroupInfo> getAllGroupInfosFromDb() {
        List<GroupInfo> resultList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getAllGroupInfosFromDb db is not init");
            return resultList;
        }
        String sql = "SELECT * FROM t_group";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            GroupInfo info = new GroupInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            info.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            info.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            info.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            info.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            info.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            info.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            info.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            info.setGroupMuteStatus(GroupTask.GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            info.setJoinVerify(GroupTask.GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            info.setGroupStatus(GroupTask.GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            info.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            info.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));

            List<GroupMemberInfo> members = getGroupMembersFromDb(info.getId());
            info.setMembers(members);
            resultList.add(info);
        }
        cursor.close();
        return resultList;
    }

    /**
     * Fetches a group's member list, reverses it in place, inserts unseen staff into t_staff, and
     * replaces the group's membership rows in that reversed order.
     */
    public void getGroupMembersFromServer(String groupId, final Callback<List<GroupMemberInfo>> callback) {
        String path = String.format(GROUP_MEMBER_LIST, groupId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<InternalGroupMemberListInfo>() {
            @Override
            public void onSuccess(InternalGroupMemberListInfo data) {
                if (data.getData() != null) {
                    // The callback receives the same reversed list, so server order is not
                    // preserved for callers either.
                    Collections.reverse(data.getData());
                    // INSERT OR IGNORE keeps existing staff rows, so names and portraits already
                    // in t_staff are not overwritten by group data.
                    saveMemberListToDb(data.getData());
                    saveGroupMemberListToDb(groupId, data.getData());
                }
                // 游客逻辑
                if (UserType.VISITOR.equals(curUserType)) {
                    // Visitor sessions run the same staff insert a second time. With OR IGNORE,
                    // rows already present stay unchanged.
                    saveMemberListToDb(data.getData());
                }
                if (callback != null) {
                    callback.onSuccess(data.getData());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 群成员全数据
     *
     * @param groupId
     */
    public void getGroupMemberList(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> callback) {
        // Ignores a missing callback. Otherwise the server fetch starts from the work thread and
        // replaces local member rows.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    getGroupMembersFromServer(groupId, callback);
                }
            }
        });
    }

    /**
     * 从数据库获取群成员，在主线程调用时切到工作线程查询
     *
     * @param groupId
     * @param simpleResultCallback
     */
    public void getGroupMembersFromDb(final String groupId, final SimpleResultCallback<List<GroupMemberInfo>> simpleResultCallback) {
        // Compares thread ids with the main looper's thread so the query never runs on the UI
        // thread. Off the main thread it runs inline.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    List<GroupMemberInfo> members = getGroupMembersFromDb(groupId);
                    if (simpleResultCallback != null) {
                        simpleResultCallback.onSuccess(members);
                    }
                }
            });
        } else {
            List<GroupMemberInfo> members = getGroupMembersFromDb(groupId);
            if (simpleResultCallback != null) {
                simpleResultCallback.onSuccess(members);
            }
        }
    }

    /**
     * Returns null, not an empty list, when no member rows exist or the database is missing.
     * GroupInfo members can therefore be null.
     */
    @SuppressLint("Range")
    public List<GroupMemberInfo> getGroupMembersFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupMembersFromDb db is not init");
            return null;
        }
        // LEFT JOINs keep a membership row even if the staff or department row is missing, and
        // those columns then come back null. Newest create_dt first, ties by insertion order.
        String sql = "SELECT staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname,\n" +
                "       t_staff.executive_level as executive_level\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        List<GroupMemberInfo> members = null;
        if (cursor.moveToFirst()) {
            members = new ArrayList<>();
            do {
                GroupMemberInfo member = new GroupMemberInfo();
                member.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
                member.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
                member.setName(cursor.getString(cursor.getColumnIndex("name")));
                // A non-empty staff alias is pushed into the IMKit group user cache, so chat
                // bubbles show it.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias"))) && !cursor.getString(cursor.getColumnIndex("salias")).equals(member.getAlias())) {
                    GroupUserInfo info = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")), cursor.getString(cursor.getColumnIndex("salias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(info);
                }
                member.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
                member.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
                // The group nickname is pushed only when there is no alias, so the alias keeps
                // priority in the IMKit cache.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("galias"))) && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("salias")))) {
                    GroupUserInfo info = new GroupUserInfo(groupId, cursor.getString(cursor.getColumnIndex("staff_id")), cursor.getString(cursor.getColumnIndex("galias")));
                    IMTask.IMKitApi.refreshGroupUserInfoCache(info);
                }
                member.setGroupMemberStatus(GroupTask.GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
                member.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
                member.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
                member.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));
                // Only an executive_level of exactly 1 counts as executive; null or other values
                // read as false.
                member.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
                members.add(member);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return members;
    }

    public GroupMemberInfo getGroupMemberFromDb(String groupId, String memberId) {
        // Returns this object even when the database is missing or no row matches, so callers get
        // an empty member, never null.
        GroupMemberInfo data = new GroupMemberInfo();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupMemberFromDb db is not init");
            return data;
        }
        String sql = "SELECT staff_id,\n" +
                "       gorder,\n" +
                "       galias,\n" +
                "       mute_status,\n" +
                "       t_staff.portrait_url AS portrait_url,\n" +
                "       t_staff.name AS name,\n" +
                "       t_staff.alias AS salias,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.name as dname\n" +
                "FROM t_group_member\n" +
                "LEFT JOIN t_staff ON t_staff.uid = t_group_member.staff_id\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "WHERE t_group_member.group_id = ? AND t_group_member.staff_id = ?\n" +
                "ORDER BY t_group_member.create_dt DESC, t_group_member._id ASC";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId, memberId});
        if (cursor.moveToFirst()) {
            data.setId(cursor.getString(cursor.getColumnIndex("staff_id")));
            data.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            data.setName(cursor.getString(cursor.getColumnIndex("name")));
            data.setAlias(cursor.getString(cursor.getColumnIndex("salias")));
            data.setNickName(cursor.getString(cursor.getColumnIndex("galias")));
            data.setGroupMemberStatus(GroupTask.GroupMemberMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("mute_status"))));
            data.setOrder(cursor.getInt(cursor.getColumnIndex("gorder")));
            data.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            data.setDepartName(cursor.getString(cursor.getColumnIndex("dname")));
        }
        cursor.close();
        return data;
    }

    /**
     * Without a database the call returns early and the callback is never invoked. Callers that
     * wait on it must check the database first.
     */
    public void getFavGroupsFromServer(Long favGroupVersion, final Callback<List<FavGroupInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getFavGroupsFromServer db is not init");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A null version omits the parameter, asking for the whole list instead of changes since
        // that version.
        if (favGroupVersion != null) {
            params.put("version", favGroupVersion + "");
        }
        taskDispatcher.getHttpClientHelper().get(FAV_GROUP_LIST, params, new HttpClientHelper.Callback<InternalFavGroupListInfo>() {
            @Override
            public void onSuccess(InternalFavGroupListInfo data) {
                if (data != null) {
                    // Rows are only inserted or replaced, so favorites removed on the server stay
                    // in t_fav_group here. The version is stored only when a list came back.
                    if (data.getData() != null) {
                        saveFavGroupToDb(data.getData());
                        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAV_GROUP, data.getVersion());
                    }
                    if (callback != null) {
                        callback.onSuccess(data.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 从本地数据库中获取群成员显示名
     *
     * @param groupId
     * @param memberId
     * @param callback
     * @return
     */
    public String getStaffDisplayNameInGroupFromDb(String groupId, String memberId, SimpleResultCallback<UserBasicInfo> callback) {
        // 防止为 null
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(memberId)) {
            return "";
        }

        // Returns alias or group nickname at once, and "" when neither is stored locally. In that
        // case the callback later receives basic user info and must not be null on that path.
        String nickName = getStaffDisplayNameInGroupFromDb(groupId, memberId, "");
        if (TextUtils.isEmpty(nickName)) {
            UserTask.getInstance().getUserBaseInfo(memberId, new SimpleResultCallback<UserBasicInfo>() {
                @Override
                public void onSuccessOnUiThread(UserBasicInfo data) {
                    callback.onSuccess(data);
                }
            });
        }
        return nickName;
    }

    /**
     * 从本地数据库获取用户在群中的名字：备注 -> 群昵称，均为空时返回 defaultName
     */
    private String getStaffDisplayNameInGroupFromDb(String groupId, String memberId, String defaultName) {
        // Alias from t_staff first, then galias from t_group_member. A NullPointerException
        // anywhere in the lookups is swallowed and defaultName returned.
        try {
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(memberId);
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())) {
                return staffInfo.getAlias();
            }
            GroupMemberInfo groupMemberInfo = getInstance().getGroupMemberFromDb(groupId, memberId);
            if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName())) {
                return groupMemberInfo.getNickName();
            }
        } catch (NullPointerException e) {
        }
        return defaultName;
    }

    /**
     * Uses only IMKit's in-memory group user cache. A miss or empty nickname returns defaultName
     * without touching the database.
     */
    public String getStaffDisplayNameInGroupFromCache(String groupId, String memberId, String defaultName) {
        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(groupId, memberId);
        return groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname()) ? groupUserInfo.getNickname() : defaultName;
    }

    /**
     * 是否在群内
     *
     * @param groupId
     * @param memberId
     * @param callback
     */
    public void isMemberInGroup(final String groupId, final String memberId, final BooleanResultCallback callback) {
        // A missing database returns without calling back. An empty member id answers false on the
        // caller's thread, and otherwise the lookup runs on the work handler.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "isMemberInGroup db is not init");
            return;
        }
        if (TextUtils.isEmpty(memberId)) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from t_group_member where group_id = ? and staff_id = ?";
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = db.rawQuery(sql, new String[]{groupId, memberId});
                boolean exist = cursor.moveToFirst();
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(exist);
                }
            }
        });
    }

    /**
     * 统计在群内的成员数
     *
     * @param groupId
     * @param members
     * @param callback
     */
    public void membersCountInGroup(final String groupId, final List<String> members, final SimpleResultCallback<Integer> callback) {
        // Counts how many of the given staff ids have a membership row in the group. An empty list
        // answers 0 on the caller's thread.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "membersCountInGroup db is not init");
            return;
        }
        if (members.size() == 0) {
            if (callback != null) {
                callback.onSuccess(members.size());//无人员，返回0
            }
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from t_group_member where group_id = ? and staff_id in ";
                String memberlist = "(";
                int i = 0;
                do {
                    // Ids are inlined in quotes with doubled single quotes. Example: ["a", "b'c"]
                    // builds ('a','b''c').
                    memberlist += ("'" + escapeSqlValue(members.get(i)) + "'");
                    i++;
                    if (i < members.size()) {
                        memberlist += ",";
                    }
                } while (i < members.size());
                memberlist += ")";
                sql += memberlist;
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                // Only the group id is a bound argument. The IN list was already inlined into the
                // SQL text.
                Cursor cursor = db.rawQuery(sql, new String[]{groupId});
                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                }
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(count);
                }
            }
        });
    }

    /**
     * Posted on EventBus for whole-group and per-member mute changes. Holds the target group id,
     * the notification, and its sent time for ordering.
     */
    public class GroupMuteEvent {
        private GroupNotifyMessage groupNotifyMessage;
        private long sentTime;
        private String groupId;

        public GroupMuteEvent(String groupId, GroupNotifyMessage groupNotifyMessage, long sentTime) {
            this.groupNotifyMessage = groupNotifyMessage;
            this.sentTime = sentTime;
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public GroupNotifyMessage getGroupNotifyMessage() {
            return groupNotifyMessage;
        }

        public long getSentTime() {
            return sentTime;
        }


    }

    /**
     * Only these two integers, 1 and 5, are defined. valueOf maps any other value to PASS.
     */
    public enum GroupApproveOperation {
        PASS(1), //通过
        REMOVE(5);//拒绝加群

        private int value;

        GroupApproveOperation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static GroupTask.GroupApproveOperation valueOf(int value) {
            for (GroupTask.GroupApproveOperation type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return PASS;
        }
    }

    /**
     * 获取用户展示在群中的名字：备注 -> 群昵称 -> 姓名，均为空时返回传入的默认值
     * 用于 UI 显示
     *
     * @param type 默认显示名
     * @return
     */
    public String getDisplayName(String groupId, String memberId, String type) {
        // Alias, then group nickname, then staff name. The type argument is returned unchanged
        // when none is set, or when a lookup throws NullPointerException.
        try {
            UserTask userTask = UserTask.getInstance();
            StaffInfo staffInfo = userTask.getStaffInfoFromDB(memberId);
            GroupMemberInfo groupSingleMemberInfo = getInstance().getGroupMemberFromDb(groupId, memberId);
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getAlias())) {
                //好友
                type = staffInfo.getAlias();
            } else if (groupSingleMemberInfo != null && !TextUtils.isEmpty(groupSingleMemberInfo.getNickName())) {
                //非好友，返回出群聊中群展示昵称
                type = groupSingleMemberInfo.getNickName();
            } else if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName())) {
                type = staffInfo.getName();
            }
        } catch (NullPointerException e) {
        }
        return type;
    }

    /**
     * 更新本地数据库中的群头像地址
     *
     * @param groupId
     * @param portrait
     */
    public void updateLocalGroupPortrait(String groupId, String portrait) {
        // Writes only portrait_url for one group and leaves the version alone. Empty portraits are
        // ignored so a usable URL is never cleared here.
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateLocalGroupPortrait db is not init");
            return;
        }
        if (TextUtils.isEmpty(portrait)) {
            RceLog.w(TAG, "updateLocalGroupPortrait null");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group SET portrait_url = ? where uid = ? ");
        statement.bindString(1, portrait);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads the nine most recently inserted membership rows by _id and reports whether any given
     * id is among them. Example: rows with _id 1 to 12 check 12 down to 4.
     */
    private boolean containsIn9GroupMemberIds(String groupId, List<String> memberIds) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "containsIn9GroupMemberIds db is not init");
            return false;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "select staff_id from t_group_member where group_id = ? order by _id desc limit 9";
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        boolean ret = false;
        List<String> memberList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String staffId = cursor.getString(cursor.getColumnIndex("staff_id"));
            memberList.add(staffId);
        }
        for (String staffId : memberList) {
            boolean contains = memberIds.contains(staffId);
            if (contains) {
                ret = true;
                break;
            }
        }
        cursor.close();
        return ret;
    }

    /**
     * Adds or overwrites entries for every stored group but never removes ids, so deleted groups
     * keep their last type in the map.
     */
    public void initGroupTypeMap() {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "syncLocalGroupInfo db is not init");
            return;
        }
        String sql = "SELECT * FROM t_group";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(cursor.getColumnIndex("uid"));
            GroupInfo.GroupType type = GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type")));
            groupTypeMap.put(groupId, type);
        }
        cursor.close();
    }

    /**
     * Null until initGroupTypeMap has seen the group, which happens only after a successful server
     * fetch.
     */
    public GroupInfo.GroupType getGroupType(String groupId) {
        return groupTypeMap.get(groupId);
    }

    @SuppressLint("Range")
    private void syncLocalGroupInfo() {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "syncLocalGroupInfo db is not init");
            return;
        }
        String sql = "select uid, version from t_group";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        Map<String, Integer> map = new HashMap<>();
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(cursor.getColumnIndex("uid"));
            int version = cursor.getInt(cursor.getColumnIndex("version"));
            map.put(groupId, version);
        }
        cursor.close();

        List<String> groupIds = new ArrayList<>(map.keySet());
        for (String s : groupIds) {
            Map<String, String> params = new HashMap<>();
            String v2 = map.get(s) + "";
            params.put("version", v2);
            RceLog.d(TAG, "syncLocalGroupInfo : " + s + ", " + v2);
            getGroupInfoFromServer(s, params, null);
        }
    }

    /**
     * Writes the group nickname for one member. An empty string is how clearGroupAlias records
     * removal.
     */
    private void updateGroupAlias(String nickname, String groupId, String staffId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupAlias db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group_member SET galias = ?  where group_id = ? and staff_id = ?");
        statement.bindString(1, nickname);
        statement.bindString(2, groupId);
        statement.bindString(3, staffId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * Deletes every membership row for the group. saveGroupMemberListToDb calls it before
     * inserting a fresh list.
     */
    private void clearGroupMemberFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "clearGroupMemberFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_group_member where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes only the t_group row, leaving members and favorites to their own removal calls.
     */
    private void removeGroupFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "removeGroupFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_group where uid = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes the favorite mark for one group. Called on dismiss, kick, quit, delete and
     * unfavorite.
     */
    private void removeFavGroupFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "removeFavGroupFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "DELETE FROM t_fav_group where group_id = ?";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void getGroupNotice(final String groupId, final SimpleResultCallback<GroupNoticeInfo> callback) {
        String path = String.format(GROUP_GET_NOTICE, groupId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<GroupNoticeInfo>() {
            @Override
            public void onSuccess(GroupNoticeInfo data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // Stores the fetched notice as JSON after the caller is answered, so the local
                // copy trails the callback.
                updateGroupNoticeToDb(groupId, data);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    public GroupNoticeInfo getGroupNoticeFromDb(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupNoticeFromDb db is not init");
            return null;
        }
        String NoticeInfo = null;
        GroupNoticeInfo groupNoticeInfo = null;
        String sql = "SELECT notice FROM t_group where uid = ? ";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        // Keeps the last notice read. No matching row leaves null, and Gson returns null for a
        // null string.
        while (cursor.moveToNext()) {
            NoticeInfo = cursor.getString(cursor.getColumnIndex("notice"));
        }
        cursor.close();
        Gson gson = new Gson();
        groupNoticeInfo = gson.fromJson(NoticeInfo, GroupNoticeInfo.class);
        return groupNoticeInfo;
    }

    private void updateGroupName(String groupId, String groupName) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupName db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        final String updateNameSql = "UPDATE t_group SET name = ?  where uid = ? ";
        SQLiteStatement updateGroupNameStatement = db.compileStatement(updateNameSql);
        updateGroupNameStatement.bindString(1, groupName);
        updateGroupNameStatement.bindString(2, groupId);
        updateGroupNameStatement.executeUpdateDelete();
        updateGroupNameStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Saves the new portrait URL together with the server's version, so a later versioned fetch
     * does not send a stale version.
     */
    private void updateGroupPortrait(String groupId, String portraitUrl, int version) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupPortrait db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group SET portrait_url = ?, version = ?  where uid = ? ");
        statement.bindString(1, portraitUrl);
        statement.bindLong(2, version);
        statement.bindString(3, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes the manager id. Called after a fetch that already saved the whole row, so it repeats
     * the value just stored.
     */
    private void updateGroupManagerToDb(String groupId, String managerId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupManagerToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group SET manager_id = ?  where uid = ? ");
        statement.bindString(1, managerId);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void updateGroupNoticeToDb(String groupId, GroupNoticeInfo groupNoticeInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupNoticeToDb db is not init");
            return;
        }
        Gson gson = new Gson();
        // A null notice serializes to the text "null", which is how clearGroupNoticeToDB marks a
        // cleared notice.
        String NoticeInfo = gson.toJson(groupNoticeInfo);
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group SET notice = ?  where uid = ? ");
        statement.bindString(1, NoticeInfo);
        statement.bindString(2, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    private void saveGroupInfoToDb(GroupInfo groupInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveGroupInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // INSERT OR REPLACE rewrites the whole row keyed by uid, so columns not in the list fall
        // back to their defaults on replace.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_group(" +
                "uid, name, " +
                "portrait_url, type, " +
                "depart_id, manager_id, creator_id, " +
                "notice, notice_update_dt, " +
                "member_count, max_count, company_id, version, " +
                "pinyin_initial, pinyin_full, " +
                "is_mute, is_verify, group_status, permission_invite_member, permission_publish_notice) VALUES" +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? , ?, ?, ?)");
        statement.bindString(1, groupInfo.getId());
        statement.bindString(2, groupInfo.getName());
        statement.bindString(3, groupInfo.getPortraitUrl());
        // Stores the GroupType ordinal. Readers convert it back through
        // GroupInfo.GroupType.valueOf(int).
        statement.bindLong(4, groupInfo.getType().ordinal());
        statement.bindString(5, groupInfo.getDepartId());
        statement.bindString(6, groupInfo.getManagerId());
        statement.bindString(7, groupInfo.getCreatorId());
        statement.bindString(8, groupInfo.getNotice());
        statement.bindLong(9, groupInfo.getNoticeUpdateDt());
        statement.bindLong(10, groupInfo.getMemberCnt());
        statement.bindLong(11, groupInfo.getMaxCnt());
        statement.bindString(12, groupInfo.getOrganizationId());
        statement.bindLong(13, groupInfo.getVersion());
        // Pinyin initial and full strings derived from the name feed the LIKE searches in
        // searchGroupByGroupNameFromDb.
        statement.bindString(14, SearchUtils.initialSearchableString(groupInfo.getName()));
        statement.bindString(15, SearchUtils.fullSearchableString(groupInfo.getName()));
        statement.bindLong(16, groupInfo.getGroupMuteStatus().getValue());
        statement.bindLong(17, groupInfo.getJoinVerify().getValue());
        statement.bindLong(18, groupInfo.getGroupStatus().getValue());
        statement.bindLong(19, groupInfo.getPermissionLevelForInviteMember());
        statement.bindLong(20, groupInfo.getPermissionLevelForPublishNotice());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void saveGroupMemberToDb(String groupId, GroupSingleMemberInfo memberInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveGroupMemberToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The statement is compiled before beginTransaction. Only the insert itself runs inside
        // the transaction.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES" +
                "(?, ?, ?, ?, ?, ?, ?)");
        db.beginTransaction();
        statement.clearBindings();
        statement.bindString(1, groupId);
        statement.bindString(2, memberInfo.getMid());
        statement.bindLong(3, memberInfo.getOrder());
        statement.bindString(4, memberInfo.getNickName());
        statement.bindLong(5, memberInfo.getCreateDt());
        statement.bindLong(6, memberInfo.getUpdateDt());
        statement.bindLong(7, memberInfo.getMemberMuteStatus().getValue());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates galias only for an existing row. A member not stored yet gets no row from this call.
     */
    public void saveGroupMemberNickName2DB(String groupId, String memberId, String nickName) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveGroupMemberNickName2DB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("UPDATE t_group_member SET galias = ?  where group_id = ? AND staff_id = ? ");
        statement.bindString(1, nickName);
        statement.bindString(2, groupId);
        statement.bindString(3, memberId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void saveGroupMemberListToDb(String groupId, List<GroupMemberInfo> memberList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveGroupMemberListToDb db is not init");
            return;
        }
        // A null list returns before the clear, keeping existing rows. An empty list clears every
        // row of the group.
        if (memberList == null) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Runs its own transaction first. The inserts below run in a second one, so a failure
        // between them can leave the group with no rows.
        clearGroupMemberFromDb(groupId);
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_group_member(group_id, staff_id, gorder, galias, create_dt, update_dt, mute_status) VALUES" +
                "(?, ?, ?, ?, ?, ?, ?)");
        // Rows are inserted in list order, so their _id order follows the list, which is what
        // containsIn9GroupMemberIds relies on.
        db.beginTransaction();
        for (GroupMemberInfo memberInfo : memberList) {
            statement.clearBindings();
            statement.bindString(1, groupId);
            statement.bindString(2, memberInfo.getMemberId());
            statement.bindLong(3, memberInfo.getOrder());
            statement.bindString(4, memberInfo.getNickName());
            statement.bindLong(5, memberInfo.getCreateDt());
            statement.bindLong(6, memberInfo.getUpdateDt());
            statement.bindLong(7, memberInfo.getMemberMuteStatus().getValue());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void saveMemberListToDb(List<GroupMemberInfo> memberList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveMemberListToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        for (GroupMemberInfo member : memberList) {
            statement.bindString(1, member.getMemberId());
            statement.bindString(2, member.getName());
            // A null mobile is stored as "" because the statement binds text.
            statement.bindString(3, member.getMobile() == null ? "" : member.getMobile());
            statement.bindString(4, member.getPortraitUrl());
            statement.bindString(5, SearchUtils.initialSearchableString(member.getName()));
            statement.bindString(6, SearchUtils.fullSearchableString(member.getName()));
            statement.bindLong(7, member.getUserType().getValue());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Single-row version of saveMemberListToDb. OR IGNORE keeps any existing staff row for that
     * uid.
     */
    private void saveMemberToDb(GroupMemberInfo member) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveMemberToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, member.getMemberId());
        statement.bindString(2, member.getName());
        statement.bindString(3, member.getMobile() == null ? "" : member.getMobile());
        statement.bindString(4, member.getPortraitUrl());
        statement.bindString(5, SearchUtils.initialSearchableString(member.getName()));
        statement.bindString(6, SearchUtils.fullSearchableString(member.getName()));
        statement.bindLong(7, member.getUserType().getValue());
        statement.executeInsert();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Favorites are inserted or replaced with the server's timestamps. Rows for groups missing
     * from the list are left in place.
     */
    private void saveFavGroupToDb(List<FavGroupInfo> groupList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveFavGroupToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_fav_group(group_id, create_dt, update_dt) VALUES(?,?,?)");
        db.beginTransaction();
        for (FavGroupInfo groupInfo : groupList) {
            statement.clearBindings();
            statement.bindString(1, groupInfo.getId());
            statement.bindLong(2, groupInfo.getCreateDt());
            statement.bindLong(3, groupInfo.getUpdateDt());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void addFavGroupToDb(List<String> groupIdList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "addFavGroupToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Only group_id is bound, so a favorite added locally lacks timestamps until a favorites
        // fetch replaces the row.
        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_fav_group(group_id) VALUES(?)");
        db.beginTransaction();
        for (String groupId : groupIdList) {
            statement.clearBindings();
            statement.bindString(1, groupId);
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes the join-verify flag as its integer, 0 or 1.
     */
    private void updateGroupJoinValidation(String groupId, GroupJoinVerify value) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupJoinValidation db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        final String updateSql = "UPDATE t_group SET is_verify = ?  where uid = ? ";
        SQLiteStatement updateJoinVerifyStatement = db.compileStatement(updateSql);
        updateJoinVerifyStatement.bindLong(1, value.getValue());
        updateJoinVerifyStatement.bindString(2, groupId);
        updateJoinVerifyStatement.executeUpdateDelete();
        updateJoinVerifyStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Public so callers can record a mute change locally. setAllMembersMuteStatus uses it after
     * the server accepts.
     */
    public void updateGroupMuteStatus(String groupId, GroupMuteStatus muteStatus) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateGroupMuteStatus db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        final String updateSql = "UPDATE t_group SET is_mute = ?  where uid = ? ";
        SQLiteStatement updateGroupMuteStatement = db.compileStatement(updateSql);
        updateGroupMuteStatement.bindLong(1, muteStatus.getValue());
        updateGroupMuteStatement.bindString(2, groupId);
        updateGroupMuteStatement.executeUpdateDelete();
        updateGroupMuteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public boolean isGroupPortraitExist(String portraitUrlPath) {
        if (TextUtils.isEmpty(portraitUrlPath) || TextUtils.isEmpty(portraitUrlPath.trim())) {
            return false;
        }
        if (portraitUrlPath.toLowerCase().startsWith("file://")) {
            File file = new File(portraitUrlPath.substring(7));
            return file.exists();
        } else if (portraitUrlPath.toLowerCase().startsWith("http")
                || portraitUrlPath.toLowerCase().startsWith("https")) {
            return true;
        }

        return false;
    }

    /**
     * True only when both invite and publish-notice levels are GROUP_PERMISSION_LEVEL_OWNER, the
     * pair setOperationGroupOwnerOnly writes for true.
     */
    public boolean checkIfManagerOnlyEnabled(GroupInfo groupInfo) {
        return groupInfo.getPermissionLevelForPublishNotice() == GroupInfo.GROUP_PERMISSION_LEVEL_OWNER && groupInfo.getPermissionLevelForInviteMember() == GroupInfo.GROUP_PERMISSION_LEVEL_OWNER;
    }

    /**
     * Private so getInstance stays the only way to obtain the task.
     */
    private GroupTask() {
    }

    /**
     * Searches staff by name, alias and their pinyin columns. Given a group id it is limited to
     * that group's members with the given mute status; without one it applies a user-type and
     * friends filter.
     */
    private List<SearchStaffInfo> searchMuteListStaffFromDb(String keyword, String groupId, GroupTask.GroupMemberMuteStatus groupMemberMuteStatus) {
        List<SearchStaffInfo> memberList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchMuteListStaffFromDb db is not init");
            return memberList;
        }
        if (TextUtils.isEmpty(keyword)) {
            return memberList;
        }
        // The keyword is escaped by DbHelper.sqliteEscape and, as the ESCAPE '/' clauses say, uses
        // '/' as the escape character in the LIKE patterns.
        String escapedKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKeyword)) {
            return memberList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Each '?' here is plain text, not a bound parameter. Before the query runs, every '?' in
        // the SQL is replaced with the escaped keyword.
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level FROM t_staff" +
                " LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE ( t_staff.name LIKE '%?%' ESCAPE '/'" +
                " OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                " OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                " OR t_staff.alias LIKE '%?%' ESCAPE '/'" +
                " OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                " OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/') ";
        // The group branch embeds the quoted group id and the mute status integer directly in the
        // subquery.
        if(!TextUtils.isEmpty(groupId)){
            sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level FROM t_staff" +
                    " LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE ( t_staff.name LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                    " OR t_staff.alias LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/')" +
                    " AND t_staff.uid IN (SELECT staff_id FROM t_group_member WHERE group_id = "
                    + "'"+escapeSqlValue(groupId)+"' AND mute_status = " + groupMemberMuteStatus.getValue() + ")";
        }
        if (TextUtils.isEmpty(groupId)) {
            StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
            if(myStaffInfo!=null){
                // Non-visitors keep staff with user_type 0 or 2, and user_type 1 only when the uid
                // is in t_friends. Visitors keep only t_friends entries.
                if(!UserType.VISITOR.equals(myStaffInfo.getUserType())){
                    sql += "AND ((t_staff.user_type = 0 OR t_staff.user_type = 2)" +
                            " OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends))) ORDER BY t_staff.name_pinyin_full";
                }else{
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends) ORDER BY t_staff.name_pinyin_full";
                }
            }

        }
        // String.replace swaps every '?' in the finished SQL, including ones inside the group
        // branch, for the escaped keyword.
        sql = sql.replace("?", escapedKeyword);
        Cursor cursor = db.rawQuery(sql, null);
        boolean executive;
        while (cursor.moveToNext()) {
            SearchStaffInfo member = new SearchStaffInfo();
            member.setId(cursor.getString(0));
            String memberName = cursor.getString(1);
            member.setName(memberName);
            if (memberName != null) {
                // Match ranges come from the raw keyword, and the end is stored plus one as an
                // exclusive bound. Example: "Ann" in "Joanna" gives start 2 and end 5.
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(memberName, keyword);
                if (range != null) {
                    member.setNameMatchStart(range.getStart());
                    member.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            String alias = cursor.getString(2);
            if (alias != null) {
                member.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, keyword);
                if (range != null) {
                    member.setAliasMatchStart(range.getStart());
                    member.setAliasMatchEnd(range.getEnd() + 1);
                }
            }
            member.setDepartName(cursor.getString(3));
            member.setPortraitUrl(cursor.getString(4));
            executive = (cursor.getInt(5) == 1);
            member.setExecutive(executive);
            memberList.add(member);
        }
        cursor.close();
        return memberList;
    }

    /**
     * Finds groups by their members' names: one SQL row per matching member, grouped in Java into
     * SearchGroupInfo entries, each with its matching members attached.
     */
    private List<SearchGroupInfo> searchGroupByGroupMemberNameFromDb(String keyword, List<String> groupIds, boolean isAllGroup) {
        List<SearchGroupInfo> searchGroupInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchGroupByGroupMemberNameFromDb db is not init");
            return searchGroupInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfoList;
        }

        String escapedKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKeyword)) {
            return searchGroupInfoList;
        }

        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count,\n" +
                "       t_staff.name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.uid, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full, \n" +
                "       t_staff.mobile, \n" +
                "       t_staff.email \n" +
                "FROM t_group\n" +
                "LEFT JOIN t_group_member ON t_group.uid = t_group_member.group_id\n" +
                "LEFT JOIN t_staff ON t_group_member.staff_id = t_staff.uid\n" +
                "WHERE (\n" +
                "  t_group_member.staff_id IN \n" +
                "    (SELECT t_staff.uid\n" +
                "     FROM t_staff\n" +
                "     WHERE t_staff.name LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "       OR t_staff.alias LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "       OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                "       )\n" +
                "   )\n";
        // With isAllGroup true only favorite groups are searched, through the t_fav_group
        // subquery.
        if(isAllGroup){
            sql += " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }
        if(groupIds != null && groupIds.size() > 0){
            sql+=" AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                String groupId = groupIds.get(i);
                if(i!=groupIds.size()-1){
                    sql+="'"+escapeSqlValue(groupId)+"',";
                }else{
                    sql+="'"+escapeSqlValue(groupId)+"'";
                }
            }
            sql+=" ) ";
        }
        // Sorting by the group's pinyin and then uid keeps all rows of one group together, which
        // the grouping loop below needs.
        sql += " ORDER BY full asc, t_group.uid asc";
        sql = sql.replace("?", escapedKeyword);
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        SearchGroupInfo searchGroupInfo = null;
        Cursor cursor = db.rawQuery(sql, null);
        Set<String> groupIdSet = new HashSet<>();
        // Because rows of one group are adjacent, the last created SearchGroupInfo is the right
        // one to append to when its id was already seen.
        while (cursor.moveToNext()) {
            String groupId = cursor.getString(0);

            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            String memberName = cursor.getString(5);
            searchStaffInfo.setName(memberName);
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(memberName, keyword);
            if (range != null) {
                searchStaffInfo.setNameMatchStart(range.getStart());
                searchStaffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            String alias = cursor.getString(6);
            searchStaffInfo.setAlias(alias);
            SearchUtils.Range aliasRange = SearchUtils.rangeOfKeyword(alias, keyword);
            if (aliasRange != null) {
                searchStaffInfo.setAliasMatchStart(aliasRange.getStart());
                searchStaffInfo.setAliasMatchEnd(aliasRange.getEnd() + 1);
            }

            // A match start of -1 is rewritten to -2 for both name and alias before the member is
            // stored.
            if(searchStaffInfo.getNameMatchStart()==-1){
                searchStaffInfo.setNameMatchStart(-2);
            }
            if(searchStaffInfo.getAliasMatchStart() ==-1){
                searchStaffInfo.setAliasMatchStart(-2);
            }

            if(groupIdSet.contains(groupId)){//存在群，只把人添加到已有的群中
                //person
                searchGroupInfo.getMatchMemberList().add(searchStaffInfo);
            }else{
                //group
                searchGroupInfo = new SearchGroupInfo();
                // The first row of a group creates its entry, with name match range, type and
                // member count, plus a member list that starts with this row's member.
                searchGroupInfo.setId(cursor.getString(0));
                searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
                searchGroupInfo.setGroupName(cursor.getString(2));
                SearchUtils.Range groupNameRange = SearchUtils.rangeOfKeyword(cursor.getString(2), keyword);
                if (groupNameRange != null) {
                    searchGroupInfo.setGroupNameMatchStart(groupNameRange.getStart());
                    searchGroupInfo.setGroupNameMatchEnd(groupNameRange.getEnd() + 1);
                }
                searchGroupInfo.setType(cursor.getInt(3));
                searchGroupInfo.setMemberCnt(cursor.getInt(4));
                groupIdSet.add(groupId);
                searchGroupInfoList.add(searchGroupInfo);

                List<SearchStaffInfo> matchMemberList = new ArrayList<>();
                matchMemberList.add(searchStaffInfo);
                searchGroupInfo.setMatchMemberList(matchMemberList);
            }
        }
        return searchGroupInfoList;
    }


    /**
     * Group search currently matches group names only, delegating to searchGroupByGroupNameFromDb.
     */
    private List<SearchGroupInfo> searchGroupFromDb(String keyword, List<String> groupIds, boolean isAllGroup) {
        return searchGroupByGroupNameFromDb( keyword, groupIds, isAllGroup);
    }

    /**
     * Matches the keyword against the group name and its pinyin columns, optionally limited to
     * favorites or to given ids, and returns each group once with an empty member list.
     */
    private List<SearchGroupInfo> searchGroupByGroupNameFromDb(String keyword, List<String> groupIds, boolean isAllGroup) {
        List<SearchGroupInfo> searchGroupInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchGroupByGroupNameFromDb db is not init");
            return searchGroupInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return searchGroupInfoList;
        }

        String escapedKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKeyword)) {
            return searchGroupInfoList;
        }

        String sql = "SELECT t_group.uid,\n" +
                "       t_group.portrait_url, \n" +
                "       t_group.name,\n" +
                "       t_group.type,\n" +
                "       t_group.member_count, \n" +
                "       REPLACE(t_group.pinyin_full,'|','') as full \n" +
                "FROM t_group\n" +
                "WHERE ( t_group.name LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_initial LIKE '%?%' ESCAPE '/'\n" +
                "  OR t_group.pinyin_full LIKE '%$?%' ESCAPE '/'\n" +
                "   )\n";
        if(isAllGroup){
            sql += " AND t_group.uid IN (SELECT t_fav_group.group_id FROM t_fav_group) ";
        }
        if(groupIds != null && groupIds.size() > 0){
            sql+=" AND t_group.uid IN ( ";
            for (int i = 0; i < groupIds.size(); i++) {
                String groupId = groupIds.get(i);
                if(i!=groupIds.size()-1){
                    sql+="'"+escapeSqlValue(groupId)+"',";
                }else{
                    sql+="'"+escapeSqlValue(groupId)+"'";
                }
            }
            sql+=" ) ";
        }
        // GROUP BY uid returns each group once. Ordering by the pinyin without separators gives
        // alphabetical results.
        sql += " GROUP BY t_group.uid ORDER BY full asc, t_group.uid asc";
        sql = sql.replace("?", escapedKeyword);
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            SearchGroupInfo searchGroupInfo = new SearchGroupInfo();
            searchGroupInfo.setId(cursor.getString(0));
            searchGroupInfo.setGroupPortraitUrl(cursor.getString(1));
            searchGroupInfo.setGroupName(cursor.getString(2));
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(cursor.getString(2), keyword);
            if (range != null) {
                searchGroupInfo.setGroupNameMatchStart(range.getStart());
                searchGroupInfo.setGroupNameMatchEnd(range.getEnd() + 1);
            }
            searchGroupInfo.setType(cursor.getInt(3));
            searchGroupInfo.setMemberCnt(cursor.getInt(4));
            searchGroupInfoList.add(searchGroupInfo);
            ArrayList<SearchStaffInfo> searchStaffInfos = new ArrayList<>();
            // An empty member list is attached so consumers can iterate it without checking for
            // null.
            searchGroupInfo.setMatchMemberList(searchStaffInfos);
        }
        cursor.close();
        return searchGroupInfoList;
    }

    /**
     * Searches all stored groups, not only favorites.
     */
    public void searchGroupFromDb(String keyword, SimpleResultCallback<List<SearchGroupInfo>> callback) {
        searchGroupFromDb(keyword, false, callback);
    }

    public void searchGroupFromDb(String keyword, boolean onlySearchFavGroup, SimpleResultCallback<List<SearchGroupInfo>> callback) {
        searchGroupFromDb(keyword, null, onlySearchFavGroup, callback);
    }

    /**
     * Runs the query on the work handler and calls back from that thread. onlySearchFavGroup
     * becomes isAllGroup, which limits results to t_fav_group.
     */
    public void searchGroupFromDb(final String keyword, final List<String> groupIds, final boolean onlySearchFavGroup, final SimpleResultCallback<List<SearchGroupInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchGroupInfo> searchGroupInfoList = searchGroupFromDb(keyword, groupIds, onlySearchFavGroup);
                    callback.onSuccess(searchGroupInfoList);
                }
            }
        });
    }

    /**
     * Portrait refresh with members requested when a fetch is needed. Passing a GroupInfo skips
     * the fetch.
     */
    private void updateAndPostGroupInfo(final String groupId, final GroupInfo groupInfo) {
        updateAndPostGroupInfoBase(groupId, null, true, groupInfo);
    }


    private void updateAndPostGroupInfo(final String groupId, final boolean requestGroupMember, final GroupInfo groupInfo) {
        updateAndPostGroupInfoBase(groupId, null, requestGroupMember, groupInfo);
    }

    /**
     * The message argument is not read. With no GroupInfo, the group is fetched with version -1
     * and its portrait is composed or cached; with one, the portrait is composed only when its URL
     * is not usable.
     */
    private void updateAndPostGroupInfoBase(final String groupId, final Message message, final boolean requestGroupMember, final GroupInfo groupInfo) {
        Map<String, String> params = new HashMap<String, String>();
        // -1 is sent when no GroupInfo is at hand; otherwise the given object's version is sent.
        int v2 = -1;
        if (groupInfo != null) {
            v2 = groupInfo.getVersion();//本地存储的群版本号
        }
        params.put("version", v2 + "");
        RceLog.i(TAG, "updateAndPostGroupInfo : groupId = " + groupId + ", groupInfo = " + groupInfo + ", v1 = null, v2 = " + v2);
        // After the fetch, a usable portrait just refreshes the IMKit cache, and an unusable one
        // triggers replaceGroupPortrait.
        if (groupInfo == null) {
            //无群
            getGroupInfoFromServer(groupId, params, requestGroupMember, new Callback<GroupInfo>() {
                @Override
                public void onSuccess(GroupInfo data) {
                    boolean exist = isGroupPortraitExist(data.getPortraitUrl());
                    if (!exist) {
                        replaceGroupPortrait(data);
                    } else {
                        Group group = new Group(groupId, data.getName(), Uri.parse(data.getPortraitUrl()));
                        IMTask.IMKitApi.refreshGroupInfoCache(group);
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                }
            });
        } else {
            // With a supplied GroupInfo and a usable portrait nothing happens, so the IMKit cache
            // is not refreshed on this path.
            boolean exist = isGroupPortraitExist(groupInfo.getPortraitUrl());
            if (!exist) {
                replaceGroupPortrait(groupInfo);
            }
        }
    }

    private void updateAndPostGroupName(String groupId, String name) {
        // Read before the rename so the stored portrait can be reused. The database name is
        // updated right after.
        GroupInfo groupInfo = getGroupInfoFromDb(groupId);
        updateGroupName(groupId, name);
        // A usable portrait lets the cache update use the new name at once. Otherwise the name is
        // set on the local copy and a portrait rebuild carries it.
        if (groupInfo != null && isGroupPortraitExist(groupInfo.getPortraitUrl())) {
            Group group = new Group(groupId, name, Uri.parse(groupInfo.getPortraitUrl()));
            IMTask.IMKitApi.refreshGroupInfoCache(group);
        } else {
            if (groupInfo != null) {
                groupInfo.setName(name);
            }
            updateAndPostGroupInfo(groupId, groupInfo);
        }
        RceLog.i(TAG, "GroupTask-updateAndPostGroupName-postNameChangeEvent:" + name);
        // Posted in every case, even when the group is not stored locally.
        EventBus.getDefault().post(new Event.GroupUpdateNameEvent(name));
    }

    /**
     * 删除旧的群组头像并重新合成
     *
     * @param groupInfo
     */
    private synchronized void replaceGroupPortrait(final GroupInfo groupInfo) {
        // synchronized, so rebuilds run their setup one at a time. The version is stored in
        // groupRequestCache only the first time this group id is seen.
        String cachedVersion = groupRequestCache.get(generateGroupPortrait + groupInfo.getId());
        RceLog.d(TAG, "replaceGroupPortrait :" + groupInfo.getId() + ", v = " + cachedVersion + ", groupVersion = " + groupInfo.getVersion());
        if (cachedVersion == null) {
            groupRequestCache.put(generateGroupPortrait + groupInfo.getId(), groupInfo.getVersion() + "");
        }
        // The old composed file is deleted first so assembleAvatar writes a fresh one for the
        // current members.
        PortraitUtils.deleteGroupPortrait(groupInfo.getId());
        //生成群头像
        generateAndRefreshGroupPortrait(groupInfo, new SimpleResultCallback<Uri>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                super.onFailOnUiThread(errorCode);
            }

            @Override
            public void onSuccessOnUiThread(Uri uri) {
                // Updates the passed GroupInfo in memory. The database URL is written by
                // generateAndRefreshGroupPortrait itself.
                groupInfo.setPortraitUrl(uri.toString());
            }
        });
    }

    /**
     * Linear scan that returns the member whose id matches, or null for an empty id or no match.
     */
    private GroupMemberInfo getGroupAdministrator(String userIds, List<GroupMemberInfo> groupList) {
        if (TextUtils.isEmpty(userIds)) {
            return null;
        }
        for (GroupMemberInfo member : groupList) {
            if (userIds.equals(member.getMemberId())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Builds an IN list of quoted ids and reads every matching group, optionally loading each
     * group's members. An empty or null id list returns an empty list without a query.
     */
    @SuppressLint("Range")
    private List<GroupInfo> getGroupInfosFromDb(List<String> groupIds, boolean needMember) {
        List<GroupInfo> resultList = new ArrayList<>();
        if (groupIds == null || groupIds.isEmpty()) {
            return resultList;
        }
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupInfosFromDb db is not init");
            return resultList;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // Example: ["g1", "o'k"] becomes ('g1','o''k'). Rows come back in SQLite's order, not in
        // the order of the ids.
        String ids = "(";
        for (int i = 0; i < groupIds.size(); i++) {
            if (i > 0) {
                ids += ",";
            }
            ids += ("'" + escapeSqlValue(groupIds.get(i)) + "'");
        }
        ids += ")";
        String sql = "SELECT `uid`, `name`, `portrait_url`, `type`, `depart_id`, " +
                "`manager_id`, `creator_id`,`company_id`, `notice`, " +
                "`member_count`, `max_count`, `is_mute`, `is_verify`, `group_status`, `permission_invite_member`, `permission_publish_notice`" +
                " FROM t_group WHERE `uid` in " + ids;

        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            GroupInfo info = new GroupInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            info.setDepartId(cursor.getString(cursor.getColumnIndex("depart_id")));
            info.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            info.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            info.setOrganizationId(cursor.getString(cursor.getColumnIndex("company_id")));
            info.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
            info.setMemberCnt(cursor.getInt(cursor.getColumnIndex("member_count")));
            info.setMaxCnt(cursor.getInt(cursor.getColumnIndex("max_count")));
            info.setGroupMuteStatus(GroupTask.GroupMuteStatus.valueOf(cursor.getInt(cursor.getColumnIndex("is_mute"))));
            info.setJoinVerify(GroupTask.GroupJoinVerify.valueOf(cursor.getInt(cursor.getColumnIndex("is_verify"))));
            info.setGroupStatus(GroupTask.GroupStatus.valueOf(cursor.getInt(cursor.getColumnIndex("group_status"))));
            info.setPermissionLevelForInviteMember(cursor.getInt(cursor.getColumnIndex("permission_invite_member")));
            info.setPermissionLevelForPublishNotice(cursor.getInt(cursor.getColumnIndex("permission_publish_notice")));

            // Each group adds one more query when members are requested.
            if (needMember) {
                List<GroupMemberInfo> members = getGroupMembersFromDb(info.getId());
                info.setMembers(members);
            }
            resultList.add(info);
        }
        cursor.close();
        return resultList;
    }

    private List<FavGroupInfo> getFavGroupListFromDb() {
        List<FavGroupInfo> infoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getFavGroupListFromDb db is not init");
            return infoList;
        }
        // LEFT JOIN keeps favorites whose group row is missing. Type descending puts higher type
        // values first, and within a type the newest favorite comes first.
        String sql = "SELECT " +
                "t_fav_group.group_id," +
                "\n       t_group.portrait_url," +
                "\n       t_group.name," +
                "\n       t_group.member_count," +
                "\n       t_group.type," +
                "\n       t_group.version" +
                "\nFROM t_fav_group" +
                "\nLEFT JOIN t_group ON t_group.uid = t_fav_group.group_id" +
                "\nGROUP BY t_group.uid" +
                "\nORDER BY type DESC," +
                "create_dt DESC";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            FavGroupInfo favGroupInfo = new FavGroupInfo();
            favGroupInfo.setId(cursor.getString(cursor.getColumnIndex("group_id")));
            favGroupInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            favGroupInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            favGroupInfo.setCount(cursor.getInt(cursor.getColumnIndex("member_count")));
            favGroupInfo.setType(GroupInfo.GroupType.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            favGroupInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            infoList.add(favGroupInfo);
        }
        cursor.close();
        return infoList;
    }

    /**
     * Deletes the listed members of a group in one statement. The do-while reads the first id
     * before checking the size, so the list must hold at least one id.
     */
    private void removeGroupMemberFromDb(String groupId, List<String> staffIdList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "removeGroupMemberFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Example: ["u1", "u'2"] gives ('u1','u''2'), with the group id bound separately.
        String staffIds = "(";
        int i = 0;
        do {
            staffIds += ("'" + escapeSqlValue(staffIdList.get(i)) + "'");
            i++;
            if (i < staffIdList.size()) {
                staffIds += ",";
            }
        } while (i < staffIdList.size());
        staffIds += ")";
        String sql = "DELETE FROM t_group_member where group_id = ? and staff_id in " + staffIds;
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindString(1, groupId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        // Doubles single quotes for SQL string literals. String.valueOf turns a null id into the
        // text "null". Example: O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }


    /**
     * Fetches the group with members, rewrites manager_id, and posts GroupInfoUpdateEvent with its
     * second argument true so subscribers can tell a manager change apart.
     */
    private void getGroupManagerFromServer(final String groupId) {
        getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                updateGroupManagerToDb(data.getId(), data.getManagerId());
                EventBus.getDefault().post(new Event.GroupInfoUpdateEvent(data, true));
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.e(TAG, "getGroupManagerFromServer " + errorCode);
            }
        });
    }

    /**
     * Counts membership rows for the group. Returns 0 when the database is missing or the group
     * has no rows.
     */
    private int getGroupMemberCount(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupMemberCount db is not init");
            return 0;
        }
        String sql = "select count(*) as m_count from t_group_member where group_id = ?";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("m_count"));
        }
        cursor.close();
        return count;
    }

    /**
     * The stored version, or 0 when the database is missing or the group is absent.
     */
    public int getGroupVersion(String groupId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getGroupVersion db is not init");
            return 0;
        }
        String sql = "select version from t_group where uid = ?";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{groupId});
        int version = 0;
        if (cursor.moveToFirst()) {
            version = cursor.getInt(cursor.getColumnIndex("version"));
        }
        cursor.close();
        return version;
    }

    /**
     * Hangs up the current call session, if any, whichever conversation it belongs to.
     */
    private void hangUpWhenQuitGroup() {
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        if (session != null) {
            RongCallClient.getInstance().hangUpCall(session.getCallId());
        }
    }

    private void setItemNotificationStatus(final Conversation.ConversationType type, final String targetId, final Conversation.ConversationNotificationStatus value) {
        // The CountDownTimer fires onFinish once, about 100 ms later, on the looper of the thread
        // that created it. On RC_SETTING_SYNC_FAILED the whole step repeats with a new delay, with
        // no retry limit.
        new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "setNotificationStatus onFinish,value:" + value + ",targetId:" + targetId);
                RongIM.getInstance().setConversationNotificationStatus(type, targetId, value, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        Log.e(TAG, "setNotificationStatus onSuccess,value:" + value + ",targetId:" + targetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        Log.e(TAG, "setNotificationStatus onError: " + e + ",targetId:" + targetId);
                        if (e == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            setItemNotificationStatus(type, targetId, value);
                        }
                    }
                });
            }
        }.start();
    }

    private void setItemTopStatus(final Conversation.ConversationType type, final String targetId, final boolean value, final boolean defaultValueTrue) {
        // Same scheme as setItemNotificationStatus with a 200 ms delay, so the unpin runs after
        // the notification reset. Sync failures retry without a limit.
        new CountDownTimer(200, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "setTop onFinish,value:" + value + ",targetId:" + targetId);
                RongIM.getInstance().setConversationToTop(type, targetId, value, defaultValueTrue, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Log.e(TAG, "setTop onSuccess,value:" + value + ",targetId:" + targetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        Log.e(TAG, "setTop onError: " + e + ",targetId:" + targetId);
                        if (e == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
                            setItemTopStatus(type, targetId, value, defaultValueTrue);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Turns server search hits into SearchGroupInfo entries, filling type and member count through
     * getGroupInfo (database first, then server). Hits whose lookup fails are left out of the
     * result.
     */
    private void convertSearchGroupInfoFromSearchKeywordRepo(List<SearchGroupKeywordRepo> data, final SimpleResultCallback<List<SearchGroupInfo>> callback) {
        final List<SearchGroupInfo> result = new ArrayList<>();
        // One countdown per search hit. Results are added under the latch's lock, and the callback
        // fires when the last lookup, successful or not, brings the count to zero. Result order follows
        // completion, not the server order.
        final CountDownLatch searchGroupCountDownLatch = new CountDownLatch(data.size());
        if (data.isEmpty()) {
            // no hit: nothing to look up, the search is done
            callback.onSuccess(result);
        }

        // Name, portrait and match range come from the server hit, and the range is taken against
        // the hit's own keyword.
        for (final SearchGroupKeywordRepo item : data) {
            final SearchGroupInfo searchGroupInfo = new SearchGroupInfo();
            searchGroupInfo.setId(item.getId());
            searchGroupInfo.setGroupName(item.getName());
            searchGroupInfo.setGroupPortraitUrl(item.getPortraitUrl());
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(item.getName(), item.getKeyword());
            if (range != null) {
                searchGroupInfo.setGroupNameMatchStart(range.getStart());
                searchGroupInfo.setGroupNameMatchEnd(range.getEnd() + 1);
            }

            // getGroupInfo may answer on the work thread or from a network callback, which is why
            // results are only touched while holding the latch's lock.
            getGroupInfo(item.getId(), new Callback<GroupInfo>() {
                @Override
                public void onFail(RceErrorCode rceErrorCode) {
                    synchronized (searchGroupCountDownLatch) {
                        searchGroupCountDownLatch.countDown();
                        if (searchGroupCountDownLatch.getCount() == 0) {
                            callback.onSuccess(result);
                        }
                    }
                }

                @Override
                public void onSuccess(GroupInfo groupInfo) {
                    synchronized (searchGroupCountDownLatch) {
                        // The member count comes from the loaded member list, which is 0 when the
                        // list is null, rather than from the stored member_count column.
                        searchGroupInfo.setType(groupInfo.getType().ordinal());
                        List<GroupMemberInfo> memberInfoList = groupInfo.getMembers();
                        searchGroupInfo.setMemberCnt((memberInfoList == null) ? 0 : memberInfoList.size());
                        result.add(searchGroupInfo);
                        searchGroupCountDownLatch.countDown();
                        if (searchGroupCountDownLatch.getCount() == 0) {
                            callback.onSuccess(result);
                        }
                    }
                }
            });

        }
    }

}
