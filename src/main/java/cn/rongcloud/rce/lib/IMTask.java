/*
 * Connects the app's task framework to the RongCloud IM SDK as a single process-wide instance.
 * onInit configures and starts the SDK and registers its listeners. Received messages pass through
 * the registered ReceiveMessageRouters; outgoing messages pass through the SendMessageRouters and
 * then a friendship check. Connection status changes fan out to EventBus, the
 * ConnectStateObservers and the TaskDispatcher, and conversation-list taps go to one
 * ConversationClickObserver or to a built-in pin/remove dialog. The login, logout, re-login and
 * inactive callbacks connect or log out, and onInit must run before receive routers or connection
 * observers are added, because those lists are created there.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupMemberChangedNotifyMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.common.CountDownTimer;
import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.event.actionevent.ClearEvent;
import io.rong.imkit.event.actionevent.DeleteEvent;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.event.actionevent.InsertEvent;
import io.rong.imkit.event.actionevent.MessageEventListener;
import io.rong.imkit.event.actionevent.RecallEvent;
import io.rong.imkit.event.actionevent.RefreshEvent;
import io.rong.imkit.event.actionevent.SendEvent;
import io.rong.imkit.event.actionevent.SendMediaEvent;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 融云功能相关类
 */
public class IMTask extends ITask
{
    /**
     * Filled through addConnectStateObserver and walked on the UI handler after each connection
     * status change. The list is created in onInit, so observers added before that are dropped by
     * the null guard in the add method.
     */
    private List<ConnectStateObserver> connectStateObservers;
    /**
     * Holds at most one observer; registering a second replaces the first.
     */
    private ConversationClickObserver conversationClickObserver;

    /**
     * Context handed to onInit, kept for the lifetime of the singleton.
     */
    private Context                      mContext;

    /**
     * Static handles to the SDK singletons, assigned near the end of onInit and null before it
     * runs. IMLibApi is also used by the receive interceptor to read message history.
     */
    public static RongIM IMKitApi;
    public static RongIMClient IMLibApi;

    /**
     * Created eagerly, unlike the receive list, so send routers can be registered before onInit.
     * Registration order is the order in which interceptOnSendMessage chains them.
     */
    private ArrayList<SendMessageRouter>    mSendMessageRouters = new ArrayList<>();
    /**
     * Stays null until onInit creates it; adding a router earlier throws NullPointerException.
     */
    private ArrayList<ReceiveMessageRouter> mReceiveMessageRouters;

    private CountDownTimer countDownTimer;

    /**
     * Hook into every outgoing message. onSend runs as one link of the chain in
     * interceptOnSendMessage and may replace the message or return null to block it; onSent runs
     * in interceptOnSentMessage.
     */
    public interface SendMessageRouter
    {
        /**
         * 消息发送前回调，可以在该回调中修改消息 ，如无修改直接返回message即可
         */
        Message onSend(Message message);

        /**
         * 消息发送后回调，返回值为true，则本次发送行为会被拦截
         */
        boolean onSent(Message message);
    }

    /**
     * Called for every received message. Every registered router sees every message, and a true
     * from any one of them marks the message as handled, which skips the mention check.
     */
    public interface ReceiveMessageRouter
    {
        /**
         * @param message   The received message.
         * @param left      The number of the resting package.
         * @param hasPackage Have resting package or not.
         * @param offline   Offline message or not.
         */
        boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    /**
     * Receives each connection status on the UI thread, after the EventBus event for the same
     * status has been posted.
     */
    public interface ConnectStateObserver extends ITaskObserver
    {
        /**
         * 融云连接状态变化时回调
         */
        void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus);
    }

    /**
     * Delegate for taps on conversation-list items and portraits. With no observer set, the
     * behaviour listener returns false and the SDK's default handling applies. Long clicks are
     * never forwarded here.
     */
    public interface ConversationClickObserver extends ITaskObserver
    {
        /**
         * 会话列表条目点击事件回调，若返回true则会屏蔽默认点击事件。
         */
        boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation);

        /**
         * 会话列表头像点击事件回调
         */
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation makes it a single instance across threads.
     */
    private static class SingleTonHolder
    {
        private static IMTask sIns = new IMTask();
    }

    /**
     * Private, so getInstance is the only way to obtain the task.
     */
    private IMTask()
    {
    }

    public static IMTask getInstance()
    {
        return SingleTonHolder.sIns;
    }

    /**
     * Needs onInit to have run, because the list is null until then. Adding the same router twice
     * makes it run twice for each message.
     */
    public void addReceiveMessageRouter(ReceiveMessageRouter router)
    {
        mReceiveMessageRouters.add(router);
    }

    /**
     * Removes only the first matching entry.
     */
    public void removeReceiveMessageRouter(ReceiveMessageRouter router)
    {
        mReceiveMessageRouters.remove(router);
    }

    /**
     * Appended to the end of the send chain, so this router receives the message as changed by
     * every router added before it.
     */
    public void addSendMessageRouter(SendMessageRouter router)
    {
        mSendMessageRouters.add(router);
    }

    public void removeSendMessageRouter(SendMessageRouter router)
    {
        mSendMessageRouters.remove(router);
    }

    /**
     * Asks the SDK for the live status twice, once for the log and once for the check. The result
     * is true only for CONN_USER_BLOCKED.
     */
    public boolean isAccountBlocked()
    {
        RceLog.i("RongIMClient", "isAccountBlocked-status:" + RongIMClient.getInstance().getCurrentConnectionStatus());
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);
    }

    @Override
    public void onConnectFail(RongIMClient.ConnectionErrorCode code)
    {
        // Only a blocked account is handled: login is failed with USER_BLOCKED and all local
        // caches are cleared. Other error codes are ignored here.
        if (code.equals(RongIMClient.ConnectionErrorCode.RC_CONN_USER_BLOCKED))
        {
            taskDispatcher.loginFail(RceErrorCode.USER_BLOCKED, null);
            CacheTask.getInstance().clearAllCache();
        }
    }

    @Override
    public void onInactive()
    {
        RceLog.d(TAG, "onInactive");
        // Logs out of the IM SDK when the task goes inactive. A later connect call, such as
        // resumeConnect, is needed to come back online.
        RongIM.getInstance().logout();
    }

    /**
     * Runs at startup in a fixed order: server configuration, RongIM.init, then the receive,
     * connection, user-info, conversation-list, send and message-event listeners. The static SDK
     * handles and the receive and observer lists exist only once this method has reached its end.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher)
    {
        super.onInit(context, taskDispatcher);
        this.mContext = context;

        // Server addresses and the app key come from the feature config. An empty navi or stats
        // server leaves the SDK default in place, and both settings are applied ahead of
        // RongIM.init.
        RongIMInfo rongIMInfo = FeatureConfigManager.getInstance().getRongIMInfo();
        if (!TextUtils.isEmpty(rongIMInfo.getNaviServer()))
        {
            RongIMClient.setServerInfo(rongIMInfo.getNaviServer(), rongIMInfo.getMediaServer());
        }
        if (!TextUtils.isEmpty(rongIMInfo.getStatsServer()))
        {
            RongIMClient.setStatisticDomain(rongIMInfo.getStatsServer());
        }
        RongIMClient.getInstance().setReconnectKickEnable(false);

        // Initialised with the application object from MultiDexApp rather than the context passed
        // in.
        RongIM.init(MultiDexApp.getApp(), rongIMInfo.getAppKey());
        RongNotificationManager.getInstance().clearAllNotification();

        RLog.e(HttpClientHelper.class.getSimpleName(), "RongIM初始化");
        // Receive pipeline: every ReceiveMessageRouter runs, then handleMentionedMessage runs if
        // no router claimed the message. The combined flag is what the SDK gets back.
        RongIM.addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener()
        {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline)
            {
                RceLog.d(TAG, "onReceive:" + message.getObjectName());
                boolean isProcess = false;
                // There is no break, so every router runs even after one returns true. For
                // example, routers A returning true and B returning false both run, and the result
                // is true.
                for (ReceiveMessageRouter router : mReceiveMessageRouters)
                {
                    if (router.onReceived(message, left, hasPackage, offline))
                    {
                        isProcess = true;
                    }
                }

                // The mention check only sees messages that no router claimed.
                if (!isProcess)
                {
                    isProcess = handleMentionedMessage(message);
                }

                RceLog.d(TAG, "onReceive isProcess:" + isProcess);
                return isProcess;
            }
        });

        // Each status change goes out three ways: an EventBus event posted at once, the
        // ConnectStateObservers through the UI handler, and TaskDispatcher calls for an incorrect
        // token, a blocked account and a successful connection.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener()
        {
            @Override
            public void onChanged(ConnectionStatus connectionStatus)
            {
                RceLog.d(TAG, "onChanged : " + connectionStatus);
                EventBus.getDefault().post(new cn.rongcloud.rce.lib.event.Event.IMConnectionStatusChangeEvent(connectionStatus));

                // Observers run later on the UI thread, so the dispatcher calls below may already
                // have happened by the time they see this status.
                taskDispatcher.getUiHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (ConnectStateObserver observer : connectStateObservers)
                        {
                            observer.onChanged(connectionStatus);
                        }
                    }
                });

                // An incorrect token triggers a token refresh and a reconnect. The new token is
                // cached first, so resumeConnect later uses the refreshed value.
                if (connectionStatus.equals(ConnectionStatus.TOKEN_INCORRECT))
                {
                    AuthTask.getInstance().refreshToken(new SimpleResultCallback<String>()
                    {
                        @Override
                        public void onSuccessOnUiThread(String token)
                        {
                            CacheTask.getInstance().cacheToken(token);
                            RongIM.connect(token, new RongIMClient.ConnectCallback()
                            {
                                @Override
                                public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode)
                                {
                                    Log.e(TAG, "connectChange refresh connect onError: " + connectionErrorCode);
                                    if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT))
                                    {
                                        Log.e(TAG, "onError: RC_CONN_TOKEN_INCORRECT");
                                    }
                                    // A blocked account fails the connection. Any other error
                                    // counts as success when the SDK still reports a current user
                                    // id. For example, a non-empty id after some other error
                                    // yields connectSuccess, while a null or empty id yields
                                    // connectFail.
                                    if (connectionErrorCode.equals(RongIMClient.ConnectionErrorCode.RC_CONN_USER_BLOCKED))
                                    {
                                        taskDispatcher.connectFail(connectionErrorCode);
                                    }
                                    else
                                    {
                                        String userId = RongIMClient.getInstance().getCurrentUserId();
                                        if (userId != null && !userId.isEmpty())
                                        {
                                            taskDispatcher.connectSuccess(userId);
                                        }
                                        else
                                        {
                                            taskDispatcher.connectFail(connectionErrorCode);
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(String s)
                                {
                                    // The string handed back by a successful connect is passed on
                                    // as the connected user id.
                                    taskDispatcher.connectSuccess(s);

                                }

                                @Override
                                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus)
                                {

                                }
                            });
                        }
                    });
                }
                else if (connectionStatus.equals(ConnectionStatus.CONN_USER_BLOCKED))
                {
                    // A blocked status on an existing connection forces re-login with the
                    // disabled-account type. The reconnect path above calls connectFail instead.
                    taskDispatcher.reLogin(ReLoginType.TYPE_ACCOUNT_DISABLE);
                }
                else if (connectionStatus.equals(ConnectionStatus.CONNECTED))
                {
                    // Every CONNECTED status, including automatic reconnects, reports success with
                    // the SDK's current user id.
                    taskDispatcher.connectSuccess(RongIMClient.getInstance().getCurrentUserId());
                }
            }
        });
        // The provider answers synchronously with null and fills the SDK cache later: the lookup
        // callback builds a UserInfo and calls refreshUserInfoCache.
        RongUserInfoManager.getInstance().setUserInfoProvider(new UserDataProvider.UserInfoProvider()
        {
            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId)
            {
                RceLog.e("IMTask", "setUserInfoProvider 用户数据");
                // An empty id throws a RuntimeException rather than returning null.
                if (TextUtils.isEmpty(userId))
                {
                    throw new RuntimeException("userId can't be null");
                }

                // The file-transfer robot is looked up through getRobotUserInfo; every other id
                // goes through getStaffInfo.
                if (userId.equals(FeatureConfigManager.getInstance().getFileTransferRobotId()))
                {
                    UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(),
                            new SimpleResultCallback<UserBasicInfo>()
                            {
                                @Override
                                public void onSuccessOnUiThread(UserBasicInfo userInfo)
                                {
                                    Uri portraitUri;
                                    // When the robot has no portrait, a generated default avatar
                                    // built from its name and id is used.
                                    if (TextUtils.isEmpty(userInfo.getPortraitUrl()))
                                    {
                                        portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(userInfo.getName(), userInfo.getId()));
                                    }
                                    else
                                    {
                                        portraitUri = Uri.parse(userInfo.getPortraitUrl());
                                    }
                                    String name = userInfo.getName();
                                    io.rong.imlib.model.UserInfo rongUserInfo = new io.rong.imlib.model.UserInfo(userId, name, portraitUri);
                                    RongIM.getInstance().refreshUserInfoCache(rongUserInfo);
                                }
                            });
                }
                else
                {
                    UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>()
                    {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo userInfo)
                        {
                            Uri portraitUri;
                            // The approval robot never gets a generated avatar, unlike other
                            // staff.
                            if (userInfo.getUserId().equals(FeatureConfigManager.getInstance().getApprovalRobotId()))
                            {
                                if (TextUtils.isEmpty(userInfo.getPortraitUrl()))
                                {
                                    portraitUri = Uri.parse("");
                                }
                                else
                                {
                                    portraitUri = Uri.parse(userInfo.getPortraitUrl());
                                }
                            }
                            else {
                                // Other staff without a portrait get a generated avatar built from
                                // their StaffInfo.
                                if (TextUtils.isEmpty(userInfo.getPortraitUrl()))
                                {
                                    portraitUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(userInfo));
                                }
                                else
                                {
                                    portraitUri = Uri.parse(userInfo.getPortraitUrl());

                                    RceLog.d(IMTask.class.getSimpleName(), "Scheme: " + portraitUri.getScheme());
                                    RceLog.d(IMTask.class.getSimpleName(), "Host: " + portraitUri.getHost());
                                    RceLog.d(IMTask.class.getSimpleName(), "Port: " + portraitUri.getPort());

                                    // The portrait URL goes through the IM isolation check. If the
                                    // result is not intercepted, the URL it returns replaces the
                                    // original; if it is intercepted, the original URI is kept.
                                    NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(portraitUri.toString());
                                    if (!isolationResult.isIntercept()) {
                                        portraitUri = Uri.parse(isolationResult.getUrl());
                                    }
                                }
                            }

                            // Cached under the requested userId, not under the id inside the
                            // fetched record.
                            io.rong.imlib.model.UserInfo rongUserInfo = new io.rong.imlib.model.UserInfo(userId, userInfo.getName(), portraitUri);
                            // A null alias becomes an empty string, so the cached user always has
                            // a non-null alias.
                            rongUserInfo.setAlias(userInfo.getAlias() != null ? userInfo.getAlias() : "");
                            RceLog.d(IMTask.class.getSimpleName(), "portraitUrl: " + portraitUri.toString());
                            RongIM.getInstance().refreshUserInfoCache(rongUserInfo);
                        }
                    });
                }
                // Null tells the SDK the info is not available yet; the refreshUserInfoCache calls
                // above supply it once the lookup finishes.
                return null;
            }
        }, true);

        // The same array of three conversation types feeds both the RongIM read-receipt list and
        // the read-receipt feature setting below, so the two stay in step.
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.ENCRYPTED};
        RongIM.getInstance().setReadReceiptConversationTypeList(types);
        // 会话列表标签页设置
        RongIM.getInstance().enableNewComingMessageIcon(true); // 是否显示新消息到达提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);   // 是否显示未读消息数目
        RongConfigCenter.featureConfig().enableReference(true);
        RongConfigCenter.featureConfig().enableReadReceipt(types);
        // Plain clicks and portrait clicks go to the ConversationClickObserver. Long clicks always
        // show the built-in pin/remove dialog and return true, so the SDK's own long-click
        // handling is suppressed.
        RongConfigCenter.conversationListConfig().setBehaviorListener(new ConversationListBehaviorListener()
        {
            @Override
            public boolean onConversationClick(Context context, View view, BaseUiConversation baseUiConversation)
            {
                if (conversationClickObserver != null)
                {
                    return conversationClickObserver.onConversationClick(context, view, baseUiConversation);
                }
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, BaseUiConversation baseUiConversation)
            {
                // The pin state is captured when the dialog opens, and choosing pin or unpin
                // applies its opposite, !isTop.
                final Conversation conversation = baseUiConversation.mCore;
                final boolean isTop = conversation.isTop();

                //置顶/删除会话列表会话
                String[] items;
                // Gathered conversations and encrypted ones get a single remove item. All others
                // get two items: pin or unpin, then remove.
                boolean isGathered = baseUiConversation instanceof GatheredConversation;
                //聚合会话和加密会话只提供删除选项,其他会话可以置顶
                if (!isGathered && !conversation.getConversationType().equals(Conversation.ConversationType.ENCRYPTED))
                {
                    // Resource ids are resolved by name at runtime from the host app's package.
                    String cancelTop = context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_cancel_top", "string", context.getPackageName()));
                    String setTop = context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_set_top", "string", context.getPackageName()));
                    items = new String[]{(isTop ? cancelTop : setTop),
                            context.getResources().getString(context.getResources().getIdentifier("rce_conversation_list_dialog_remove", "string", context.getPackageName()))};
                }
                else
                {
                    items = new String[]{
                            context.getResources().getString(io.rong.imkit.R.string.rc_conversation_list_dialog_remove)
                    };
                }

                OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener()
                {
                    @Override
                    public void onOptionsItemClicked(int which)
                    {
                        // Index 0 depends on which list was built. For encrypted or gathered items
                        // it is the only entry, remove; otherwise it is pin or unpin. Index 1
                        // exists only in the two-item list and means remove.
                        if (which == 0)
                        {
                            // Encrypted removal syncs the read status up to the conversation's
                            // sent time, but only after removal reports true.
                            if (conversation.getConversationType().equals(Conversation.ConversationType.ENCRYPTED))
                            {
                                IMCenter.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>()
                                {
                                    @Override
                                    public void onSuccess(Boolean aBoolean)
                                    {
                                        if (aBoolean)
                                        {
                                            RongIMClient.getInstance().syncConversationReadStatus(conversation.getConversationType(), conversation.getTargetId(), conversation.getSentTime(), null);
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode)
                                    {

                                    }
                                });
                            }
                            else if (isGathered)
                            {
                                // A gathered item stands for every conversation of its type, so
                                // all of them are fetched and removed one by one. For example, a
                                // gathered item covering 3 conversations triggers 3 removals.
                                RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>()
                                {
                                    @Override
                                    public void onSuccess(List<Conversation> conversations)
                                    {
                                        if (conversations != null && conversations.size() > 0)
                                        {
                                            for (Conversation conversation : conversations)
                                            {
                                                IMCenter.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), null);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode)
                                    {

                                    }
                                }, conversation.getConversationType());
                            }
                            else {
                                //是否调用置顶会话接口
                                if (FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus())
                                {
                                    // With the conversation-status setting on, the server is
                                    // updated first and the local pin follows only on success.
                                    // With it off, only the local pin changes.
                                    ConversationTask.getInstance().setConversationTop(conversation.getConversationType(), conversation.getTargetId(), !isTop, new BooleanResultCallback()
                                    {
                                        @Override
                                        public void onTrueOnUiThread()
                                        {
                                            setItemTopStatus(conversation.getConversationType(), conversation.getTargetId(),
                                                    !isTop);
                                        }
                                    });
                                }
                                else
                                {
                                    setItemTopStatus(conversation.getConversationType(), conversation.getTargetId(),
                                            !isTop);
                                }
                            }
                        }
                        else if (which == 1)
                        {
                            // Removal followed, once it reports true, by a read-status sync up to
                            // the conversation's sent time.
                            IMCenter.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>()
                            {
                                @Override
                                public void onSuccess(Boolean aBoolean)
                                {
                                    if (aBoolean)
                                    {
                                        RongIMClient.getInstance().syncConversationReadStatus(conversation.getConversationType(), conversation.getTargetId(), conversation.getSentTime(), null);
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode)
                                {

                                }
                            });
                        }
                    }
                }).show();
                return true;
            }

            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s)
            {
                if (null != conversationClickObserver)
                {
                    return conversationClickObserver.onConversationPortraitClick(context, conversationType, s);
                }
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s)
            {
                // Portrait long clicks always fall back to the SDK default.
                return false;
            }

        });

        // The receive-router and observer lists are created here; the add methods for them rely on
        // this having run.
        connectStateObservers = new ArrayList<>();
        // The static SDK handles become available from this point on.
        IMKitApi = RongIM.getInstance();
        IMLibApi = RongIMClient.getInstance();
        mReceiveMessageRouters = new ArrayList<>();

        // Registers the custom status-update content type with the SDK so that messages of that
        // type can be handled.
        RongIMClient.registerMessageType(UpdateStatusMessage.class);
        IMLibApi.setRLogLevel(5);

        // Installs the message interceptor that runs the send routers, the friendship check and
        // the group-notice filtering.
        setSendMessageListener();

        // Only onSendMessage acts; the other event hooks are empty.
        IMCenter.getInstance().addMessageEventListener(new MessageEventListener()
        {
            @Override
            public void onClearMessages(ClearEvent clearEvent)
            {

            }

            @Override
            public void onDeleteMessage(DeleteEvent deleteEvent)
            {

            }

            @Override
            public void onDownloadMessage(DownloadEvent downloadEvent)
            {

            }

            @Override
            public void onInsertMessage(InsertEvent insertEvent)
            {

            }

            @Override
            public void onRecallEvent(RecallEvent recallEvent)
            {

            }

            @Override
            public void onRefreshEvent(RefreshEvent refreshEvent)
            {

            }

            @Override
            public void onSendMediaMessage(SendMediaEvent sendMediaEvent)
            {

            }

            @Override
            public void onSendMessage(SendEvent sendEvent)
            {
                // A send rejected for a sensitive word has its status rewritten to READ and saved
                // through IMCenter, replacing the error status on the stored message.
                if (sendEvent.getEvent() == SendEvent.ERROR && sendEvent.getCode() == RongIMClient.ErrorCode.RC_MSG_BLOCKED_SENSITIVE_WORD)
                {
                    sendEvent.getMessage().setSentStatus(Message.SentStatus.READ);
                    IMCenter.getInstance().setMessageSentStatus(sendEvent.getMessage(), null);
                }
            }
        });
    }


    @Override
    public void onLoginSuccess(String token, StaffInfo userInfo)
    {
        RceLog.i(TAG, "onLoginSuccess, do connect");
        // Connects with the login token and no callback. The outcome arrives through the
        // connection status listener set in onInit, whose CONNECTED branch calls connectSuccess.
        RongIM.connect(token, null);
    }

    @Override
    public void onLogout()
    {
        RceLog.d(TAG, "onLogout");
        // Logs out of the IM SDK on app logout.
        RongIM.getInstance().logout();
    }

    @Override
    public void onReLogin(ReLoginType type)
    {
        RceLog.d(TAG, "onReLogin");
        // A forced re-login also ends the IM session first.
        RongIM.getInstance().logout();
    }

    /**
     * Called only for messages that no receive router claimed. A message whose content carries no
     * mention info returns false at once, leaving it to the default flow.
     */
    private boolean handleMentionedMessage(Message message)
    {
        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
        if (mentionedInfo == null)
        {
            return false;
        }

        // @消息不在此处理，始终交由默认流程
        boolean isProcess = false;
        if (!mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL) && mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART) && mentionedInfo.getMentionedUserIdList() != null)
        {
            mentionedInfo.getMentionedUserIdList().contains(RongIMClient.getInstance().getCurrentUserId());
        }
        return isProcess;
    }

    /**
     * Silently ignored before onInit, while the list is still null.
     */
    public void addConnectStateObserver(@NonNull ConnectStateObserver connectStateObserver)
    {
        if (this.connectStateObservers != null)
        {
            this.connectStateObservers.add(connectStateObserver);
        }
    }

    public void removeConnectStateObserver(@NonNull ConnectStateObserver connectStateObserver)
    {
        if (this.connectStateObservers != null)
        {
            this.connectStateObservers.remove(connectStateObserver);
        }
    }

    /**
     * Replaces any observer already set; only one is kept.
     */
    public void addConversationClickObserver(ConversationClickObserver observer)
    {
        conversationClickObserver = observer;
    }

    public void removeConversationClickObserver(ConversationClickObserver observer)
    {
        conversationClickObserver = null;
    }

    /**
     * 移除会话
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> resultCallback)
    {
        // Thin pass-through to IMCenter, so removal events reach any IMCenter listeners.
        IMCenter.getInstance().removeConversation(type, targetId, resultCallback);
    }

    public void removeAllEncryptedConversaion(HttpClientHelper.Callback<GsonBaseInfo> callback){


    }

    /**
     * 使用缓存的token重新连接
     */
    public void resumeConnect()
    {
        // Reconnects with the cached token, which the TOKEN_INCORRECT branch keeps up to date. The
        // result arrives through the connection status listener.
        RongIM.connect(CacheTask.getInstance().getToken(),null);
    }

    /**
     * A null profile counts as not staff.
     */
    private boolean isStaff(StaffInfo staff)
    {
        if (staff != null && staff.getUserType() == UserType.STAFF)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Installs a single MessageInterceptor covering sending, sent and received messages. Returning
     * true from any of its methods stops the SDK from processing that message further.
     */
    private void setSendMessageListener()
    {
        RongIM.getInstance().setMessageInterceptor(new MessageInterceptor()
        {
            @Override
            public boolean interceptOnSendMessage(Message message)
            {
                // Each router receives the previous router's output. Once one returns null, the
                // send is blocked before the next router runs. A null from the last router also
                // blocks the send.
                for (SendMessageRouter router : mSendMessageRouters)
                {
                    if (message == null)
                    {
                        //拦截消息
                        return true;
                    }
                    message = router.onSend(message);
                }
                if (message == null)
                {
                    //拦截消息
                    return true;
                }
                // Only private chats are checked further; group and other conversation types are
                // sent as they are.
                final Conversation.ConversationType type = message.getConversationType();
                final String id = message.getTargetId();
                if (type != Conversation.ConversationType.PRIVATE)
                {
                    return false;
                }
                // Chats between two staff members always pass. Both profiles come from the local
                // database, and a profile missing there counts as non-staff.
                StaffInfo friend = UserTask.getInstance().getStaffInfoFromDB(id);
                StaffInfo currentUser = UserTask.getInstance().getStaffInfoFromDB(RongIMClient.getInstance().getCurrentUserId());
                if (isStaff(friend) && isStaff(currentUser))
                {
                    return false;
                }
                // Any other private send needs a two-way friendship or the file-transfer robot as
                // target. For example, a contact who is a friend only in one direction is blocked.
                boolean isFileTransferRobot = FeatureConfigManager.getInstance().getFileTransferRobotId().equals(id) ? true : false;
                boolean isFriend = FriendTask.getInstance().isFriend(id);
                boolean isFriendUnidirectional = FriendTask.getInstance().isFriendUnidirectional(id);
                if ((isFriend && !isFriendUnidirectional) || isFileTransferRobot)
                {
                    return false;
                }
                else
                {
                    // Blocked send: the message is stored locally as FAILED, then a SENT
                    // information notice asking the user to add the friend first is added, with an
                    // action string in its extra. Returning true stops the real send.
                    RongIM.getInstance().insertOutgoingMessage(type, id, Message.SentStatus.FAILED, message.getContent(), null);
                    MessageContent messageContent = InformationNotificationMessage.obtain(context.getString(context.getResources().
                            getIdentifier("rce_please_add_friends_first", "string", context.
                                    getPackageName())));
                    String action = context.getString(context.getResources().
                            getIdentifier("rce_add_friends_action", "string", context.
                                    getPackageName()));
                    messageContent.setExtra(action);
                    RongIM.getInstance().insertOutgoingMessage(type, id, Message.SentStatus.SENT, messageContent, null);
                    return true;
                }
            }

            @Override
            public boolean interceptOnSentMessage(Message message)
            {
                // The first router that returns true stops the remaining ones and intercepts the
                // message, so registration order matters.
                for (SendMessageRouter router : mSendMessageRouters)
                {
                    if (router.onSent(message))
                    {
                        //拦截消息
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean interceptReceivedMessage(final Message message, int i, boolean b, boolean b1)
            {
                // Filters group quit and kick notices that do not involve the current user, and
                // handles unsupported group actions.
                if (message.getContent() instanceof GroupMemberChangedNotifyMessage)
                {
                    GroupMemberChangedNotifyMessage groupMemberChangedNotifyMessage = (GroupMemberChangedNotifyMessage) message.getContent();
                    GroupMemberChangedNotifyMessage.GroupActionType actionType = groupMemberChangedNotifyMessage.getActionType();
                    if ((actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_QUIT) || (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_KICK))
                    {
                        String currentUserId = RongIM.getInstance().getCurrentUserId();
                        List<String> members = groupMemberChangedNotifyMessage.getTargetUserIds();
                        String operatorId = groupMemberChangedNotifyMessage.getOperatorId();
                        // Without a target list or an operator, the notice is left to the default
                        // flow.
                        if (members == null || operatorId == null)
                        {
                            return false;
                        }

                        String managerId = GroupTask.getInstance().getGroupManagerId(
                                groupMemberChangedNotifyMessage.getGroupId());
                        // A missing manager id becomes an empty string, so the equals check below
                        // cannot throw.
                        if (managerId == null)
                        {
                            managerId = "";
                        }
                        // The notice is kept if the current user is the operator, the group
                        // manager or one of the affected members. For example, user C seeing A
                        // kick B gets flag false, and the notice is deleted.
                        boolean flag = operatorId.equals(currentUserId) || managerId.equals(currentUserId);

                        for (String member : members)
                        {
                            if (member.equals(currentUserId))
                            {
                                flag = true;
                                break;
                            }
                        }

                        if (!flag)
                        {
                            // The notice is deleted locally, then up to 3 recent group messages
                            // are read. If any remain, a GroupMemberChangeEvent is posted; if none
                            // remain, the group conversation is removed.
                            int[] ids = {message.getMessageId()};
                            RongIM.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(), ids, new RongIMClient.ResultCallback<Boolean>()
                            {
                                @Override
                                public void onSuccess(Boolean aBoolean)
                                {
                                    if (aBoolean)
                                    {
                                        IMLibApi.getHistoryMessages(Conversation.ConversationType.GROUP, message.getTargetId(), -1, 3, new RongIMClient.ResultCallback<List<Message>>()
                                        {
                                            @Override
                                            public void onSuccess(List<Message> messages)
                                            {
                                                if (messages != null && messages.size() != 0)
                                                {
                                                    EventBus.getDefault().post(new Event.GroupMemberChangeEvent(message.getTargetId(), message.getMessageId()));
                                                }
                                                else
                                                {
                                                    IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                                                }
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode)
                                            {
                                                RceLog.e(TAG, errorCode.getMessage());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode)
                                {
                                    RceLog.e(TAG, errorCode.getMessage());
                                }
                            });
                            // Returns true straight away, before the asynchronous deletion
                            // finishes, so the SDK does not process this notice.
                            return true;
                        }
                    }
                    else if (actionType == GroupMemberChangedNotifyMessage.GroupActionType.ACTION_UNSUPPORT)
                    {
                        // An unsupported group action removes the whole group conversation and
                        // intercepts the notice.
                        IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    // 延迟300毫秒后设置会话置顶，同步失败时重试
    private void setItemTopStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean isCheck)
    {
        // Fires once after 300 ms. Total time and tick interval are both 300, and onTick does
        // nothing.
        new android.os.CountDownTimer(300, 300)
        {
            @Override
            public void onTick(long l)
            {

            }

            @Override
            public void onFinish()
            {
                RceLog.d("setConversationToTop,targetId:" + targetId, "isCheck:" + isCheck + " value: start");
                RongIM.getInstance().setConversationToTop(conversationType, targetId, isCheck, true, new RongIMClient.ResultCallback<Boolean>()
                {
                    @Override
                    public void onSuccess(Boolean aBoolean)
                    {
                        RceLog.d("setConversationToTopSuccess,targetId:" + targetId, "isCheck:" + isCheck + " value:" + aBoolean);
                        // The conversation is read again only for logging; neither result changes
                        // any state.
                        RongIM.getInstance().getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>()
                        {
                            @Override
                            public void onSuccess(Conversation conversation)
                            {
                                RceLog.d("setConversationToTopSuccess,targetId:" + targetId, "isCheck:" + isCheck + " value:");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode)
                            {
                                RceLog.d("setConversationToTopSuccess,targetId:" + targetId, "isCheck:" + isCheck + " value:");
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode)
                    {
                        RceLog.d("setConversationToTopFailed,targetId:" + targetId, "isCheck:" + isCheck + " value:" + errorCode);
                        // Only a settings-sync failure is retried, by scheduling another delayed
                        // attempt. Each further failure of that kind schedules one more, and any
                        // other error ends the attempt.
                        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED)
                        {
                            setItemTopStatus(conversationType, targetId, isCheck);
                        }

                    }
                });
            }
        }.start();
    }
}
