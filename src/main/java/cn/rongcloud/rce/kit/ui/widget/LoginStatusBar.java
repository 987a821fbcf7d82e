/*
 * Shows a clickable status row when another of the user's PC or Web sessions is online, and hides
 * it when the connection drops or that session goes offline. It takes login states from three
 * inputs: the EventBus login-status event, connection-status changes, and per-user presence
 * messages. The view registers itself on the default EventBus for as long as it is attached.
 * Whenever the row becomes visible, it also sets the shared DevicesManagerTask.webIsOnline flag.
 * It then makes sure the file-transfer robot's private conversation holds at least one message,
 * inserting an informational notice when it holds none.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.login.MoreDevicesManagerActivity;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginStatusBar extends FrameLayout {

    private static String TAG = LoginStatusBar.class.getSimpleName();

    /**
     * Shown and hidden together with divider on every state change; tapping it opens the device
     * manager.
     */
    private View loginStatusBar;
    private View divider;
    /**
     * Holds 0 until a presence message for the current user arrives; the click handler sends it as
     * the DevicesTypeInt extra.
     */
    private int typeInt; // QRCodeManager.PlatformType 的序号

    public LoginStatusBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoginStatusBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The isRegistered guard is required because initView has already registered, and EventBus
     * throws if the same subscriber registers twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void initView() {
        // Inflated with a null root, so the XML root's layout params are dropped; addView below
        // supplies match-parent width and wrap-content height instead.
        View parent = inflate(getContext(), R.layout.rce_layout_status_login, null);
        loginStatusBar = parent.findViewById(R.id.rc_status_login_bar);
        divider = parent.findViewById(R.id.rc_status_login_bar_divider);
        loginStatusBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), MoreDevicesManagerActivity.class).putExtra("DevicesTypeInt", typeInt));
            }
        });
        addView(parent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registration is guarded because both constructors run initView; detaching from the
        // window unregisters and attaching registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册接收登录状态的变化
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化登录状态描述
     */
    public void initLoginState(List<LoginInfo.LoginStatusEntity> loginStatusEntities) {
        // Hiding first means a null list, or a list with no online PC/Web entry, leaves the row
        // hidden.
        loginStatusBar.setVisibility(GONE);
        divider.setVisibility(GONE);

        if (loginStatusEntities == null) {
            return;
        }

        // Only PC and Web titles change this flag, and any value other than "offline" (including
        // null) counts as online. Example: [Mobile online, PC offline, Web online] gives false,
        // false, then true on Web, which shows the row and stops the loop.
        boolean webIsOnline = false;
        for (LoginInfo.LoginStatusEntity entity : loginStatusEntities) {
            if (entity.getTitle().equals("Login_Status_PC") || entity.getTitle().equals("Login_Status_Web")) {
                webIsOnline = !"offline".equals(entity.getValue());
            }
            if (webIsOnline) {
                loginStatusBar.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                DevicesManagerTask.webIsOnline=true;
                CacheTask.getInstance().cacheFileAssistant();

                // If the robot conversation lookup fails, or returns no conversation or no latest
                // message, a local incoming information notice is inserted with the robot as both
                // target and sender.
                RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getFileTransferRobotId(), new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.e(TAG, "check fileRobot conversation is exists error:" + errorCode);
                        try {
                            InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                            Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                            String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                            IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, fileTransferRobotId, fileTransferRobotId, receivedStatus, informationNotificationMessage, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation == null || conversation.getLatestMessage() == null) {
                            InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                            Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                            String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                            IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, fileTransferRobotId, fileTransferRobotId, receivedStatus, informationNotificationMessage, null);
                        }
                    }
                });
                // Stopping at the first online PC/Web entry means the conversation check runs at
                // most once per call.
                break;
            } else {
                // Runs for every entry seen before an online PC/Web one, so the shared flag ends
                // false when none is online.
                DevicesManagerTask.webIsOnline=false;
            }
        }
    }

    /**
     * On CONNECTED, rebuilds the row from AuthTask's stored login statuses; every other status
     * hides the row without touching the shared flag.
     */
    public void onConnectStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // 连接成功，初始化登录状态条
            initLoginState(
                    AuthTask.getInstance().getLoginStatuses()
            );
        } else {
            loginStatusBar.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    /**
     * Delivered on the main thread, so the handler can change view visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginStatusEvent(Event.LoginStatusEvent loginStatusEvent) {
        RceLog.i(TAG, loginStatusEvent.toString());
        initLoginState(loginStatusEvent.getEntityList());
    }

    public void onReceivePresenceNotificationEvent(PresenceNotificationMessage message) {
        // Mobile presence and presence for other users are ignored. Any non-PC title (for example
        // Web) selects the Web device type, and PC selects Mac.
        if (!"Login_Status_Mobile".equals(message.getTitle())) {
            if (CacheTask.getInstance().getUserId().equals(message.getTargetId())) {
                if (!"Login_Status_PC".equals(message.getTitle())) {
                    typeInt = QRCodeManager.PlatformType.Web.ordinal();
                } else {
                    typeInt = QRCodeManager.PlatformType.Mac.ordinal();
                }
                // Only the literal value "offline" hides the row; any other value shows it and
                // runs the same robot-conversation check as initLoginState.
                if ("offline".equals(message.getValue())) {
                    loginStatusBar.setVisibility(GONE);
                    divider.setVisibility(GONE);
                } else {
                    loginStatusBar.setVisibility(VISIBLE);
                    divider.setVisibility(VISIBLE);
                    DevicesManagerTask.webIsOnline=true;
                    RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, FeatureConfigManager.getInstance().getFileTransferRobotId(), new RongIMClient.ResultCallback<Conversation>() {
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            RLog.e(TAG, "check fileRobot conversation is exists error:" + errorCode);
                            try {
                                InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                                String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, fileTransferRobotId, fileTransferRobotId, receivedStatus, informationNotificationMessage, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation == null || conversation.getLatestMessage() == null) {
                                InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(getResources().getString(R.string.rce_file_transfer_description));
                                Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0);
                                String fileTransferRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
                                IMTask.IMKitApi.insertIncomingMessage(Conversation.ConversationType.PRIVATE, fileTransferRobotId, fileTransferRobotId, receivedStatus, informationNotificationMessage, null);
                            }
                        }
                    });
                }
            }
        }
    }
}
