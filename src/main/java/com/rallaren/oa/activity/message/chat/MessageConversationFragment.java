/*
 * Extends the chat library's conversation list with two additions: a header of server-driven to-do
 * rows plus a business-circle (pin) badge, and syncing of each conversation's mute and
 * pinned-to-top state with server records. Header views are built in onCreateView and attached in
 * onViewCreated. onResume and to-do EventBus events call refreshHeaderData, whose home-page reply
 * arrives in onSuccess and is drawn by hideAllTodoItems and bindTodoItem. The pin badge sums two
 * counts from separate asynchronous calls, each stored in its own field before the badge is
 * redrawn. Server conversation states, fetched once connected or pushed by ConversationTask, go
 * through updateConversationStatus, which starts a short timer for each change that then makes the
 * library call. The pin observer, EventBus and IM observers are each registered in one lifecycle
 * method and removed in its pair.
 */
package com.rallaren.oa.activity.message.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.kit.ui.widget.LoginStatusBar;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionList;
import com.rallaren.oa.activity.app.attendance.ChangeDirectorListActivity;
import com.rallaren.oa.activity.app.collaborative.CollaborativeProcessList;
import com.rallaren.oa.activity.app.room.ShowerYuYueSp;
import com.rallaren.oa.activity.message.AppdlinfoActivity;
import com.rallaren.oa.activity.message.AttehslistActivity;
import com.rallaren.oa.activity.message.NewsatteActivity;
import com.rallaren.oa.bean.message.ToDoNumberBean;
import com.rallaren.oa.bean.message.ToDoNumberListBean;
import com.rallaren.oa.utils.AppUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import app.config.CodeTable;
import app.approval.ApprovalApi;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表界面
 */
public class MessageConversationFragment extends ConversationListFragment implements Observer<List<BaseUiConversation>>, CodeTable, ResultCallback, View.OnClickListener {
    /**
     * Also read by the timer and callback classes in this package for their log lines.
     */
    final String tag = getClass().getSimpleName();
    /**
     * The "config" preferences opened in initHelpers; only the "username" entry is read here, as
     * the user name sent with the home-page request.
     */
    private SharedPreferences preferences;
    /**
     * Each to-do row has its own layout, badge, title, description and icon field; bindTodoItem
     * picks one set of them by btFlag, and the pin row has only a layout and a badge.
     */
    private TextView attendanceNumber, signInNumber, loginApplyNumber, employeesApplyNumber, attendanceExceptionNumber,
            unreadMailNumber, showerYuyueNumber, pinNumber;
    private TextView attendanceTitle, signInTitle, loginApplyTitle, employeesApplyTitle, attendanceExceptionTitle,
            unreadMailTitle, showerYuyueTitle;
    private TextView attendanceDesc, signInDesc, loginApplyDesc, employeesApplyDesc, attendanceExceptionDesc, unreadMailDesc
            , showerYuyueDesc;
    private LinearLayout attendanceLayout, signInLayout, loginApplyLayout, employeesApplyLayout, attendanceExceptionLayout, unreadMailLayout
            , showerYuyueLayout, pinLayout;
    private ImageView attendanceIcon, signInIcon, loginIcon, employeesApplyIcon, attendanceExceptionIcon, unreadMailIcon, showerYuyueIcon;
    /**
     * Set in onAttach and used by initHelpers, the version-name lookup and the badge drawables, so
     * none of those can run before the fragment is attached.
     */
    private Activity activity;
    /**
     * Built with this fragment as its ResultCallback, so replies to its requests come back through
     * onSuccess and onFailure.
     */
    private ApprovalApi requestPresenter;
    /**
     * Inflated without a parent in initHeaderViews and handed to the list as a header in
     * addHeaderView.
     */
    private LinearLayout headerLayout;
    /**
     * Both counts are kept so that whichever of the two asynchronous calls returns last can redraw
     * the sum; starting at 0, the first reply shows only its own count until the other arrives.
     */
    private int unconfirmedPinCount = 0, unreadPinCount = 0;//业务圈未确认数量和业务圈未读数量
    /**
     * Defaults to true, so a fragment that never receives setUserVisibleHint still refreshes its
     * header on every resume.
     */
    private boolean isVisibleToUser = true;//当前页面是否可见
    /**
     * Maps a to-do btFlag (for example "m3") to the title the server last sent. It is filled in
     * onSuccess and read by openTodoTarget, so a click before the first successful load passes a
     * null title extra.
     */
    private Map<String, String> messageTitles = new HashMap<>();

    /**
     * Created in addHeaderView; the null checks before its use cover connection and login events
     * that arrive earlier.
     */
    private LoginStatusBar loginStatusBar;
    /**
     * Obtained in onViewCreated; onEventUpdateConversationList and onChanged dereference it
     * without a check, so update events are only handled once the view has been created.
     */
    private ConversationListViewModel conversationListViewModel;
    /**
     * Captured in onResolveAdapter so updateConversationStatus can search the list's current data
     * and onChanged can replace it.
     */
    private ConversationListAdapter conversationAdapter;
    /**
     * Passed as both the total time and the tick interval of each status timer, so every timer
     * fires onFinish once, about 300 ms after start.
     */
    private final int timerIntervalMs = 300;//通用间隔时长

    /**
     * 会话状态更新观察者
     */
    ConversationTask.ConversationStateChangedObserver conversationStateObserver = new ConversationTask.ConversationStateChangedObserver() {
        @Override
        public void onChanged(List<ConversationInfo> conversationInfoList) {
            updateConversationStatus(conversationInfoList);
        }
    };
    /**
     * 消息点击观察者
     */
    IMTask.ConversationClickObserver conversationClickObserver = new IMTask.ConversationClickObserver() {
        @Override
        public boolean onConversationClick(Context context, View view, BaseUiConversation uiConversation) {
            // Only a private conversation whose target id equals the configured approval robot id
            // opens the join-approval list instead of a chat.
            if (uiConversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE
                    && uiConversation.mCore.getTargetId().equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
                intent.putExtra("targetId", uiConversation.mCore.getTargetId());
                startActivity(intent);
                return true;//加群审批号不跳转
            }
            return false;//其他会话点击默认跳转
        }

        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            // Unlike onConversationClick, every path of this method returns true, so this observer
            // always claims portrait clicks and does the routing itself.
            RceLog.e(tag, "click portrait event,route to conversation activity,targetId:" + targetId);
            if (conversationType == Conversation.ConversationType.PRIVATE
                    && targetId.equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
                Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
                intent.putExtra("targetId", targetId);
                startActivity(intent);
                return true;//加群审批号不跳转
            }
            // A portrait in a gathered (aggregated) entry opens the sub-list for its conversation
            // type; entries are matched by target id alone, and the first gathered match wins.
            if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                for (BaseUiConversation baseUiConversation : mAdapter.getData()) {
                    if (baseUiConversation != null && baseUiConversation.mCore != null
                            && !TextUtils.isEmpty(baseUiConversation.mCore.getTargetId())
                            && baseUiConversation.mCore.getTargetId().equals(targetId)
                            && baseUiConversation instanceof GatheredConversation) {
                        //系统聚合跳转系统
                        RouteUtils.routeToSubConversationListActivity(context, conversationType, baseUiConversation.mCore.getConversationTitle());
                        return true;
                    }
                }
            }
            // Any other portrait, including one with no match in the adapter data, opens the chat
            // for that type and target.
            RouteUtils.routeToConversationActivity(context, conversationType, targetId);//默认处理
            return true;
        }
    };
    /**
     * 连接状态改变观察者
     */
    IMTask.ConnectStateObserver connectStateObserver = new IMTask.ConnectStateObserver() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            // The status bar reflects every status change, but server conversation states are only
            // requested on CONNECTED; this covers an onViewCreated that ran before the connection
            // was up, and each reconnect requests them again.
            if (loginStatusBar != null) {
                loginStatusBar.onConnectStatusChanged(status);
            }
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                Log.e(tag, "connectStateObserver: connect success,start request conversation list state.");
                ConversationTask task = ConversationTask.getInstance();
                if (task != null) {
                    requestConversationListState(task);
                }
            }
        }
    };
    /**
     * 业务圈新消息观察者
     */
    private PinTask.NewPinNotificationObserver newPinObserver = new PinTask.NewPinNotificationObserver() {
        // Registered in onCreate and removed in onDestroy, so it spans the whole fragment lifetime
        // rather than only the view's.
        @Override
        public void onReceiveNewPinNotification(Message message) {
            //业务圈推送显示到头部
            handlePinMessage(message);
        }
    };

    /**
     * 获取业务圈未读评论数量
     */
    private void loadUnreadPinCount() {
        //获取未读的小圈
        PinTask.getInstance().getUnreadComment(PinTask.PinBoxType.ALL.getValue(), new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer result) {
                unreadPinCount = result;
                updatePinBadge(unconfirmedPinCount, unreadPinCount);
            }
        });
    }

    private void initHelpers() {
        // Relies on the activity stored in onAttach, which runs before onCreateView, the caller of
        // this method.
        requestPresenter = new ApprovalApi(this);
        preferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private void initHeaderViews(LayoutInflater inflater) {
        // Inflated with a null root, so it gets no layout params from a container; addHeaderView
        // later adds it to the list.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.conv_list_head_system, null, false);
        //考勤
        attendanceLayout = (LinearLayout) headerLayout.findViewById(R.id.attendance_ll);
        attendanceNumber = (TextView) headerLayout.findViewById(R.id.attendance_number);
        attendanceIcon = (ImageView) headerLayout.findViewById(R.id.iv_attendance);
        loginIcon = (ImageView) headerLayout.findViewById(R.id.iv_login);
        signInIcon = (ImageView) headerLayout.findViewById(R.id.iv_sign);
        attendanceTitle = (TextView) headerLayout.findViewById(R.id.attendance_title);
        attendanceDesc = (TextView) headerLayout.findViewById(R.id.attendance_title_desc);
        signInDesc = (TextView) headerLayout.findViewById(R.id.sign_in_title_desc);
        //签到
        signInLayout = (LinearLayout) headerLayout.findViewById(R.id.sign_in_ll);
        signInNumber = (TextView) headerLayout.findViewById(R.id.sign_in_number);
        signInTitle = (TextView) headerLayout.findViewById(R.id.sign_in_title);
        //登录申请
        loginApplyLayout = (LinearLayout) headerLayout.findViewById(R.id.login_apply_ll);
        loginApplyNumber = (TextView) headerLayout.findViewById(R.id.login_apply_number);
        loginApplyTitle = (TextView) headerLayout.findViewById(R.id.login_apply_title);
        loginApplyDesc = (TextView) headerLayout.findViewById(R.id.login_apply_desc);
        //员工调动
        employeesApplyLayout = (LinearLayout) headerLayout.findViewById(R.id.employees_apply_ll);
        employeesApplyNumber = (TextView) headerLayout.findViewById(R.id.employees_apply_number);
        employeesApplyTitle = (TextView) headerLayout.findViewById(R.id.employees_apply_title);
        employeesApplyDesc = (TextView) headerLayout.findViewById(R.id.employees_apply_desc);
        employeesApplyIcon = (ImageView) headerLayout.findViewById(R.id.iv_employees_apply);
        unreadMailIcon = (ImageView) headerLayout.findViewById(R.id.iv_unread_mail);
        showerYuyueIcon = (ImageView) headerLayout.findViewById(R.id.iv_shower_yuyue);

        //考勤异常
        attendanceExceptionIcon = (ImageView) headerLayout.findViewById(R.id.iv_attendance_exception);
        attendanceExceptionLayout = (LinearLayout) headerLayout.findViewById(R.id.attendance_exception_ll);
        attendanceExceptionNumber = (TextView) headerLayout.findViewById(R.id.attendance_exception_number);
        attendanceExceptionTitle = (TextView) headerLayout.findViewById(R.id.attendance_exception_title);
        attendanceExceptionDesc = (TextView) headerLayout.findViewById(R.id.attendance_exception_desc);
        //未读邮件
        unreadMailLayout = (LinearLayout) headerLayout.findViewById(R.id.unread_mail_ll);
        unreadMailNumber = (TextView) headerLayout.findViewById(R.id.unread_mail_number);
        unreadMailTitle = (TextView) headerLayout.findViewById(R.id.unread_mail_title);
        unreadMailDesc = (TextView) headerLayout.findViewById(R.id.unread_mail_desc);

        //淋浴预约
        showerYuyueLayout = (LinearLayout) headerLayout.findViewById(R.id.shower_yuyue_ll);
        showerYuyueNumber = (TextView) headerLayout.findViewById(R.id.shower_yuyue_number);
        showerYuyueTitle = (TextView) headerLayout.findViewById(R.id.shower_yuyue_title);
        showerYuyueDesc = (TextView) headerLayout.findViewById(R.id.shower_yuyue_desc);

        //业务圈
        pinLayout = (LinearLayout) headerLayout.findViewById(R.id.pin_ll);
        pinNumber = (TextView) headerLayout.findViewById(R.id.pin_number);

        //设置点击监听
        attendanceLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        loginApplyLayout.setOnClickListener(this);
        employeesApplyLayout.setOnClickListener(this);
        attendanceExceptionLayout.setOnClickListener(this);
        unreadMailLayout.setOnClickListener(this);
        showerYuyueLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
    }

    private void refreshHeaderData() {
        // 172231115 is the request code; onSuccess only handles results that carry this same value,
        // so the two must stay in sync.
        requestPresenter.homePage(172231115, null,//登录用户名
                preferences.getString("username", ""), AppUtils.getVersionName(activity));//版本号
        getUnconfirmedPinCount();
        loadUnreadPinCount();
    }

    /**
     * 设置业务圈的数量
     */
    private void updatePinBadge(int pinCount, int unreadPinCount) {
        // Worked example: 95 unconfirmed plus 10 unread gives 105, shown as "99+" at 10sp on the
        // wide background; 3 plus 4 gives 7, shown as "7" at 14sp on the circle. A total of 0
        // hides the whole pin row, not just the badge.
        int totalPinNum = pinCount + unreadPinCount;
        if (totalPinNum > 0) {
            pinLayout.setVisibility(View.VISIBLE);
            pinNumber.setVisibility(View.VISIBLE);
            if (totalPinNum > 99) {
                pinNumber.setText("99+");
                pinNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                pinNumber.setText("" + totalPinNum);
                pinNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            if (totalPinNum >= 10) {
                pinNumber.setBackground(ContextCompat.getDrawable(activity, R.drawable.message_noread_red));
            } else {
                pinNumber.setBackground(ContextCompat.getDrawable(activity, R.drawable.message_noread_circle_red));
            }
        } else {
            pinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 添加头部视图（自定义＋会话列表的）
     */
    private void addHeaderView() {
        // The login status bar is added before headerLayout, so it sits above the to-do rows;
        // headerLayout is skipped only if initHeaderViews has not run.
        loginStatusBar = new LoginStatusBar(requireContext());
        loginStatusBar.initLoginState(AuthTask.getInstance().getLoginStatuses());
        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                // Only a "multiclient" scope with data is read; its "mobile_notify" entry sets the
                // shared static DevicesManagerTask.isNotification. Boolean.parseBoolean turns any
                // value other than "true", in any letter case, into false.
                if (result.getScope().equals("multiclient") && result.getData().size() > 0) {
                    for (DevicesManagerStatusInfo.DataBean dataBean : result.getData()) {
                        if (dataBean.getName().equals("mobile_notify")) {
                            DevicesManagerTask.isNotification = Boolean.parseBoolean(dataBean.getValue());
                        }
                    }
                }
            }
        });
        // Existing layout params are kept with the width forced to match parent; without any, the
        // bar gets match-parent width and wrap-content height.
        ViewGroup.LayoutParams layoutParams = loginStatusBar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        loginStatusBar.setLayoutParams(layoutParams);
        addHeaderView(loginStatusBar);
        if (headerLayout != null) addHeaderView(headerLayout);
    }

    /**
     * 获取未确认的业务圈数量
     */
    private void getUnconfirmedPinCount() {
        PinTask.getInstance().getUnconfirmedPinCount(new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer result) {
                unconfirmedPinCount = result;
                updatePinBadge(unconfirmedPinCount, unreadPinCount);
            }
        });
    }

    /**
     * 处理新的业务圈消息推送
     */
    private void handlePinMessage(Message message) {
        // Age is the current time minus the client's delta time minus the message's sent time. A
        // push aged 70,000 ms is over the 60,000 ms limit and ignored; one aged 30,000 ms reloads
        // both pin counts.
        if (System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime() - message.getSentTime() > 1000 * 60) {
            //太早的，不处理
            return;
        }
        Activity activity = getActivity();
        // A push arriving while the fragment is detached is also skipped, since the counts are not
        // reloaded then.
        if (activity == null) return;
        // 更新header
        getUnconfirmedPinCount();
        loadUnreadPinCount();
    }

    /**
     * 请求会话列表状态
     */
    private void requestConversationListState(ConversationTask task) {
        Log.e(tag, "requestConversationListState: start request,task:" + task);
        // Fetches conversation states only while the conversation-status switch is on; failures
        // are ignored, so local states stay unchanged until the next reconnect or pushed change.
        if (task != null) {
            boolean isManagerSwitchOpen = FeatureConfigManager.getInstance().getConversationSetting()
                    .isConversationStatus();
            if (isManagerSwitchOpen) {
                task.getConversationInfoListFromServer(null, new Callback<List<ConversationInfo>>() {

                    @Override
                    public void onSuccess(List<ConversationInfo> data) {
                        updateConversationStatus(data);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {

                    }

                });
            }
        }
    }

    /**
     * 设置消息免打扰
     */
    final void setItemNotificationStatus(
            final Conversation.ConversationType conversationType,
            final String targetId,
            final Conversation.ConversationNotificationStatus status
    ) {
        // Each call creates a fresh timer, so the library call happens about timerIntervalMs
        // later; a sync-failure retry from NotificationStatusCallback also comes back through here
        // and starts another timer.
        final SetNotificationStatusTimer conversationStatus = new SetNotificationStatusTimer(this, timerIntervalMs, timerIntervalMs, status, targetId, conversationType);
        conversationStatus.start();
    }

    final void setItemTopStatus(
            final Conversation.ConversationType conversationType,
            final String targetId,
            final boolean isTop
    ) {
        // Works like setItemNotificationStatus, with SetTopStatusCallback sending sync-failure
        // retries back through this method.
        SetTopStatusTimer topStatus = new SetTopStatusTimer(this, timerIntervalMs, timerIntervalMs, isTop, targetId, conversationType);
        topStatus.start();
    }

    /**
     * 更新会话状态（免打扰，置顶）
     */
    private void updateConversationStatus(List<ConversationInfo> conversationInfoList) {
        Log.e(tag, "update conversation status, conversation info size:"
                + (conversationInfoList == null ? null : conversationInfoList.size()));
        // The switch is checked again here because pushed changes from conversationStateObserver
        // do not pass through requestConversationListState.
        boolean isManagerSwitchOpen = FeatureConfigManager.getInstance().getConversationSetting()
                .isConversationStatus();
        if (conversationInfoList != null && conversationInfoList.size() > 0 && isManagerSwitchOpen) {
            for (int i = 0; i < conversationInfoList.size(); i++) {
                ConversationInfo conversationInfo = conversationInfoList.get(i);
                if (conversationInfo != null) {
                    Conversation conversation = null;
                    if (conversationAdapter != null) {
                        List<BaseUiConversation> data = conversationAdapter.getData();
                        if (data != null && data.size() > 0) {
                            // The local conversation is found by target id alone, not by type, and
                            // the first match in the adapter's current data is used.
                            for (BaseUiConversation conv : data) {
                                if (conv != null && conv.mCore != null && !TextUtils.isEmpty(conv.mCore.getTargetId())
                                        && conv.mCore.getTargetId().equals(conversationInfo.getTargetId())) {
                                    conversation = conv.mCore;
                                    break;
                                }
                            }
                        }
                    }
                    boolean isNeedSetConversationNotificationStatus = false;
                    boolean isNeedSetConversationTop = false;
                    // The server's numeric conversation type is converted by the library's
                    // setValue; the same type is used for both the mute and top calls.
                    Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(conversationInfo.getConversationType());
                    Conversation.ConversationNotificationStatus status;
                    if (conversationInfo.isMute()) {
                        status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                    } else {
                        status = Conversation.ConversationNotificationStatus.NOTIFY;
                    }
                    // Only values that differ are sent. For example, server mute=true and
                    // top=false against a local DO_NOT_DISTURB, pinned conversation starts only
                    // the top timer. If no local conversation matched, such as one not yet in the
                    // list, both values are sent.
                    if (conversation != null) {
                        //Need to verify whether the same,to avoid do not change the status multiple calls。
                        Conversation.ConversationNotificationStatus conversationNotificationStatus = conversation.getNotificationStatus();
                        if (status == conversationNotificationStatus) {
                            Log.e(tag, "NotificationStatus is the same as that in the Conversation,targetId:" + conversation.getTargetId());
                            isNeedSetConversationNotificationStatus = false;
                        } else {
                            isNeedSetConversationNotificationStatus = true;
                        }

                        //Need to verify whether the same,to avoid do not change the status multiple calls
                        boolean topStatus = conversationInfo.isTop();
                        if (topStatus == conversation.isTop()) {
                            Log.e(tag, "The top status is the same as that in the Conversation,targetId:" + conversation.getTargetId());
                            isNeedSetConversationTop = false;
                        } else {
                            isNeedSetConversationTop = true;
                        }
                    } else {
                        isNeedSetConversationNotificationStatus = true;
                        isNeedSetConversationTop = true;
                    }
                    //To set whether to undisturb
                    if (isNeedSetConversationNotificationStatus) {
                        Log.e(tag, "set conversation notification status，targetId：" + conversationInfo.getTargetId()
                                + "，status：" + status);
                        setItemNotificationStatus(conversationType, conversationInfo.getTargetId(), status);
                    }
                    //To set whether to top
                    if (isNeedSetConversationTop) {
                        Log.e(tag, "set conversation top status，targetId：" + conversationInfo.getTargetId()
                                + "，isTop：" + conversationInfo.isTop());
                        setItemTopStatus(conversationType, conversationInfo.getTargetId(), conversationInfo.isTop());
                    }
                }
            }
        }
    }

    public void hideAllTodoItems() {
        // Called before each bind pass, so a row missing from the latest reply stays hidden; the
        // pin row is left to updatePinBadge.
        attendanceLayout.setVisibility(View.GONE);
        signInLayout.setVisibility(View.GONE);
        loginApplyLayout.setVisibility(View.GONE);
        employeesApplyLayout.setVisibility(View.GONE);
        attendanceExceptionLayout.setVisibility(View.GONE);
        unreadMailLayout.setVisibility(View.GONE);
        showerYuyueLayout.setVisibility(View.GONE);
    }

    public void bindTodoItem(String picUrl, String btFlag, String snNumber, String title, String desc) {
        // btFlag selects which row is shown and filled; Picasso loads the icon from picUrl and
        // shows the row's bundled drawable if loading fails.
        try {
            TextView num = null;
            switch (btFlag) {
                case "m3":
                    attendanceLayout.setVisibility(View.VISIBLE);
                    num = attendanceNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_attendance_todo).into(attendanceIcon);
                    attendanceTitle.setText(title);
                    attendanceDesc.setText(desc);
                    break;
                case "m5":
                    signInLayout.setVisibility(View.VISIBLE);
                    num = signInNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_sign_in).into(signInIcon);
                    signInTitle.setText(title);
                    signInDesc.setText(desc);
                    break;
                case "m6":
                    loginApplyLayout.setVisibility(View.VISIBLE);
                    num = loginApplyNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_login_appl).into(loginIcon);
                    loginApplyTitle.setText(title);
                    loginApplyDesc.setText(desc);
                    break;
                case "m7":
                    employeesApplyLayout.setVisibility(View.VISIBLE);
                    num = employeesApplyNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_employ).into(employeesApplyIcon);
                    employeesApplyTitle.setText(title);
                    employeesApplyDesc.setText(desc);
                    break;
                case "m8"://考勤异常
                    attendanceExceptionLayout.setVisibility(View.VISIBLE);
                    num = attendanceExceptionNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_attendance_exception).into(attendanceExceptionIcon);
                    attendanceExceptionTitle.setText(title);
                    attendanceExceptionDesc.setText(desc);
                    break;
                case "m9":
                    unreadMailLayout.setVisibility(View.VISIBLE);
                    num = unreadMailNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_unread_mail).into(unreadMailIcon);
                    unreadMailTitle.setText(title);
                    unreadMailDesc.setText(desc);
                    break;
                case "m11":
                    showerYuyueLayout.setVisibility(View.VISIBLE);
                    num = showerYuyueNumber;
                    Picasso.get().load(picUrl).error(R.drawable.message_shower_yuyue).into(showerYuyueIcon);
                    showerYuyueTitle.setText(title);
                    showerYuyueDesc.setText(desc);
                    break;
            }
            // Integer.valueOf throws on a null or non-numeric count; the catch only logs it,
            // leaving the row visible with its title and description already set but its badge
            // unchanged. For "12", the badge shows "12" at 14sp on the wide background.
            int mstsn = Integer.valueOf(snNumber);
            // A count of zero hides the badge. Above
            // 99 it shows "99+" at 10sp, and at 10 or more it uses the wide background. The same
            // rules apply in updatePinBadge.
            if (mstsn != 0) {
                LogUtils.debugWithTag(tag, "mstsn != 0:" + mstsn);
                num.setVisibility(View.VISIBLE);
                if (mstsn > 99) {
                    LogUtils.debugWithTag(tag, "mstsn > 99");
                    num.setText("99+");
                    num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    LogUtils.debugWithTag(tag, "mstsn <=99");
                    num.setText(snNumber);
                    num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                if (mstsn >= 10) {
                    LogUtils.debugWithTag(tag, "mstsn >=10");
                    num.setBackground(ContextCompat.getDrawable(activity, R.drawable.message_noread_red));
                } else {
                    LogUtils.debugWithTag(tag, "mstsn <10");
                    num.setBackground(ContextCompat.getDrawable(activity, R.drawable.message_noread_circle_red));
                }
            } else {
                num.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtils.errorWithTag(tag, e.toString());
        }
    }

    public void openTodoTarget(String action) {
        // Each action opens its screen and passes the last server title stored under the matching
        // flag as "message_title"; these action-to-flag pairs must match the flag-to-row pairs in
        // bindTodoItem.
        Intent intent = new Intent();
        switch (action) {
            case "attendance":
                intent.setClass(getActivity(), NewsatteActivity.class);
                intent.putExtra("message_title", messageTitles.get("m3"));
                break;
            case "sign_in":
                intent.setClass(getActivity(), AttehslistActivity.class);
                intent.putExtra("message_title", messageTitles.get("m5"));
                break;
            case "login_apply":
                intent.setClass(getActivity(), AppdlinfoActivity.class);
                intent.putExtra("message_title", messageTitles.get("m6"));
                break;
            case "employees_apply":
                intent.setClass(getActivity(), ChangeDirectorListActivity.class);
                intent.putExtra("message_title", messageTitles.get("m7"));
                break;
            case "attendance_exception"://考勤异常
                intent.setClass(getActivity(), AttendanceExceptionList.class);
                intent.putExtra("message_title", messageTitles.get("m8"));
                break;
            case "unread_mail"://未读邮件
                intent.setClass(getActivity(), CollaborativeProcessList.class);
                intent.putExtra("message_title", messageTitles.get("m9"));
                break;
            case "shower_yuyue"://淋浴预约
                intent.setClass(getActivity(), ShowerYuYueSp.class);
                intent.putExtra("message_title", messageTitles.get("m11"));
                break;
        }
        startActivity(intent);
    }

    //ResultCallback
    @Override
    public void onSuccess(int what, String result) {
        // Replies carrying any other request code are ignored here.
        if (what == 172231115) {
            ToDoNumberListBean toDoNumberListBean = JSON.parseObject(result, ToDoNumberListBean.class);
            // "1001" is treated as success: all rows are hidden, then each returned item is
            // re-shown and its title stored. Otherwise only the reply's getRetyy text is logged.
            // Titles are only added or replaced, so a flag missing from a later reply keeps its
            // old title.
            if (toDoNumberListBean.getRet().equals("1001")) {
                hideAllTodoItems();
                for (ToDoNumberBean tdnb : toDoNumberListBean.getData()) {
                    bindTodoItem(tdnb.getPicurl(), tdnb.getBtflag(), tdnb.getSn(), tdnb.getBt(), tdnb.getBtinfo());
                    messageTitles.put(tdnb.getBtflag(), tdnb.getBt());
                }
            } else {
                LogUtils.debugWithTag(tag, toDoNumberListBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int what) {
        // onFailure is treated as a network error and only shows a toast.
        ToastUtils.showShortToast(getContext(), R.string.net_err);
    }

    //End ResultCallback

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Stored for initHelpers and the badge drawables, which need an attached activity.
        this.activity = activity;
    }

    //OnClick
    @Override
    public void onClick(View v) {
        // Seven row ids go to openTodoTarget; the pin row opens the pin screen directly.
        switch (v.getId()) {
            case R.id.attendance_ll:
                openTodoTarget("attendance");
                break;
            case R.id.sign_in_ll:
                openTodoTarget("sign_in");
                break;
            case R.id.login_apply_ll:
                openTodoTarget("login_apply");
                break;
            case R.id.attendance_exception_ll://考勤异常
                openTodoTarget("attendance_exception");
                break;
            case R.id.employees_apply_ll:
                openTodoTarget("employees_apply");
                break;
            case R.id.unread_mail_ll:
                openTodoTarget("unread_mail");
                break;
            case R.id.shower_yuyue_ll:
                openTodoTarget("shower_yuyue");
                break;
            case R.id.pin_ll:
                PinActivity.startPinActivity(getActivity());
                break;
        }
    }
    //End OnClick

    //Fragment Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with the removal in onDestroy, so pin pushes keep arriving for the fragment's
        // whole lifetime, not only while its view exists.
        PinTask.getInstance().addNewPinNotificationObserver(newPinObserver);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus registration here is paired with unregister in onDestroyView; the header views
        // are built here so they exist when onViewCreated adds them to the list.
        EventBus.getDefault().register(this);
        initHelpers();
        initHeaderViews(inflater);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        PinTask.getInstance().removeNewPinNotificationObserver(newPinObserver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Remove callback
        IMTask imTask = IMTask.getInstance();
        // The click and connect-state observers are removed together because onViewCreated adds
        // them together.
        if (imTask != null && conversationClickObserver != null) {
            imTask.removeConversationClickObserver(conversationClickObserver);
            imTask.removeConnectStateObserver(connectStateObserver);
        } else {
            RceLog.e(tag, "removeConversationClickObserver but imTask or conversationClickObserver is null");
        }
        // The connect-state observer added in onViewCreated is removed above.
        ConversationTask conversationTask = ConversationTask.getInstance();
        if (conversationTask != null) {
            conversationTask.removeConversationStateChangedObserver(conversationStateObserver);
        } else {
            RceLog.e(tag, " conversationTask removeConversationStateChangedObserver but conversationTask or conversationStateChangedObserver is null");
        }

        // Paired with the register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on every resume while marked visible.
        if (isVisibleToUser) {
            refreshHeaderData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so it lives as long as the fragment rather than only its view.
        conversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        //Add callback
        IMTask imTask = IMTask.getInstance();
        if (imTask != null) {
            imTask.addConversationClickObserver(conversationClickObserver);
            imTask.addConnectStateObserver(connectStateObserver);
        } else {
            RceLog.e(tag, "imTask addConversationClickObserver but imTask or conversationClickObserver is null");
        }
        ConversationTask conversationTask = ConversationTask.getInstance();
        if (conversationTask != null) {
            conversationTask.addConversationStateChangedObserver(conversationStateObserver);
            // If already connected, states are fetched now; otherwise connectStateObserver fetches
            // them when CONNECTED arrives.
            if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                requestConversationListState(conversationTask);
            } else {
                Log.e(tag, "onViewCreated: request conversation list state,but im not connect");
            }

        } else {
            RceLog.e(tag, " conversationTask addConversationStateChangedObserver but conversationTask or conversationStateChangedObserver is null");
        }
        // Header views are added last, after the observers and the initial state request.
        addHeaderView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only records the flag; becoming visible does not refresh by itself, so the header
        // updates at the next onResume.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            LogUtils.debugWithTag(tag, "show");
        } else {
            this.isVisibleToUser = false;
            LogUtils.debugWithTag(tag, "hidden");
        }
    }
    //End Fragment Lifecycle

    /**
     * Called when the data is changed.
     *
     * @param uiConversations The new conversation data.
     */
    @Override
    public void onChanged(List<BaseUiConversation> uiConversations) {
        // One-shot handler: it takes the first list delivered after onEventUpdateConversationList
        // subscribes, puts it into the adapter, then unsubscribes, so later LiveData changes do
        // not reach this method until the next update event.
        RceLog.d(tag, "conversation list onChanged.");
        conversationAdapter.setDataCollection(uiConversations);
        conversationListViewModel.getConversationListLiveData().removeObserver(this);
    }

    @Override
    protected ConversationListAdapter onResolveAdapter() {
        // The adapter is kept in a field so this fragment can read and replace its data.
        conversationAdapter = super.onResolveAdapter();
        return conversationAdapter;
    }


    //Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.LoginStatusEvent loginStatusEvent) {
        // Events that arrive before addHeaderView creates the status bar are dropped.
        if (loginStatusBar != null) loginStatusBar.onReceiveLoginStatusEvent(loginStatusEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PresenceNotificationMessage message) {
        if (loginStatusBar != null) loginStatusBar.onReceivePresenceNotificationEvent(message);
    }

    /**
     * 接收待办数据变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnTodoUpdateEvent event) {
        // 刷新header
        refreshHeaderData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivedGroupJoinVerifyNotify(Event.OnReceivedGroupJoinVerifyNotifyEvent event) {
        // Only CLEAR_UNREAD acts: it reads the approval robot's private-chat unread count and
        // clears the unread status only when that count is above zero; a failed lookup is ignored.
        if (event.getGroupJoinVerifyNotifyMessage() != null) {
            if (event.getGroupJoinVerifyNotifyMessage().getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD) {
                //清除会话未读数
                final String approvalRobotId = FeatureConfigManager.getInstance().getApprovalRobotId();
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, approvalRobotId, new RongIMClient.ResultCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer integer) {
                        if (integer != null && integer > 0) {
                            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, approvalRobotId, null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
            }
        }
    }

    /**
     * Receive an event about updating the list of conversations
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateConversationList(Event.OnUpdateConversationListEvent event) {
        // Reloads the list through the ViewModel, then subscribes with observeForever; onChanged
        // applies the first list delivered and removes the subscription.
        RceLog.d(tag, "receive update list event");
        conversationListViewModel.getConversationList(false, false);
        conversationListViewModel.getConversationListLiveData().observeForever(this);
    }
    //End Event
}
