/*
 * Runs the meeting screen. It takes the joined RTC room from a sticky event, keeps meeting state
 * in CacheManager, and spreads the members over a ViewPager2: page 0 is a MeetingScreenFragment
 * and each later page is a MeetingListFragment of up to four members. EventBus events from the
 * RTC, IM and meeting layers drive member joins and leaves, stream publishing, shared resources,
 * host and speaker changes and device control, while EventCallClick handles the bottom-bar
 * buttons. onCreate builds the views, timers and observers and registers with EventBus last; the
 * room event then starts stream setup, member dispatch and the meeting clock, and onDestroy
 * releases all of it.
 */
package cn.rongcloud.sealmeeting.ui.activity.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.receiver.NetworkConnectChangedReceiver;
import cn.rongcloud.common.router.From;
import cn.rongcloud.common.router.RouterFactory;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCAudioRouteManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCScreenShareService;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.MeetingRoomMemberManager;
import cn.rongcloud.sealmeeting.base.RoomFragmentMemberManager;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.custom.WhiteInfoBean;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.common.listener.OnDialogClickListener;
import cn.rongcloud.sealmeeting.lifecycle.CallMeetingLifecycle;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.adapter.CallChatMessageListAdapter;
import cn.rongcloud.sealmeeting.ui.adapter.DebugInfoAdapter;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingPagerAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.AlertDialogFactory;
import cn.rongcloud.sealmeeting.ui.dialog.factory.HostQuitRoomDialogFactory;
import cn.rongcloud.sealmeeting.ui.dialog.factory.MeetingClickMoreDialogFactory;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingListFragment;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingScreenFragment;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;
import cn.rongcloud.sealmeeting.ui.widget.screen_cast.RongRTCScreenCastHelper;
import cn.rongcloud.sealmeeting.util.BluetoothUtil;
import cn.rongcloud.sealmeeting.util.ButtonDelayUtil;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.PinUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityCallMeetingBinding;
import cn.rongcloud.sealmeetinglib.adapter.SendMessageAdapter;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.IPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnPublishCustomStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingStoppedListener;
import cn.rongcloud.sealmeetinglib.listener.OnRequestMeetingControlInfo;
import cn.rongcloud.sealmeetinglib.listener.OnSharedResourceChangedListener;
import cn.rongcloud.sealmeetinglib.util.ResolutionType;

import com.google.gson.Gson;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.conversation.extension.adapter.ExtensionClickListenerAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议界面
 */
public class CallMeetingActivity extends BaseSealMeetingActivity {
  /**
   * Looks up member details through LiveData, builds member entries from remote users and counts
   * how many list pages a member list needs.
   */
  private CallMeetingViewModel callMeetingViewModel;
  /**
   * Reorders members so that speakers and pinned users come first, and asks the server to stop
   * recording when the record timer runs out.
   */
  private MemberManagerViewModel memberManagerViewModel;
  private ActivityCallMeetingBinding dataCallBinding;
  /**
   * Bound to the layout in onCreate. It is also called from code, for example to leave or end the
   * meeting when joining fails or the user goes offline.
   */
  private EventCallClick eventCallClick;
  /** 视频状态 */
  private boolean videoStatus = false;
  /** 音频状态 */
  private boolean audioStatus = false;
  /** 前后置状态 */
  private boolean cameraMode = true;
  /**
   * Taken from MeetingRoomMemberManager in onCreate. orderMeetingUsers clears and refills it in
   * place instead of reassigning it, so the reference stays the same for its whole life.
   */
  private List<MeetingRoomUserInfo> userInfoList = null;
  /**
   * Request code for the system screen-capture prompt; onActivityResult checks it before building
   * the screen-share stream.
   */
  private static final int REQUEST_PROJECTION_CODE = 100;
  /**
   * Capture width and height (720 x 1280) passed to RongRTCScreenCastHelper on the path below
   * Android O.
   */
  private static final int SCREEN_VIDEO_WIDTH = 720;
  private static final int SCREEN_VIDEO_HEIGHT = 1280;
  /**
   * Key of the loading dialog shown in onCreate and onOffLineEvent. orderMeetingUsers and the
   * offline timer dismiss it.
   */
  private static final String LOADING_DIALOG_CALL = "loadingDialogCall";
  /**
   * Names under which the timers are registered with CountDownManager, grouped by canonicalName so
   * that onDestroy can release them all at once.
   */
  private static final String MEETING_COUNTDOWN_TIMER = "meetingCountDownTimer";
  private static final String MEETING_PING_COUNTDOWN_TIMER = "meetingPingCountDownTimer";
  private static final String JOIN_MEETING_COUNTDOWN_TIMER = "joinMeetingCountDownTimer";
  private static final String NAVIGATION_COUNTDOWN_TIMER = "navigationCountDownTimer";
  /**
   * Separator placed after each speaking member's name in the speaker banner;
   * onEventRoomAudioChange removes the last one before showing the text.
   */
  private static final String NAME_SPLIT = "，";
  private static final String LEAVE_MEETING_COUNTDOWN_TIMER = "leaveMeetingCountDownTimer";
  private Gson meetingGson;
  /**
   * Reused map from list page index (starting at 1, because page 0 is the screen fragment) to the
   * members that page should show.
   */
  private HashMap<Integer, List<MeetingRoomUserInfo>> targetHashMap;
  /**
   * Date pattern used for the meeting start time in the pin content and in the cached share-mail
   * time.
   */
  private static final String SHARE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
  private JoinMeetingRepo joinMeetingRepo;
  private CallChatMessageListAdapter chatMessageListAdapter;
  /**
   * Member entry of whoever is publishing a ScreenShare or MediaFileVideo video stream. It is
   * posted to the screen fragment once that user's name and portrait arrive.
   */
  private MeetingRoomUserInfo customResourceUserInfoBean;
  /**
   * Kept as a field because it is registered with observeForever, so onDestroy must remove it by
   * reference.
   */
  private Observer<MeetingUserInfoRepo> requestUserInfoByJoinRepoObserver;
  /**
   * Built once by receiveUserInfoByPublishCustomResource and registered with observeForever;
   * onDestroy removes it.
   */
  private Observer<MeetingUserInfoRepo> requestUserInfoByPublishCustomResourceObserver;
  /**
   * Round-trip-time thresholds for the network icon: below 100 is good, 100 to 599 is medium, and
   * 600 or more is bad.
   */
  private static final int NET_VALUE_100 = 100;
  private static final int NET_VALUE_600 = 600;
  /** 录制时长最大值 */
  private static final long RECORD_TIME = Integer.MAX_VALUE;
  private ViewPager2 viewPager2;
  private RadioGroup radioGroup;
  private MeetingPagerAdapter meetingPagerAdapter;
  /**
   * The page last reached by a jump to a page that is not next to it; onPageSelected updates it
   * only on such jumps.
   */
  private int prePosition;
  private FragmentManager supportFragmentManager;
  /**
   * Page-count thresholds: the indicator group appears at 2 pages, and buttons three, four and
   * five appear at 3, 4 and 5 pages.
   */
  private final int RADIO_DOUBLE = 2;
  private final int RADIO_THREE = 3;
  private final int RADIO_FOUR = 4;
  private final int RADIO_FIVE = 5;
  private CallMeetingLifecycle callMeetingLifecycle;
  /**
   * Stays null until the sticky SendRCRTCRoomEvent arrives. The join timer checks it to decide
   * that joining failed.
   */
  private RCRTCRoom rtcRoom;
  private MediaProjectionManager mediaProjectionManager;
  private RongRTCScreenCastHelper rongRTCScreenCastHelper;
  /**
   * Screen-share output stream created in onActivityResult, published through RTCClient and set
   * back to null after it is unpublished.
   */
  private RCRTCVideoOutputStream screenCustomVideo;
  /**
   * JSON of the screen-share ResourceBean. It is sent to startShareResource and cached only when
   * the server accepts it.
   */
  private String screenVideoExtra;
  /**
   * Extra of the most recent resource start or stop event, replayed to the screen fragment by
   * onResume when reJoinHereWhiteRoom is set.
   */
  private String resourceExtra;
  /**
   * Screen density passed to the cast helper together with the capture width and height.
   */
  private int screenVideoDpi = 400;

  /**
   * True from startWhite until endWhite; a resource stop event ends the whiteboard only when this
   * is set.
   */
  private boolean currentIsShowWhiteBroad = false;
  /**
   * Whether a shared resource is active. It picks the page-0 mode and whether the shared list is
   * updated when a member is pinned.
   */
  private boolean currentIsHaveResource = false;
  /**
   * Prevents a second open-device dialog from stacking on one that is still showing; both dialog
   * buttons clear it.
   */
  private boolean isShowAlertDialog = false;
  private ResourceType currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
  /**
   * Set by onOffLineEvent so that the result of leaveMeetingOnly also logs the user out.
   */
  private boolean leaveMeetingIsOutLoginClearCache = false;
  /**
   * Set when a whiteboard of the WHITE_CREATE_HERE_WHITE kind starts while another screen is in
   * front; onResume then posts the join event and clears it.
   */
  private boolean reJoinHereWhiteRoom = false;
  private NetworkConnectChangedReceiver networkConnectChangedReceiver;

  /**
   * Checks that a cached shared resource still has a stream behind it. If the resource is not a
   * whiteboard and no member has a ScreenShare or MediaFileVideo video stream, the cache and
   * currentIsHaveResource are cleared so that page 0 shows members again. Its only caller runs it
   * when the cache is not empty.
   */
  private void checkCustomResourceReSetValue() {
    ResourceBean startResourceBean = meetingGson.fromJson(CacheManager.getInstance().getMeetingResource(), ResourceBean.class);
    if (startResourceBean.getResourceType() != ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
      boolean haveCreateVideoView = false;
      // The loop condition stops the member scan as soon as a match is found; the inner break only
      // leaves the stream loop.
      for (int i = 0; i < userInfoList.size() && !haveCreateVideoView; i++) {
        MeetingRoomUserInfo userInfo = userInfoList.get(i);
        // Members with no remote user (the local user) or with no streams cannot hold a shared
        // stream, so they are skipped.
        if (userInfo.getRcrtcRemoteUser() != null
                && userInfo.getRcrtcRemoteUser().getStreams() != null
                && userInfo.getRcrtcRemoteUser().getStreams().size() > 0) {
          for (RCRTCInputStream rcrtcInputStream : userInfo.getRcrtcRemoteUser().getStreams()) {
            if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                    && (rcrtcInputStream.getTag().equals("ScreenShare")
                    || rcrtcInputStream.getTag().equals("MediaFileVideo"))) {
              haveCreateVideoView = true;
              break;
            }
          }
        }
      }
      // No matching stream: the resource is treated as ended, and the empty cache later makes
      // orderMeetingUsers give page 0 to members.
      if (!haveCreateVideoView) {
        // 重新设置一下视图
        CacheManager.getInstance().cacheMeetingResource("");
        currentIsHaveResource = false;
      }
    }
  }

  /**
   * Finds the first remote member who publishes a ScreenShare or MediaFileVideo video stream,
   * subscribes to that video, and asks for the member's details. When the details arrive, the name
   * and portrait are copied onto customResourceUserInfoBean and the bean is posted to the screen
   * fragment. It does nothing when no resource is cached.
   */
  private void checkCustomStreamCreateVideo() {
    if (CacheManager.getInstance().getMeetingResource().isEmpty()) {
      return;
    }
    // Set on the first match so that the outer loop stops; only one sharer is handled per call.
    boolean inUsersGetScreenShareStream = false;
    for (int i = 0; i < userInfoList.size(); i++) {
      MeetingRoomUserInfo roomUserInfo = userInfoList.get(i);
      if (roomUserInfo.getRcrtcRemoteUser() != null
              && roomUserInfo.getRcrtcRemoteUser().getStreams() != null
              && roomUserInfo.getRcrtcRemoteUser().getStreams().size() > 0) {
        for (RCRTCInputStream rcrtcInputStream : roomUserInfo.getRcrtcRemoteUser().getStreams()) {
          if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO
                  && (rcrtcInputStream.getTag().equals("ScreenShare")
                  || rcrtcInputStream.getTag().equals("MediaFileVideo"))) {
            inUsersGetScreenShareStream = true;
            // A fresh entry is built for the sharer, separate from the member's own entry in
            // userInfoList.
            customResourceUserInfoBean = callMeetingViewModel.createUserInfoBean(roomUserInfo.getRcrtcRemoteUser(), ActionType.USER_PUBLISH_CUSTOM_RESOURCE);
            RTCClient.getInstance().subscribeVideoStream(rcrtcInputStream, null);
            callMeetingViewModel.memberUserInfoDetailByCheckCustomStream(customResourceUserInfoBean.getUserId());
            // The bean is posted even when the reply is null, with whatever name and portrait it
            // already has.
            callMeetingViewModel.getMeetingUserInfoByCheckCustomStream().observe(this, new Observer<MeetingUserInfoRepo>() {
              @Override
              public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
                if (meetingUserInfoRepo != null) {
                  if (customResourceUserInfoBean != null) {
                    customResourceUserInfoBean.setName(meetingUserInfoRepo.getUserName());
                    customResourceUserInfoBean.setPortrait(meetingUserInfoRepo.getPortrait());
                  }
                }
                EventBus.getDefault().post(
                        new Event.SendScreenShareResourceEvent(customResourceUserInfoBean));
              }
            });
            break;
          }
        }
      }
      // Leaves the member loop after the first sharer has been handled.
      if (inUsersGetScreenShareStream) {
        break;
      }
    }
  }


  /**
   * 显示或隐藏列表页面指示器
   */
  private void controlVisible(int totalPageCounts) {
    if (totalPageCounts >= RADIO_THREE) {
      dataCallBinding.meetingRadioButtonThree.setVisibility(View.VISIBLE);
    } else {
      dataCallBinding.meetingRadioButtonThree.setVisibility(View.GONE);
    }
    if (totalPageCounts >= RADIO_FOUR) {
      dataCallBinding.meetingRadioButtonFour.setVisibility(View.VISIBLE);
    } else {
      dataCallBinding.meetingRadioButtonFour.setVisibility(View.GONE);
    }

    if (totalPageCounts >= RADIO_FIVE) {
      dataCallBinding.meetingRadioButtonFive.setVisibility(View.VISIBLE);
    } else {
      dataCallBinding.meetingRadioButtonFive.setVisibility(View.GONE);
    }
  }

  /**
   * 有用户加入房间，分发资源
   */
  private void dispatcherJoinToRoomUserToFragment(MeetingRoomUserInfo userInfo) {
    if (userInfo == null) {
      return;
    }
    SLog.e("SealMeeting", "dispatcher user ,userInfo:" + userInfo.toString());
    // Example: a third member joins while only page 0 exists. Members 1 and 2 move to a new page
    // 1, and member 0 is re-sent to page 0.
    if (userInfoList.size() > 2) {
      Fragment fragment = meetingPagerAdapter.getLastFragment();
      if (fragment instanceof MeetingListFragment) {
        if (((MeetingListFragment) fragment).getCurrentMembers() < 4) {
          // Targets the last page, whose index is one less than the item count.
          EventBus.getDefault().post(new Event.RoomMemberChangeEvent(userInfo, ActionType.USER_JOIN_ROOM, meetingPagerAdapter.getItemCount() - 1));
        } else {
          List<MeetingRoomUserInfo> infoList = new ArrayList<>();
          infoList.add(userInfo);
          // The new page's index is the current item count, because it is appended at the end.
          meetingPagerAdapter.addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), infoList));
        }
      } else {
        List<MeetingRoomUserInfo> infoList = new ArrayList<>();
        for (int i = 1; i < userInfoList.size(); i++) {
          infoList.add(userInfoList.get(i));
        }
        meetingPagerAdapter.addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), infoList));
        List<MeetingRoomUserInfo> firstUserList = new ArrayList<>();
        firstUserList.add(userInfoList.get(0));
        EventBus.getDefault().post(new Event.SendUserToTargetFragmentEvent(firstUserList, 0));
      }
    } else {
      EventBus.getDefault().post(new Event.SendUserToTargetFragmentEvent(userInfoList, 0));
    }
  }

  /**
   * 结束白板会议
   */
  private void endWhite() {
    currentIsShowWhiteBroad = false;
    if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
      setMicImgAbove(dataCallBinding.callBottomView);
      CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
    } else {
      setMicImgAlignParentBottom();
    }
    viewPager2.setUserInputEnabled(true);
  }

  private void gotoPinAddMemberSelectActivity() {
    // The picked contacts come back to onActivityResult under request code 101.
    RouterFactory.getInstance().startPickActivityForResult(this, "cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity", 101, null, null, 500, 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
  }

  /**
   * 主持人控制打开或者关闭自身摄像头
   */
  private void hostSetCamera(boolean isOpen) {
    RTCClient.getInstance().setCameraStatus(isOpen, cameraMode);
    videoStatus = isOpen;
    CacheManager.getInstance().cacheMeetingVideoStatus(videoStatus);
    dataCallBinding.callBottomVideoImg.setSelected(videoStatus);
    notifySelfChangeStatus(videoStatus, ActionType.USER_CHANGE_VIDEO);
  }

  /**
   * 主持人控制打开或者关闭自己的麦克风
   */
  private void hostSetMic(boolean isOpen) {
    RTCClient.getInstance().setLocalMicEnable(isOpen);
    if (isOpen) {
      //如果没有发布过默认音频流，执行发布音频流
      if (!CacheManager.getInstance().getMeetingPublishDefStatus()) {
        RTCClient.getInstance().publishDefaultStream(rtcRoom);
      }
    }
    audioStatus = isOpen;
    dataCallBinding.callMic.setSelected(audioStatus);
    notifySelfChangeStatus(audioStatus, ActionType.USER_CHANGE_AUDIO);
  }

  /**
   * 初始化消息列表
   */
  private void initChatList() {
    // Alpha 204 out of 255 leaves the chat list background about 80% opaque.
    dataCallBinding.callListChat.getBackground().setAlpha(204);
    chatMessageListAdapter = new CallChatMessageListAdapter();
    // The list starts empty; messages are added by a successful sendMessage and by
    // onReceiveMessage.
    ArrayList<Message> innerList = new ArrayList<>();
    dataCallBinding.callListChat.setAdapter(chatMessageListAdapter);
    chatMessageListAdapter.setMessages(innerList);
  }

  /**
   * 设置数据
   */
  private void initData() {
    dataCallBinding.callTopTitle.setText(joinMeetingRepo.getNumber());
  }

  private void initDebugView() {
    debugInfoAdapter = new DebugInfoAdapter(this);
    dataCallBinding.debugLayout.debugInfoList.setAdapter(debugInfoAdapter);
  }

  /**
   * 初始化inputKeyBoard
   */
  private void initInputKeyboard() {
    dataCallBinding.callInputKeyboard.setLayoutBackground(R.color.black);
    dataCallBinding.callInputKeyboard.setEmotionImageResource(R.drawable.rc_emotion_toggle_selector_meeting);
    dataCallBinding.callInputKeyboard.setKeyBoardImageResource(R.drawable.rc_keyboard_selector_meeting);
    dataCallBinding.callInputKeyboard.initResource();
    dataCallBinding.callInputKeyboard.setConversation(Conversation.ConversationType.CHATROOM, CacheManager.getInstance().getMeetingId());
    dataCallBinding.callInputKeyboard.setExtensionClickListener(new ExtensionClickListenerAdapter() {
      @Override
      public void onEditTextClick(EditText editText) {
        dataCallBinding.callListChat.setVisibility(View.VISIBLE);
        dataCallBinding.callMessageClose.setVisibility(View.VISIBLE);
        dataCallBinding.callBottomView.setVisibility(View.GONE);
      }

      @Override
      public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        dataCallBinding.callMessageClose.setVisibility(View.GONE);
        dataCallBinding.callListChat.setVisibility(View.GONE);
      }

      @Override
      public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text)) {
          return;
        }
        dataCallBinding.callMessageClose.setVisibility(View.VISIBLE);
        dataCallBinding.callListChat.setVisibility(View.VISIBLE);
        // The panel is collapsed and the mic button moved above the message list before sending,
        // so the sent message appears in a visible list.
        dataCallBinding.callInputKeyboard.collapseExtension();
        setMicImgAbove(dataCallBinding.callMessageList);
        sendMessage(text);
        KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
      }
    });
  }

  /**
   * 注册事件
   */
  private void initListener() {
    initInputKeyboard();

    dataCallBinding.callTopView.setOnTopViewVisibleChangeListener(new CustomMeetingTopView.OnTopViewVisibleChangeListener() {
      @Override
      public void onChange(int visible) {
        // The system bars follow the top view, which the navigation timer and video taps show and
        // hide.
        if (visible == View.VISIBLE) {
          setBarVisibility(CallMeetingActivity.this, true);
        } else if (visible == View.GONE) {
          setBarVisibility(CallMeetingActivity.this, false);
        }
      }
    });

    dataCallBinding.callTopNetState.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDebugLayout();
      }
    });

    dataCallBinding.meetingReplaceScreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (viewPager2 != null) {
          viewPager2.setCurrentItem(0);
        }
      }
    });

    dataCallBinding.callBottomPeopleLin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opening the chat clears the unread dot that onReceiveMessage sets.
        if (dataCallBinding.callBottomMessageUnRead.getVisibility() == View.VISIBLE) {
          dataCallBinding.callBottomMessageUnRead.setVisibility(View.GONE);
        }
        dataCallBinding.callBottomView.setVisibility(View.GONE);
        dataCallBinding.callTopView.setVisibility(View.GONE);
        dataCallBinding.callMessageList.setVisibility(View.VISIBLE);
        dataCallBinding.callListChat.setVisibility(View.VISIBLE);
        setMicImgAbove(dataCallBinding.callMessageList);
      }
    });

    dataCallBinding.callMessageClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dataCallBinding.callMessageList.setVisibility(View.GONE);
        dataCallBinding.callTopView.setVisibility(View.VISIBLE);
        dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
        setMicImgAbove(dataCallBinding.callBottomView);
        KeyBoardUtil.closeKeyBoard(mActivity, dataCallBinding.callMessageClose);
        // Closing the chat shows the bars again, so the 5-second auto-hide timer is restarted.
        CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
      }
    });
  }

  /**
   * Registers three observers: one for a single member's details after a join, one for the server
   * stopping the recording, and one for the batch of details requested by setViewData.
   */
  private void initLiveDataObserver() {

    requestUserInfoByJoinResult();

    stopRecordObserver();

    callMeetingViewModel.getMeetingUserInfoRepoByIdsByInit().observe(this, new Observer<List<MeetingUserInfoRepo>>() {
      @Override
      public void onChanged(List<MeetingUserInfoRepo> list1) {
        // Each member takes the name and portrait of the first reply with the same user id;
        // members without a reply keep their current values.
        if (list1 != null && !list1.isEmpty()) {
          for (int i = 0; i < userInfoList.size(); i++) {
            MeetingRoomUserInfo userInfo = userInfoList.get(i);
            for (int j = 0; j < list1.size(); j++) {
              MeetingUserInfoRepo userInfoRepo = list1.get(j);
              if (userInfo.getUserId().equals(userInfoRepo.getUserId())) {
                userInfo.setName(userInfoRepo.getUserName());
                userInfo.setPortrait(userInfoRepo.getPortrait());
                break;
              }
            }
          }
        }
        //重新设置一下状态
        if (!CacheManager.getInstance().getMeetingResource().isEmpty()) {
          checkCustomResourceReSetValue();
        }
        // An empty resource cache gives page 0 to members (true); otherwise page 0 stays with the
        // shared resource.
        orderMeetingUsers(userInfoList, CacheManager.getInstance().getMeetingResource().isEmpty(), false, true);
      }
    });
  }

  /**
   * 会议资源开始或结束时，更新缓存状态和界面
   */
  private void initMeetingResource(String meetingResource, boolean isStart) {
    if (meetingResource == null || meetingResource.isEmpty()) {
      return;
    }
    ResourceBean startResourceBean = meetingGson.fromJson(meetingResource, ResourceBean.class);
    if (isStart) {
      CacheManager.getInstance().cacheMeetingResource(meetingResource);
      currentIsHaveResource = true;
      int resourceType = startResourceBean.getResourceType();
      viewPager2.setCurrentItem(0);
      orderMeetingUsers(null, false, false, true);
      if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
        currentMeetingResourceType = ResourceType.RESOURCE_TYPE_WHITE_BROAD;
        // The local user opens the whiteboard screen only while a speaker is set and that speaker
        // is the local user.
        if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty() && CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
          ResourceBean.ResourceContent startResourceContent = startResourceBean.getResourceContent();
          Bundle bundle = new Bundle();
          WhiteInfoBean whiteInfoBean = new WhiteInfoBean(startResourceContent.getType(), startResourceContent.getHwUuid(), startResourceContent.getHwRoomToken(), startResourceContent.getRcUrl());
          bundle.putParcelable("meetingJoinWhite", whiteInfoBean);
          bundle.putSerializable("joinMeetingRepo", joinMeetingRepo);
          bundle.putString("meeting_white_extra", meetingResource);
          jumpActionAndSetData(WhiteActivity.class, false, bundle);
        } else {
          // Other members show the whiteboard on page 0 only for the two whiteboard kinds checked
          // here.
          if (startResourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE.getCode()
                  || startResourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
            startWhite();
          }
        }
      } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
        currentMeetingResourceType = ResourceType.RESOURCE_TYPE_SHARE_SCREEN;
      } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
        currentMeetingResourceType = ResourceType.RESOURCE_TYPE_MEDIA_FILE;
      }
    } else {
      currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
      CacheManager.getInstance().cacheMeetingResource("");
      currentIsHaveResource = false;
      int resourceType = startResourceBean.getResourceType();
      customResourceUserInfoBean = null;
      // orderAll is true only when no speaker is set.
      orderMeetingUsers(null, true, CacheManager.getInstance().getMeetingSpeakerId().isEmpty(), true);
      if (resourceType == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
        // endWhite runs only if startWhite showed a whiteboard here.
        if (currentIsShowWhiteBroad) {
          endWhite();
        }
      } else if (resourceType == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
        if (customResourceUserInfoBean != null) {
          for (MeetingRoomUserInfo userInfo : userInfoList) {
            if (userInfo.getUserId().equals(customResourceUserInfoBean.getUserId())) {
              userInfo.setScreenVideoView(null);
            }
          }
        }
      } else if (resourceType == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
        if (customResourceUserInfoBean != null) {
          for (MeetingRoomUserInfo userInfo : userInfoList) {
            if (userInfo.getUserId().equals(customResourceUserInfoBean.getUserId())) {
              userInfo.setScreenVideoView(null);
            }
          }
        }
      }
    }
  }

  /**
   * 初始化列表分页正文内容
   */
  private void initPager() {
    // Page index to indicator button for the first five pages.
    HashMap<Integer, RadioButton> map = new HashMap<>(10);
    map.put(0, dataCallBinding.meetingRadioButtonOne);
    map.put(1, dataCallBinding.meetingRadioButtonTwo);
    map.put(2, dataCallBinding.meetingRadioButtonThree);
    map.put(3, dataCallBinding.meetingRadioButtonFour);
    map.put(4, dataCallBinding.meetingRadioButtonFive);
    supportFragmentManager = getSupportFragmentManager();
    meetingPagerAdapter = new MeetingPagerAdapter(supportFragmentManager,
            getLifecycle());
    viewPager2.setAdapter(meetingPagerAdapter);

    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // Caches the current page and reports every scroll-state change so that fragments can
        // react.
        CacheManager.getInstance().cacheMeetingViewPagerCurrentCount(viewPager2.getCurrentItem());
        EventBus.getDefault().post(new Event.MeetingViewPagerStateChangeEvent(state, viewPager2.getCurrentItem()));
      }

      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        try {
          // The shortcut back to page 0 appears from page 3 onward.
          if (position >= 3) {
            dataCallBinding.meetingReplaceScreen.setVisibility(View.VISIBLE);
          } else {
            dataCallBinding.meetingReplaceScreen.setVisibility(View.GONE);
          }
          radioGroup.clearCheck();
          // Example with 7 pages (0 to 6): pages 0 to 3 check their own button, pages 4 and 5
          // check button four, and page 6 checks button five. With exactly 5 pages, page 4 is the
          // last page but not above 4, so the map lookup checks button five.
          if (position > RADIO_THREE && position < meetingPagerAdapter.getItemCount() - 1) {
            dataCallBinding.meetingRadioButtonFour.setChecked(true);
          } else if (position > RADIO_FOUR && position == meetingPagerAdapter.getItemCount() - 1) {
            dataCallBinding.meetingRadioButtonFive.setChecked(true);
          } else {
            Objects.requireNonNull(map.get(position)).setChecked(true);
          }
          EventBus.getDefault().post(new Event.MeetingViewPagerCurrentPageEvent(position));

          // Only a jump to a page that is not next to prePosition posts an idle state (0) for the
          // new page. Example: prePosition 0 and page 3 selected posts and stores 3; selecting 2
          // afterwards posts nothing.
          if (prePosition != position && prePosition != position - 1 && prePosition != position + 1) {
            prePosition = position;
            EventBus.getDefault().post(new Event.MeetingViewPagerStateChangeEvent(0, position));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    meetingPagerAdapter.setOnPageSizeChangeCallBack(new MeetingPagerAdapter.OnPageSizeChangeCallBack() {
      @Override
      public void onPageChange(int totalPageCounts) {
        try {
          // The indicator group needs at least two pages.
          if (totalPageCounts >= RADIO_DOUBLE) {
            radioGroup.setVisibility(View.VISIBLE);
          } else {
            radioGroup.setVisibility(View.GONE);
          }

          controlVisible(totalPageCounts);

          if (viewPager2 != null && meetingPagerAdapter != null) {
            // Setting the offscreen limit to the page count keeps every page's fragment alive, so
            // member events still reach pages that are off screen.
            viewPager2.setOffscreenPageLimit(meetingPagerAdapter.getItemCount());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Page 0 is added first, so list pages start at index 1, matching the keys of targetHashMap.
    meetingPagerAdapter.addFragment(new MeetingScreenFragment());

    // Sets up the chat list and its adapter.
    initChatList();
  }

  /**
   * Listens for connectivity broadcasts; onDestroy unregisters the receiver when it exists.
   */
  private void initReceiver() {
    if (networkConnectChangedReceiver == null) {
      networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkConnectChangedReceiver, filter);
  }

  /**
   * 初始化打开或者关闭麦克风，摄像头状态
   */
  private void initStreamStatus() {
    boolean isForceCloseMic = joinMeetingRepo.isJoinForceCloseMic();
    boolean isForceCloseCamera = joinMeetingRepo.isJoinForceCloseCamera();

    if (isForceCloseMic) {
      audioStatus = false;
      dataCallBinding.callMic.setSelected(audioStatus);
      RTCClient.getInstance().setLocalMicEnable(audioStatus);
    } else {
      RTCClient.getInstance().setLocalMicEnable(audioStatus);
      dataCallBinding.callMic.setSelected(audioStatus);
    }

    if (isForceCloseCamera) {
      videoStatus = false;
      dataCallBinding.callBottomVideoImg.setSelected(videoStatus);
      // With the camera forced off, the facing argument is false instead of cameraMode.
      RTCClient.getInstance().setCameraStatus(videoStatus, false);
    } else {
      dataCallBinding.callBottomVideoImg.setSelected(videoStatus);
      RTCClient.getInstance().setCameraStatus(videoStatus, cameraMode);
    }

    if (BluetoothUtil.hasBluetoothA2dpConnected() || BluetoothUtil.isWiredHeadsetOn(mContext)) {
      RTCClient.getInstance().setSpeakerEnable(false);
      dataCallBinding.callBottomAudioImg.setSelected(false);
      dataCallBinding.callBottomAudioTv.setText(R.string.call_bottom_audio_close);
    } else {
      RTCClient.getInstance().setSpeakerEnable(true);
      dataCallBinding.callBottomAudioImg.setSelected(true);
      dataCallBinding.callBottomAudioTv.setText(R.string.call_bottom_audio_open);
    }

    // The final states are cached so that other screens read the values after the forced-close
    // overrides.
    CacheManager.getInstance().cacheMeetingVideoStatus(videoStatus);
    CacheManager.getInstance().cacheMeetingAudioStatus(audioStatus);


    //如果麦克风强制关闭，同时摄像头强制关闭则不发布流
    if (isForceCloseMic && isForceCloseCamera) {
      return;
    }

    //如果视频没有打开而音频打开，并且还没有发布过默认流，则发布默认流
    if (!videoStatus && audioStatus) {
      if (!CacheManager.getInstance().getMeetingPublishDefStatus()) {
        RTCClient.getInstance().publishDefaultStream(rtcRoom);
      }
    }
  }

  /**
   * 初始化顶部视图高度
   */
  private void initTopView() {
    int sdkInt = Build.VERSION.SDK_INT;
    int baseHeight = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 44f);
    int paddingTop;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
    if (isDeviceInSamSung()) {
      if (!getOrientationIsPortrait()) {
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
          mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 25f);
        layoutParams.height = baseHeight + paddingTop;
        dataCallBinding.callTopView.setLayoutParams(layoutParams);
        dataCallBinding.callTopView.setPadding(0, paddingTop, 0, 0);
      } else {
        if (sdkInt >= Build.VERSION_CODES.P) {
          final Window window = mActivity.getWindow();
          WindowManager.LayoutParams attributes = window.getAttributes();
          // Cutout mode NEVER keeps the window below the cutout in portrait, which is why no extra
          // padding is needed from Android P on.
          attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
          window.setAttributes(attributes);
          window.setStatusBarColor(Color.TRANSPARENT);
        }

        if (sdkInt >= Build.VERSION_CODES.P) {
          paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 0f);
        } else {
          paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 30f);
        }

        layoutParams.height = baseHeight + paddingTop;
        dataCallBinding.callTopView.setLayoutParams(layoutParams);
        dataCallBinding.callTopView.setPadding(0, paddingTop, 0, 0);

      }
    } else if (hasNotchInHuaWei(mContext)) {
      setFullScreenWindowLayoutInDisplayCutout(mActivity.getWindow());
      // Index 1 of getNotchSize's result is added as the notch height; this branch sets no
      // padding.
      int notch = getNotchSize(mContext)[1];
      layoutParams.height = baseHeight + notch;
      dataCallBinding.callTopView.setLayoutParams(layoutParams);
    } else {
      paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, val2Unit(getStatusBarHeight()));
      layoutParams.height = baseHeight + paddingTop;
      dataCallBinding.callTopView.setLayoutParams(layoutParams);
      dataCallBinding.callTopView.setPadding(0, paddingTop, 0, 0);
    }
  }

  private void initUtil() {
    // If the room event has not set rtcRoom when this 3-second, 1-second-tick timer finishes,
    // joining is treated as failed.
    CountDownManager.getInstance().startTimer(canonicalName, JOIN_MEETING_COUNTDOWN_TIMER, 3000, 1000, new CountDownAdapter() {
      @Override
      public void onFinish(String timerName) {
        //房间connect接口3秒内没有返回说明加入房间失败
        if (rtcRoom == null) {
          showToast(R.string.meeting_join_error);
          eventCallClick.leaveMeetingOnly();
          finish();
        }
      }
    });

    // Hides the top and bottom bars 5 seconds after they were last shown. The mic button moves
    // above the chat list if it is open, otherwise to the screen bottom. Other code restarts this
    // timer by name.
    CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER, 5000, 1000, new CountDownAdapter() {
      @Override
      public void onFinish(String timerName) {
        if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
          dataCallBinding.callTopView.setVisibility(View.GONE);
          dataCallBinding.callBottomView.setVisibility(View.GONE);
          if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
            setMicImgAbove(dataCallBinding.callMessageList);
          } else {
            setMicImgAlignParentBottom();
          }
        }
      }
    });


    // Paired with unInit in onDestroy.
    RCRTCAudioRouteManager.getInstance().init(this);
  }


  /**
   * 初始化控件属性
   */
  private void initView() {
    Animation loadingAnimation = AnimationUtils
            .loadAnimation(this, R.anim.net_loading);
    loadingAnimation.setInterpolator(new LinearInterpolator());
    dataCallBinding.callNetImg.startAnimation(loadingAnimation);
    initTopView();
    initDebugView();
    viewPager2 = dataCallBinding.callVp2;
    radioGroup = dataCallBinding.meetingRadioGroup;
    initPager();
  }

  /**
   * 消息定位在最后一行
   */
  private void locateMessageLast() {
    // Scrolls to the position equal to the item count, just past the last index, so the newest
    // message ends up in view.
    if (chatMessageListAdapter.getCount() > 0) {
      dataCallBinding.callListChat.smoothScrollToPosition(chatMessageListAdapter.getCount());
      dataCallBinding.callListChat.setSelection(chatMessageListAdapter.getCount());
    }
  }

  /**
   * 会议资源变化
   */
  private void notifySelfChangeStatus(boolean status, ActionType actionType) {
    if (actionType == ActionType.USER_CHANGE_VIDEO) {
      CacheManager.getInstance().cacheMeetingVideoStatus(status);
    }
    if (actionType == ActionType.USER_CHANGE_AUDIO) {
      CacheManager.getInstance().cacheMeetingAudioStatus(status);
    }
    callMeetingViewModel.dispatcherSelfResource(userInfoList, actionType);

    for (MeetingRoomUserInfo userInfo : userInfoList) {
      if (userInfo.isSelf()) {
        // true marks this as the local user's change; the remote mute handlers post false.
        EventBus.getDefault().postSticky(new Event.RoomResourceChangeEvent(userInfo, actionType, true));
        break;
      }
    }
  }

  /**
   * 重新排序成员，按需增减分页后把成员分发到各分页
   */
  private void orderMeetingUsers(List<MeetingRoomUserInfo> userInfoList, boolean fragmentIsScreenShare, boolean orderAll, boolean updateSelfInfoList) {
    try {
      List<MeetingRoomUserInfo> fragmentListData = null;
      // A null list means the shared userInfoList; a copy passed in (as onEventVideoSendTarget
      // does) is reordered without touching the shared one.
      fragmentListData = memberManagerViewModel.reSetUserListBySpeakerToTop(userInfoList == null ? this.userInfoList : userInfoList, rtcRoom.getRemoteUsers(), fragmentIsScreenShare, orderAll);

      if (updateSelfInfoList) {
        this.userInfoList.clear();
        this.userInfoList.addAll(fragmentListData);
      }

      // Example: if calculateCreateNum returns 2, the loops leave the adapter with 3 pages, page 0
      // and list pages 1 and 2.
      int createCount = callMeetingViewModel.calculateCreateNum(fragmentListData, fragmentIsScreenShare);
      // Item count minus one is the number of list pages, since page 0 is never removed here.
      while (meetingPagerAdapter.getItemCount() - 1 < createCount) {
        meetingPagerAdapter.addFragment(new MeetingListFragment(meetingPagerAdapter.getItemCount(), null));
      }
      while (meetingPagerAdapter.getItemCount() - 1 > createCount) {
        meetingPagerAdapter.removeFragment();
      }

      if (fragmentIsScreenShare) {
        // Two or fewer members all fit on page 0, so no list page gets members and the method
        // returns early.
        if (fragmentListData.size() <= 2) {
          EventBus.getDefault().postSticky(new Event.SendUserToScreenFragmentEvent(fragmentListData));
          LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
          return;
        } else {
          List<MeetingRoomUserInfo> userInfos = new ArrayList<>();
          userInfos.add(fragmentListData.get(0));
          // The first member goes to page 0 and is removed from the list so that the list pages do
          // not show it again.
          fragmentListData.remove(0);
          EventBus.getDefault().postSticky(new Event.SendUserToScreenFragmentEvent(userInfos));
        }
      } else {
        // Page 0 is reserved for a resource, so the sharer's stream is looked up and sent there.
        checkCustomStreamCreateVideo();
      }
      if (fragmentListData.size() < 1) {
        return;
      }
      if (targetHashMap == null) {
        // Capacity of 1.5 times the page count plus one keeps the map from resizing.
        targetHashMap = new HashMap<>((int) (1.5 * meetingPagerAdapter.getItemCount()) + 1);
      } else {
        targetHashMap.clear();
      }
      Iterator<MeetingRoomUserInfo> iterator = fragmentListData.iterator();

      // Each page takes up to four members and the iterator removes them from the list. Example: 7
      // members with page 0 showing one leaves 6, so page 1 gets 4 and page 2 gets 2.
      for (int i = 1; i <= createCount; i++) {
        List<MeetingRoomUserInfo> infoList = new ArrayList<>();
        while (iterator.hasNext() && infoList.size() < 4) {
          infoList.add(iterator.next());
          iterator.remove();
        }
        targetHashMap.put(i, infoList);
      }

      if (targetHashMap.size() > 0) {
        // Posted as sticky so that a list fragment created after this call still gets its members.
        EventBus.getDefault().postSticky(
                new Event.SendUserToTargetFragmentEvent(targetHashMap));
      }
      // Dismissed only after members are handed out, so the loading dialog from onCreate covers
      // the first layout.
      LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
      SLog.i("SealMeeting", "call orderMeetingUsers Method Distribution of personnel \n ");
      try {
        for (Integer targetLocate : targetHashMap.keySet()) {
          if (targetLocate == null)
            continue;
          List<MeetingRoomUserInfo> infoList = targetHashMap.get(targetLocate);
          if (infoList == null || infoList.isEmpty())
            continue;
          SLog.i("SealMeeting", " start distribution pageLocation: " + targetLocate);
          for (MeetingRoomUserInfo userInfo : infoList) {
            SLog.i("SealMeeting", "targetLocate:" + targetLocate + ", userInfo:" + userInfo.toString());

          }
          SLog.i("SealMeeting", " \n distribution pageLocation: " + targetLocate + " end \n ");
        }
      } catch (Exception e) {
        SLog.e("SealMeeting", "print UserInfo Error !");
        e.printStackTrace();
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      showToast(R.string.error);
    }
  }

  /**
   * Builds the observer that fills the sharer's name and portrait and posts the sharer to the
   * screen fragment. It is created only once; onEventRemoteUserPublishResource registers it with
   * observeForever right after calling this.
   */
  private void receiveUserInfoByPublishCustomResource(String tag) {
    if (requestUserInfoByPublishCustomResourceObserver == null) {

      requestUserInfoByPublishCustomResourceObserver = new Observer<MeetingUserInfoRepo>() {
        @Override
        public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
          if (meetingUserInfoRepo != null) {
            // Copies into customResourceUserInfoBean as it is when the reply arrives.
            customResourceUserInfoBean.setName(meetingUserInfoRepo.getUserName());
            customResourceUserInfoBean.setPortrait(meetingUserInfoRepo.getPortrait());
            SLog.e("SealMeeting", "User " + meetingUserInfoRepo.getUserName() + " publish " + tag + " resources");
          }
          EventBus.getDefault().post(new Event.SendScreenShareResourceEvent(customResourceUserInfoBean));
        }
      };
    }
  }

  /**
   * Asks for the meeting info and caches whether recording is active, treating any record status
   * other than 0 as recording.
   */
  private void requestMeetingInfo() {
    callMeetingViewModel.getMeetingInfoByCheckRecord(CacheManager.getInstance().getMeetingId());
    callMeetingViewModel.getMeetingInfoRepoByCheckRecord().observe(this, new Observer<MeetingInfoRepo>() {
      @Override
      public void onChanged(MeetingInfoRepo meetingInfoRepo) {
        if (meetingInfoRepo == null) {
          return;
        }
        CacheManager.getInstance().cacheMeetingRecordStatus(meetingInfoRepo.getRecordStatus() != 0);
      }
    });
  }

  /**
   * Handles a joined member's details. The portrait is rewritten to the current media download
   * server, the matching member is updated, and the member is placed on a page unless it already
   * had a name and the same portrait. observeForever keeps it firing while another screen is in
   * front; onDestroy removes it.
   */
  private void requestUserInfoByJoinResult() {
    if (requestUserInfoByJoinRepoObserver == null) {
      requestUserInfoByJoinRepoObserver = new Observer<MeetingUserInfoRepo>() {
        @Override
        public void onChanged(MeetingUserInfoRepo meetingUserInfoRepo) {
          if (meetingUserInfoRepo == null) {
            return;
          }
          SLog.e("SealMeeting", "requestUserInfoByJoinResult:" + meetingUserInfoRepo.toString());
          if (meetingUserInfoRepo.getPortrait() != null && !meetingUserInfoRepo.getPortrait().isEmpty()) {
            try {
              URL url = new URL(meetingUserInfoRepo.getPortrait());
              //如果地址正常
              if (url.getPath() != null && !url.getPath().isEmpty()) {
                //判断地址的权限与网关是否匹配
                String currentMediaDownloadServerApi = CacheManager.getInstance().getMediaDownloadServerApi();
                String localMediaDownloadServerApi = url.getProtocol() + "://" + url.getAuthority();
                if (!localMediaDownloadServerApi.equals(currentMediaDownloadServerApi)) {
                  meetingUserInfoRepo.setPortrait(currentMediaDownloadServerApi + url.getPath());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              String portraitUrl = meetingUserInfoRepo.getPortrait();
              // A portrait that does not parse as a URL and has no http or https prefix is treated
              // as a path. Example: p/x.png becomes the server followed by /p/x.png.
              if (!portraitUrl.startsWith("http://") && !portraitUrl.startsWith("https://")) {
                //直接拼接
                String currentMediaDownloadServerApi = CacheManager.getInstance().getMediaDownloadServerApi();
                meetingUserInfoRepo.setPortrait(currentMediaDownloadServerApi + (portraitUrl.startsWith("/") ? "" : "/") + portraitUrl);
              }
            }
          }
          SLog.e("SealMeeting", "requestUserInfoByJoinResult:" + meetingUserInfoRepo.getUserName());
          String userId = meetingUserInfoRepo.getUserId();
          MeetingRoomUserInfo refreshUserInfoRepo = null;
          for (int i = 0; i < userInfoList.size(); i++) {
            if (userInfoList.get(i).getUserId().equals(userId)) {
              refreshUserInfoRepo = userInfoList.get(i);
              if (userInfoList.get(i).getName() == null || userInfoList.get(i).getName().isEmpty()) {
                SLog.e("SealMeeting", "User " + meetingUserInfoRepo.getUserName() + " join the room");
              }
              // A member that already has a name and the same portrait is already shown, so the
              // method returns without placing it again.
              if (!(refreshUserInfoRepo.getName() != null && !refreshUserInfoRepo.getName().isEmpty()
                      && refreshUserInfoRepo.getPortrait().equals(meetingUserInfoRepo.getPortrait()))) {
                userInfoList.get(i).setName(meetingUserInfoRepo.getUserName());
                userInfoList.get(i).setPortrait(meetingUserInfoRepo.getPortrait());
                refreshUserInfoRepo = userInfoList.get(i);
                break;
              } else {
                return;
              }
            }

          }
          // If no member matched the id, the reference is still null and
          // dispatcherJoinToRoomUserToFragment ignores it.
          dispatcherJoinToRoomUserToFragment(refreshUserInfoRepo);
        }
      };
    }
    callMeetingViewModel.getMeetingUserInfoByUserJoin().observeForever(requestUserInfoByJoinRepoObserver);
  }

  /**
   * Sends a ping message for the meeting; the ping timer calls it every 300000 ms (5 minutes), and
   * both results are only logged.
   */
  private void sendMeetingPingMessage() {
    MeetingPingMessage messageContent = new MeetingPingMessage();
    messageContent.setMeetingId(CacheManager.getInstance().getMeetingId());
    Message message = IMClient.getInstance().transformMeetingPingMessage(messageContent);
    IMClient.getInstance().sendMessage(message, new SendMessageAdapter() {
      @Override
      public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        SLog.e("SealMeeting", "sendMeetingPingMessage error");
      }

      @Override
      public void onSuccess(Message message) {
        SLog.e("SealMeeting", "sendMeetingPingMessage success");
      }

    });

  }

  /**
   * 发送会议聊天消息
   */
  private void sendMessage(String content) {
    // The sender name is the name set for this meeting, or the account name when that is empty.
    TextMessage textMessage = new TextMessage(content);
    textMessage.setUserInfo(new UserInfo(CacheManager.getInstance().getUserId(),
            CacheManager.getInstance().getMeetingUserName().isEmpty() ? CacheManager.getInstance().getUserName() : CacheManager.getInstance().getMeetingUserName(),
            Uri.parse(CacheManager.getInstance().getUserPortrait())));
    Message message = IMClient.getInstance().transformMessage(textMessage);
    IMClient.getInstance().sendMessage(message, new SendMessageAdapter() {
      @Override
      public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        super.onError(message, errorCode);
        SLog.e("SealMeeting", "The interface failed to send a message during the meeting code：" + errorCode.getValue() + errorCode.getMessage());
      }

      @Override
      public void onSuccess(Message message) {
        dataCallBinding.callListChat.setVisibility(View.VISIBLE);
        // The message joins the local list only after the send succeeds.
        chatMessageListAdapter.addMessages(message);
        locateMessageLast();
        SLog.e("SealMeeting", "The interface sent a message successfully during the meeting：" + message.getContent());
      }

    });

  }


  @Override
  public void finish() {
    super.finish();
  }

  /**
   * 设置麦克风按钮位于指定视图上方
   */
  private void setMicImgAbove(View above) {
    // The anchor view is made visible first, so the button is placed above a view that is shown.
    if (above.getVisibility() == View.GONE) {
      above.setVisibility(View.VISIBLE);
    }

    // The bottom rule is removed before ABOVE is added, so only one rule places the button. A
    // failure, such as the params not being RelativeLayout params, is only logged.
    try {
      RelativeLayout layout = dataCallBinding.callMicRadio;
      RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layout.getLayoutParams());
      params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.addRule(RelativeLayout.ABOVE, above.getId());
      layout.setLayoutParams(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置麦克风按钮在屏幕下方
   */
  private void setMicImgAlignParentBottom() {
    // Reverses setMicImgAbove: the ABOVE rule is dropped and the button is pinned to the bottom of
    // its parent.
    try {
      RelativeLayout layout = dataCallBinding.callMicRadio;
      RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layout.getLayoutParams());
      params.removeRule(RelativeLayout.ABOVE);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      layout.setLayoutParams(params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 分发本地和远端用户资源，并获取成员信息
   */
  private void setViewData() {
    callMeetingViewModel.dispatcherSelfResource(userInfoList, ActionType.USER_JOIN_ROOM);
    List<RCRTCRemoteUser> remoteList = callMeetingViewModel.setRemoteList(rtcRoom.getRemoteUsers());
    if (remoteList.size() > 0) {
      for (int i = 0; i < remoteList.size(); i++) {
        callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, remoteList.get(i), ActionType.USER_JOIN_ROOM);
        RTCClient.getInstance().subscribeAudioStream(remoteList.get(i).getStreams(), null);
      }
    }
    callMeetingViewModel.memberListUserInfoDetailsByInit(userInfoList);
  }

  /**
   * Cancels any running record timer and starts one that does nothing on its 1-second ticks. When
   * the total time runs out and recording is still cached as active, it asks the server to stop
   * recording.
   */
  private void startRecordTimer(long totle) {
    if (recordCountDownTimer != null) {
      recordCountDownTimer.cancel();
      recordCountDownTimer = null;
    }
    recordCountDownTimer = new CountDownTimer(totle, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        // Recording may already have ended, in which case no stop request is sent.
        if (CacheManager.getInstance().getMeetingRecordStatus()) {
          memberManagerViewModel.recordMeetingStop(CacheManager.getInstance().getMeetingId(), CacheManager.getInstance().getMeetingSessionId());
        }
      }
    }.start();
  }

  private CountDownTimer recordCountDownTimer;

  /**
   * Starts the meeting clock and the ping timer. The clock measures from the elapsedRealtime value
   * taken here, not from the timer's remaining time.
   */
  private void startTimerTask() {
    try {
      long min = SystemClock.elapsedRealtime();
      DecimalFormat hhInt = new DecimalFormat("00");
      DecimalFormat mmInt = new DecimalFormat("00");
      DecimalFormat ssInt = new DecimalFormat("00");
      CountDownManager.getInstance().startTimer(canonicalName, MEETING_COUNTDOWN_TIMER, RECORD_TIME, 1000, new CountDownAdapter() {
        @Override
        public void onTick(String timerName, long second) {
          // Example: 3725 seconds gives 01:02:05. The "00" pattern pads to two digits but does not
          // cut hours above 99.
          int meetingTime = (int) ((SystemClock.elapsedRealtime() - min) / 1000);
          String hh = hhInt.format(meetingTime / 3600);
          String mm = mmInt.format(meetingTime % 3600 / 60);
          String ss = ssInt.format(meetingTime % 60);
          String timeFormat = hh + ":" + mm + ":" + ss;
          // The label is set on the UI thread through ThreadManager.
          ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
              dataCallBinding.callTopTime.setText(timeFormat);
            }
          });
        }
      });
      // A 300000 ms interval sends one ping every 5 minutes.
      CountDownManager.getInstance().startTimer(canonicalName, MEETING_PING_COUNTDOWN_TIMER, RECORD_TIME, 300000, new CountDownAdapter() {
        @Override
        public void onTick(String timerName, long second) {
          sendMeetingPingMessage();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      showToast(R.string.error);
    }

  }

  /**
   * Shows the whiteboard on page 0. It moves to page 0, places the mic button by whether the
   * bottom bar is visible, restarts the auto-hide timer and sets currentIsShowWhiteBroad for
   * endWhite.
   */
  private void startWhite() {
    viewPager2.setCurrentItem(0);
    viewPager2.setUserInputEnabled(true);
    if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
      setMicImgAbove(dataCallBinding.callBottomView);
    } else {
      setMicImgAlignParentBottom();
    }
    CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
    currentIsShowWhiteBroad = true;
  }

  private void stopRecordObserver() {
    // The observer's lifetime follows whatever getLastResumeActivity returns, not necessarily this
    // activity.
    memberManagerViewModel.getMeetingStopRecordLiveData().observe(getLastResumeActivity(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean isStop) {
        // true means the server stopped recording after the time limit, so the cached status is
        // cleared and other screens are told.
        if (isStop) {
          CacheManager.getInstance().cacheMeetingRecordStatus(false);
          showToast(R.string.dialog_record_auto_end);
          EventBus.getDefault().post(new Event.MeetingRecordMostTimeEvent());
        }
      }
    });
  }

  /**
   * Clears the cached recording flag and cancels the timer but keeps the reference;
   * startRecordTimer cancels it again before replacing it.
   */
  private void stopRecordTimer() {
    CacheManager.getInstance().cacheMeetingRecordStatus(false);
    if (recordCountDownTimer != null) {
      recordCountDownTimer.cancel();
    }
  }

  /**
   * 更新debug消息
   */
  private void updateDebugInfo(final StatusReport statusReport) {
    // Totals for send and receive bitrate and round-trip time come straight from the report;
    // per-stream rows are parsed by RTCClient and shown with member names from userInfoList.
    dataCallBinding.debugLayout.debugInfoBitrateSend.setText(String.valueOf(statusReport.bitRateSend));
    dataCallBinding.debugLayout.debugInfoBitrateRcv.setText(String.valueOf(statusReport.bitRateRcv));
    dataCallBinding.debugLayout.debugInfoRttSend.setText(String.valueOf(statusReport.rtt));
    //解析每个要显示的流
    List<StatusBean> list = RTCClient.getInstance().parseToDebugInfoList(statusReport);
    debugInfoAdapter.setStatusBeanList(list, userInfoList);
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      if (requestCode == REQUEST_PROJECTION_CODE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // 主屏采集参数设置
          RCRTCVideoStreamConfig.Builder config = RCRTCVideoStreamConfig.Builder.create();
          config.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280);
          config.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30);
          config.setMinRate(200);
          config.setMaxRate(900);
          // 创建共享屏幕自定义流
          final String tag = "ScreenShare";
          screenCustomVideo = RCRTCEngine.getInstance()
                  .createVideoStream(tag, config.build());
          RCRTCVideoView view = new RCRTCVideoView(this);
          screenCustomVideo.setVideoView(view);
          WindowManager wm = getWindowManager();
          Display display = wm.getDefaultDisplay();
          Point point = new Point();
          display.getSize(point);

          DisplayMetrics displayMetrics = new DisplayMetrics();
          getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          // From Android O, capture runs in RCRTCScreenShareService; below that,
          // RongRTCScreenCastHelper captures using the prompt's result data.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, RCRTCScreenShareService.class);
            startService(intent);
          } else {
            rongRTCScreenCastHelper = new RongRTCScreenCastHelper();
            rongRTCScreenCastHelper.init(this, screenCustomVideo, data, SCREEN_VIDEO_WIDTH, SCREEN_VIDEO_HEIGHT, screenVideoDpi,
                    new RongRTCScreenCastHelper.CallTranscribe() {
                      @Override
                      public void callStopTranscribe() {
                      }
                    });
            rongRTCScreenCastHelper.start();
          }

          // 发布自定义流
          RTCClient.getInstance().publishCustomStream(rtcRoom, screenCustomVideo, new IPublishCustomStreamCallBack() {
            @Override
            public void onSuccess() {
              showToast(R.string.screen_create_success);
            }

            @Override
            public void onError(RTCErrorCode rtcErrorCode) {
              showToast(R.string.error);
              SLog.e("SealMeeting", rtcErrorCode.getReason() + "--" + rtcErrorCode.getValue());
            }
          });
        }
      }

      if (resultCode == Activity.RESULT_OK) {
        if (requestCode == 101) {
          ArrayList<StaffInfo> list = data.getParcelableArrayListExtra("selectedContacts");
          String userId = IMTask.IMKitApi.getCurrentUserId();
          ArrayList<String> receiptIds = new ArrayList<>();
          PinMessageInfo info = new PinMessageInfo();
          if (list != null && !list.isEmpty()) {
            for (StaffInfo staffInfo : list) {
              // The local user is left out of the receipt list even if picked.
              if (staffInfo.getUserId().equals(userId)) {
                continue;
              }
              receiptIds.add(staffInfo.getUserId());
            }
            info.setReceiptIdList(receiptIds);
            LoadingDialog loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.meeting_pin_sending));
            // The pin text is built from the meeting subject, the formatted start time, the
            // duration (end minus start) formatted as hours, the password, the number and the id.
            String pinContent = PinUtil.createPinContent(this, joinMeetingRepo.getSubject(), TimeUtil.formatTimeSimpleToString(joinMeetingRepo.getStartDt(), SHARE_TIME_FORMAT), TimeUtil.formatHours(joinMeetingRepo.getEndDt() - joinMeetingRepo.getStartDt()), joinMeetingRepo.getPassword(), joinMeetingRepo.getNumber(), joinMeetingRepo.getId());
            info.setContent(pinContent);
            PinTask.getInstance().createPin(info, new SimpleResultCallback<PinMessageInfo>() {
              @Override
              public void onSuccessOnUiThread(PinMessageInfo pinInfo) {
                if (loadingDialog != null) {
                  loadingDialog.dismiss();
                }
                ToastUtil.showToast(getString(R.string.meeting_pin_send_success));
                EventBus.getDefault().post(new PinEvent.PinSentEvent(pinInfo));
                // A sent pin is saved to both the outbox and the all-pins box.
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), pinInfo);
                PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), pinInfo);
              }

              @Override
              public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);
                if (loadingDialog != null) {
                  loadingDialog.dismiss();
                }
                ToastUtil.showToast(getString(R.string.meeting_pin_send_failed));
              }
            });
          }
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    int sdkInt = Build.VERSION.SDK_INT;
    super.onConfigurationChanged(newConfig);
    if (isDeviceInSamSung()) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
      int paddingTop;
      if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
          mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        int baseHeight = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 44f);
        paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 25f);
        layoutParams.height = baseHeight + paddingTop;
        dataCallBinding.callTopView.setLayoutParams(layoutParams);
        dataCallBinding.callTopView.setPadding(0, paddingTop, 0, 0);
      } else {
        if (sdkInt >= Build.VERSION_CODES.P) {
          final Window window = mActivity.getWindow();
          WindowManager.LayoutParams attributes = window.getAttributes();
          attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
          window.setAttributes(attributes);
          window.setStatusBarColor(Color.TRANSPARENT);
        }
        int baseHeight = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 44f);
        if (sdkInt >= Build.VERSION_CODES.P) {
          paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 0f);
        } else {
          paddingTop = val2Unit(TypedValue.COMPLEX_UNIT_DIP, 30f);
        }
        layoutParams.height = baseHeight + paddingTop;
        dataCallBinding.callTopView.setLayoutParams(layoutParams);
        dataCallBinding.callTopView.setPadding(0, paddingTop, 0, 0);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // SHORT_EDGES lets the window extend into a cutout on the short edges from Android P.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(attributes);
    }
    dataCallBinding = DataBindingUtil.setContentView(this, R.layout.activity_call_meeting);
    callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
    memberManagerViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(MemberManagerViewModel.class);

    eventCallClick = new EventCallClick();
    dataCallBinding.setCallViewModel(callMeetingViewModel);
    dataCallBinding.setClickEvent(eventCallClick);

    callMeetingLifecycle = new CallMeetingLifecycle();
    getLifecycle().addObserver(callMeetingLifecycle);


    // Covers the screen until orderMeetingUsers first hands out members.
    LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, LOADING_DIALOG_CALL);

    meetingGson = new Gson();

    // Creates the timer group for this screen; later startTimer calls and releaseAllCountDownTimer
    // in onDestroy use the same canonicalName.
    CountDownManager.getInstance().initCountDownList(canonicalName);

    MeetingRoomMemberManager.getInstance().init();
    RoomFragmentMemberManager.getInstance().init();

    userInfoList = MeetingRoomMemberManager.getInstance().getUserInfoList();

    try {
      Intent intent = getIntent();
      Bundle bundle = intent.getBundleExtra("bundle");
      if (bundle != null) {
        videoStatus = bundle.getBoolean("video_status", false);
        audioStatus = bundle.getBoolean("audio_status", false);
        joinMeetingRepo = (JoinMeetingRepo) bundle.getSerializable("joinMeetingRepo");
        CacheManager.getInstance().cacheMeetingVideoStatus(videoStatus);
        CacheManager.getInstance().cacheMeetingAudioStatus(audioStatus);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Without the join data the screen cannot show the meeting, so it ends at once.
    if (joinMeetingRepo == null) {
      showToast(R.string.error);
      eventCallClick.endMeeting();
      return;
    }

    initView();
    initData();
    initListener();
    initUtil();

    initLiveDataObserver();
    initReceiver();

    // EventBus hands the last sticky SendRCRTCRoomEvent to this screen when it registers, so the
    // room setup runs only after everything above exists.
    EventBusUtil.getInstance().registerEventBus(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (recordCountDownTimer != null) {
      recordCountDownTimer.cancel();
      recordCountDownTimer = null;
    }
    if (requestUserInfoByJoinRepoObserver != null) {
      SLog.e("SealMeeting", "removeObserver requestUserInfoByJoinRepoObserver,value:" + requestUserInfoByJoinRepoObserver);
      callMeetingViewModel.getMeetingUserInfoByUserJoin().removeObserver(requestUserInfoByJoinRepoObserver);
      requestUserInfoByJoinRepoObserver = null;
    }

    if (requestUserInfoByPublishCustomResourceObserver != null) {
      SLog.e("SealMeeting", "removeObserver requestUserInfoByPublishCustomResourceObserver,value:" + requestUserInfoByPublishCustomResourceObserver);
      callMeetingViewModel.getMeetingUserInfoByPublishCheckCustomStream().removeObserver(requestUserInfoByPublishCustomResourceObserver);
      requestUserInfoByPublishCustomResourceObserver = null;
    }

    dataCallBinding.callNetImg.clearAnimation();

    MeetingLibManager.getInstance().quitMeeting(CacheManager.getInstance().getMeetingId(), null);

    CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);

    getLifecycle().removeObserver(callMeetingLifecycle);

    EventBusUtil.getInstance().unRegisterEventBus(this);

    if (networkConnectChangedReceiver != null) {
      unregisterReceiver(networkConnectChangedReceiver);
    }

    RCRTCAudioRouteManager.getInstance().unInit();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventChangeResolution(Event.ChangeResolutionEvent event) {
    RCRTCVideoStreamConfig.Builder config = RCRTCVideoStreamConfig.Builder.create();
    config.setVideoResolution(event.getRcrtcVideoResolution());
    config.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30);
    RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(config.build());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventClickVideoItem(Event.ControlNavigationEvent event) {
    if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
      dataCallBinding.callMessageList.setVisibility(View.GONE);
      KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
      if (dataCallBinding.callBottomView.getVisibility() == View.VISIBLE) {
        setMicImgAbove(dataCallBinding.callBottomView);
      } else {
        setMicImgAlignParentBottom();
      }
      return;
    }

    if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
      dataCallBinding.callTopView.setVisibility(View.GONE);
      dataCallBinding.callBottomView.setVisibility(View.GONE);
      setMicImgAlignParentBottom();
    } else {
      dataCallBinding.callTopView.setVisibility(View.VISIBLE);
      dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
      setMicImgAbove(dataCallBinding.callBottomView);
      CountDownManager.getInstance().startTimer(canonicalName, NAVIGATION_COUNTDOWN_TIMER);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent event) {
    MeetingMemberMessage message = event.getMeetingMemberMessage();
    if (message == null) {
      return;
    }
    //修改名称成员，如果修改的是自己，缓存本地
    if (message.getType() == 1) {
      if (message.getTargetId().equals(CacheManager.getInstance().getUserId())) {
        CacheManager.getInstance().cacheMeetingUserName(message.getTargetName());
      }
      for (int i = 0; i < userInfoList.size(); i++) {
        MeetingRoomUserInfo userInfo = userInfoList.get(i);
        if (userInfo.getUserId().equals(message.getTargetId())) {
          userInfo.setName(message.getTargetName());
          // Only the first member with the target id is renamed.
          break;
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMeetingPingMessage(LibEvent.MeetingPingMessageEvent event) {
    if (TextUtils.isEmpty(event.getMeetingId())) {
      return;
    }
    SLog.e("SealMeeting", "receiveMeetingPingMessage success");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMeetingReOrder(Event.MeetingReOrderMemberAndOperatorEvent event) {
    int pageLocation = event.getPageLocation();
    if (event.isDelete() && meetingPagerAdapter.getItemCount() >= event.getPageLocation()) {
      meetingPagerAdapter.removeFragment(event.getPageLocation());
    }

    if (event.isReOrder()) {
      orderMeetingUsers(userInfoList, event.isContainScreenFragment(), event.isFilterIdentity(), event.isUpdateLocalList());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMeetingRecordStatusChange(Event.MeetingRecordStatusChangeEvent event) {
    if (event.getStatus() == Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_START) {
      //录制开始的回调
      startRecordTimer(RECORD_TIME);
    } else if (event.getStatus() == Event.MeetingRecordStatusChangeEvent.RecordStatus.RECORD_STATUS_END) {
      //录制结束的回调
      stopRecordTimer();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMeetingResource(LibEvent.MeetingResourceEvent event) {
    if (event.getOperatorId() != null && event.getOperatorId().equals(CacheManager.getInstance().getUserId())) {
      return;
    }
    //endMeeting
    if (event.getAction() == MeetingNotifyAction.MEETING_END.getCode()) {
      eventCallClick.endMeeting();
      showToast(R.string.call_meeting_end);
    } else {
      resourceExtra = event.getExtra();
      if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_START.getCode()) {
        initMeetingResource(resourceExtra, true);
        // When another screen is in front, a whiteboard of the WHITE_CREATE_HERE_WHITE kind is
        // marked so that onResume posts the join event once the meeting screen is back.
        if (!getLastResumeActivityIsCurrent()) {
          ResourceBean startResourceBean = meetingGson.fromJson(resourceExtra, ResourceBean.class);
          if (startResourceBean.getResourceType() == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType() && startResourceBean.getResourceContent().getType() == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE.getCode()) {
            reJoinHereWhiteRoom = true;
          }
        }
      } else if (event.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
        initMeetingResource(resourceExtra, false);
        reJoinHereWhiteRoom = false;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventNetStateChange(RTCEvent.NetStateChangeEvent netStateChangeEvent) {
    int value = netStateChangeEvent.getStatusReport().rtt;
    if (value < NET_VALUE_100) {
      dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate);
    } else if (value >= NET_VALUE_100 && value < NET_VALUE_600) {
      dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate_medium);
    } else {
      dataCallBinding.callTopNetState.setImageResource(R.mipmap.call_title_netstate_bad);
    }
    updateDebugInfo(netStateChangeEvent.getStatusReport());
  }

  @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
  public void onEventOperationChanged(LibEvent.MemberOperationEvent event) {
    OperationMemberMessage operationMemberMessage = event.getOperationMemberMessage();
    //成员被踢出
    if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.KICKED.getCode()) {
      // A kicked local user sees a toast and the screen closes; other kicks are only logged.
      if (CacheManager.getInstance().getUserId().equals(operationMemberMessage.getTargetId())) {
        ToastUtil.showToast(getResourceString(R.string.self_tick_room));
        EventBus.getDefault().post(new Event.EndMeetingEvent());
        finish();
      } else {
        SLog.e("SealMeeting", operationMemberMessage.getTargetId() + " He was kicked out of the room");
      }
    } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_HOST.getCode()) {
      //新任主持人
      CacheManager.getInstance().cacheMeetingHostId(operationMemberMessage.getTargetId());
      String resourceExtra = CacheManager.getInstance().getMeetingResource();
      // Page 0 goes to members when there is no resource, or when the local user created the
      // current resource.
      if (!resourceExtra.isEmpty()) {
        ResourceBean resourceBean = meetingGson.fromJson(resourceExtra, ResourceBean.class);
        String createId = resourceBean.getCreatorId();
        orderMeetingUsers(null, createId.equals(CacheManager.getInstance().getUserId()), false, true);
      } else {
        orderMeetingUsers(null, true, false, true);
      }

      //转让给自己,设置麦克风与摄像头状态和禁音禁看状态
      if (operationMemberMessage.getTargetId().equals(CacheManager.getInstance().getUserId())) {
        showToast(R.string.self_transfer_host);
        callMeetingViewModel.getMeetingInfoByChangeHostBySelf(CacheManager.getInstance().getMeetingId());
        callMeetingViewModel.getMeetingInfoRepoByChangeHostBySelf().observe(getLastResumeActivity(), new Observer<MeetingInfoRepo>() {
          @Override
          public void onChanged(MeetingInfoRepo meetingInfoRepo) {
            CacheManager.getInstance().cacheMeetingJoinIsCloseMic(meetingInfoRepo.isJoinForceCloseMic());
            CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(meetingInfoRepo.isJoinForceCloseCamera());
            EventBus.getDefault().post(new Event.SendJoinMeetingMicAndCameraStatusEvent(meetingInfoRepo.isJoinForceCloseMic(), meetingInfoRepo.isJoinForceCloseCamera()));
          }
        });
        MeetingLibManager.getInstance().requestMeetingControlInfo(CacheManager.getInstance().getMeetingId(), new OnRequestMeetingControlInfo() {
          @Override
          public void onError(int code, String msg) {
            SLog.e("SealMeeting", "Obtain will control the state failure  code:" + code + "--msg:" + msg);
          }

          @Override
          public void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo) {
            CacheManager.getInstance().cacheMeetingStatusIsLock(meetingControlInfoRepo.getLockStatus() == 1);
            EventBus.getDefault().post(new Event.SendJoinMeetingLockStatusEvent(meetingControlInfoRepo.getLockStatus() == 1));
          }
        });

        EventBus.getDefault().post(new Event.MeetingHostChangeToSelfEvent());
      } else {
        CacheManager.getInstance().cacheMeetingJoinIsCloseMic(false);
        CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(false);
        CacheManager.getInstance().cacheMeetingStatusIsLock(false);
      }

      if (operationMemberMessage.getTargetId().equals(CacheManager.getInstance().getUserId())) {
        requestMeetingInfo();
      }
    } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_SET_SPEAKER.getCode()) {
      CacheManager.getInstance().cacheMeetingSpeakerId(operationMemberMessage.getTargetId());
      callMeetingViewModel.setSpeakerData(userInfoList, operationMemberMessage.getTargetId(), true);
      viewPager2.setCurrentItem(0);
      String resourceExtra = CacheManager.getInstance().getMeetingResource();
      if (!resourceExtra.isEmpty()) {
        ResourceBean resourceBean = meetingGson.fromJson(resourceExtra, ResourceBean.class);
        String createId = resourceBean.getCreatorId();
        boolean screenShare = CacheManager.getInstance().getUserId().equals(createId);
        // Page 0 goes to members only when the local user both created the resource and is the new
        // speaker.
        orderMeetingUsers(null, screenShare && CacheManager.getInstance().getUserId().equals(operationMemberMessage.getTargetId()), false, true);
      } else {
        orderMeetingUsers(null, true, false, true);
      }
    } else if (operationMemberMessage.getAction() == OperationMemberMessage.OperationType.TRANSFER_UNSET_SPEAKER.getCode()) {
      CacheManager.getInstance().cacheMeetingSpeakerId("");
      callMeetingViewModel.setSpeakerData(userInfoList, "", false);
      // Clearing the speaker lays out all members with orderAll set.
      orderMeetingUsers(null, true, true, true);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventOperatorDevice(Event.OperatorDeviceEvent event) {
    if (event.getDeviceType() == DeviceType.TYPE_CAMERA) {
      hostSetCamera(true);
    } else if (event.getDeviceType() == DeviceType.TYPE_MIC) {
      hostSetMic(true);
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventReceiveRCRTCRoom(Event.SendRCRTCRoomEvent event) {
    if (event.getRcrtcRoom() == null) {
      SLog.e("SealMeeting", " join the meeting error, RCRTCRoom is null ");
      showToast(getResourceString(R.string.join_rtc_room_error));
      eventCallClick.endMeeting();
      return;
    }
    RongCallKit.ignoreIncomingCall(true);
    rtcRoom = event.getRcrtcRoom();
    SLog.e("SealMeeting", " CallMeetingActivity receives a successful event to join the meeting ");
    CacheManager.getInstance().cacheMeetingSessionId(event.getRcrtcRoom().getSessionId());
    CacheManager.getInstance().cacheMeetingCallStatus(true);
    CacheManager.getInstance().cacheMeetingId(joinMeetingRepo.getId());
    CacheManager.getInstance().cacheMeetingJoinIsCloseCamera(joinMeetingRepo.isJoinForceCloseCamera());
    CacheManager.getInstance().cacheMeetingJoinIsCloseMic(joinMeetingRepo.isJoinForceCloseMic());
    CacheManager.getInstance().cacheMeetingShareEmailTime(TimeUtil.formatTimeSimpleToString(joinMeetingRepo.getStartDt(), SHARE_TIME_FORMAT) + TimeUtil.formatTimeHM(joinMeetingRepo.getEndDt()));
    CacheManager.getInstance().cacheShareLink(SHARELINK + joinMeetingRepo.getId());

    // When no resolution is cached, the 480 label is stored in the app's current language.
    if (CacheManager.getInstance().getMeetingResolution().isEmpty()) {
      CacheManager.getInstance().cacheMeetingResolution(isEn() ? ResolutionType.RESOLUTION_480.getContentEn() : ResolutionType.RESOLUTION_480.getContent());
    }

    initStreamStatus();
    setViewData();
    startTimerTask();
    // Does nothing when no resource is cached.
    initMeetingResource(CacheManager.getInstance().getMeetingResource(), true);
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRemoteUserJoinRoom(RTCEvent.RemoteUserJoinRoomEvent event) {
    callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_JOIN_ROOM);
    callMeetingViewModel.memberUserInfoDetailByUserJoin(event.getRcrtcRemoteUser().getUserId());
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRemoteUserLeaveRoom(RTCEvent.RemoteUserLeaveRoomEvent event) {
    EventBus.getDefault().removeAllStickyEvents();
    for (MeetingRoomUserInfo info : userInfoList) {
      if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
        if (info.getName() != null && !info.getName().isEmpty()) {
          SLog.e("SealMeeting", "User " + info.getName() + " leave the room");
        }
        callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_QUIT_ROOM);
        EventBus.getDefault().post(new Event.RoomMemberChangeEvent(info, ActionType.USER_QUIT_ROOM));
        break;
      }
    }
    RTCClient.getInstance().unSubscribeStreams(event.getRcrtcRemoteUser());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRemoteUserMuteAudio(RTCEvent.RemoteUserMuteAudioEvent event) {
    callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_CHANGE_AUDIO);
    for (MeetingRoomUserInfo info : userInfoList) {
      if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
        EventBus.getDefault().postSticky(new Event.RoomResourceChangeEvent(info, ActionType.USER_CHANGE_AUDIO, false));
        SLog.e("SealMeetingRTC", " change the mic userName:" + info.getName() + ", mute:" + event.isMute() + ", value:" + info.toString());
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRemoteUserMuteVideo(RTCEvent.RemoteUserMuteVideoEvent event) {
    callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_CHANGE_VIDEO);
    for (MeetingRoomUserInfo info : userInfoList) {
      if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
        EventBus.getDefault().postSticky(new Event.RoomResourceChangeEvent(info, ActionType.USER_CHANGE_VIDEO, false));
        SLog.e("SealMeetingRTC", " change the camera userName:" + info.getName() + ", mute:" + event.isMute() + ", value:" + info.toString());
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public synchronized void onEventRemoteUserPublishResource(RTCEvent.RemoteUserPublishResourceEvent event) {
    RTCClient.getInstance().subscribeAudioStream(event.getRcrtcRemoteUser().getStreams(), null);
    for (RCRTCInputStream inputStream : event.getList()) {
      if (inputStream.getMediaType() == RCRTCMediaType.VIDEO
              && (inputStream.getTag().equals("ScreenShare")
              || inputStream.getTag().equals("MediaFileVideo"))) {
        // The pager moves to page 0 where the shared stream is shown; the sharer's details come
        // back to the observer built just below.
        viewPager2.setCurrentItem(0);
        customResourceUserInfoBean = callMeetingViewModel.createUserInfoBean(event.getRcrtcRemoteUser(), ActionType.USER_PUBLISH_CUSTOM_RESOURCE);
        // subscribe 该流
        RTCClient.getInstance().subscribeVideoStream(inputStream, null);
        callMeetingViewModel.memberUserInfoDetailByPublishCheckCustomStream(customResourceUserInfoBean.getUserId());
        receiveUserInfoByPublishCustomResource(inputStream.getTag());
        callMeetingViewModel.getMeetingUserInfoByPublishCheckCustomStream().observeForever(requestUserInfoByPublishCustomResourceObserver);
        return;
      }
    }
    callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_PUBLISH_RESOURCE);
    for (MeetingRoomUserInfo info : userInfoList) {
      if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
        SLog.e("SealMeeting", "User: " + info.getName() + " publish resources");
        EventBus.getDefault().postSticky(new Event.RoomResourceChangeEvent(info, ActionType.USER_PUBLISH_RESOURCE, false, event.getList()));
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventRemoteUserUnPublishResource(RTCEvent.RemoteUserUnPublishResourceEvent event) {
    for (RCRTCInputStream inputStream : event.getList()) {
      if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && (inputStream.getTag().equals("ScreenShare")
              || inputStream.getTag().equals("MediaFileVideo"))) {
        for (MeetingRoomUserInfo info : userInfoList) {
          if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
            SLog.e("SealMeeting", "User " + info.getName() + " unpublish " + inputStream.getTag() + " resources");
          }
        }
        RTCClient.getInstance().unSubScribeVideoStream(inputStream, null);
        return;
      }
    }
    callMeetingViewModel.dispatcherRemoteUserResource(userInfoList, event.getRcrtcRemoteUser(), ActionType.USER_UN_PUBLISH_RESOURCE);
    for (MeetingRoomUserInfo info : userInfoList) {
      if (info.getUserId().equals(event.getRcrtcRemoteUser().getUserId())) {
        EventBus.getDefault().postSticky(new Event.RoomResourceChangeEvent(info, ActionType.USER_UN_PUBLISH_RESOURCE, false));
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventResponse(LibEvent.DeviceControlResultNtfyEvent event) {
    if (event.isAccept()) {
      showToast(R.string.operation_agree);
    } else {
      showToast(R.string.operation_refuse);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public synchronized void onEventRoomAudioChange(final RTCEvent.RoomAudioChangeEvent event) {
    try {
      // Each event fills its own map and names on the worker, so overlapping events do not mix
      // their entries.
      final HashMap<String, String> currentSpeakMap = new HashMap<>(16);
      ThreadManager.getInstance().runOnWorkThread(new Runnable() {
        @Override
        public void run() {

          HashMap<String, String> audioLevel = event.getAudioLevel();
          for (int i = 0; i < userInfoList.size(); i++) {
            MeetingRoomUserInfo info = userInfoList.get(i);
            // Members whose ids are missing or not in the level map are skipped.
            if (info.getUserId() == null || info.getUserId().isEmpty() || !audioLevel.containsKey(info.getUserId())) {
              continue;
            }
            String micLevels = audioLevel.get(info.getUserId());
            int micValue = Integer.parseInt(micLevels);
            RCRTCRemoteUser remoteUserByEngine = info.getRcrtcRemoteUserByEngine(info.getUserId());
            if (remoteUserByEngine == null || remoteUserByEngine.getStreams() == null || remoteUserByEngine.getStreams().size() <= 0)
              continue;
            List<RCRTCInputStream> streamList = remoteUserByEngine.getStreams();

            boolean haveDefAudioStream = false;
            for (int index = 0; index < streamList.size(); index++) {
              RCRTCInputStream stream = streamList.get(index);
              if (stream.getTag().equals("RongCloudRTC") &&
                      stream.getMediaType() == RCRTCMediaType.AUDIO && stream.getResourceState() == RCRTCResourceState.NORMAL) {
                haveDefAudioStream = true;
              }
            }
            // A level of 0 or less, or no normal default audio stream, means the member is not
            // shown as speaking.
            if (micValue <= 0 || !haveDefAudioStream)
              continue;
            callMeetingViewModel.addSpeakUserToMap(currentSpeakMap, info.getUserId(), info.getName(), true);
          }

          if (currentSpeakMap.size() > 0) {
            Collection<String> nameCollection = currentSpeakMap.values();
            final StringBuffer speakName = new StringBuffer("");
            int maxSpeak = 0;
            Iterator<String> iterator = nameCollection.iterator();
            // Example: four speakers A, B, C and D give "A，B，C"; the order follows the map's
            // values, not the member order.
            while (iterator.hasNext() && maxSpeak < 3) {
              maxSpeak++;
              String name = iterator.next();
              speakName.append(name).append(NAME_SPLIT);
            }

            ThreadManager.getInstance().runOnUIThread(new Runnable() {
              @Override
              public void run() {
                dataCallBinding.callSpeakLin.setVisibility(View.VISIBLE);
                // Removes the trailing separator added after the last name.
                if (speakName.substring(speakName.length() - 1).equals(NAME_SPLIT)) {
                  dataCallBinding.callSpeakTv.setText(speakName.substring(0, speakName.length() - 1));
                } else {
                  dataCallBinding.callSpeakTv.setText(speakName.toString());
                }
              }
            });
          } else {
            ThreadManager.getInstance().runOnUIThread(new Runnable() {

              @Override
              public void run() {
                dataCallBinding.callSpeakLin.setVisibility(View.GONE);
              }
            });
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      showToast(R.string.error);
      SLog.e("SealMeeting", e.getMessage());
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSelfControlCamera(LibEvent.SelfControlCamera event) {
    hostSetCamera(event.isStatus());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSelfControlMic(LibEvent.SelfControlMic event) {
    hostSetMic(event.isStatus());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSelfOffLine(RTCEvent.SelfOffLineEvent event) {
    eventCallClick.endMeeting();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSetFragment(Event.SetFragmentEvent event) {
    int position = event.getPosition();
    if (!event.isAdd() && meetingPagerAdapter.getItemCount() >= event.getPosition() + 1) {
      meetingPagerAdapter.removeFragment(event.getPosition());
    }
  }

  /**
   * 主持人申请开启麦克风，摄像头收到通知
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSetSelfDevice(LibEvent.RequestDeviceControlNtfyEvent event) {
    List<String> targetIds = event.getTargetIds();
    if (targetIds == null || targetIds.isEmpty() || targetIds.contains(CacheManager.getInstance().getUserId())) {
      boolean isCamera = false;
      String deviceType = event.getDeviceType();
      if (event.getDeviceType().equals(DeviceType.TYPE_CAMERA.getType())) {
        isCamera = true;
      }

      if (!event.getStatus().equals(OperationType.OPERATION_OPEN.getOperation())) {
        if (isCamera) {
          hostSetCamera(false);
        } else {
          hostSetMic(false);
        }
        return;
      }


      if (getLastResumeActivityIsCurrent()) {
        if (!isShowAlertDialog) {
          AlertDialogFactory factory = new AlertDialogFactory();
          Dialog dialog = factory.buildDialog(CallMeetingActivity.this, getResourceString(isCamera ? R.string.dialog_open_camera : R.string.dialog_open_mic), getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
          dialog.setCancelable(false);
          boolean finalIsCamera = isCamera;
          factory.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onNegative() {
              isShowAlertDialog = false;
              EventBus.getDefault().post(new LibEvent.DeviceControlEvent(false));
            }

            @Override
            public void onPositive() {
              isShowAlertDialog = false;
              EventBus.getDefault().post(new LibEvent.DeviceControlEvent(true));
              if (finalIsCamera) {
                hostSetCamera(true);
              } else if (deviceType.equals(DeviceType.TYPE_MIC.getType())) {
                hostSetMic(true);
              }
            }
          });
          dialog.show();
          isShowAlertDialog = true;
        }

      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventSetUserTop(Event.MeetingSetTopEvent event) {
    callMeetingViewModel.setTopData(userInfoList, event.getUserId(), event.isTop());
    if (userInfoList.size() <= 2) {
      return;
    }
    orderMeetingUsers(userInfoList, !currentIsHaveResource, false, currentIsHaveResource);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventVideoSendTarget(Event.DoubleClickVideoEvent event) {
    if (event.getTargetPage() == 0) {
      List<MeetingRoomUserInfo> list = new ArrayList<>(userInfoList);
      MeetingRoomUserInfo dataRoomUserInfo = event.getMeetingRoomUserInfo();
      CacheManager.getInstance().cacheMeetingSwitchScreenUserId(dataRoomUserInfo.getUserId().equals(CacheManager.getInstance().getUserId()) ? "" : dataRoomUserInfo.getUserId());
      Iterator<MeetingRoomUserInfo> iterator = list.iterator();
      while (iterator.hasNext()) {
        MeetingRoomUserInfo info = iterator.next();
        if (info.getUserId().equals(dataRoomUserInfo.getUserId())) {
          iterator.remove();
          break;
        }
      }
      orderMeetingUsers(list, false, false, false);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventViewPagerLocate(Event.MeetingViewPagerLocatePageEvent event) {
    if (meetingPagerAdapter.getItemCount() >= event.getLocate()) {
      viewPager2.setCurrentItem(event.getLocate());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onImConnectionOffLineEvent(
          cn.rongcloud.rce.lib.event.Event.IMConnectionStatusChangeEvent event) {
    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = event.getConnectionStatus();
    switch (connectionStatus) {

    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (dataCallBinding.callMessageList.getVisibility() == View.VISIBLE) {
        dataCallBinding.callMessageList.setVisibility(View.GONE);
        KeyBoardUtil.closeKeyBoard(mActivity, mActivity.getCurrentFocus());
        if (dataCallBinding.callTopView.getVisibility() == View.VISIBLE) {
          dataCallBinding.callBottomView.setVisibility(View.VISIBLE);
          setMicImgAbove(dataCallBinding.callBottomView);
        } else {
          dataCallBinding.callBottomView.setVisibility(View.GONE);
          setMicImgAlignParentBottom();
        }
        return false;
      }
      eventCallClick.quitRoom();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNetworkAbleEvent(NetEvent.NetworkAbleEvent event) {
    if (event.isEnable()) {
      dataCallBinding.callNetLoading.setVisibility(View.GONE);
    } else {
      dataCallBinding.callNetLoading.setVisibility(View.VISIBLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOffLineEvent(LibEvent.OnOffLineEvent event) {
    showToast(R.string.off_line);
    leaveMeetingIsOutLoginClearCache = true;
    LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, LOADING_DIALOG_CALL);
    RTCClient.getInstance().unInit();
    eventCallClick.leaveMeetingOnly();
    CountDownManager.getInstance().startTimer(canonicalName, LEAVE_MEETING_COUNTDOWN_TIMER, 3000, 1000, new CountDownAdapter() {
      @Override
      public void onFinish(String timerName) {
        LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
        quitLogin();
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveMessage(Event.OnReceiverMessageEvent event) {
    Message message = event.getMessage();
    if (message == null) {
      return;
    }
    if (message.getContent() == null) {
      return;
    }
    if (message.getContent().getUserInfo() == null) {
      return;
    }

    if (dataCallBinding.callMessageList.getVisibility() != View.VISIBLE) {
      dataCallBinding.callBottomMessageUnRead.setVisibility(View.VISIBLE);
    } else {
      dataCallBinding.callBottomMessageUnRead.setVisibility(View.GONE);
    }

    if (message != null) {
      chatMessageListAdapter.addMessages(message);
      locateMessageLast();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveRecordStatusChangeEvent(Event.OnReceiveMeetingRecordStatusChangeEvent event) {
    if (event.getMeetingRecordStatusMessage().getAction() == MeetingRecordStatusMessage.RecordActionEnum.RECORD_ACTION_END.getCode()) {
      CacheManager.getInstance().cacheMeetingRecordStatus(false);
      if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
        showToast(R.string.manager_record_stop_success);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (reJoinHereWhiteRoom) {
      EventBus.getDefault().post(new Event.NotifyScreenJoinHereWhiteEvent(resourceExtra));
      reJoinHereWhiteRoom = false;
    }
    if (videoStatus) {
      if (CacheManager.getInstance().getMeetingPublishDefStatus()) {
        RCRTCEngine.getInstance().getDefaultVideoStream().mute(false);
      }
    }

    boolean networkConnected = SystemUtil.isNetworkConnected(mContext);
    dataCallBinding.callNetLoading.setVisibility(networkConnected ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
    // 不保存界面状态
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSetOrientationEvent(Event.CallMeetingJumpOtherEvent event) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Filled by updateDebugInfo on every network report; isOpenDebug tracks whether the panel is
   * shown.
   */
  private DebugInfoAdapter debugInfoAdapter;
  private boolean isOpenDebug;

  /**
   * Toggles the debug panel each time the network icon is tapped.
   */
  public void showDebugLayout() {
    isOpenDebug = !isOpenDebug;
    if (isOpenDebug) {
      dataCallBinding.debugLayout.debugInfo.setVisibility(View.VISIBLE);
    } else {
      dataCallBinding.debugLayout.debugInfo.setVisibility(View.GONE);
    }
  }

  /**
   * 点击事件
   */
  public class EventCallClick {
    /**
     * 切换麦克风开关
     */
    public void clickMic() {
      // The button's selected state is the current mic state, so turning it on is the inverse of
      // that state.
      boolean selected = dataCallBinding.callMic.isSelected();
      dataCallBinding.callMic.setSelected(!selected);
      RTCClient.getInstance().setLocalMicEnable(!selected);
      audioStatus = !selected;
      //如果没有发布过默认音频流，执行发布音频流
      if (!selected) {
        if (!CacheManager.getInstance().getMeetingPublishDefStatus()) {
          RTCClient.getInstance().publishDefaultStream(rtcRoom);
        }
      }

      notifySelfChangeStatus(audioStatus, ActionType.USER_CHANGE_AUDIO);

    }

    /**
     * 显示底部弹窗
     */
    public void clickMore() {
      MeetingClickMoreDialogFactory factory = new MeetingClickMoreDialogFactory();
      Dialog dialog = factory.buildDialog(CallMeetingActivity.this);
      factory.setCallClickMoreItem(new MeetingClickMoreDialogFactory.CallClickMoreItem() {
        @Override
        public void callItem(String item) {
          if (getResourceString(R.string.call_more_invite).equals(item)) {
            gotoPinAddMemberSelectActivity();
          } else if (item.equals("输出每个人的流Size")) {
            //输出每个人的流size
            try {
              for (RCRTCRemoteUser remoteUser : rtcRoom.getRemoteUsers()) {
                SLog.e("SealMeeting", "UserId:" + remoteUser.getUserId() + "--streamSize:" + remoteUser.getStreams().size());
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if (getResourceString(R.string.call_more_setting).equals(item)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromMain", false);
            jumpActionAndSetData(SettingActivity.class, false, bundle);
          } else if (getResourceString(R.string.call_more_share_white_board).equals(item)) {
            // A whiteboard needs no resource by flag, by cached whiteboard call state, and by the
            // resource cache.
            if (!currentIsHaveResource && !CacheManager.getInstance().getWhiteCallStatus() && CacheManager.getInstance().getMeetingResource().isEmpty()) {
              if (CacheManager.getInstance().getMeetingSpeakerId().isEmpty()
                      || CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                jumpAction(WhiteActivity.class);
              } else {
                showToast(R.string.white_have_speaker);
                if (dialog.isShowing()) {
                  dialog.cancel();
                }
              }
            } else {
              // When a resource is active, only non-hosts see the toast.
              if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                showToast(R.string.white_have_resource);
                if (dialog.isShowing()) {
                  dialog.cancel();
                }
              }
            }
          } else if (getResourceString(R.string.call_more_close_resource).equals(item)) {
            if (CacheManager.getInstance().getMeetingResource().isEmpty()) {
              return;
            }
            // The speaker closes the resource directly; anyone else confirms in a dialog first.
            if (CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
              closeResource();
            } else {
              AlertDialogFactory alertDialogFactory = new AlertDialogFactory();
              Dialog dialog = alertDialogFactory.buildDialog(mContext, getResourceString(R.string.white_have_resource_is_stop), getResourceString(R.string.dialog_positive), getResourceString(R.string.dialog_negative));
              alertDialogFactory.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onPositive() {
                  super.onPositive();
                  closeResource();
                }
              });
              dialog.show();
            }
          } else if (getResourceString(R.string.call_more_share_member).equals(item)) {
            // The members list screen gets the room, the members and the join data through a
            // sticky event posted before it opens.
            EventBus.getDefault().postSticky(new Event.MemberListUserInfoEvent(rtcRoom, userInfoList, joinMeetingRepo));
            jumpAction(MemberManagerActivity.class);
          } else if (getResourceString(R.string.call_more_share_screen).equals(item)) {
            if (!currentIsHaveResource && CacheManager.getInstance().getMeetingResource().isEmpty()) {
              if (CacheManager.getInstance().getMeetingSpeakerId().isEmpty()
                      || CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  ResourceBean resourceBean = new ResourceBean();
                  ResourceBean.ResourceContent resourceContent = new ResourceBean.ResourceContent();
                  resourceBean.setResourceType(ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType());
                  resourceBean.setCreatorId(CacheManager.getInstance().getUserId());
                  resourceBean.setResourceContent(resourceContent);
                  // The resource is registered on the server first. Only on success is it cached
                  // and the capture prompt shown, whose result arrives in onActivityResult with
                  // request code 100.
                  screenVideoExtra = meetingGson.toJson(resourceBean);
                  MeetingLibManager.getInstance().startShareResource(CacheManager.getInstance().getMeetingId(),
                          screenVideoExtra == null ? "" : screenVideoExtra, new OnSharedResourceChangedListener() {
                            @Override
                            public void onError(int code, String msg) {
                              SLog.e("SealMeeting", msg);
                            }

                            @Override
                            public void onSuccess() {
                              CacheManager.getInstance().cacheMeetingResource(screenVideoExtra);
                              mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                              Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                              startActivityForResult(captureIntent, REQUEST_PROJECTION_CODE);
                              currentMeetingResourceType = ResourceType.RESOURCE_TYPE_SHARE_SCREEN;
                            }
                          });
                } else {
                  showToast(R.string.screen_create_denied);
                }
              } else {
                showToast(R.string.white_have_speaker);
                if (dialog.isShowing()) {
                  dialog.cancel();
                }
              }
            } else {
              if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                showToast(R.string.white_have_resource);
                if (dialog.isShowing()) {
                  dialog.cancel();
                }
              }
            }
          }
          if (dialog.isShowing()) {
            dialog.cancel();
          }
        }
      });
      dialog.show();

    }

    /**
     * 切换外放
     */
    public void clickSpeaker() {
      // The selected state means audio goes to the speaker; the label follows the new state.
      boolean selected = dataCallBinding.callBottomAudioImg.isSelected();
      dataCallBinding.callBottomAudioImg.setSelected(!selected);
      RTCClient.getInstance().setSpeakerEnable(!selected);
      if (selected) {
        dataCallBinding.callBottomAudioTv.setText(getResourceString(R.string.call_bottom_audio_close));
      } else {
        dataCallBinding.callBottomAudioTv.setText(getResourceString(R.string.call_bottom_audio_open));
      }
    }

    /**
     * 打开或关闭摄像头
     */
    public void clickVideo() {
      // Taps that ButtonDelayUtil rejects are ignored.
      if (!ButtonDelayUtil.isNormalClick()) {
        return;
      }
      boolean selected = dataCallBinding.callBottomVideoImg.isSelected();
      dataCallBinding.callBottomVideoImg.setSelected(!selected);
      RTCClient.getInstance().setCameraStatus(!selected, cameraMode);
      videoStatus = !selected;
      notifySelfChangeStatus(videoStatus, ActionType.USER_CHANGE_VIDEO);
    }

    /**
     * 关闭资源，共享屏幕，白板会议等
     */
    public void closeResource() {
      MeetingLibManager.getInstance().stopShareResource(CacheManager.getInstance().getMeetingId(),
              CacheManager.getInstance().getMeetingResource(), new OnSharedResourceChangedListener() {
                @Override
                public void onError(int code, String msg) {
                  showToast(R.string.operation_failed);
                }

                @Override
                public void onSuccess() {
                  if (CacheManager.getInstance().getMeetingSpeakerId().equals(CacheManager.getInstance().getUserId())) {
                    stopProjection();
                  } else {
                    CacheManager.getInstance().cacheWhiteCallStatus(false);
                    endWhite();
                  }
                  CacheManager.getInstance().cacheMeetingResource("");
                  currentMeetingResourceType = ResourceType.RESOURCE_TYPE_NULL;
                  currentIsHaveResource = false;
                  orderMeetingUsers(null, true, false, true);
                }
              });
    }

    /**
     * 结束或离开会议
     */
    public void endMeeting() {
      EventBus.getDefault().post(new Event.EndMeetingEvent());
      if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
        HostQuitRoomDialogFactory factory = new HostQuitRoomDialogFactory();
        Dialog dialog = factory.buildDialog(CallMeetingActivity.this.mContext);
        dialog.show();
        factory.setCallQuitRoomEvent(new HostQuitRoomDialogFactory.CallQuitRoomEvent() {
          @Override
          public void callQuit(String quit) {
            if (quit.isEmpty()) {
              dialog.cancel();
              return;
            }
            if (quit.equals(getResourceString(R.string.call_end_room))) {
              stopMeetingOnly();
            } else if (quit.equals(getResourceString(R.string.call_leave_room))) {
              showToast(R.string.call_quit_room);
              leaveMeetingOnly();
            }
            dialog.cancel();
            finish();
          }
        });
      } else {
        leaveMeetingOnly();
        finish();
      }
    }

    /**
     * 退出房间
     */
    public void leaveMeetingOnly() {
      callMeetingViewModel.meetingQuit(CacheManager.getInstance().getMeetingId());
      callMeetingViewModel.getQuitMeetingDataResult().observe(getLastResumeActivity(), new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
          if (leaveMeetingIsOutLoginClearCache) {
            LoadingDialogManager.getInstance().dismissLoading(canonicalName, LOADING_DIALOG_CALL);
            quitLogin();
          }
          SLog.e("SealMeeting", aBoolean ? "Exit the meeting successfully" : "Quit the meeting fail");
        }
      });
    }

    /**
     * 退出房间
     */
    public void quitRoom() {
      endMeeting();
      if (!CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
        showToast(R.string.call_quit_room);
      }
    }

    /**
     * 结束会议
     */
    public void stopMeetingOnly() {
      // Ends the meeting on the server, and after a true result also stops it in the meeting lib.
      callMeetingViewModel.meetingEnd(CacheManager.getInstance().getMeetingId());
      // Observed forever: the screen closes right after this call, before the server replies.
      callMeetingViewModel.getEndMeetingDataResult().observeForever(new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
          if (aBoolean) {
            MeetingLibManager.getInstance().stopMeeting(CacheManager.getInstance().getMeetingId(), new OnMeetingStoppedListener() {
              @Override
              public void onError(int code, String msg) {
                SLog.e("SealMeeting", "Failed to close the meeting" + code + msg);
              }

              @Override
              public void onSuccess() {
                showToast(R.string.call_room_end);
                SLog.e("SealMeeting", "Close the meeting successfully");
              }
            });
          }
        }
      });
    }

    /**
     * 自定义发布，停止屏幕采集
     */
    public void stopProjection() {
      SLog.e("SealMeeting", "StopScreenShare");
      if (rongRTCScreenCastHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        rongRTCScreenCastHelper.stop();
        RTCClient.getInstance().unPublishCustomStream(rtcRoom, screenCustomVideo, new IUnPublishCustomStreamCallBack() {
          @Override
          public void unPublishSuccess() {
            screenCustomVideo = null;
            showToast(R.string.screen_create_delete);
          }

          @Override
          public void unPublishError(RTCErrorCode rtcErrorCode) {
            super.unPublishError(rtcErrorCode);
            SLog.e("SealMeeting", rtcErrorCode.getReason() + "--" + rtcErrorCode.getValue());
          }
        });
      }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
      if (!CacheManager.getInstance().getMeetingPublishDefStatus()) {
        return;
      }
      if (!videoStatus) {
        return;
      }
      RTCClient.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
          cameraMode = !cameraMode;
          SLog.e("SealMeeting", "Camera switch successfully");
        }

        @Override
        public void onCameraSwitchError(String errorDescription) {
          SLog.e("SealMeeting", "Camera switch failed：" + errorDescription);
        }
      });
    }

  }

  /**
   * 会议录制状态变化事件
   */
  public static class OnReceiveMeetingRecordStatusChangeEvent {
    private MeetingRecordStatusMessage meetingRecordStatusMessage;

    public OnReceiveMeetingRecordStatusChangeEvent(MeetingRecordStatusMessage m) {
      meetingRecordStatusMessage = m;
    }

    public MeetingRecordStatusMessage getMeetingRecordStatusMessage() {
      return meetingRecordStatusMessage;
    }
  }


}
