/*
 * Wires the chat UI kit to this app in one pass. init registers the app's custom message types,
 * routes the conversation and file-preview screens to app activities, and replaces the
 * conversation-list and message-item providers. It then sets the more-click actions, the list
 * folding rule, the image engines, the click listeners, the notification rule and the long-press
 * menu, and rebuilds the extension modules last. The contact-card module must be handed in through
 * its setter before init runs, because configExtensionModule reads it only at that moment. The
 * forward listener list is static state shared by every forward long-press.
 */
package cn.rongcloud.rce.kit.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.module.RceDestructExtensionModule;
import cn.rongcloud.rce.kit.module.RceSightExtensionModule;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.reference.RceReferenceMessageItemProvider;
import cn.rongcloud.common.CallContext;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.MessageZoomActivity;
import cn.rongcloud.rce.kit.ui.chat.PublicServiceChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.RceTextMessageItemProvider;
import cn.rongcloud.rce.kit.ui.chat.ReadReceiptDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.provider.RceBaseConversationProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.RceGroupConversationProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.RcePrivateConversationProvider;
import cn.rongcloud.rce.kit.ui.chat.provider.RcePublicServiceBusinessProcessor;
import cn.rongcloud.rce.kit.ui.delete.RceDeleteClickActions;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesClickActions;
import cn.rongcloud.rce.kit.ui.file.RceFilePreviewActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.forward.RceForwardClickActions;
import cn.rongcloud.rce.kit.ui.oa.RceWebViewActivity;
import cn.rongcloud.rce.kit.ui.pin.PinAlbumBitmapCacheHelper;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.GroupCommandMessage;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.message.RCEDeviceMonitorMessage;
import cn.rongcloud.rce.lib.message.RCEMultiClientMessage;
import cn.rongcloud.rce.lib.message.UserTypeChangedMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.MessageItemLongClickAction;
import io.rong.imkit.MessageItemLongClickActionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.BaseDataProcessor;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.processor.ConversationProcessorFactory;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructTextMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructVoiceMessageItemProvider;
import io.rong.imkit.feature.forward.CombineMessage;
import io.rong.imkit.feature.forward.ForwardExtensionModule;
import io.rong.imkit.feature.publicservice.PublicServiceExtensionModule;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.notification.DefaultInterceptor;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.publicservice.message.PublicServiceMultiRichContentMessage;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.location.LocationExtensionModule;
import io.rong.location.provider.LocationMessageItemProvider;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.HQVoiceMessage;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.NotificationMessage;
import io.rong.message.RecallCommandMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.ReferenceMessage;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/*
 * 该类所涉及的ui的逻辑请按照自己的产品定义进行修改
 * 本类中会执行初始化的 message provider，customer provider，message item click actions等等
 */
public class ProviderConfig {


    private static final String TAG = "ProviderConfig";

    /**
     * Steps here run in sequence, and later steps lean on earlier ones. Message types are
     * registered before the providers that render them. The conversation-list provider list is
     * emptied before the two app providers are added. The default provider is swapped before
     * either of these. Extension modules are configured at the very end, so any module set through
     * the static setters before this call is picked up.
     */
    public static void init(Context context) {

        Log.e(TAG,"ProviderConfig-init: ");
        // The class list is handed to the IM client in a single registerMessageType call. A custom
        // content class that is left out of this list is not registered by init. A new app message
        // type therefore needs an entry here, and usually also a provider further down.
        List<Class<? extends MessageContent>> messageContents = new ArrayList<>();
        messageContents.add(GroupCommandMessage.class); // 群组重要变更通知
        messageContents.add(GroupNotifyMessage.class); // 群通知
        messageContents.add(GroupMemberChangedNotifyMessage.class); // 群成员变更通知
        messageContents.add(ApprovalMessage.class); // 消息审批(审批消息类型)
        messageContents.add(GroupNoticeMessage.class); // 群公告
        messageContents.add(GroupJoinVerifyNotifyMessage.class); // 群加人/审批/修改信息通知
        messageContents.add(RCEMultiClientMessage.class); // 多端消息同步
        messageContents.add(RCEDeviceMonitorMessage.class); // 设备监控消息
        messageContents.add(UserTypeChangedMessage.class); // 用户类型变更
        messageContents.add(RceReferenceMessage.class); // 回复（引证）
        messageContents.add(PublicServiceInfoUpdateMessage.class); // 公众号信息变更
        // 注册消息类型
        RongIMClient.registerMessageType(messageContents);
        // ChatActivity 替换 Activity
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatActivity.class);
        // 自定义 文件预览Activity
        RouteUtils.registerActivity(RouteUtils.RongActivityType.FilePreviewActivity, RceFilePreviewActivity.class);
        // 替换基类provider为自定义base provider
        RongConfigCenter.conversationListConfig().getProviderManager().setDefaultProvider(new RceBaseConversationProvider());
        // The count is read once before the loop; each pass removes the first of the providers left.
        int count = RongConfigCenter.conversationListConfig().getProviderManager().getProviderCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Removing at index 0 on every pass, rather than at i, keeps the index valid as
                // the list shrinks. Removing at i would skip every other provider and then run
                // past the end once i reached the shrinking size.
                RongConfigCenter.conversationListConfig().getProviderManager().removeProvider(0);
            }
        }
        // 配置自定义 provider
        RongConfigCenter.conversationListConfig().getProviderManager().addProvider(new RceGroupConversationProvider());
        RongConfigCenter.conversationListConfig().getProviderManager().addProvider(new RcePrivateConversationProvider());
        // The app's own message types get added providers. The kit's built-in types further down
        // instead have their existing provider replaced by provider class.
        RongConfigCenter.conversationConfig().addMessageProvider(new RceReferenceMessageItemProvider());
        // 添加群通知消息provider
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupNotifyMessageItemProvider());
        // 添加群成员变更通知 provider
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupMemberChangedNotifyMessageItemProvider());
        // 添加审批消息provider
        RongConfigCenter.conversationConfig().addMessageProvider(new ApprovalMessageItemProvider());
        // 添加群公告消息
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupNoticeMessageItemProvider());
        // 添加 消息实时加人/入群申请通知
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupJoinVerifyNotifyMessageItemProvider());
        // 替换默认的 图片消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(ImageMessageItemProvider.class, new RceImageMessageItemProvider());
        // 替换默认的 sight消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(SightMessageItemProvider.class, new RceSightMessageItemProvider());
        // 替换默认的 地理位置消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(LocationMessageItemProvider.class, new RceLocationMessageItemProvider());
        // 替换默认的 图文消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(RichContentMessageItemProvider.class, new RceRichContentMessageItemProvider());
        // 替换默认的 公众号图文消息消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(PublicServiceRichContentMessageProvider.class, new RcePublicServiceRichContentMessageItemProvider());
        // 替换默认的 消失图片消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(DestructImageMessageItemProvider.class, new RceDestructImageMessageItemProvider());
        // 替换默认的 消失视频消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(DestructSightMessageItemProvider.class, new RceDestructSightMessageItemProvider());
        // 替换默认的 消失语音消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(DestructVoiceMessageItemProvider.class, new RceDestructVoiceMessageItemProvider());
        // 替换默认的 GIF消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(GIFMessageItemProvider.class, new RceGIFMessageItemProvider());
        // 替换默认的 文件 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new RceFileMessageItemProvider());
        // 替换默认的文本 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new RceTextMessageItemProvider());
        // 替换默认的信息通知消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(InformationNotificationMessageItemProvider.class, new RceInformationNotificationMessageItemProvider());
        // 替换默认的语音消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(VoiceMessageItemProvider.class, new RceVoiceMessageItemProvider());
        // 替换默认的消失消息文本消息 provider
        RongConfigCenter.conversationConfig().replaceMessageProvider(DestructTextMessageItemProvider.class, new RceDestructTextMessageItemProvider());

        // Clearing the list first and then inserting at the explicit positions 0, 1 and 2 fixes
        // the more-actions bar to forward, favorite and delete, in that order. Whatever actions
        // the kit put there before are dropped.
        RongConfigCenter.conversationConfig().getMoreClickActions().clear();
        RongConfigCenter.conversationConfig().addMoreClickAction(0, new RceForwardClickActions());
        RongConfigCenter.conversationConfig().addMoreClickAction(1, new FavoritesClickActions());
        RongConfigCenter.conversationConfig().addMoreClickAction(2, new RceDeleteClickActions());
        // 使用普通语音消息
        RongIM.getInstance().setVoiceMessageType(IMCenter.VoiceMessageType.Ordinary);
        // 应用公众号会话使用 RcePublicServiceBusinessProcessor 处理
        ConversationProcessorFactory.getInstance().setProcessor(Conversation.ConversationType.APP_PUBLIC_SERVICE, new RcePublicServiceBusinessProcessor());
        // 仅系统会话折叠显示
        RongConfigCenter.conversationListConfig().setDataProcessor(new BaseDataProcessor<Conversation>() {
            // Only SYSTEM conversations are gathered. Every other type, including a null type,
            // returns false and so is shown as its own row.
            @Override
            public boolean isGathered(io.rong.imlib.model.Conversation.ConversationType type) {
                if (type == io.rong.imlib.model.Conversation.ConversationType.SYSTEM) {
                    return true;
                }
                return false;
            }

            // Only these five types are reported as supported: private, group, both public-service
            // kinds and system. Types such as ENCRYPTED, CUSTOMER_SERVICE or CHATROOM are not in
            // the array.
            public io.rong.imlib.model.Conversation.ConversationType[] supportedTypes() {
                io.rong.imlib.model.Conversation.ConversationType[] types = {io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                        io.rong.imlib.model.Conversation.ConversationType.GROUP,
                        io.rong.imlib.model.Conversation.ConversationType.PUBLIC_SERVICE,
                        io.rong.imlib.model.Conversation.ConversationType.APP_PUBLIC_SERVICE,
                        io.rong.imlib.model.Conversation.ConversationType.SYSTEM};
                return types;
            }
        });

        // Portraits for conversation-list rows and for message rows both load through
        // RceGlideManager. A default drawable is passed along with each url.
        RongConfigCenter.featureConfig().setKitImageEngine(new RceKitImageEngineAdapter() {
            @Override
            public void loadConversationListPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Conversation conversation) {
                // Four cases leave the ImageView untouched: a null conversation, an empty target
                // id, the file-transfer robot's id and the approval robot's id. In each case the
                // view keeps whatever image it already has.
                if (null == conversation){
                    return;
                }
                Conversation.ConversationType conversationType = conversation.getConversationType();
                String targetId = conversation.getTargetId();
                if (TextUtils.isEmpty(targetId)) {
                    return;
                }
                if (FeatureConfigManager.getInstance().getFileTransferRobotId().equals(targetId)
                        || FeatureConfigManager.getInstance().getApprovalRobotId().equals(targetId)) {
                    return;
                }
                // A group whose url fails GlideManager.isUrl starts a background portrait rebuild
                // and returns without loading anything into the view. Group urls that pass, and
                // every non-group type, reach the load call below.
                if (conversationType == Conversation.ConversationType.GROUP) {
                    if (!GlideManager.getInstance().isUrl(url)) {
                        requestGroupInfoLoadImg(imageView, conversation);
                        return;
                    }
                }
                // The default drawable is chosen per conversation type. GROUP falls back to the
                // group default portrait, and every other type falls back to the personal default
                // portrait.
                RceGlideManager.getInstance().loadPortrait(url, imageView, conversationType == Conversation.ConversationType.GROUP ? R.drawable.rce_default_group_portrait : R.drawable.rce_default_portrait);
            }

            @Override
            public void loadConversationPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Message message) {
                // An empty url returns early and leaves the view unchanged. Otherwise the personal
                // default portrait is used as the fallback, whatever the message.
                if (TextUtils.isEmpty(url)) return;
                RceGlideManager.getInstance().loadPortrait(url, imageView, R.drawable.rce_default_portrait);
            }
        });

        RongCallKit.setKitImageEngine(new RceCallKitImageEngineAdapter());
        // Two-slot buffer of uptime timestamps used for double-tap detection in onMessageClick.
        // The anonymous listener captures it, so it is shared by clicks on every message and is
        // never reset while that listener lives.
        long[] mHits = new long[2];
        RongIM.setConversationClickListener(new ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                // Clicking a portrait in either public-service conversation type opens the account
                // detail page. The exception is the current user's own portrait, which falls
                // through to the staff lookup below. Returning true reports the click as handled.
                if ((conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                        || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE))
                        && !userInfo.getUserId().equals(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
                    Intent intent = new Intent(context, PublicServiceChatDetailActivity.class);
                    intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
                    intent.putExtra(Const.TARGET_ID, targetId);
                    context.startActivity(intent);
                    return true;
                }
                // In encrypted conversations a portrait click is claimed and nothing opens.
                if (conversationType == Conversation.ConversationType.ENCRYPTED) {
                    return true;
                }
                // Staff info is fetched asynchronously, so this method returns true at once. The
                // user detail screen opens later on the UI thread, and only on the success path.
                UserTask.getInstance().getStaffInfo(userInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // For non-robot users in a group, the member's group nickname is refreshed
                        // from the server. This runs alongside the detail screen opening below,
                        // which happens for robots as well.
                        if (!(staffInfo.getUserType() == UserType.ROBOT)) {
                            if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                                // 群成员更新，点击用户头像后，触发群组成员名称更新缓存
                                GroupTask.getInstance().getGroupMemberFromServer(targetId, userInfo.getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>() {
                                    @Override
                                    public void onSuccessOnUiThread(GroupSingleMemberInfo memberInfo) {
                                        if (memberInfo == null) {
                                            return;
                                        }
                                        String nickname = memberInfo.getNickName();
                                        String name = memberInfo.getName();
                                        // A null or empty nickname falls back to the member's
                                        // name. For example, nickname "" with name "Ann" gives
                                        // "Ann".
                                        if (nickname == null || nickname.isEmpty()) {
                                            nickname = name;
                                        }
                                        // The resolved nickname is written to three places in
                                        // order. The first is the kit's group user cache, the
                                        // second is the local database, and the third is an
                                        // EventBus event that open screens can use to refresh the
                                        // label.
                                        RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(targetId, userInfo.getUserId(), nickname));
                                        GroupTask.getInstance().saveGroupMemberNickName2DB(targetId, userInfo.getUserId(), nickname);
                                        Event.GroupMemberInfoUpdateEvent event = new Event.GroupMemberInfoUpdateEvent(targetId, userInfo.getUserId(), nickname);
                                        EventBus.getDefault().post(event);
                                    }
                                });
                            }
                        }
                        Intent intent = new Intent(context, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, userInfo.getUserId());
                        context.startActivity(intent);
                    }
                });
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId) {
                // Returning true claims the long press, while false leaves it to the kit. A member
                // counts as muted when the group is muted and the member is not whitelisted, or
                // when the member is blacklisted whatever the group status. A member missing from
                // the local database never counts as muted.
                if (conversationType == Conversation.ConversationType.GROUP) {
                    GroupTask.GroupMuteStatus groupMuteStatus = GroupTask.getInstance().getGroupMuteStatus(targetId);
                    GroupMemberInfo info = GroupTask.getInstance().getGroupMemberFromDb(targetId, userInfo.getUserId());
                    if (info != null && ((groupMuteStatus == GroupTask.GroupMuteStatus.MUTE_ON
                            && info.getMemberMuteStatus() != GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST)
                            || info.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST)) {
                        // 禁言状态(黑白名单)
                        return true;
                    }
                    // For a member who is not muted, the kit's cached group nickname is brought in
                    // line with the staff name from the local database. This happens before false
                    // is returned, so whatever the kit does next reads the refreshed name.
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        // 先从本地数据库获取最新的用户昵称
                        StaffInfo info1 = UserTask.getInstance().getStaffInfoFromDB(userInfo.getUserId());
                        if (info1 != null && !TextUtils.isEmpty(info1.getName())) {
                            // 本地数据库拿到的昵称与 融云本地昵称 不一致，执行此逻辑
                            // 刷新融云本地昵称缓存
                            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, userInfo.getUserId());
                            if (groupUserInfo != null && !info1.getName().equals(groupUserInfo.getNickname())) {
                                RongUserInfoManager.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(targetId, userInfo.getUserId(), info1.getName()));
                                // 原昵称是备注昵称时，稍后恢复缓存中的备注昵称
                                if (groupUserInfo.getNickname() != null && groupUserInfo.getNickname().equals(info1.getAlias())) {
                                    // CountDownTimer(100, 100) fires onFinish once after about 100
                                    // ms, and onTick does nothing. The restore writes back
                                    // groupUserInfo as it was read before the refresh, which is
                                    // the old alias. The staff name therefore sits in the cache
                                    // only for that short window around the long press.
                                    new CountDownTimer(100, 100) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            RongUserInfoManager.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(targetId, userInfo.getUserId(), groupUserInfo.getNickname()));
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                }
                // Every non-group conversation, and every group member who is not muted, ends here
                // with false.
                return false;
            }

            // Content types are tested in order, and each matching branch returns true to claim
            // the click. Types that pass through every branch reach the double-tap check at the
            // end, and otherwise return false.
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // 当点击消息时执行
                if (message.getContent() instanceof FileMessage) {
                    // The file URL goes through the network isolation check. The check either
                    // blocks it, with a toast, or returns a URL that is written back into the
                    // message content before the preview opens. Later reads of this same content
                    // object see the rewritten address.
                    FileMessage content = (FileMessage) message.getContent();
                    if (content != null && content.getFileUrl() != null) {
                        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getFileUrl().toString());
                        if (isolationResult.isIntercept()) {
                            ToastUtil.showToast(R.string.current_environment_can_not_access);
                            return true;
                        }
                        Uri uri = Uri.parse(isolationResult.getUrl());
                        if (uri == null) {
                            return true;
                        } else {
                            ((FileMessage) message.getContent()).setFileUrl(uri);
                        }
                        // The intent is pinned to this app's package. It carries the content, the
                        // whole message and the current transfer progress as extras.
                        Intent intent = new Intent(context, RceFilePreviewActivity.class);
                        intent.setPackage(view.getContext().getPackageName());
                        intent.putExtra(Const.FILE_MESSAGE, message.getContent());
                        intent.putExtra(Const.MESSAGE_START_UPPER_CASE, message);
                        intent.putExtra(Const.PROGRESS, ((FileMessage) message.getContent()).progress);
                        view.getContext().startActivity(intent);
                    }
                    // A file message with null content or no URL still returns true, so the click
                    // is consumed without any action.
                    return true;
                }
                // Sight messages are matched by their object name string, while images are matched
                // by class.
                if (message.getContent() instanceof ImageMessage || message.getObjectName().equals("RC:SightMsg")) {
                    // For sight messages only the isolation check and the media permission check
                    // run here. When both pass, nothing opens in this branch, and control
                    // continues to the rich-content, combine and double-tap checks below.
                    if (message.getObjectName().equals("RC:SightMsg")) {
                        MediaMessageContent sightMessage = (SightMessage) message.getContent();
                        if (sightMessage.getMediaUrl() != null) {
                            NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(sightMessage.getMediaUrl().toString());
                            if (isolationResult.isIntercept()) {
                                ToastUtil.showToast(R.string.current_environment_can_not_access);
                                return true;
                            }
                            // The permission check runs only when the sight has a media URL. A
                            // refused permission consumes the click.
                            if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
                                return true;
                            }
                        }

                    }
                    // An image with a media URL is isolation-checked and then opens the picture
                    // pager. An image with no URL opens nothing but still returns true.
                    if (!message.getObjectName().equals("RC:SightMsg")) {
                        if (message.getContent() instanceof ImageMessage) {
                            MediaMessageContent imageMessage = (ImageMessage) message.getContent();
                            if (imageMessage.getMediaUrl() != null) {
                                NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(imageMessage.getMediaUrl().toString());
                                if (isolationResult.isIntercept()) {
                                    ToastUtil.showToast(R.string.current_environment_can_not_access);
                                    return true;
                                }
                                // The pager receives the message and is told it was started from
                                // ChatActivity, passed as that class's simple name.
                                Intent intent = new Intent(context.getApplicationContext(), ConversationPicturesPagerActivity.class);
                                intent.putExtra(Const.MESSAGE, message);
                                intent.putExtra("startFrom", ChatActivity.class.getSimpleName());
                                view.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context.getApplicationContext(), ConversationPicturesPagerActivity.class);
                            intent.putExtra(Const.MESSAGE, message);
                            intent.putExtra("startFrom", ChatActivity.class.getSimpleName());
                            view.getContext().startActivity(intent);
                        }
                        return true;
                    }
                }
                // Rich content opens its URL in the in-app web view. An empty URL opens nothing
                // but still consumes the click.
                if (message.getContent() instanceof RichContentMessage) {
                    String url = ((RichContentMessage) message.getContent()).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, RceWebViewActivity.class);
                        intent.putExtra(Const.URL, url);
                        context.startActivity(intent);
                    }
                    return true;
                }
                // A combined message with no media URL shows the access toast and stops. When the
                // URL is present and not intercepted, nothing opens here. Control then falls
                // through to the double-tap check, which it cannot match, so the method returns
                // false.
                if (message.getContent() instanceof CombineMessage) {
                    Uri mediaUrl = ((CombineMessage) message.getContent()).getMediaUrl();
                    if (mediaUrl == null) {
                        ToastUtil.showToast(R.string.current_environment_can_not_access);
                        return true;
                    } else {
                        NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(mediaUrl.toString());
                        if (!TextUtils.isEmpty(mediaUrl.toString()) && result.isIntercept()){
                            ToastUtil.showToast(R.string.current_environment_can_not_access);
                            return true;
                        }
                    }
                } else if (message.getContent() instanceof CallSTerminateMessage) {
                    //音频
                    if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                        // Either feature being off consumes the click. With audio off the click
                        // returns here, and with audio on but video off the next check returns.
                        // Only with both features on does a call-end record fall through, and it
                        // then ends in false.
                        return true;
                    }
                    // 视频
                    if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                        return true;
                    }
                }
                // 根据系统开机时长，判断是否触发双击事件
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // After the shift above, slot 0 holds the previous click and slot 1 holds now.
                // Clicks at 10,000 ms and 10,300 ms give 10,000 >= 10,300 - 500 = 9,800, which
                // counts as a double tap. A click at 10,600 ms after one at 10,000 ms gives 10,000
                // < 10,100, which does not. On the very first click slot 0 is still 0, so this
                // matches only within 500 ms of boot.
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (mHits[mHits.length - 1] - 500L)) {
                    // Only text messages and group notices that are not destructing open the
                    // zoomed text view on a double tap. Other types return false even on a double
                    // tap. The timestamps are not cleared on a match, so a third quick tap matches
                    // again.
                    if ((message.getContent() instanceof TextMessage || message.getContent() instanceof GroupNoticeMessage)
                            && (message.getContent().isDestruct() != true)) {
                        Intent intent = new Intent(context, MessageZoomActivity.class);
                        intent.putExtra("MessageAmplification", message);
                        context.startActivity(intent);
                        // The fade animation is applied only when the context is an Activity,
                        // because overridePendingTransition is an Activity method.
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                        return true;
                    }
                }
                return false;
            }


            @Override
            public boolean onMessageLinkClick(Context context, String link, Message message) {
                // 当点击消息中的链接时执行
                if (link == null || link.isEmpty()) {
                    // A null or empty link returns false and is not handled here.
                    return false;
                }
                // 仅处理网页链接
                if (Patterns.WEB_URL.matcher(link).matches()) {
                    Intent intent = new Intent(context, RceWebViewActivity.class);
                    intent.putExtra(Const.URL, link);
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                // 当长按消息时执行
                if (message.getContent().isDestruct()) {
                    // This flag is global config, set on every long press. It is turned off for
                    // destructing messages and back on for all others, so it always reflects the
                    // last message pressed.
                    RongConfigCenter.conversationConfig().setShowMoreClickAction(false);
                    // Received destructing messages are claimed by returning true, and so are sent
                    // ones outside the recall rules. A sent destructing message that can still be
                    // recalled falls through, and the menu filters then decide which items show.
                    if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                        return true;
                    }
                    if (!isShowRecallLongClickAction(message)) {
                        return true;
                    }
                } else {
                    RongConfigCenter.conversationConfig().setShowMoreClickAction(true);
                }
                // Group notify and member-change notifications also claim the long press.
                if (message.getContent() instanceof GroupNotifyMessage || message.getContent() instanceof GroupMemberChangedNotifyMessage) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onReadReceiptStateClick(Context context, Message message) {
                // 当点击群组已读未读状态时执行
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    // Only group messages open the read-receipt detail screen. Every message
                    // returns true, so the tap is claimed even when nothing opens.
                    Intent intent = new Intent(context, ReadReceiptDetailActivity.class);
                    intent.putExtra(Const.MESSAGE, message);
                    context.startActivity(intent);
                }
                return true;
            }

        });

        setNotificationInterceptor();
        setMessageItemLongClickAction(context);
        // QR scanning is set to neither vibrate nor play a sound.
        new QRCodeManager.Config()
                .setVibrateMode(false)
                .setVoiceMode(false);

        PinAlbumBitmapCacheHelper.init(context);
        CallContext.init(context);
        // Extension modules are rebuilt last. contactCardExtensionModule must already be set at
        // this point to be registered.
        configExtensionModule(context);

    }

    /**
     * Empties the kit's extension module list and installs RceExtensionConfig. It then registers
     * modules in order: the contact card when set, then public service, sight, destruct, forward
     * and location. Each registration is guarded by a class-name check.
     */
    private static void configExtensionModule(Context context) {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // After each unregister the index steps back, so the next pass re-reads the same index. As
        // unregistering shrinks the list, the entry that slides into that slot is not skipped.
        for (int i = 0; i < moduleList.size(); i++) {
            IExtensionModule globalModule = moduleList.get(i);
            if (globalModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(globalModule);
                i--;
            }
        }
        // The config is set after the list has been emptied and before any module is added.
        RceExtensionConfig extensionConfig = new RceExtensionConfig();
        RongExtensionManager.getInstance().setExtensionConfig(extensionConfig);
        if (contactCardExtensionModule != null) {
            // checkWhetherToRegister returns true when a module with the same simple class name is
            // already present. Negating it registers only modules that are absent, so no module
            // class name is registered twice.
            if (!checkWhetherToRegister(contactCardExtensionModule.getClass().getSimpleName())) {
                RongExtensionManager.getInstance().registerExtensionModule(contactCardExtensionModule);
            }
        }
        // The public-service module is obtained from PublicServiceManager rather than constructed
        // here. Its runtime class name is what the duplicate check compares.
        PublicServiceExtensionModule publicServiceExtensionModule = PublicServiceManager.getInstance().getExtensionModule();
        if (!checkWhetherToRegister(publicServiceExtensionModule.getClass().getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(publicServiceExtensionModule);
        }
        // The sight, destruct, forward and location modules are constructed before their checks. A
        // fresh instance is built on each call even when the check then skips it.
        RceSightExtensionModule rceSightExtensionModule = new RceSightExtensionModule();
        if (!checkWhetherToRegister(RceSightExtensionModule.class.getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(rceSightExtensionModule);
        }
        RceDestructExtensionModule rceDestructExtensionModule = new RceDestructExtensionModule();
        if (!checkWhetherToRegister(RceDestructExtensionModule.class.getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(rceDestructExtensionModule);
        }
        ForwardExtensionModule forwardExtensionModule = new ForwardExtensionModule();
        if (!checkWhetherToRegister(ForwardExtensionModule.class.getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(forwardExtensionModule);
        }

        LocationExtensionModule locationExtensionModule = new LocationExtensionModule();
        if (!checkWhetherToRegister(LocationExtensionModule.class.getSimpleName())) {
            RongExtensionManager.getInstance().registerExtensionModule(locationExtensionModule);
        }
    }

    /**
     * Returns true when a registered module has the given simple class name. Only simple names are
     * compared, so classes in different packages that share a simple name count as the same. A
     * null or empty name returns false, which lets the caller register.
     */
    private static boolean checkWhetherToRegister(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            List<IExtensionModule> mModules = RongExtensionManager.getInstance().getExtensionModules();
            for (IExtensionModule extensionModule : mModules) {
                if (extensionModule.getClass().getSimpleName().equals(moduleName)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static void setNotificationInterceptor() {
        // 自己发送的消息不进行系统通知
        RongConfigCenter.notificationConfig().setInterceptor(new DefaultInterceptor() {
            @Override
            public boolean isNotificationIntercepted(Message message) {
                // A message is intercepted, so it raises no system notification, when its sender
                // is the current user. Every other message returns false.
                if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Builds the five actions in a local list, clears the manager's list, and then adds them in
     * order: recall, copy, forward, delete, favorite. Each action's show filter then decides for
     * each message whether it appears. Each title is logged as it is added.
     */
    private static void setMessageItemLongClickAction(Context context) {
        List<MessageItemLongClickAction> messageItemLongClickActions = new CopyOnWriteArrayList<>();
        messageItemLongClickActions.add(getRecallMessageAction());
        messageItemLongClickActions.add(getCopyMessageAction());
        messageItemLongClickActions.add(getForwardMessageAction());
        messageItemLongClickActions.add(getDeleteMessageAction());
        messageItemLongClickActions.add(getfavoriteMessageAction());
        // Clearing first drops whatever items the manager held before, including any added by the
        // kit.
        MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions().clear();
        for (MessageItemLongClickAction clickAction : messageItemLongClickActions) {
            MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(clickAction);
            RceLog.e("MessageItemLongClickAction", clickAction.getTitle(context));
        }
        RceLog.e("MessageItemLongClickAction", "-----------------------------------");
    }

    private static MessageItemLongClickAction getRecallMessageAction() {
        return new MessageItemLongClickAction
                .Builder()
                .titleResId(R.string.rc_dialog_item_message_recall)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage message) {
                        // With no network, the recall is refused with a toast, and the press is
                        // still reported as handled.
                        if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                            Toast.makeText(context, context.getResources().getString(R.string.rc_recall_failed_for_network_unavailable), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Local time minus the SDK's delta time gives the clock that the message's
                        // sent time is compared against.
                        long deltaTime = RongIM.getInstance().getDeltaTime();
                        long normalTime = System.currentTimeMillis() - deltaTime;
                        int recallResId = -1;
                        try {
                            recallResId = MultiDexApp.getContext().getResources().getInteger(R.integer.rc_message_recall_interval);
                        } catch (Resources.NotFoundException e) {
                            RLog.e(getClass().getSimpleName(), "rc_message_recall_interval not configure in rc_config.xml");
                            e.printStackTrace();
                        }
                        // The interval resource is multiplied by 1000 to get milliseconds. An
                        // interval of 120 gives 120,000 ms, so a message sent 90 s ago is
                        // recalled, while one sent 130 s ago shows the overtime dialog. A missing
                        // resource leaves -1, a limit of -1000 ms, which no message sent in the
                        // past can meet.
                        boolean enableRecall = (normalTime - message.getSentTime()) <= recallResId * 1000;
                        if (enableRecall) {
                            // The recall is sent together with push text built by getPushContent,
                            // which names the sender.
                            RongIM.getInstance().recallMessage(message.getMessage(), getPushContent(context, message));
                        } else {
                            new AlertDialog.Builder(context)
                                    .setMessage(R.string.rc_recall_overtime)
                                    .setPositiveButton(R.string.rc_confirm, null)
                                    .setCancelable(false)
                                    .create().show();
                            RLog.e(getClass().getSimpleName(), "撤回消息失败");
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        // The recall item shows only when isShowRecallLongClickAction accepts the
                        // underlying message. onMessageLongClick applies the same rule to
                        // destructing messages.
                        return isShowRecallLongClickAction(message.getMessage());
                    }
                })
                .build();
    }

    /**
     * Decides in two stages. The first stage rejects certain content types, canceled sends and
     * encrypted conversations outright. The second stage requires the message to be sent, recent,
     * the current user's own, in an allowed conversation type, and not a call-end record.
     */
    public static boolean isShowRecallLongClickAction(Message message) {
        // 非本地错误通知消息
        if (message.getContent() instanceof NotificationMessage
                || message.getContent() instanceof HandshakeMessage
                // 屏蔽公众号相关信息
                || message.getContent() instanceof PublicServiceRichContentMessage
                // 屏蔽 位置共享消息
                || message.getContent() instanceof RealTimeLocationStartMessage
                // 屏蔽 未知消息
                || message.getContent() instanceof UnknownMessage
                // 屏蔽 公众号图文消息
                || message.getContent() instanceof PublicServiceMultiRichContentMessage
                // 屏蔽 发送被取消
                || message.getSentStatus().equals(Message.SentStatus.CANCELED)
                // 加密会话不展示
                || message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
            return false;
        }
        // enableRecall stays false unless every condition in the check below holds.
        boolean enableRecall = false;
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        // A message still sending, or one that failed to send, is not recallable however recent it
        // is.
        boolean isFailMessage = message.getSentStatus().equals(Message.SentStatus.SENDING) ||
                message.getSentStatus().equals(Message.SentStatus.FAILED);
        int recallResId = -1;
        try {
            // The interval is an integer resource treated as seconds. If it is missing,
            // recallResId stays -1 and no message passes the time test.
            recallResId = MultiDexApp.getContext().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e(ProviderConfig.class.getSimpleName(), "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        // For example, with an interval of 120, the user's own sent text in a private chat from 60
        // s ago returns true. The same text from another user, or one in a chatroom, or one sent
        // 200 s ago, returns false.
        if (!isFailMessage
                && (normalTime - message.getSentTime()) <= 1000L * recallResId
                && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.SYSTEM)
                && !message.getConversationType().equals(Conversation.ConversationType.CHATROOM)
                && !(message.getContent() instanceof CallSTerminateMessage)) {
            enableRecall = true;
        }
        return enableRecall;
    }

    public static MessageItemLongClickAction getCopyMessageAction() {
        return new MessageItemLongClickAction
                .Builder()
                .titleResId(R.string.rce_copy_message)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage message) {
                        // Each supported type copies its own text. TextMessage copies its content,
                        // and both reference types copy their edited send text. A group notice
                        // copies the notice label string followed by its content.
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Recall notices return false, so the press is not reported as handled and
                        // nothing is copied.
                        if (message.getContent() instanceof RecallNotificationMessage) {
                            return false;
                        } else if (message.getContent() instanceof TextMessage) {
                            if (cmb != null) {
                                cmb.setText(((TextMessage) message.getContent()).getContent());
                            }
                        } else if (message.getContent() instanceof RceReferenceMessage) {
                            cmb.setText(((RceReferenceMessage) message.getContent()).getEditSendText());
                            RceReferenceMessage referenceMessage = (RceReferenceMessage) message.getContent();
                            if (referenceMessage == null) {
                                return false;
                            } else {
                                if (cmb != null) {
                                    cmb.setText(referenceMessage.getEditSendText());
                                }
                            }
                        } else if (message.getContent() instanceof ReferenceMessage) {
                            if (cmb != null) {
                                cmb.setText(((ReferenceMessage) message.getContent()).getEditSendText());
                            }
                        } else if (message.getContent() instanceof GroupNoticeMessage) {
                            // The copied text is the localized notice label joined directly to the
                            // notice content, with no separator added here.
                            cmb.setText(context.getString(R.string.rce_group_notice_all) + ((GroupNoticeMessage) message.getContent()).getContent());
                        }
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        // The copy item shows only for text, both reference types and group
                        // notices. It is hidden in encrypted conversations and for destructing
                        // messages.
                        if (!(message.getContent() instanceof TextMessage
                                || message.getContent() instanceof ReferenceMessage
                                || message.getContent() instanceof GroupNoticeMessage
                                || message.getContent() instanceof RceReferenceMessage)) {
                            return false;
                        }
                        if (message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
                            return false;
                        }
                        if (message.getContent().isDestruct()) {
                            return false;
                        }
                        return true;
                    }
                }).build();
    }

    private static MessageItemLongClickAction getProcessMessageAction() {
        return new MessageItemLongClickAction.Builder().title("转为流程")
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        if (message.getContent() instanceof FileMessage) {
                            return true;
                        }
                        return false;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage uiMessage) {
                        FileMessage fileMessage = (FileMessage) uiMessage.getContent();
                        fileMessage.getLocalPath();
                        return true;
                    }
                })
                .build();
    }

    /**
     * The sender's name is read from the kit's user info cache. An unknown sender leaves the name
     * empty in the formatted recall string.
     */
    private static String getPushContent(Context context, UiMessage uiMessage) {
        String pushContent = "";
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
        String name = userInfo != null ? userInfo.getName() : "";
        pushContent = context.getString(R.string.rc_user_recalled_message, name);
        return pushContent;
    }

    /**
     * 添加转发消息
     */
    private static MessageItemLongClickAction getForwardMessageAction() {
        return new MessageItemLongClickAction
                .Builder()
                .titleResId(R.string.rce_forward_message)
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        MessageContent content = message.getContent();
                        // Destructing images, GIFs, texts and sights are all excluded. These flags
                        // are checked only after the type and status list below has passed.
                        boolean isForwardTest = content.isDestruct() && (content instanceof ImageMessage);
                        boolean isForwardImage = content.isDestruct() && (content instanceof GIFMessage);
                        boolean isDestructText = content.isDestruct() && (content instanceof TextMessage);
                        boolean isDestructSight = content.isDestruct() && (content instanceof SightMessage);
                        // A file message with no file URL cannot be forwarded.
                        boolean sightMsgNoUrl = content instanceof FileMessage && ((FileMessage) content).getFileUrl() == null ? true : false;
                        // The following are never forwardable: notifications, both voice kinds,
                        // live location, group notify and member-change messages, failed or
                        // canceled sends, anything in an encrypted conversation, and call-end
                        // records.
                        if (content instanceof NotificationMessage || content instanceof VoiceMessage
                                || content instanceof RealTimeLocationStartMessage || content instanceof HQVoiceMessage || content instanceof GroupNotifyMessage || content instanceof GroupMemberChangedNotifyMessage
                                || message.getSentStatus() == Message.SentStatus.FAILED
                                || message.getSentStatus() == Message.SentStatus.CANCELED
                                || message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)
                                || content instanceof CallSTerminateMessage) {
                            return false;
                        }
                        if (isForwardTest) {
                            return false;
                        }
                        if (isDestructText) {
                            return false;
                        }
                        if (isDestructSight) {
                            return false;
                        }
                        if (sightMsgNoUrl) {
                            return false;
                        }
                        if (isForwardImage) {
                            return false;
                        }
                        return true;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage message) {
                        // Registered listeners are asked in registration order, and the first
                        // non-null Message wins. For example, if the first of two listeners
                        // returns null, the second one's result is used.
                        Message forwardMessage = null;
                        for (ForwardActionListener listener : forwardActionListeners) {
                            forwardMessage = listener.onFilterMessage(message);
                            if (forwardMessage != null) {
                                break;
                            }
                        }
                        // Group notices ignore any listener result. They are always forwarded as a
                        // plain TextMessage holding the notice text, with the same target and
                        // conversation type.
                        if (message.getContent() instanceof GroupNoticeMessage) {
                            TextMessage forwardTextMessage = TextMessage.obtain(((GroupNoticeMessage) message.getContent()).getContent());
                            forwardMessage = Message.obtain(message.getTargetId(), message.getConversationType(), forwardTextMessage);
                        } else if (forwardMessage == null) {
                            // Without a listener result, text and RceReferenceMessage content are
                            // rebuilt as new content objects. The extra, user info and destruct
                            // settings are copied across. Any other type forwards the original
                            // Message object.
                            if (message.getContent() instanceof TextMessage) {
                                TextMessage textMessage = (TextMessage) message.getContent();
                                TextMessage forwardTextMessage = TextMessage.obtain(textMessage.getContent());
                                forwardTextMessage.setExtra(textMessage.getExtra());
                                forwardTextMessage.setDestruct(textMessage.isDestruct());
                                forwardTextMessage.setUserInfo(textMessage.getUserInfo());
                                forwardTextMessage.setDestructTime(textMessage.getDestructTime());
                                forwardMessage = Message.obtain(message.getTargetId(), message.getConversationType(), forwardTextMessage);
                            } else if (message.getContent() instanceof RceReferenceMessage) {

                                RceReferenceMessage referenceMessage = (RceReferenceMessage) message.getContent();
                                RceReferenceMessage forwardReferenceMessage = RceReferenceMessage.obtainMessage(referenceMessage.getUserId(), referenceMessage.getReferenceContent());
                                forwardReferenceMessage.setEditSendText(referenceMessage.getEditSendText());
                                forwardReferenceMessage.setName(referenceMessage.getName());
                                forwardReferenceMessage.setUserInfo(referenceMessage.getUserInfo());
                                forwardReferenceMessage.setExtra(referenceMessage.getExtra());
                                forwardReferenceMessage.setMediaUrl(referenceMessage.getMediaUrl());
                                forwardReferenceMessage.setLocalPath(referenceMessage.getLocalPath());
                                forwardReferenceMessage.setDestruct(referenceMessage.isDestruct());
                                forwardReferenceMessage.setDestructTime(referenceMessage.getDestructTime());
                                forwardMessage = Message.obtain(message.getTargetId(), message.getConversationType(), forwardReferenceMessage);
                            } else {
                                forwardMessage = message.getMessage();
                            }
                        }
                        // The forward screen receives one message and the SINGLE_FORWARD flag set
                        // to true.
                        Intent intent = new Intent(context, ForwardActivity.class);
                        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                        intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                        context.startActivity(intent);
                        return true;
                    }
                }).build();
    }

    private static MessageItemLongClickAction getDeleteMessageAction() {
        return new MessageItemLongClickAction
                .Builder()
                .titleResId(R.string.rc_dialog_item_message_delete)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {

                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage message) {
                        // 停止正在播放的语音
                        if (message.getMessage().getContent() instanceof VoiceMessage) {
                            Uri voiceMessageUri = ((VoiceMessage) message.getMessage().getContent()).getUri();
                            Uri playingVoiceMessageUri = AudioPlayManager.getInstance().getPlayingUri();
                            if (playingVoiceMessageUri != null && playingVoiceMessageUri == voiceMessageUri) {
                                AudioPlayManager.getInstance().stopPlay();
                            }
                        }
                        // 删除消息
                        RongIM.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                RceLog.d(TAG, "conversation delete success");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                RceLog.d(TAG, "conversation delete failed:" + errorCode);
                            }
                        });
                        return true;
                    }
                })
                .build();
    }

    private static void setRceGroupNotificationMessageInterceptor() {
        // 消息拦截器：删除与当前用户无关的群成员退出/移除通知
        RongIM.getInstance().setMessageInterceptor(new MessageInterceptor() {
            @Override
            public boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline) {
                MessageContent content = message.getContent();
                if (content instanceof GroupMemberChangedNotifyMessage) {
                    GroupMemberChangedNotifyMessage notifyMessage = (GroupMemberChangedNotifyMessage) content;
                    GroupMemberChangedNotifyMessage.GroupActionType actionType = notifyMessage.getActionType();
                    if (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_QUIT || actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_KICK) {
                        List<String> targetUserIds = notifyMessage.getTargetUserIds();
                        String operatorId = notifyMessage.getOperatorId();
                        if (targetUserIds == null || operatorId == null) return false;
                        String groupId = notifyMessage.getGroupId();
                        String ownerId = GroupTask.getInstance().getGroupManagerId(groupId);
                        if (null == ownerId) {
                            ownerId = "";
                        }
                        String loginUserId = RongIM.getInstance().getCurrentUserId();
                        boolean isExit = false;
                        if (operatorId.equals(loginUserId)) {
                            isExit = true;
                        }
                        if (ownerId.equals(loginUserId)) {
                            isExit = true;
                        }
                        for (String targetUserId : targetUserIds) {
                            if (targetUserId.equals(loginUserId)) {
                                isExit = true;
                                break;
                            }
                        }
                        if (!isExit) {
                            int[] messageId = {message.getMessageId()};
                            RongIM.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), messageId, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    if (aBoolean) {
                                        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, message.getTargetId(), -1, 3, new RongIMClient.ResultCallback<List<Message>>() {
                                            @Override
                                            public void onSuccess(List<Message> messages) {
                                                if (messages == null || messages.size() == 0) {
                                                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                                                } else {
                                                    Event.GroupMemberChangeEvent event = new Event.GroupMemberChangeEvent(message.getTargetId(), message.getMessageId());
                                                    EventBus.getDefault().post(event);
                                                }
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode e) {
                                                RceLog.e(TAG, e.getMessage());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    RceLog.e(TAG, errorCode.getMessage());
                                }
                            });
                            return true;
                        }
                    } else if (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_UNSUPPORT) {
                        IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean interceptOnSentMessage(Message message) {
                return false;
            }

            @Override
            public boolean interceptOnSendMessage(Message message) {
                return false;
            }
        });
    }

    /**
     * Lets other code supply the Message to forward for a pressed item. Returning null defers to
     * the next listener, and in the end to the default rebuild in the forward action.
     */
    public interface ForwardActionListener {
        Message onFilterMessage(UiMessage message);
    }

    /**
     * Shared static list that setForwardActionListeners appends to and that every forward press
     * reads. Nothing in this class removes entries, so a listener added twice is asked twice.
     */
    private static List<ForwardActionListener> forwardActionListeners = new ArrayList<>();

    /**
     * Each call appends one listener to the end of the list, so earlier registrations are asked
     * first.
     */
    public static void setForwardActionListeners(ForwardActionListener forwardActionListener) {
        ProviderConfig.forwardActionListeners.add(forwardActionListener);
    }


    private static MessageItemLongClickAction getfavoriteMessageAction() {
        return new MessageItemLongClickAction
                .Builder()
                .titleResId(R.string.rc_dialog_item_message_favorite)
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UiMessage message) {
                        // Destructing messages never show the favorite item.
                        if (message.getMessage().getContent().isDestruct()) {
                            return false;
                        }
                        return true;
                    }
                })
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, UiMessage message) {
                        // 判断是否允许收藏
                        if (!FavoritesClickActions.allowCollect(message.getMessage())) {
                            ToastUtil.showToast(R.string.rce_favorites_forbid_hint);
                            return true;
                        }
                        List<FavoritesInfo> list = new ArrayList<>();
                        MessageContent messageContent = message.getContent();
                        // Public-service rich content is converted into an ordinary
                        // RichContentMessage inside a temporary Message before rendering. That
                        // Message copies the sender, target and conversation type.
                        if (messageContent instanceof PublicServiceRichContentMessage) {
                            RichContentItem richContentItem = ((PublicServiceRichContentMessage) messageContent).getMessage();
                            RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
                            Message tempMessage = Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
                            // The temporary UId is the original UId with the item index appended
                            // as text. UId "abc" becomes "abc0" here. In the multi-item branch,
                            // items 0, 1 and 2 get "abc0", "abc1" and "abc2".
                            tempMessage.setUId(message.getUId() + 0 + "");
                            // The object name is read from the MessageTag annotation on
                            // RichContentMessage, so it follows whatever tag that class declares.
                            tempMessage.setObjectName(RichContentMessage.class.getAnnotation(MessageTag.class).value());
                            tempMessage.setSenderUserId(message.getSenderUserId());
                            tempMessage.setTargetId(message.getTargetId());
                            tempMessage.setConversationType(message.getConversationType());
                            FavoritesInfo favoritesInfo = FavoritesUtils.renderFavoritesInfoFromMessage(context, tempMessage);
                            list.add(favoritesInfo);
                        } else if (messageContent instanceof PublicServiceMultiRichContentMessage) {
                            ArrayList<RichContentItem> richContentItemList = ((PublicServiceMultiRichContentMessage) messageContent).getMessages();
                            // Each item in the multi-item message becomes its own favorite entry.
                            // An empty item list leaves the batch list empty.
                            for (int i = 0, length = richContentItemList.size(); i < length; i++) {
                                RichContentItem richContentItem = richContentItemList.get(i);
                                RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(), richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
                                Message tempMessage = Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
                                tempMessage.setUId(message.getUId() + i + "");
                                tempMessage.setObjectName(RichContentMessage.class.getAnnotation(MessageTag.class).value());
                                tempMessage.setSenderUserId(message.getSenderUserId());
                                tempMessage.setTargetId(message.getTargetId());
                                tempMessage.setConversationType(message.getConversationType());
                                FavoritesInfo favoritesInfo = FavoritesUtils.renderFavoritesInfoFromMessage(context, tempMessage);
                                list.add(favoritesInfo);
                            }
                        } else {
                            // Every other type is rendered directly from the original message as a
                            // single entry.
                            FavoritesInfo favoritesInfo = FavoritesUtils.renderFavoritesInfoFromMessage(context, message.getMessage());
                            list.add(favoritesInfo);
                        }

                        // All entries go out in one batch request. Success shows a toast, and the
                        // failure callback does nothing.
                        FavoritesTask.getInstance().addBatchFavorite(list, new SimpleResultCallback<InternalFavoritesListInfo>() {
                            @Override
                            public void onSuccessOnUiThread(InternalFavoritesListInfo internalFavoritesListInfo) {
                                ToastUtil.showToast(R.string.rce_favorites_message_success);
                            }

                            @Override
                            public void onFailOnUiThread(RceErrorCode rceErrorCode) {

                            }
                        });
                        return true;
                    }
                }).build();
    }


    public static void setRecognizeExtensionModule(IExtensionModule extensionModule) {
        ProviderConfig.recognizeExtensionModule = extensionModule;
    }

    public static void setSightExtensionModule(IExtensionModule module) {
        ProviderConfig.sightExtensionModule = module;
    }

    private static IExtensionModule recognizeExtensionModule;
    private static IExtensionModule sightExtensionModule;

    /**
     * Set from outside through setContactCardExtensionModule and read in configExtensionModule. A
     * null value means no contact card module is registered.
     */
    private static IExtensionModule contactCardExtensionModule;

    /**
     * Only stores the module. It takes effect the next time configExtensionModule runs, which is
     * from init.
     */
    public static void setContactCardExtensionModule(IExtensionModule extensionModule) {
        RceLog.e(TAG, "setContactCardExtensionModule:" + extensionModule);
        ProviderConfig.contactCardExtensionModule = extensionModule;
    }

    /**
     * Starts a group portrait rebuild on a worker thread with a null callback, so this method
     * neither waits for the result nor sees it.
     */
    private static void requestGroupInfoLoadImg(ImageView imageView, Conversation conversation) {

        Log.e(TAG, "requestGroupInfoLoadImg，targetId:" + ((conversation != null) ? conversation.getTargetId() : ""));
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                GroupTask.getInstance().generateAndRefreshGroupPortrait(conversation.getTargetId(), null);
            }
        });

    }

    private static RecallNotificationMessage makeRecallMsgForError(UiMessage recallMessage) {
        RecallCommandMessage recallCommandMessage = new RecallCommandMessage(recallMessage.getUId());
        recallCommandMessage.setConversationType(recallMessage.getConversationType().getValue());
        recallCommandMessage.setTargetId(recallMessage.getTargetId());
        recallCommandMessage.setSentTime(recallMessage.getSentTime());
        recallCommandMessage.setUserInfo(recallMessage.getContent().getUserInfo());

        RecallNotificationMessage recallNotificationMessage = new RecallNotificationMessage(
                RongIMClient.getInstance().getCurrentUserId(),
                recallMessage.getSentTime(),
                recallMessage.getObjectName(),
                recallCommandMessage.isAdmin(),
                recallCommandMessage.isDelete());
        MessageContent content = recallMessage.getContent();
        if (content instanceof TextMessage) {
            recallNotificationMessage.setRecallContent(((TextMessage) content).getContent());
            recallNotificationMessage.setRecallActionTime(System.currentTimeMillis());
        }
        recallNotificationMessage.setUserInfo(recallCommandMessage.getUserInfo());
        return recallNotificationMessage;
    }


    /**
     * The line shown to the user for a failed request: the server's own message when it gave one,
     * otherwise a general "failed (code)" line.
     */
    public static String getReminderMessage(RceErrorCode errorCode, Context context) {
        // A null error code formats the general failure string with -1.
        if (errorCode == null) {
            return context.getString(R.string.rce_request_failed, -1);
        }
        String message = errorCode.getMessage();
        // A message that is only whitespace counts as absent. For example, "  " with code value
        // 1005 gives the general failure line formatted with 1005.
        if (message != null && !message.trim().isEmpty()) {
            return message;
        }
        return context.getString(R.string.rce_request_failed, errorCode.getValue());
    }
}
