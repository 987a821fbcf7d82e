/*
 * Runs one chat screen: it reads the target id and conversation type from the launching intent,
 * embeds a ChatFragment, and fills a custom action bar with a title, a member-count suffix, a
 * subtitle and an option button. dispatcherConversationType sends group, private, public-service
 * and system chats down separate branches. Group and staff data arrive later through UI-thread
 * callbacks, which update the shared fields title, groupInfo, staffInfo and loginStatusCache.
 * EventBus subscribers for group, presence, mute, alias and name events update the same fields
 * afterwards. The EventBus registration and the group action observer added in initChat are both
 * removed in onDestroy, and the mask view covers input whenever the code decides the user cannot
 * send.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.PresenceTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.PresenceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.mention.IMentionedInputListener;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.model.PublicServiceProfile;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnChangeListener so the fragment can call onConversationViewCreated once its view
 * exists; the message view model is bound only at that point.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, OnChangeListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private View actionBarLayout;
    private TextView actionBarTitle;
    private TextView actionBarTitleSuffix;
    private TextView actionBarTitleSub;
    private ImageButton actionBarImgOption;
    private GroupInfo groupInfo;
    private StaffInfo staffInfo;
    private String title;
    /**
     * Overlay shown over the input area when the user may not send, for example when muted,
     * removed, or the group is dismissed; some branches also clear its text.
     */
    private TextView maskView;
    /**
     * Latest login status per platform, keyed by the presence entry title; it is filled both by
     * the initial subscription and by later presence notifications, and each update is merged into
     * it.
     */
    private HashMap<String, LoginStatus> loginStatusCache;
    /**
     * Stays null until onConversationViewCreated runs, so any result code that calls quitEditMode
     * depends on the fragment view having been created first.
     */
    private MessageViewModel messageViewModel;
    private ChatFragment conversationFragment;
    /**
     * Kept in a field so onDestroy can remove the same instance that initChat registered.
     */
    private GroupTask.GroupActionObserver groupActionObserver;

    /**
     * Picks the detail screen for the option button: GROUP opens the group detail, both
     * public-service types open the public-service detail, and every other type, SYSTEM included,
     * falls through to the private detail screen.
     */
    private Intent getChatDetailIntent() {
        Intent intent = new Intent();
        switch (conversationType) {
            case GROUP:
                intent.setClass(this, GroupChatDetailActivity.class);
                break;
            case APP_PUBLIC_SERVICE:
            case PUBLIC_SERVICE:
                intent.setClass(this, PublicServiceChatDetailActivity.class);
                break;
            default:
                intent.setClass(this, PrivateChatDetailActivity.class);
                break;
        }
        return intent;

    }

    /**
     * Fills the action bar according to the conversation type; it reads actionBarTitle and
     * actionBarImgOption, so onCreateActionBar must already have bound those views.
     */
    private void dispatcherConversationType(Conversation.ConversationType type) {
        if (type == Conversation.ConversationType.GROUP) {
            // Passing null makes setGroupConversationInfo fetch the group from GroupTask instead
            // of using a supplied GroupInfo.
            setGroupConversationInfo(null);
        } else if (type == Conversation.ConversationType.PRIVATE) {
            setPrivateConversationInfo();
        } else if (type == Conversation.ConversationType.APP_PUBLIC_SERVICE || type == Conversation.ConversationType.PUBLIC_SERVICE) {
            actionBarImgOption.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.rce_selector_option_chat));
            PublicServiceTask.getInstance().getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo publicServiceInfo) {
                    if (publicServiceInfo != null) {
                        actionBarTitle.setText(publicServiceInfo.getName());
                        // The RCE public-service info is converted to an IMKit profile so the
                        // extension module can draw the service's menu.
                        PublicServiceProfile publicServiceProfile = PublicServiceTask.getInstance().transferToProfile(publicServiceInfo);
                        PublicServiceManager.getInstance().getExtensionModule().updateMenu(publicServiceProfile);
                        // The extension is hidden only when a menu info exists and both input and
                        // menu are disabled; if the menu info is null, the input bar stays
                        // visible.
                        if (publicServiceInfo.getMenuInfo() != null && !publicServiceInfo.getMenuInfo().isInputEnable() && !publicServiceInfo.getMenuInfo().isMenuEnable()) {
                            conversationFragment.hideRongExtension();
                        }
                    }
                }
            });
        } else if (type == Conversation.ConversationType.SYSTEM) {
            actionBarTitle.setText(R.string.rc_gathered_conversation_system_title);
        } else {
            // Any other type only logs, and the title is left as the layout set it.
            RceLog.e(TAG, "dispatcherConversationType,type:" + type);
        }

    }

    /**
     * Reads the intent, adds the conversation fragment and wires observers and listeners; onCreate
     * calls it after setContentView, because it looks up maskView by id.
     */
    private void initChat() {
        // Registered first so every later @Subscribe method is active; onDestroy unregisters it
        // unconditionally.
        EventBus.getDefault().register(this);
        maskView = (TextView) findViewById(R.id.maskView);
        loginStatusCache = new HashMap<>();
        Intent intent = getIntent();
        targetId = intent.getStringExtra(Const.TARGET_ID);
        // finish() does not stop this method, so a null target id runs on; the isEmpty check below
        // then skips all setup for that case.
        if (targetId == null) {
            finish();
        }
        String typeString = intent.getStringExtra(Const.CHAT_CONVERSATION_TYPE);
        if (!TextUtils.isEmpty(targetId) && typeString != null) {
            // The type string is upper-cased with Locale.US before valueOf, so for example "group"
            // becomes GROUP; an unknown name makes valueOf throw IllegalArgumentException.
            conversationType = Conversation.ConversationType.valueOf(typeString.toUpperCase(Locale.US));
            conversationFragment = ChatFragment.newInstance(conversationType.getValue(), targetId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.chatFragment, conversationFragment);
            transaction.commit();
            // The title is filled in after the fragment is queued, because the public-service
            // branch can call hideRongExtension on conversationFragment from its callback.
            dispatcherConversationType(conversationType);
            // Closes this screen whenever onDismissed fires; the dismiss message is not compared
            // with targetId here.
            groupActionObserver = new GroupTask.GroupActionObserver() {
                @Override
                public void onDismissed(GroupNotifyMessage dismissMessage) {
                    finish();
                }
            };
            GroupTask.getInstance().addGroupActionObserver(groupActionObserver);
            // Asks the fragment to call back onConversationViewCreated, where the MessageViewModel
            // is bound to the fragment.
            conversationFragment.setConversationViewCreated(this);
            // Every type starts with a listener that returns true and opens nothing; for group
            // chats onResume later replaces it with one that opens the mention picker.
            RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
                @Override
                public boolean onMentionedInput(Conversation.ConversationType type, String mentionTargetId) {
                    return true;
                }
            });
        }
    }

    /**
     * Shows the company name as the subtitle of a department group, using the first element of the
     * chief path from OrganizationTask as the company id for a database lookup.
     */
    private void joinDepartment(GroupInfo info) {
        OrganizationTask.getInstance().getOrganizationChiefPath(info.getDepartId(), OrganizationType.DEPARTMENT,
                new SimpleResultCallback<List<OrganizationPathInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfos) {
                        if (organizationPathInfos != null && organizationPathInfos.size() > 0) {

                            OrganizationPathInfo pathInfo = organizationPathInfos.get(0);
                            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(pathInfo.getId());
                            actionBarTitleSub.setVisibility(View.VISIBLE);
                            if (companyInfo != null) {
                                // The full company name is preferred over the short name; if both
                                // are empty, the subtitle is made visible but its text is left
                                // unchanged.
                                if (!TextUtils.isEmpty(companyInfo.getFullName())) {
                                    actionBarTitleSub.setText(companyInfo.getFullName());
                                } else if (!TextUtils.isEmpty(companyInfo.getName())) {
                                    actionBarTitleSub.setText(companyInfo.getName());
                                }
                            }
                        } else {
                            RceLog.i(TAG, " enter the department group, but organizationPathInfos is null or empty");
                            actionBarTitleSub.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * Asks the conversation list to come forward after leaving a chat, except for the two
     * public-service types, which post no event.
     */
    private void needToConversationList() {
        if (!conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            EventBus.getDefault().post(new Event.BackToConversationListEvent());
        }
    }

    /**
     * Shows the cached group name from RongUserInfoManager at once, then applies the given
     * GroupInfo or, when it is null, fetches one asynchronously and applies it through
     * setGroupInfo.
     */
    private void setGroupConversationInfo(final GroupInfo info) {
        // Group update events reach every open chat, so non-group conversations stop here.
        if (!(conversationType == Conversation.ConversationType.GROUP)) {
            return;
        }
        Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
        if (group != null) {
            String name = group.getName();
            if (!TextUtils.isEmpty(name)) {
                actionBarTitle.setText(name);
                title = name;
            }
        }
        if (info != null) {
            setGroupInfo(info);
        } else {
            GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupInfo groupInfo) {
                    setGroupInfo(groupInfo);
                }
            });
        }
    }

    /**
     * Applies a full GroupInfo: it refreshes IMKit's group cache, sets the title, member suffix
     * and subtitle, then decides the mask and option button from the mute rules and the group
     * status.
     */
    private void setGroupInfo(GroupInfo info) {
        if (info == null || !(conversationType == Conversation.ConversationType.GROUP)) {
            return;
        }
        // An empty portrait URL is passed to Uri.parse as "" so the group is still cached with a
        // name.
        Group group = new Group(info.getId(), info.getName(), Uri.parse(TextUtils.isEmpty(info.getPortraitUrl()) ? "" : info.getPortraitUrl()));
        RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
        groupInfo = info;
        if (!TextUtils.isEmpty(info.getName())) {
            title = info.getName();
        }
        actionBarTitle.setText(title);
        actionBarTitleSub.setSingleLine();
        actionBarTitleSub.setEllipsize(TextUtils.TruncateAt.END);
        // A member count of 12 shows the suffix "(12)"; a null count empties the suffix and hides
        // it.
        if (info.getMemberCnt() != null) {
            String suffix = "(" + info.getMemberCnt() + ")";
            actionBarTitleSuffix.setText(suffix);
        } else {
            actionBarTitleSuffix.setText("");
            actionBarTitleSuffix.setVisibility(View.GONE);
        }
        // ALL and COMPANY groups show their organization's company name synchronously; DEPARTMENT
        // groups resolve it through joinDepartment; any other type hides the subtitle.
        if (info.getType().equals(GroupInfo.GroupType.ALL) || info.getType().equals(GroupInfo.GroupType.COMPANY)) {
            CompanyInfo companyInfo = CompanyTask.getInstance().getCompanyInfoFromDb(info.getOrganizationId());
            actionBarTitleSub.setVisibility(View.VISIBLE);
            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getFullName())) {
                actionBarTitleSub.setText(companyInfo.getFullName());
            } else if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getName())) {
                actionBarTitleSub.setText(companyInfo.getName());
            } else {
                actionBarTitleSub.setText("null");
            }
        } else if (info.getType() == GroupInfo.GroupType.DEPARTMENT) {
            joinDepartment(info);
        } else {
            RceLog.i(TAG, "enter the group,is not: all、company、department,the value:" + info.getType());
            actionBarTitleSub.setVisibility(View.GONE);
        }

        // The mute decision runs first; the status checks below can override it by showing the
        // mask again.
        if (shouldShowMaskView(info)) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.GONE);
        }

        // A dismissed group hides the option button and shows an empty mask, so nothing can be
        // sent or opened.
        if (info.getGroupStatus().equals(GroupTask.GroupStatus.DISMISS)) {
            RceLog.d(TAG, "groupStatus dismiss");
            actionBarImgOption.setVisibility(View.GONE);
            maskView.setVisibility(View.VISIBLE);
            maskView.setText("");
        } else if (info.getGroupStatus().equals(GroupTask.GroupStatus.NORMAL)) {
            RceLog.d(TAG, "groupStatus normal");
            actionBarImgOption.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_group_chat));
            // For a normal group, membership is checked on the server; GROUP_MEMBER_NOT_FOUND
            // means the user left or was removed, and any other error falls back to
            // isMemberInGroup.
            GroupTask.getInstance().getGroupMemberFromServer(targetId, RongIM.getInstance().getCurrentUserId(),
                    new SimpleResultCallback<GroupSingleMemberInfo>() {
                        @Override
                        public void onFailOnUiThread(RceErrorCode errCode) {
                            if (errCode == RceErrorCode.GROUP_MEMBER_NOT_FOUND) {
                                RceLog.d(TAG, "getGroupMemberFromServer: GROUP_MEMBER_NOT_FOUND: isInGroup: false");
                                actionBarImgOption.setVisibility(View.GONE);
                                maskView.setVisibility(View.VISIBLE);
                                maskView.setText("");
                            } else {
                                // The fallback check decides the option button and mask the same
                                // way as the server result: true restores the group option icon,
                                // false hides it and shows the empty mask.
                                GroupTask.getInstance().isMemberInGroup(targetId,
                                        IMTask.IMLibApi.getCurrentUserId(),
                                        new BooleanResultCallback() {
                                            @Override
                                            public void onTrueOnUiThread() {
                                                RceLog.d(TAG, "isMemberInGroup true");
                                                actionBarImgOption.setImageDrawable(getResources()
                                                        .getDrawable(R.drawable.rce_selector_option_group_chat));
                                                actionBarImgOption.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFalseOnUiThread(RceErrorCode errCode) {
                                                RceLog.d(TAG, "isMemberInGroup false");
                                                actionBarImgOption.setVisibility(View.GONE);
                                                maskView.setVisibility(View.VISIBLE);
                                                maskView.setText("");
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onSuccessOnUiThread(GroupSingleMemberInfo groupMemberInfo) {
                            RceLog.d(TAG, "getGroupMemberFromServer: onSuccessOnUiThread: isInGroup: true");
                            actionBarImgOption.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.rce_selector_option_group_chat));
                            actionBarImgOption.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Fills a private chat's title: the file-transfer robot gets a fixed title and no lookups,
     * while other users show the cached IMKit name first and then the staff record from the
     * server.
     */
    private void setPrivateConversationInfo() {
        String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
        // Called on the configured robot id, so the configuration must return a non-null id here.
        if (robotId.equals(targetId)) {
            actionBarTitle.setText(R.string.rce_file_transfer);
            actionBarImgOption.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_chat));
            return;
        }
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            actionBarTitle.setText(userInfo.getName());
            title = userInfo.getName();
        }
        actionBarImgOption.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_chat));
        // The staff record from the server drives presence subscription, the avatar cache, the
        // deleted-user mask and the final title.
        UserTask.getInstance().getStaffInfoFromServer(targetId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // Subscribed before staffInfo is stored; the subscription reads its argument and
                // the conversation type, not the field.
                subscribeUserLoginStatus(staffInfo);
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    // A locally cached display name overrides the server alias, so a renamed
                    // contact keeps the local name.
                    staffInfo.setAlias(userInfo.getName());
                }
                ChatActivity.this.staffInfo = staffInfo;
                // The avatar cache is refreshed only when the staff record has a portrait URL; a
                // UserInfo is built from the staff id and name when IMKit had none cached.
                if (!TextUtils.isEmpty(ChatActivity.this.staffInfo.getPortraitUrl())) {
                    String portraitUrl = ChatActivity.this.staffInfo.getPortraitUrl();
                    if (userInfo == null) {
                        userInfo = new UserInfo(ChatActivity.this.staffInfo.getUserId(), ChatActivity.this.staffInfo.getName(),
                                null);
                    }
                    String defaultAvatar;
                    if (TextUtils.isEmpty(portraitUrl)) {
                        defaultAvatar = DefaultPortraitGenerate.generateDefaultAvatar(
                                ChatActivity.this.staffInfo.getName(),
                                ChatActivity.this.staffInfo.getUserId());
                    } else {
                        defaultAvatar = portraitUrl;
                    }
                    userInfo.setPortraitUri(Uri.parse(defaultAvatar));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }

                // A deleted staff member gets the mask so no new messages can be typed to them.
                if (ChatActivity.this.staffInfo.isDeleted()) {
                    maskView.setVisibility(View.VISIBLE);
                }
                // The title prefers alias over name; when both are empty the label shows "null"
                // and the stored title keeps its earlier value.
                String name = ChatActivity.this.staffInfo.getName();
                if (!TextUtils.isEmpty(ChatActivity.this.staffInfo.getAlias())) {
                    name = ChatActivity.this.staffInfo.getAlias();
                }
                if (!TextUtils.isEmpty(name)) {
                    ChatActivity.this.title = name;
                }
                actionBarTitle.setText(TextUtils.isEmpty(name) ? "null" : name);
            }
        });

    }

    /**
     * Decides whether the current user is muted in the group: a null info counts as muted. The
     * manager is never masked; otherwise a muted group (MUTE_ON) or a blacklisted member masks,
     * unless the member is whitelisted. Example: MUTE_ON with member NORMAL gives true, MUTE_ON
     * with MUTE_WHITELIST gives false, and group not muted with MUTE_BLACKLIST gives true.
     */
    private boolean shouldShowMaskView(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return true;
        }
        String currentUserId = RongIM.getInstance().getCurrentUserId();
        GroupTask.GroupMuteStatus groupMuteStatus = groupInfo.getGroupMuteStatus();
        List<GroupMemberInfo> memberInfos = groupInfo.getMembers();
        // Defaults to NORMAL when the member list is missing or lacks the current user.
        GroupTask.GroupMemberMuteStatus memberMuteStatus = GroupTask.GroupMemberMuteStatus.NORMAL;
        if (memberInfos != null) {
            // Scans every member; if the current user appears more than once, the last entry's
            // status wins.
            for (GroupMemberInfo info : memberInfos) {
                if (currentUserId.equals(info.getMemberId())) {
                    memberMuteStatus = info.getMemberMuteStatus();
                }
            }
        }

        return !groupInfo.getManagerId().equals(currentUserId)
                && (groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON || memberMuteStatus == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST)
                && memberMuteStatus != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST;
    }

    /**
     * Subscribes to the peer's presence only in private chats with a non-robot user; the result
     * sets the subtitle, such as online on some platform.
     */
    private void subscribeUserLoginStatus(StaffInfo staffInfo) {
        if (staffInfo != null && conversationType == Conversation.ConversationType.PRIVATE
                && staffInfo.getUserType() != UserType.ROBOT) {
            PresenceTask.getInstance().subscribeLoginStatus(targetId, new SimpleResultCallback<PresenceInfo>() {

                @Override
                public void onSuccessOnUiThread(PresenceInfo presenceInfo) {
                    // The callback may arrive after the screen started closing; it then leaves the
                    // views alone.
                    if (isFinishing()) {
                        return;
                    }
                    if (presenceInfo != null) {
                        List<PresenceInfo.DatasEntity> datas = presenceInfo.getDatas();
                        // With no entries at all, an offline status with empty platform and time 0
                        // is displayed.
                        LoginStatus status = new LoginStatus("", LoginStatus.LOGIN_STATUS.offline, 0L);
                        if (datas != null && datas.size() > 0) {
                            for (PresenceInfo.DatasEntity entity : datas) {
                                // Each platform entry overwrites the cached value for that title
                                // before the cache is reduced by ChatHelper.filterLoginState to
                                // the one status shown.
                                loginStatusCache.put(entity.getTitle(),
                                        new LoginStatus(entity.getTitle(), LoginStatus.LOGIN_STATUS.fromString(entity.getValue()),
                                                entity.getUpdateDt()));
                            }
                            status = ChatHelper.filterLoginState(loginStatusCache);
                        }
                        actionBarTitleSub.setVisibility(View.VISIBLE);
                        String displayTitle = ChatHelper.getDisplayTitle(ChatActivity.this, status);
                        actionBarTitleSub.setText(displayTitle);
                    }
                }
            });
        }
    }

    /**
     * Uses the same conditions as subscribeUserLoginStatus, but reads the staffInfo field, so
     * nothing is unsubscribed if the staff record never arrived.
     */
    private void unSubscribeLoginStatus() {
        if (staffInfo != null && conversationType == Conversation.ConversationType.PRIVATE
                && staffInfo.getUserType() != UserType.ROBOT) {
            PresenceTask.getInstance().unsubscribeLoginStatus(targetId);
        }
    }

    /**
     * Records a push-click event only for intents whose data uses the rong scheme and carries the
     * query isFromPush=true; any other intent is ignored.
     */
    private void uploadPushEvent(Intent intent) {
        if (intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getQueryParameter("isFromPush") != null && intent.getData().getQueryParameter("isFromPush").equals("true")) {
                RongPushClient.recordHWNotificationEvent(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Result 32 carries selectedContacts; their user ids start a multi-person call, and an
            // unreadable extra leaves the list null so no call starts.
            if (requestCode == 32) {
                ArrayList<StaffInfo> selectedContacts = null;
                try {
                    selectedContacts = data.getParcelableArrayListExtra("selectedContacts");
                } catch (Exception e) {
                    RceLog.d(TAG, "security audit－invalid data may cause a denial of service");
                }
                ArrayList<String> callMembers = new ArrayList<>();
                if (selectedContacts != null) {
                    for (StaffInfo staffInfo : selectedContacts) {
                        callMembers.add(staffInfo.getUserId());
                    }
                    LibCallContext.startMultiCall(this, callMembers, 1);
                }
            } else if (requestCode == 21) {
                if (data != null) {
                    String conversationTitle = data.getStringExtra(Const.TITLE);
                    int memberCount = data.getIntExtra(Const.MEMBER_COUNT, -1);
                    if (!TextUtils.isEmpty(conversationTitle)) {
                        title = conversationTitle;
                        actionBarTitle.setText(conversationTitle);
                    }
                    String count = "(" + memberCount + ")";
                    actionBarTitleSuffix.setVisibility(View.VISIBLE);
                    actionBarTitleSuffix.setText(count);
                } else {
                    // A successful detail result without data closes the chat.
                    finish();
                }
            } else if (requestCode == 51) {
                boolean isAll = data.getBooleanExtra(Const.ALL_MEMBER, false);
                if (isAll) {
                    UserInfo all = new UserInfo("ALL",
                            getString(R.string.rce_mention_all_member),
                            Uri.parse(""));
                    RongMentionManager.getInstance().mentionMember(all);
                } else {
                    UserInfo mentionMember = null;
                    try {
                        // The single mentioned member is read inside the try, so an unreadable
                        // parcel only logs and nothing is mentioned.
                        mentionMember = data.getParcelableExtra(Const.USER_INFO);
                        RongMentionManager.getInstance().mentionMember(mentionMember);
                    } catch (Exception e) {
                        RceLog.d(TAG, "security audit－invalid data may cause a denial of service");
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == 82) {
            messageViewModel.quitEditMode();
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the two action-bar buttons; both are routed here by the listener set in
     * onCreateActionBar.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgbtn_chat_back) {
            // The fragment gets the back press first; only when it does not consume it does the
            // screen close, and a screen opened from a push opens MainActivityTemp first.
            if (conversationFragment != null && !conversationFragment.onBackPressed()) {
                if (isPush) {
                    Intent intent = new Intent(this, MainActivityTemp.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                finish();
                needToConversationList();
            }
        } else if (id == R.id.imgbtn_chat_option) {
            // Opens the detail screen with type, id and display name; the name is the staff alias
            // or name, the group name, or empty if neither has loaded yet.
            Intent intent = getChatDetailIntent();
            intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
            intent.putExtra(Const.TARGET_ID, targetId);
            String title = "";
            if (staffInfo != null && conversationType == Conversation.ConversationType.PRIVATE) {
                title = TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName() : staffInfo.getAlias();
            } else if (groupInfo != null && conversationType == Conversation.ConversationType.GROUP) {
                title = groupInfo.getName();
            }
            intent.putExtra(Const.NAME, title);
            // Request code 21 is matched by onActivityResult to apply renames and the member
            // count.
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Binds the MessageViewModel scoped to the conversation fragment and hides the option button
     * while the list is in edit mode, showing it again when edit mode ends.
     */
    @Override
    public void onConversationViewCreated() {
        messageViewModel =  new ViewModelProvider(conversationFragment).get(MessageViewModel.class);
        // Observing with the fragment's view lifecycle owner stops updates when that view is
        // destroyed.
        messageViewModel.IsEditStatusLiveData().observe(conversationFragment.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean integer) {
                if (actionBarImgOption != null) {
                    actionBarImgOption.setVisibility(integer ? View.GONE : View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state keeps the FragmentManager from restoring an old
        // ChatFragment, since initChat always adds a new one to the same container.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_chat);
        initChat();
        if (getIntent() != null) {
            uploadPushEvent(getIntent());
        }
    }

    /**
     * Inflates the chat action bar and binds title, suffix, subtitle and buttons; these fields
     * must be set before initChat's title code runs.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {

        actionBarLayout = actionBar.setActionBar(R.layout.rce_actionbar_chat);
        actionBarTitle = (TextView) actionBarLayout.findViewById(R.id.tv_chat_title);
        actionBarTitleSuffix = (TextView) actionBarLayout.findViewById(R.id.tv_chat_title_suffix);
        actionBarTitleSub = (TextView) actionBarLayout.findViewById(R.id.tv_chat_sub_title);
        ImageButton actionBarImgBack = (ImageButton) actionBarLayout.findViewById(R.id.imgbtn_chat_back);
        ImageButton actionBarImgVideo = (ImageButton) actionBarLayout.findViewById(R.id.imgBtn_actionbar_conference_call);
        // The conference call button is always hidden on this screen.
        actionBarImgVideo.setVisibility(View.GONE);
        actionBarImgOption = (ImageButton) actionBarLayout.findViewById(R.id.imgbtn_chat_option);
        actionBarImgOption.setImageDrawable(getResources().getDrawable(R.drawable.rce_selector_option_chat));
        // Both buttons share one listener that forwards to onClick, which switches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.onClick(v);
            }
        };
        actionBarImgBack.setOnClickListener(listener);
        actionBarImgOption.setOnClickListener(listener);
    }

    /**
     * Releases what initChat and the staff callback registered: the presence subscription, the
     * group action observer and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unSubscribeLoginStatus();
        GroupTask.getInstance().removeGroupActionObserver(groupActionObserver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * A group info update is applied through the same path as the initial load, and it is ignored
     * for non-group chats.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupInfoUpdate(Event.GroupInfoUpdateEvent groupInfoUpdateEvent) {
        setGroupConversationInfo(groupInfoUpdateEvent.getGroupInfo());
    }

    /**
     * Merges one presence notification for this chat's peer into the cache and redraws the
     * subtitle from the filtered status; notifications about other users are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PresenceNotificationMessage message) {
        if (message.getTargetId().equals(targetId)) {
            LoginStatus status = new LoginStatus(message.getTitle(), LoginStatus.LOGIN_STATUS.fromString(message.getValue()),
                    message.getUpdateDt());
            loginStatusCache.put(status.getPlatform(), status);
            status = ChatHelper.filterLoginState(loginStatusCache);
            actionBarTitleSub.setVisibility(View.VISIBLE);
            actionBarTitleSub.setText(ChatHelper.getDisplayTitle(ChatActivity.this, status));
        }
    }

    /**
     * Opens a public-service menu item's URL in the web view; events without a menu item do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartToWebViewAc(final Event.StartToWebViewAcEvent event) {
        if (event.getPublicServiceMenuItem() == null) {
            return;
        }
        Intent intent = new Intent(ChatActivity.this, RceWebViewActivity.class);
        intent.putExtra(Const.URL, event.getPublicServiceMenuItem().getUrl());
        startActivity(intent);
    }

    /**
     * Mirrors the back button: a null or consuming fragment swallows the key, a push launch opens
     * MainActivityTemp, and otherwise the screen finishes and the key is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (conversationFragment == null || conversationFragment.onBackPressed()) {
                return true;
            }
            if (isPush) {
                Intent intent = new Intent(this, MainActivityTemp.class);
                startActivity(intent);
                finish();
                return true;
            }
            finish();
            needToConversationList();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The typing listener is global to RongIMClient, so it is cleared while this screen is not
        // in front and set again in onResume.
        RongIMClient.setTypingStatusListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only private chats show typing or speaking in the title, and their title is refreshed
        // from the user cache on each resume.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
                @Override
                public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                    // The listener receives typing changes for every conversation; only this
                    // chat's type and target update the title.
                    if (type.equals(conversationType) && targetId.equals(ChatActivity.this.targetId)) {
                        // Title updates are posted to the UI handler because the callback may come
                        // from another thread.
                        TaskManager.getInstance().getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The first status's content type is compared with the TextMessage
                                // and VoiceMessage tag values to pick typing or speaking; an empty
                                // set restores the saved title.
                                if (typingStatusSet.size() > 0) {
                                    String objectName = typingStatusSet.iterator().next().getTypingContentType();
                                    MessageTag textMessageTag = TextMessage.class.getAnnotation(MessageTag.class);
                                    MessageTag voiceMessageTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                                    if (objectName.equals(textMessageTag.value())) {
                                        actionBarTitle.setText(getString(R.string.rce_typing));
                                    } else if (objectName.equals(voiceMessageTag.value())) {
                                        actionBarTitle.setText(getString(R.string.rce_speaking));
                                    }
                                } else {
                                    actionBarTitle.setText(title);
                                }
                            }
                        });
                    }
                }
            });
            // Refreshes the title from the IMKit cache on return, for example after an alias
            // change on the detail screen; it waits until both the staff record and a title exist.
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getUserId())) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                if (userInfo != null && title != null) {
                    if (!TextUtils.isEmpty(userInfo.getName())) {
                        title = userInfo.getName();
                    }
                    if (!TextUtils.isEmpty(title)) {
                        actionBarTitle.setText(title);
                    }
                }
            }
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            // After a 500 ms delay, group chats install a mention listener that opens
            // ChatMentionActivity with request code 51, replacing the one set in initChat.
            actionBarTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
                        @Override
                        public boolean onMentionedInput(Conversation.ConversationType type, String mentionTargetId) {
                            Intent intent = new Intent(ChatActivity.this, ChatMentionActivity.class);
                            intent.putExtra(Const.TARGET_ID, mentionTargetId);
                            startActivityForResult(intent, 51);
                            return true;
                        }
                    });
                }
            }, 500);
        }

    }

    /**
     * Shows the mask when a forbidden-words event arrives, unless the activity is already
     * destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.GroupChatForbiddenWords event) {
        if (isDestroyed()) {
            return;
        }
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the title with a non-empty new group name from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.GroupUpdateNameEvent event) {
        RceLog.i(TAG, "ChatActivity-onEventMainThread-ReceiveGroupNameChange:" + event.toString());
        if (event.getName() != null && !event.getName().isEmpty()) {
            title = event.getName();
            actionBarTitle.setText(event.getName());
        }

    }

    /**
     * In group chats an alias change updates IMKit's group member cache; in other chats a
     * non-empty alias becomes the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.AliasChangedEvent event) {
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            GroupUserInfo groupUserInfo = new GroupUserInfo(targetId, event.getUserId(), event.getAlias());
            RongUserInfoManager.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        } else {
            String alias = event.getAlias();
            if (!TextUtils.isEmpty(alias)) {
                title = alias;
                actionBarTitle.setText(alias);
            }
        }
    }

    /**
     * When an app public service this chat targets is disabled, a dialog that cannot be cancelled
     * explains it; confirming clears its messages and closes the chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Event.PublicServiceDisabledEvent event) {
        if (event.getTargetId().equals(targetId) && !event.getEnable() && conversationType.equals(Conversation.ConversationType
                .APP_PUBLIC_SERVICE)) {
            PromptDialog promptDialog = PromptDialog.newInstance(this, getString(R.string.rce_pubic_service_disabled));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.APP_PUBLIC_SERVICE,
                            event.getTargetId(), null);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });
            promptDialog.disableCancel();
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
    }

    /**
     * Updates the mask for mute changes in this group made by another user; the member record is
     * read from the database before the group and operator are checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupTask.GroupMuteEvent event) {
        GroupNotifyMessage message = event.getGroupNotifyMessage();
        String currentUserId = IMTask.IMKitApi.getCurrentUserId();
        GroupMemberInfo groupMemberInfo = GroupTask.getInstance()
                .getGroupMemberFromDb(event.getGroupId(), currentUserId);
        if ((targetId.equals(event.getGroupId()) &&
                !(event.getGroupNotifyMessage().getOperatorId().equals(IMTask.IMKitApi.getCurrentUserId())))) {
            switch (message.getActionType()) {
                case ACTION_MUTE_OPEN://开启全员禁言
                    // When a whole-group mute starts, only a whitelisted member keeps typing;
                    // everyone else is masked.
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                        maskView.setVisibility(View.GONE);
                    } else {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    break;
                case ACTION_MUTE_CLOSE://关闭全员禁言
                    // When a whole-group mute ends, a blacklisted member stays masked and everyone
                    // else is unmasked.
                    if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                        maskView.setVisibility(View.VISIBLE);
                    } else {
                        maskView.setVisibility(View.GONE);
                    }
                    break;
                case ACTION_MUTE_ADD:
                    // Adding or removing individual mutes affects the mask only when the current
                    // user is among the target user ids.
                    if (message.getTargetUserIds().contains(currentUserId)) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    break;
                case ACTION_MUTE_REMOVE:
                    if (message.getTargetUserIds().contains(currentUserId)) {
                        maskView.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    }
}
