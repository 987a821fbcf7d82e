/*
 * Shows the conversation list from the IM kit's list fragment and adds to it a login-status
 * header, custom click routing and syncing of each conversation's mute and pin state with the
 * server. Observers are registered with IMTask and ConversationTask in onViewCreated and removed
 * in onDestroyView, and the EventBus registration runs from onCreateView to onDestroyView. The
 * server state is fetched when the IM link is connected at view creation or later reports
 * CONNECTED. updateConversationStatus then compares each server entry with the adapter's loaded
 * conversation and schedules delayed writes only where they differ. An update event reloads the
 * list, and a one-shot LiveData observer pushes the next emission into the adapter.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.group.GroupJoinApprovalListActivity;
import cn.rongcloud.rce.kit.ui.widget.LoginStatusBar;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.GroupJoinVerifyNotifyMessage;
import cn.rongcloud.rce.lib.message.PresenceNotificationMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.ConversationListAdapter;
import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatsFragment extends ConversationListFragment
    implements Observer<List<BaseUiConversation>> {
  private final String TAG = this.getClass().getSimpleName();
  /**
   * Used both as the total and the tick interval of each CountDownTimer below, so every mute or
   * pin write, and every retry after a sync failure, starts after a single 300 ms wait.
   */
  private final int ITEM_CONVERSATION_STATUS_TIME = 300; // 设置会话状态的延时，300毫秒执行一次设置
  private LoginStatusBar loginStatusBar;
  private ConversationListViewModel mConversationListViewModel;
  /**
   * Captured in onResolveAdapter and read by onChanged and updateConversationStatus; it stays null
   * until the base class resolves its adapter, and updateConversationStatus then treats every
   * conversation as not loaded.
   */
  private ConversationListAdapter conversationListAdapter;
  /**
   * Pushed state changes go through the same comparison as the server fetch, so they trigger
   * writes only for conversations whose local state differs.
   */
  ConversationTask.ConversationStateChangedObserver conversationStateChangedObserver =
      new ConversationTask.ConversationStateChangedObserver() {
        @Override
        public void onChanged(List<ConversationInfo> list) {
          updateConversationStatus(list);
        }
      };

  /**
   * Each callback returns true only when it has opened a screen itself.
   */
  IMTask.ConversationClickObserver conversationClickObserver =
      new IMTask.ConversationClickObserver() {
        @Override
        public boolean onConversationClick(
            Context context, View view, BaseUiConversation conversation) {
          // A private chat whose target id equals the configured approval robot id opens the
          // join-approval list instead of a chat, and passes the target id under the "targetId"
          // extra.
          if (conversation.mCore.getConversationType() == Conversation.ConversationType.PRIVATE
              && conversation
                  .mCore
                  .getTargetId()
                  .equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
            Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
            intent.putExtra("targetId", conversation.mCore.getTargetId());
            startActivity(intent);
            return true;
          }
          return false;
        }

        @Override
        public boolean onConversationPortraitClick(
            Context context, Conversation.ConversationType type, String targetId) {
          RceLog.e(
              TAG, "click portrait event,route to conversation activity,targetId:" + targetId);
          if (type == Conversation.ConversationType.PRIVATE
              && targetId.equals(FeatureConfigManager.getInstance().getApprovalRobotId())) {
            Intent intent = new Intent(context, GroupJoinApprovalListActivity.class);
            intent.putExtra("targetId", targetId);
            startActivity(intent);
            return true;
          }
          // 群聚合折叠跳转群聚合列表
          if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            for (BaseUiConversation bean : mAdapter.getData()) {
              if (bean != null && bean.mCore != null && !TextUtils.isEmpty(bean.mCore.getTargetId()) && bean.mCore.getTargetId().equals(targetId) && bean instanceof GatheredConversation) {
                RouteUtils.routeToSubConversationListActivity(
                        context, type, bean.mCore.getConversationTitle());
                return true;
              }
            }
          }
          // Every other portrait click opens the chat directly and is also reported as handled.
          RouteUtils.routeToConversationActivity(context, type, targetId);
          return true;
        }
      };

  /**
   * Forwards each state to the header. On CONNECTED it fetches the server state again, so changes
   * made while offline are applied after reconnecting.
   */
  IMTask.ConnectStateObserver connectStateObserver =
      new IMTask.ConnectStateObserver() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus state) {
          if (loginStatusBar != null) {
            loginStatusBar.onConnectStatusChanged(state);
          }
          // 如果im连接成功，主动要求服务器返回会话的置顶，免打扰状态
          if (state == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Log.e(TAG, "connectStateObserver: connect success,start request conversation list state.");
            ConversationTask conversationTask = ConversationTask.getInstance();
            if (conversationTask != null) {
              requestConversationListState(conversationTask);
            }
          }
        }
      };


  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // EventBus rejects a second registration of the same subscriber, so this must stay paired with
    // the unregister at the end of onDestroyView.
    EventBus.getDefault().register(this);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    IMTask imTask = IMTask.getInstance();
    // Both IMTask observers are removed together, mirroring the two adds in onViewCreated.
    if (imTask != null && conversationClickObserver != null) {
      imTask.removeConversationClickObserver(conversationClickObserver);
      imTask.removeConnectStateObserver(connectStateObserver);
    } else {
      RceLog.e(TAG, "removeConversationClickObserver but imTask or conversationClickObserver is null");
    }

    ConversationTask conversationTask = ConversationTask.getInstance();
    if (conversationTask != null) {
      conversationTask.removeConversationStateChangedObserver(conversationStateChangedObserver);
    } else {
      RceLog.e(
          TAG,
          " conversationTask removeConversationStateChangedObserver but conversationTask or conversationStateChangedObserver is null");
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * The header is created in addHeaderView, so events that arrive before it exists are dropped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event.LoginStatusEvent event) {
    if (loginStatusBar != null) {
      loginStatusBar.onReceiveLoginStatusEvent(event);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventReceivedGroupJoinVerifyNotify(Event.OnReceivedGroupJoinVerifyNotifyEvent event) {
    // 审批机器人通知已读状态
    if (event.getGroupJoinVerifyNotifyMessage() != null && event.getGroupJoinVerifyNotifyMessage().getActionType() == GroupJoinVerifyNotifyMessage.GroupReceiverActionType.CLEAR_UNREAD) {
      String targetId = FeatureConfigManager.getInstance().getApprovalRobotId();
      // Only for the CLEAR_UNREAD action: it reads the robot conversation's unread count and
      // clears it only when the count is above zero, so an already-read conversation causes no
      // write. Errors are ignored.
      RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
        @Override
        public void onSuccess(Integer integer) {
          if (integer != null && integer > 0) {
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
          }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
      });
    }
  }

  // 重新加载会话列表，并在下一次数据变化时刷新适配器
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventUpdateConversationList(Event.OnUpdateConversationListEvent event) {
    RceLog.d(TAG, "receive update list event");
    mConversationListViewModel.getConversationList(false, false);
    // observeForever ignores the fragment lifecycle, and onChanged removes the observer after its
    // first delivery, so each event refreshes the adapter once. If the LiveData already holds a
    // value, LiveData delivers it right away on registration.
    mConversationListViewModel.getConversationListLiveData().observeForever(this);
  }

  @Override
  protected ConversationListAdapter onResolveAdapter() {
    // Keeps the adapter the base class builds so this class can read and replace its data.
    conversationListAdapter = super.onResolveAdapter();
    return conversationListAdapter;
  }

  @Override
  public void onViewCreated(
          @NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mConversationListViewModel =
            new ViewModelProvider(ChatsFragment.this).get(ConversationListViewModel.class);

    IMTask imTask = IMTask.getInstance();
    if (imTask != null) {
      imTask.addConversationClickObserver(conversationClickObserver);
      imTask.addConnectStateObserver(connectStateObserver);
    } else {
      RceLog.e(TAG, "imTask addConversationClickObserver but imTask or conversationClickObserver is null");
    }

    ConversationTask conversationTask = ConversationTask.getInstance();
    if (conversationTask != null) {
      conversationTask.addConversationStateChangedObserver(conversationStateChangedObserver);
      // The fetch runs now if the link is already connected; otherwise the connect observer runs
      // it once CONNECTED arrives.
      if (RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
        requestConversationListState(conversationTask);
      } else {
        Log.e(TAG, "onViewCreated: request conversation list state,but im not connect");
      }
    } else {
      RceLog.e(
              TAG,
              " conversationTask addConversationStateChangedObserver but conversationTask or conversationStateChangedObserver is null");
    }
    addHeaderView();
  }

  @Override
  public void onChanged(List<BaseUiConversation> baseUiConversations) {
    RceLog.d(TAG, "conversation list onChanged.");
    conversationListAdapter.setDataCollection(baseUiConversations);
    mConversationListViewModel.getConversationListLiveData().removeObserver(this);
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PresenceNotificationMessage event) {
    if (loginStatusBar != null) {
      loginStatusBar.onReceivePresenceNotificationEvent(event);
    }
  }

  // 添加登录状态栏作为列表头部
  private void addHeaderView() {
    loginStatusBar = new LoginStatusBar(requireContext());
    loginStatusBar.initLoginState(AuthTask.getInstance().getLoginStatuses());

    // The device-manager query is asynchronous and does not hold up adding the header.
    DevicesManagerTask.getInstance()
        .getDevicesManagerStatus(
            new SimpleResultCallback<DevicesManagerStatusInfo>() {

              @Override
              public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                DevicesManagerStatusInfo.DataBean itemBean = null;
                // Only for scope "multiclient" with data: each entry named "mobile_notify" sets
                // the static isNotification through Boolean.parseBoolean, so "true" in any case
                // gives true, while "1" or "yes" give false. If several entries match, the last
                // one wins.
                if (result.getScope().equals("multiclient")&&result.getData().size()>0){
                  for (DevicesManagerStatusInfo.DataBean bean:result.getData()) {
                    if (bean.getName().equals("mobile_notify")){
                      itemBean=bean;
                      DevicesManagerTask.isNotification = Boolean.parseBoolean(itemBean.getValue());
                    }
                  }
                }

              }


            });

    // Existing layout params keep their height but get a full width; a bar without params gets
    // MATCH_PARENT by WRAP_CONTENT.
    ViewGroup.LayoutParams params = loginStatusBar.getLayoutParams();
    if (params == null) {
      params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    loginStatusBar.setLayoutParams(params);
    addHeaderView(loginStatusBar);



  }

  /**
   * Pins or unpins after the 300 ms wait. On RC_SETTING_SYNC_FAILED it calls itself again and
   * starts a new 300 ms wait, with no retry limit while that error repeats; other errors are only
   * logged.
   */
  private void setItemTopStatus(final Conversation.ConversationType conversationType, final String targetId, final boolean value) {

    // A timer whose total equals its interval acts as a single delay, which is why onTick is left
    // empty.
    new CountDownTimer(ITEM_CONVERSATION_STATUS_TIME, ITEM_CONVERSATION_STATUS_TIME) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        Log.e(TAG, "setTop onFinish,value:" + value + ",targetId:" + targetId);
        RongIM.getInstance().setConversationToTop(conversationType, targetId, value, true, new RongIMClient.ResultCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean aBoolean) {
            Log.e(TAG, "setTop onSuccess,value:" + value + ",targetId:" + targetId);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            Log.e(TAG, "setTop onError: " + errorCode + ",targetId:" + targetId);
            if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
              // 如果同步失败，延时后重新设置
              setItemTopStatus(conversationType, targetId, value);
            }
          }
        });
      }
    }.start();
  }

  /**
   * Same delay-then-write and retry-on-sync-failure pattern as setItemTopStatus, applied to the
   * notification status.
   */
  private void setItemNotificationStatus(final Conversation.ConversationType conversationType, final String targetId, final Conversation.ConversationNotificationStatus value) {
    new CountDownTimer(ITEM_CONVERSATION_STATUS_TIME, ITEM_CONVERSATION_STATUS_TIME) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        Log.e(TAG, "setNotificationStatus onFinish,value:" + value + ",targetId:" + targetId);
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, value, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
          @Override
          public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            Log.e(TAG, "setNotificationStatus onSuccess,value:" + value + ",targetId:" + targetId);
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {
            Log.e(TAG, "setNotificationStatus onError: " + errorCode + ",targetId:" + targetId);
            if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
              // 如果同步失败，延时后重新设置
              setItemNotificationStatus(conversationType, targetId, value);
            }
          }
        });
      }
    }.start();
  }

  /**
   * Does nothing unless the conversation-status feature is enabled. Success feeds the list into
   * updateConversationStatus, which checks the flag again; failure is ignored.
   */
  private void requestConversationListState(ConversationTask conversationTask) {
    Log.e(TAG, "requestConversationListState: start request,task:" + conversationTask);
    if (conversationTask == null) {
      return;
    }
    boolean isConversationStatus =
        FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
    if (isConversationStatus) {
      conversationTask.getConversationInfoListFromServer(
          null,
          new Callback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> conversationInfoList) {
              // 将服务器返回的会话状态合并到本地会话
              updateConversationStatus(conversationInfoList);
            }


            @Override
            public void onFail(RceErrorCode errorCoe) {
            }
          });
    }
  }

  // 仅对与本地会话不一致的免打扰、置顶状态进行设置
  private void updateConversationStatus(List<ConversationInfo> conversationInfoList) {
    // Each server entry is matched to a loaded conversation by target id alone, using a linear
    // scan of the adapter data. Without a match, both writes are scheduled. Example: the server
    // sends mute=true and top=false while local is NOTIFY and not pinned; only a DO_NOT_DISTURB
    // write is scheduled. Each write gets its own timer, so a list of N entries can start up to 2N
    // timers that fire about 300 ms later.
    Log.e(
        TAG,
        "update conversation status, conversation info size:"
            + (conversationInfoList == null ? null : conversationInfoList.size()));
    boolean isConversationStatus =
        FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
    if (conversationInfoList == null || conversationInfoList.size() <= 0 || !isConversationStatus) {
      return;
    }
    for (int i = 0; i < conversationInfoList.size(); i++) {
      final ConversationInfo bean = conversationInfoList.get(i);

      if (bean == null) {
        continue;
      }

      Conversation mCore = null;
      if (conversationListAdapter != null) {
        List<BaseUiConversation> uiConversationList = conversationListAdapter.getData();
        if (uiConversationList != null && uiConversationList.size() > 0) {
          for (BaseUiConversation bUiConversation : uiConversationList) {
            if (bUiConversation != null && bUiConversation.mCore != null && !TextUtils.isEmpty(bUiConversation.mCore.getTargetId()) && bUiConversation.mCore.getTargetId().equals(bean.getTargetId())) {
              mCore = bUiConversation.mCore;
              break;
            }
          }
        }
      }

      // The server sends the type as an int code, which setValue maps to the enum.
      final Conversation.ConversationType conversationType =
          Conversation.ConversationType.setValue(bean.getConversationType());

      final Conversation.ConversationNotificationStatus notificationStatus;
      if (bean.isMute()) {
        notificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
      } else {
        notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
      }
      // isNeedTm controls the notification write and isNeedIdc the pin write; both start as true
      // and are cleared only when a loaded conversation already matches.
      boolean isNeedTm = true;
      boolean isNeedIdc = true;
      if (mCore != null) {
        if (notificationStatus == mCore.getNotificationStatus()) {
          isNeedTm = false;
          Log.e(TAG, "NotificationStatus is the same as that in the Conversation,targetId:" + mCore.getTargetId());
        }

        if (bean.isTop() == mCore.isTop()) {
          isNeedIdc = false;
          Log.e(TAG, "The top status is the same as that in the Conversation,targetId:" + mCore.getTargetId());
        }
      }

      if (isNeedTm) {
        Log.e(TAG, "set conversation notification status，targetId：" + bean.getTargetId() + "，status：" + notificationStatus);
        setItemNotificationStatus(conversationType, bean.getTargetId(), notificationStatus);
      }

      if (isNeedIdc) {
        Log.e(TAG, "set conversation top status，targetId：" + bean.getTargetId() + "，isTop：" + bean.isTop());
        setItemTopStatus(conversationType, bean.getTargetId(), bean.isTop());
      }
    }
  }


}
