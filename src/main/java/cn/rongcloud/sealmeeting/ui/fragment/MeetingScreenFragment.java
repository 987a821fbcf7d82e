/*
 * Shows page 0 of the meeting's view pager. That page is either a fixed, non-scrolling list of
 * member video tiles, a read-only whiteboard joined through WhiteSdk in follower mode, or a
 * web-page whiteboard in a WebView. EventBus handlers add, remove and update entries in one shared
 * MeetingRoomUserInfo list, and after each change pass it with the current pager page to
 * MeetingVideoAdapter. initMeetingResource parses the resource JSON, switches between the tile
 * list and the two whiteboard views, and records the shown resource and whiteboard status in
 * CacheManager. Pager page events subscribe remote camera video while the pager is on or next to
 * this page, and unsubscribe it when the pager moves further away.
 */
package cn.rongcloud.sealmeeting.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingFragment;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.custom.ResourceBean;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.sealmeetingenum.ResourceType;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingVideoAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.WhiteLongPressDialogFactory;
import cn.rongcloud.sealmeeting.ui.widget.GestureOnTouchListener;
import cn.rongcloud.sealmeeting.util.FileUtil;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.MeetingScreenFragmentBinding;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnSubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.MeetingNotifyAction;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import com.google.gson.Gson;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomListener;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.UrlInterrupter;
import com.herewhite.sdk.domain.ViewMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingScreenFragment extends BaseSealMeetingFragment implements RoomListener {
    /**
     * Obtained in onCreateView and scoped to this fragment; it renames users, pins users and
     * dispatches resource changes directly on meetingRoomUserInfos.
     */
    private CallMeetingViewModel callMeetingViewModel;
    private MeetingVideoAdapter meetingVideoAdapter;
    /**
     * One list instance, created in initData, is given to the adapter and then mutated in place by
     * every handler. It stays null until onCreateView runs, which happens before EventBus
     * registration in onActivityCreated.
     */
    private List<MeetingRoomUserInfo> meetingRoomUserInfos = null;
    // view
    private WhiteboardView whiteboardView;
    /**
     * Created anew by initWhite each time a whiteboard resource of the WhiteSdk kind starts.
     */
    private WhiteSdk whiteSdk;
    /**
     * Set by the joinRoom promise on success; cleared when the whiteboard stops or the view is
     * destroyed.
     */
    private Room hereWhiteRoom;
    /**
     * Bound lazily to the binding's meetingScreenWebView on the first loadWhiteWebView call, and
     * reused after that.
     */
    private WebView webView;
    /**
     * The URL last loaded in the WebView; OAWebViewClient compares each navigation against it to
     * decide whether to intercept.
     */
    private String mPrevUrl;
    private MeetingScreenFragmentBinding dataFragment;
    /**
     * Last screenshot saved from the web whiteboard; it is kept so it can be recycled when a new
     * one replaces it or when the view is destroyed.
     */
    private Bitmap preBitmap;
    /**
     * Set by initMeetingResource: true when a screen-share or media-file resource starts, false
     * when it stops.
     */
    private boolean isShowScreen = false; // 是否正在共享屏幕或媒体文件

    private static final String PRIVATE_SCREEN = "sealmeeting_dev_test_private_screen";

    private CountDownTimer sendVideoCountDownTimer;
    private int replaceVideoTargetPageUserPosition;
    private MeetingRoomUserInfo replaceVideoTargetPageUserInfo;
    /**
     * Index of this fragment's page in the pager. It is fixed at 0 and compared with vpCurrentPage
     * to decide when to subscribe, unsubscribe or reload tiles.
     */
    private volatile int pageLocation = 0; // 当前页码
    /**
     * Written on a background thread by onEventViewPagerCurrentPageChange and read on the main
     * thread, hence volatile.
     */
    private volatile int vpCurrentPage; // 当前 VP 页码
    /**
     * True once the adapter has been given a load-true setData for this page. It keeps idle and
     * drag events from reloading the tiles repeatedly.
     */
    private volatile boolean currentPageIsLoad = false; // 当前页面是否已加载
    /**
     * Mirrors isStart of the last initMeetingResource call. While it is true, leaving the page
     * unsubscribes only non-camera video and keeps camera streams.
     */
    private volatile boolean currentIsShowScreen = false; // 当前是否有会议资源在展示

    /**
     * Instance method with no arguments that just returns a fresh fragment, so the caller needs an
     * existing instance to call it.
     */
    public MeetingScreenFragment newInstance() {
        return new MeetingScreenFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes after onCreateView, so meetingRoomUserInfos and the adapter exist
        // before any handler, including sticky ones, is delivered.
        EventBusUtil.getInstance().registerEventBus(this);
        // initMeetingResource caches the resource JSON on start and caches an empty string on
        // stop. A recreated fragment therefore restores a resource that is still showing.
        String resource = CacheManager.getInstance().getMeetingResource();
        initMeetingResource(resource, !resource.isEmpty());
        // Marks this page as loaded, so the first idle state on page 0 does not reload the adapter
        // again.
        currentPageIsLoad = true;
    }

    @Override
    public void onCatchErrorWhenAppendFrame(long elapsedMilliSecond, Exception e) {
        // RoomListener callback from the whiteboard room: a frame error only hides the loading
        // spinner.
        dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the RecyclerView drop and rebind its tiles for the
        // new configuration.
        if (null != meetingVideoAdapter) {
            dataFragment.meetingScreenRecycycler.setAdapter(meetingVideoAdapter);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated first because initView, initData and initListener all reach
        // views through dataFragment; initData must also build the list before the adapter uses
        // it.
        dataFragment = DataBindingUtil.inflate(inflater, R.layout.meeting_screen_fragment, container, false);
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(CallMeetingViewModel.class);
        dataFragment.setViewModel(callMeetingViewModel);
        View view = dataFragment.getRoot();
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 先移除子 View 再执行 destroy
        dataFragment.meetingScreenWhite.removeAllViews();
        // Once the whiteboard view is destroyed it can't be used again; a new view from
        // onCreateView is needed.
        dataFragment.meetingScreenWhite.destroy();
        // A pending timer is cancelled so it cannot fire after the view is gone.
        if (null != sendVideoCountDownTimer) {
            sendVideoCountDownTimer.cancel();
            sendVideoCountDownTimer = null;
        }
        if (null != hereWhiteRoom) {
            // Only the reference is cleared here; no room call is made.
            hereWhiteRoom = null;
        }
        // The last saved screenshot is recycled to free its pixel memory.
        if (preBitmap != null) {
            preBitmap.recycle();
            preBitmap = null;
        }
        // Unregistering stops later events from touching the destroyed binding views and the
        // adapter.
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    @Override
    public void onDisconnectWithError(Exception e) {
        // RoomListener callback: when the whiteboard room disconnects, the spinner is hidden and
        // the views are left as they are.
        dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIdentityChange(Event.MeetingIdentityChangeEvent meetingIdentityChangeEvent) {
        // Only host changes are handled. Every entry gets USER_CHANGE_IDENTITY, but only the row
        // whose userId matches is refreshed; for example, a host change for the user at index 2
        // notifies item 2 alone.
        if (meetingIdentityChangeEvent.isHostChange()) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                meetingRoomUserInfo.setActionType(ActionType.USER_CHANGE_IDENTITY);
                if (meetingRoomUserInfo.getUserId().equals(meetingIdentityChangeEvent.getUserId())) {
                    meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent onReceiveMeetingMemberEvent) {
        MeetingMemberMessage meetingMemberMessage = onReceiveMeetingMemberEvent.getMeetingMemberMessage();
        // Null messages and messages whose type is not 1 are ignored.
        if (meetingMemberMessage == null || meetingMemberMessage.getType() != 1) {
            return;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
            if (meetingRoomUserInfo.getUserId().equals(meetingMemberMessage.getTargetId())) {
                // setUserName returns the updated info, which replaces the entry so the adapter
                // binds the new name. Only the first entry with a matching id is changed.
                MeetingRoomUserInfo meetingRoomUserInfo1 = callMeetingViewModel.setUserName(meetingRoomUserInfo, onReceiveMeetingMemberEvent.getMeetingMemberMessage().getTargetName());
                meetingRoomUserInfos.set(i, meetingRoomUserInfo1);
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingResource(LibEvent.MeetingResourceEvent meetingResourceEvent) {
        // Events started by this user are not redisplayed. The only exception is the host stopping
        // a resource, which still tears the resource down through initMeetingResource.
        if (meetingResourceEvent.getOperatorId() != null && meetingResourceEvent.getOperatorId().equals(CacheManager.getInstance().getUserId())) {
            // 当是主持人时
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId()) && meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
                initMeetingResource(meetingResourceEvent.getExtra(), false);
            }
            return;
        }
        // A meeting-end action is left to other handlers, and this fragment does nothing for it.
        if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_END.getCode()) {
            return;
        }
        String result = meetingResourceEvent.getExtra();
        // The extra holds the resource JSON. Start and stop both go through initMeetingResource,
        // and any other action is ignored.
        if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_START.getCode()) {
            initMeetingResource(result, true);
        } else if (meetingResourceEvent.getAction() == MeetingNotifyAction.MEETING_RESOURCE_STOP.getCode()) {
            initMeetingResource(result, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReJoinHereWhite(Event.NotifyScreenJoinHereWhiteEvent notifyScreenJoinHereWhiteEvent) {
        // A rejoin request carries the resource JSON; without one there is nothing to show.
        if (notifyScreenJoinHereWhiteEvent.getExtra() == null || notifyScreenJoinHereWhiteEvent.getExtra().isEmpty()) {
            return;
        }
        initMeetingResource(notifyScreenJoinHereWhiteEvent.getExtra(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomMemberChange(Event.RoomMemberChangeEvent roomMemberChangeEvent) {
        if (roomMemberChangeEvent.getActionType() == ActionType.USER_JOIN_ROOM) {
            // Joins are applied only when the event targets position 0, which is this page.
            if (roomMemberChangeEvent.getPosition() != 0) {
                return;
            }
            addDataToList(meetingRoomUserInfos, roomMemberChangeEvent.getMeetingRoomUserInfo(), false);
            // When exactly one tile is left its user id is cached, otherwise an empty string;
            // every place that changes the list repeats this rule.
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        } else if (roomMemberChangeEvent.getActionType() == ActionType.USER_QUIT_ROOM) {
            // An Iterator is used so the matching entry can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<MeetingRoomUserInfo> iterator = meetingRoomUserInfos.iterator();
            while (iterator.hasNext()) {
                MeetingRoomUserInfo meetingRoomUserInfo = iterator.next();
                if (meetingRoomUserInfo.getUserId().equals(roomMemberChangeEvent.getMeetingRoomUserInfo().getUserId())) {
                    iterator.remove();
                    if (meetingRoomUserInfos.size() == 0) {
                        // When the last tile leaves, the list is not redrawn empty; a reorder
                        // event carrying this page's index is posted instead.
                        EventBus.getDefault().post(new Event.MeetingReOrderMemberAndOperatorEvent(pageLocation, false, true, true,
                                false, true));
                    } else {
                        CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
                        meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                    }
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomResourceChange(Event.RoomResourceChangeEvent roomResourceChangeEvent) {
        MeetingRoomUserInfo meetingRoomUserInfo = roomResourceChangeEvent.getMeetingRoomUserInfo();
        int length = meetingRoomUserInfos.size();
        for (int i = 0; i < length; i++) {
            MeetingRoomUserInfo meetingRoomUserInfo1 = meetingRoomUserInfos.get(i);
            if (meetingRoomUserInfo1.getUserId().equals(meetingRoomUserInfo.getUserId())) {
                // Your own entry and a remote user's entry are updated by different view-model
                // methods, both working on the whole list.
                if (meetingRoomUserInfo.isSelf()) {
                    callMeetingViewModel.dispatcherSelfResource(meetingRoomUserInfos, roomResourceChangeEvent.getActionType());
                } else {
                    callMeetingViewModel.dispatcherRemoteUserResource(meetingRoomUserInfos, meetingRoomUserInfo.getRcrtcRemoteUser(), roomResourceChangeEvent.getActionType());
                }
                // When a publish includes a stream tagged "RongCloudRTC" and the page's only tile
                // already has a non-RongCloudRTC video stream, the method returns before
                // refreshing, so that tile keeps showing the other video.
                if (roomResourceChangeEvent.getRcrtcInputStreams() != null && !roomResourceChangeEvent.getRcrtcInputStreams().isEmpty() && roomResourceChangeEvent.getActionType() == ActionType.USER_PUBLISH_RESOURCE) {
                    List<RCRTCInputStream> rcrtcInputStreams = roomResourceChangeEvent.getRcrtcInputStreams();
                    for (int j = 0; j < rcrtcInputStreams.size(); j++) {
                        if (rcrtcInputStreams.get(j).getTag().equals("RongCloudRTC")) {
                            if (checkCurrentPageStreamIsContainCustomVideoStream()) {
                                return;
                            }
                        }
                    }
                }
                CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
                // Only the changed row is notified, and the loop stops at the first matching user.
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenResource(Event.SendScreenShareResourceEvent sendScreenShareResourceEvent) {
        if (sendScreenShareResourceEvent.getMeetingRoomUserInfo() != null) {
            // The shared user's tile is added with the flag set to true, and the whole page is
            // then redrawn.
            addDataToList(meetingRoomUserInfos, sendScreenShareResourceEvent.getMeetingRoomUserInfo(), true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }
    }

    /**
     * A sticky subscriber still receives the last event posted before registration. Priority 200
     * puts it after the priority-1000 target handler for delivery order.
     */
    @Subscribe(priority = 200, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventSendUserToScreen(Event.SendUserToScreenFragmentEvent sendUserToScreenFragmentEvent) {
        showViewData(sendUserToScreenFragmentEvent.getMeetingRoomUserInfos());
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventSendUserToTarget(Event.SendUserToTargetFragmentEvent sendUserToTargetFragmentEvent) {
        // Events with a target map, or aimed at any page other than 0, belong to other pages.
        if (sendUserToTargetFragmentEvent.getTargetMap() != null) {
            return;
        }
        if (sendUserToTargetFragmentEvent.getTargetPage() != 0) {
            return;
        }
        showViewData(sendUserToTargetFragmentEvent.getMeetingRoomUserInfos());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetUserTop(Event.MeetingSetTopEvent meetingSetTopEvent) {
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            if (meetingRoomUserInfos.get(i).getUserId().equals(meetingSetTopEvent.getUserId())) {
                // The user must already be on this page. The pin is applied to the whole list and
                // the whole adapter is reset, not a single row.
                callMeetingViewModel.setTopData(meetingRoomUserInfos, meetingSetTopEvent.getUserId(), meetingSetTopEvent.isTop());
                meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserQuitSendVideoToThis(Event.UserQuitSendVideoToScreenEvent userQuitSendVideoToThisEvent) {
        if (userQuitSendVideoToThisEvent.getMeetingRoomUserInfo() != null) {
            // The user's tile is appended here, and the adapter is reset with page 0 instead of
            // vpCurrentPage.
            addDataToList(meetingRoomUserInfos, userQuitSendVideoToThisEvent.getMeetingRoomUserInfo(), false);
            meetingVideoAdapter.setData(meetingRoomUserInfos, 0);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onEventVideoSendTarget(Event.DoubleClickVideoEvent doubleClickVideoEvent) {
        if (doubleClickVideoEvent.getTargetPage() == 0) {
            EventBus.getDefault().post(new Event.MeetingViewPagerLocatePageEvent(0));
            // When the target is not already shown, the existing tiles are dropped so the
            // double-clicked user is the only one.
            if (!doubleClickVideoEvent.isTargetShow()) {
                meetingRoomUserInfos.clear();
            }
            addDataToList(meetingRoomUserInfos, doubleClickVideoEvent.getMeetingRoomUserInfo(), false);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventViewPagerCurrentPageChange(Event.MeetingViewPagerCurrentPageEvent meetingViewPagerCurrentPageEvent) {
        vpCurrentPage = meetingViewPagerCurrentPageEvent.getCurrentPage();
        // This uses a window of one page. With pageLocation 0, current pages -1, 0 and 1 take the
        // subscribe branch, while page 2 or beyond unsubscribes the tiles' remote video.
        if ((meetingViewPagerCurrentPageEvent.getCurrentPage() != pageLocation) && (meetingViewPagerCurrentPageEvent.getCurrentPage() != pageLocation - 1) && (meetingViewPagerCurrentPageEvent.getCurrentPage() != pageLocation + 1)) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                if (userInfo.isSubscribeVideo() && !userInfo.isSelf()) {
                    // While a meeting resource is shown, only video streams not tagged
                    // "RongCloudRTC" are released and the camera stream stays subscribed; success
                    // clears the custom-video flag.
                    if (currentIsShowScreen) {
                        if (userInfo.getRcrtcRemoteUser() != null && userInfo.getRcrtcRemoteUser().getStreams() != null) {
                            List<RCRTCInputStream> rcrtcInputStreams = userInfo.getRcrtcRemoteUser().getStreams();
                            for (RCRTCInputStream rcrtcInputStream : rcrtcInputStreams) {
                                if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                    if (rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                        continue;
                                    }
                                    SLog.e("SealMeetingRTC", "Start Unsubscribe Custom Video by UserName：" + userInfo.getName());
                                    RTCClient.getInstance().unSubScribeVideoStream(rcrtcInputStream, new IUnSubscribeStreamCallBack() {
                                        @Override
                                        public void unSubscribeSuccess() {
                                            userInfo.setSubscribeCustomVideo(false);
                                        }

                                        @Override
                                        public void unSubscribeFail(RTCErrorCode rtcErrorCode) {

                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        SLog.e("SealMeetingRTC", "Start Unsubscribe Video by UserName：" + userInfo.getName());
                        // The flag is cleared before the async call so a repeated page event does
                        // not send a second unsubscribe; failures leave it cleared.
                        userInfo.setSubscribeVideo(false);
                        SLog.e("SealMeetingRTC", "release Video by UserName：" + userInfo.getName());
                        RTCClient.getInstance().unSubScribeVideoStream(userInfo.getRcrtcRemoteUser(), new IUnSubscribeStreamCallBack() {
                            @Override
                            public void unSubscribeSuccess() {
                                userInfo.setSubscribeVideo(false);
                            }

                            @Override
                            public void unSubscribeFail(RTCErrorCode rtcErrorCode) {

                            }
                        });
                    }
                }
            }
        } else {
            // 订阅当前页面的用户的视频流
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                // Only remote users not already marked as subscribed are considered, and only
                // their "RongCloudRTC" video streams are subscribed here.
                if (!userInfo.isSubscribeVideo()) {
                    if (!userInfo.isSelf()) {
                        if (userInfo.getRcrtcRemoteUser() != null && userInfo.getRcrtcRemoteUser().getStreams() != null) {
                            List<RCRTCInputStream> rcrtcInputStreams = userInfo.getRcrtcRemoteUser().getStreams();
                            for (RCRTCInputStream rcrtcInputStream : rcrtcInputStreams) {
                                if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                    if (rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                                        SLog.e("SealMeetingRTC", "Start subscription Video by UserName：" + userInfo.getName());
                                        // The flag is set before the async request to stop
                                        // duplicate subscriptions from quick page events. On
                                        // failure it stays true only for the duplicate-resources
                                        // error, where the stream is already subscribed.
                                        userInfo.setSubscribeVideo(true);
                                        RTCClient.getInstance().subscribeVideoStream(rcrtcInputStream, new ISubscribeStreamCallBack() {
                                            @Override
                                            public void subscribeSuccess() {
                                                userInfo.setSubscribeVideo(true);
                                            }

                                            @Override
                                            public void subscribeFail(RTCErrorCode rtcErrorCode) {
                                                userInfo.setSubscribeVideo(rtcErrorCode == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerStateChange(Event.MeetingViewPagerStateChangeEvent pagerStateChangeEvent) {
        // Idle state: when the pager settles away from this page, the adapter is reset with false
        // and the load mark is cleared. When it settles here, the adapter reloads with true only
        // if the page was not already loaded.
        switch (pagerStateChangeEvent.getState()) {
            case 0: // 空闲
                if (pagerStateChangeEvent.getCurrentPagePosition() != pageLocation) {
                    currentPageIsLoad = false;
                    meetingVideoAdapter.setData(meetingRoomUserInfos, false);
                } else {
                    if (!currentPageIsLoad) {
                        meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                    }
                    currentPageIsLoad = true;
                }
                break;
            case 1: // 拖动中
                // Dragging state: when the current page is a neighbour of this one, the tiles are
                // loaded once ahead of the page coming into view.
                if (vpCurrentPage == pageLocation - 1 || vpCurrentPage == pageLocation + 1) {
                    if (!currentPageIsLoad) {
                        meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                    }
                    currentPageIsLoad = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        meetingRoomUserInfos = new ArrayList<>();
        // The adapter is given the same list instance the handlers mutate, along with this page's
        // index and the RecyclerView it draws into.
        meetingVideoAdapter = new MeetingVideoAdapter(getMContext(), meetingRoomUserInfos, 0, pageLocation, dataFragment.meetingScreenRecycycler);
        // Vertical scrolling is disabled so the tile list itself never scrolls.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dataFragment.meetingScreenRecycycler.setLayoutManager(linearLayoutManager);
        dataFragment.meetingScreenRecycycler.setAdapter(meetingVideoAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // A single tap on the whiteboard view only posts ControlNavigationEvent.
        dataFragment.meetingScreenWhite.setOnTouchListener(new GestureOnTouchListener(getMContext(), new GestureOnTouchListener.OnEventListener() {
            @Override
            public void onSingleClick() {
                EventBus.getDefault().post(new Event.ControlNavigationEvent());
            }
        }));
        // The web whiteboard adds a long-press dialog for saving its current look as an image, on
        // top of the same single-tap behaviour.
        dataFragment.meetingScreenWebView.setOnTouchListener(new GestureOnTouchListener(getMContext(), new GestureOnTouchListener.OnEventListener() {

            @Override
            public void onLongPress() {
                WhiteLongPressDialogFactory whiteLongPressDialogFactory = new WhiteLongPressDialogFactory();
                Dialog dialog = whiteLongPressDialogFactory.buildDialog(getMContext());
                whiteLongPressDialogFactory.setCallClickItem(new WhiteLongPressDialogFactory.CallClickItem() {
                    @Override
                    public void clickItem(String item) {
                        if (item.equals(getResourceString(R.string.call_white_save_img))) {
                            // The drawing cache is built, then cropped to the measured width and
                            // to the height minus bottom padding. For example, a 1080x1920 view
                            // with 120 bottom padding saves 1080x1800. The cache is released right
                            // after.
                            webView.setDrawingCacheEnabled(true);
                            webView.buildDrawingCache();
                            Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache(),
                                    0, 0,
                                    webView.getMeasuredWidth(),
                                    (webView.getMeasuredHeight()
                                            - webView.getPaddingBottom()));
                            webView.setDrawingCacheEnabled(false);
                            webView.destroyDrawingCache();
                            if (null == bitmap) {
                                showToast(R.string.call_white_save_filed);
                                preBitmap.recycle();
                                preBitmap = null;
                                return;
                            }
                            // The previous screenshot is recycled only when it is a different
                            // object, then the new one is kept so it can be freed later.
                            if ((preBitmap != null) && (preBitmap != bitmap)) {
                                preBitmap.recycle();
                                preBitmap = null;
                            }
                            preBitmap = bitmap;
                            FileUtil.saveImageToGallery(getContext(), bitmap);
                        }
                    }
                });
                dialog.show();
            }

            @Override
            public void onSingleClick() {
                EventBus.getDefault().post(new Event.ControlNavigationEvent());
            }
        }));
    }

    /**
     * 初始化资源
     *
     * @param resource 资源内容 json
     * @param isStart  是否是开始
     */
    private void initMeetingResource(String resource, boolean isStart) {
        // A null or empty resource means there is nothing to start or stop.
        if (resource == null || resource.isEmpty()) {
            return;
        }
        ResourceBean resourceBean = new Gson().fromJson(resource, ResourceBean.class);
        // Set for every resource type, so the page-change subscription logic treats whiteboards,
        // screen shares and media files alike.
        currentIsShowScreen = isStart;
        if (isStart) {
            // Caching the JSON lets onActivityCreated restore the resource; the stop branch caches
            // an empty string.
            CacheManager.getInstance().cacheMeetingResource(resource);
            int type = resourceBean.getResourceType();
            ResourceBean.ResourceContent resourceContent = resourceBean.getResourceContent();
            if (type == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                // When a speaker is set and it is this user, a whiteboard is not shown here, and
                // the whiteboard status is not cached either.
                if (!CacheManager.getInstance().getMeetingSpeakerId().isEmpty()) {
                    if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                        return;
                    }
                }
                CacheManager.getInstance().cacheWhiteCallStatus(true);
                // 当是 Herewhite 白板时
                if (resourceContent.getType() == MeetingNotifyAction.WHITE_CREATE_HERE_WHITE.getCode()) {
                    dataFragment.meetingScreenRecycycler.setVisibility(View.GONE);
                    dataFragment.meetingScreenWhite.setVisibility(View.VISIBLE);
                    dataFragment.meetingScreenProgressBar.setVisibility(View.VISIBLE);
                    initWhite(resourceContent.getHwUuid(), resourceContent.getHwRoomToken());
                } else if (resourceContent.getType() == MeetingNotifyAction.WHITE_CREATE_RONGCLOUD_WHITE.getCode()) {
                    dataFragment.meetingScreenRecycycler.setVisibility(View.GONE);
                    dataFragment.meetingScreenWhite.setVisibility(View.GONE);
                    dataFragment.meetingScreenWebView.setVisibility(View.VISIBLE);
                    dataFragment.meetingScreenProgressBar.setVisibility(View.VISIBLE);
                    // A missing URL is passed on as an empty string rather than null.
                    loadWhiteWebView(resourceContent.getRcUrl() != null ? resourceContent.getRcUrl() : "");
                }
            } else if (type == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                isShowScreen = true;
            } else if (type == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                isShowScreen = true;
            }
        } else {
            CacheManager.getInstance().cacheMeetingResource("");
            int type = resourceBean.getResourceType();
            if (type == ResourceType.RESOURCE_TYPE_WHITE_BROAD.getType()) {
                // Whichever whiteboard view is visible is hidden, and the tile list is shown
                // again.
                if (dataFragment.meetingScreenWhite.getVisibility() == View.VISIBLE) {
                    dataFragment.meetingScreenWhite.setVisibility(View.GONE);
                    dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                    dataFragment.meetingScreenRecycycler.setVisibility(View.VISIBLE);
                    hereWhiteRoom = null;
                }
                if (dataFragment.meetingScreenWebView.getVisibility() == View.VISIBLE) {
                    dataFragment.meetingScreenWebView.setVisibility(View.GONE);
                    dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                    dataFragment.meetingScreenRecycycler.setVisibility(View.VISIBLE);
                }
                CacheManager.getInstance().cacheWhiteCallStatus(false);
                // The close toast is shown only when another user created the resource.
                if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                    showToast(R.string.white_people_closed);
                }
                CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
                // The tiles are redrawn because loading a whiteboard empties meetingRoomUserInfos.
                meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
            } else if (type == ResourceType.RESOURCE_TYPE_SHARE_SCREEN.getType()) {
                if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                    showToast(getResourceString(R.string.people_close_screen));
                }
                isShowScreen = false;
            } else if (type == ResourceType.RESOURCE_TYPE_MEDIA_FILE.getType()) {
                if (!resourceBean.getCreatorId().equals(CacheManager.getInstance().getUserId())) {
                    showToast(getResourceString(R.string.people_close_file));
                }
                isShowScreen = false;
            }
        }
    }

    private void initView(View view) {
        whiteboardView = dataFragment.meetingScreenWhite;
    }

    private void initWhite(String uuid, String roomToken) {
        // Without both uuid and token the room can't be joined, so the tile list is restored at
        // once.
        if (uuid == null || uuid.isEmpty() || roomToken == null || roomToken.isEmpty()) {
            showToast(R.string.white_join_failed_loading);
            dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
            dataFragment.meetingScreenRecycycler.setVisibility(View.VISIBLE);
            dataFragment.meetingScreenWhite.setVisibility(View.GONE);
            return;
        }
        dataFragment.meetingScreenWhite.getSettings().setJavaScriptEnabled(true);
        // 配置白板
        WhiteSdkConfiguration whiteSdkConfiguration = new WhiteSdkConfiguration(DeviceType.touch, 10d, 0.1);
        whiteSdkConfiguration.setUserCursor(true);
        whiteSdk = new WhiteSdk(dataFragment.meetingScreenWhite,
                getMContext(), whiteSdkConfiguration, new UrlInterrupter() {
            @Override
            public String urlInterrupter(String sourceUrl) {
                // Every resource URL is returned unchanged.
                return sourceUrl;
            }
        });
        joinWhiteRoom(uuid, roomToken);
    }

    /**
     * 进入房间
     *
     * @param uuid  房间 uuid
     * @param token 房间 token
     */
    private void joinWhiteRoom(String uuid, String token) {
        RoomParams roomParams = new RoomParams(uuid, token);
        // The room is joined read-only.
        roomParams.setWritable(false);

        // This fragment is passed as the RoomListener, so room callbacks such as
        // onDisconnectWithError arrive here.
        whiteSdk.joinRoom(roomParams, this,
                new Promise<Room>() {
                    @Override
                    public void catchEx(SDKError t) {
                        // On a join failure the SDK's message is shown, and the view goes back to
                        // the tile list.
                        SLog.e("SealMeeting", "Meeting Screen WhiteBroad：" + t.getMessage());
                        showToast(t.getMessage());
                        dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                        dataFragment.meetingScreenWhite.setVisibility(View.GONE);
                        dataFragment.meetingScreenRecycycler.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void then(Room room) {
                        hereWhiteRoom = room;
                        SLog.e("SealMeeting", "Join the whiteboard room successfully");
                        showToast(getResourceString(R.string.white_join_success_loading));
                        CacheManager.getInstance().cacheWhiteCallStatus(true);
                        dataFragment.meetingScreenWhite.setFocusable(false);
                        // 跟随模式
                        room.setViewMode(ViewMode.Follower);
                        room.disableOperations(true);
                        dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                        // The tile list is emptied once the whiteboard covers the page; the stop
                        // branch of initMeetingResource redraws it.
                        meetingRoomUserInfos.clear();
                    }
                }
        );
    }

    /**
     * 加载白板地址
     *
     * @param url 白板地址
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWhiteWebView(String url) {
        // The WebView reference is bound once and reused across whiteboard loads.
        if (null == webView) {
            webView = dataFragment.meetingScreenWebView;
        }
        // Recording the URL before loading means OAWebViewClient lets navigation to this same URL
        // proceed normally.
        mPrevUrl = url;
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // 允许 https 页面加载 http 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // Database and DOM storage are enabled for the page's scripts.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new OAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At full progress the spinner is hidden and the tile list is emptied, the same as
                // after a WhiteSdk join.
                if (progress == 100) {
                    dataFragment.meetingScreenProgressBar.setVisibility(View.GONE);
                    meetingRoomUserInfos.clear();
                }
            }
        });
        // The drawing cache is left enabled here; the save-image path turns it off after each
        // capture.
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * 显示 viewPager 对应页码数据
     */
    private void showViewData(List<MeetingRoomUserInfo> list) {
        // When the page holds two tiles and exactly one user arrives, only that user is added.
        // Otherwise the whole incoming list is added; both paths then redraw.
        if (meetingRoomUserInfos.size() == 2 && list.size() == 1) {
            addDataToList(meetingRoomUserInfos, list.get(0), true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        } else {
            addDataToList(meetingRoomUserInfos, list, true);
            CacheManager.getInstance().cacheMeetingScreenUserId(meetingRoomUserInfos.size() == 1 ? meetingRoomUserInfos.get(0).getUserId() : "");
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }
    }

    /**
     * 检查当前页面的 streams 是否含有自定义视频流
     */
    private boolean checkCurrentPageStreamIsContainCustomVideoStream() {
        // Only a page with exactly one tile is checked; any other size returns false.
        if (meetingRoomUserInfos.size() != 1) {
            return false;
        }
        for (int j = 0; j < meetingRoomUserInfos.size(); j++) {
            MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(j);
            List<RCRTCInputStream> rcrtcInputStreams = userInfo.getRcrtcRemoteUser().getStreams();
            for (int k = 0; k < rcrtcInputStreams.size(); k++) {
                RCRTCStream rcrtcStream = rcrtcInputStreams.get(k);
                // The first video stream whose tag is not "RongCloudRTC" gives true. For example,
                // streams [audio, video tagged "RongCloudRTC", video with another tag] return true
                // at the third.
                if (rcrtcStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    if (rcrtcStream.getTag().equals("RongCloudRTC")) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These RoomListener callbacks need no reaction on this read-only page.
     */
    @Override
    public void onBeingAbleToCommitChange(boolean beingAbleToCommit) {

    }

    @Override
    public void onKickedWithReason(String reason) {

    }

    @Override
    public void onPhaseChanged(RoomPhase phase) {

    }

    @Override
    public void onRoomStateChanged(RoomState modifyState) {

    }

    /**
     * Keeps the web whiteboard's navigation inside this WebView, and hands non-web schemes to
     * other apps.
     */
    class OAWebViewClient extends WebViewClient {

        /**
         * Cancelling stops the page from loading when certificate checks fail, rather than
         * proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigating to the URL last loaded returns false, so the WebView handles it itself.
            if (mPrevUrl != null) {
                if (mPrevUrl.equals(url)) {
                    return false;
                } else {
                    if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                        // Any other scheme is opened through ACTION_VIEW. If no app can handle it,
                        // the exception is caught and only logged, and the WebView still does not
                        // load it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // A new web URL becomes mPrevUrl before loading, so the callback it causes
                        // falls into the same-URL branch above.
                        mPrevUrl = url;
                        webView.loadUrl(url);
                        return true;
                    }
                }
            } else {
                // With no earlier URL, any navigation is loaded in place and remembered.
                mPrevUrl = url;
                webView.loadUrl(url);
                return true;
            }
        }
    }
}
