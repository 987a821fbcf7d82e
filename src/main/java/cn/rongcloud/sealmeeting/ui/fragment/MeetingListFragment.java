/*
 * Shows one page of meeting members as a non-scrolling vertical list of video tiles and keeps that
 * page's member list in step with the meeting through EventBus events. The fragment owns a private
 * list for its page index (pageLocation). Join, quit, resource, pin, rename, identity and
 * incoming-video events change that list, and the result is pushed to MeetingVideoAdapter with
 * setData or setDataNotifyItem. When the pager's current page changes, the page subscribes remote
 * video streams if it is the current page or next to it, and unsubscribes them otherwise. Events
 * arrive only between registration in onActivityCreated and unregistration in onDestroyView.
 */
package cn.rongcloud.sealmeeting.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingFragment;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.RoomFragmentMemberManager;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.common.listener.OnVideoListClickListener;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MeetingVideoAdapter;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.MeetingListFragmentBinding;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.ISubscribeStreamCallBack;
import cn.rongcloud.sealmeetinglib.common.IUnSubscribeStreamCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only the two-argument constructor creates the member list; after the no-argument constructor
 * meetingRoomUserInfos stays null and pageLocation stays 1.
 */
public class MeetingListFragment extends BaseSealMeetingFragment {

    private MeetingListFragmentBinding dataFragment;
    /**
     * Index of this page among the pager pages, matched against event positions, target pages, the
     * current page and the cached pager count.
     */
    private volatile int pageLocation = 1;
    /**
     * Last current page reported by MeetingViewPagerCurrentPageEvent; it is passed to the adapter
     * with each data update and starts at 0.
     */
    private volatile int vpCurrentPage = 0;
    /**
     * True once the adapter has been given setData(list, true) during the current scroll, so the
     * same call is not repeated; reset to false when the pager settles on another page.
     */
    private volatile boolean currentPageIsLoad = false;
    /**
     * Meeting members collection
     */
    private volatile List<MeetingRoomUserInfo> meetingRoomUserInfos;
    /**
     * Kept in a field because the anonymous subclass in initData turns off vertical scrolling.
     */
    private LinearLayoutManager linearLayoutManager;

    private MeetingVideoAdapter meetingVideoAdapter;
    private CallMeetingViewModel callMeetingViewModel;

    public MeetingListFragment() {
    }

    /**
     * The list itself is copied into a new ArrayList, so later set and remove calls do not touch
     * the caller's list, but the member objects are shared; a null argument gives an empty page.
     */
    public MeetingListFragment(int pageLocation, List<MeetingRoomUserInfo> meetingRoomUserInfos) {
        this.pageLocation = pageLocation;
        this.meetingRoomUserInfos = new ArrayList<>();
        this.meetingRoomUserInfos.clear();
        if (meetingRoomUserInfos != null) {
            this.meetingRoomUserInfos.addAll(meetingRoomUserInfos);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here also delivers any pending sticky events to the sticky subscribers
        // below; onDestroyView undoes this.
        EventBusUtil.getInstance().registerEventBus(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the RecyclerView drop and rebind its item views, so
        // the tiles are laid out again for the new configuration.
        if (null!=meetingVideoAdapter){
            dataFragment.meetingListVideo.setAdapter(meetingVideoAdapter);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        dataFragment = DataBindingUtil.inflate(inflater, R.layout.meeting_list_fragment, container, false);
        // The owner is this fragment, so each page gets its own CallMeetingViewModel instance.
        callMeetingViewModel = new ViewModelProvider(this, new CommonViewModelFactory())
                .get(CallMeetingViewModel.class);
        dataFragment.setViewModel(callMeetingViewModel);
        View view = dataFragment.getRoot();
        initView(view);
        // initData must run after inflation because it reads dataFragment.meetingListVideo.
        initData();
        return view;
    }

    private void initView(View view) {
    }

    private void initData() {
        // The adapter gets the same list reference that the event handlers later change and pass
        // back through setData.
        meetingVideoAdapter = new MeetingVideoAdapter(getMContext(), meetingRoomUserInfos, vpCurrentPage, pageLocation, dataFragment.meetingListVideo);
           // Returning false from canScrollVertically keeps the list from scrolling, so each page
           // shows only the tiles that fit.
           linearLayoutManager = new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dataFragment.meetingListVideo.setLayoutManager(linearLayoutManager);
        dataFragment.meetingListVideo.setAdapter(meetingVideoAdapter);
        meetingVideoAdapter.setOnVideoListClickListener(new OnVideoListClickListener() {
            @Override
            public void onDoubleClickVideoItem(int position, MeetingRoomUserInfo meetingRoomUserInfo) {
                // A tile can be moved to the big screen only while no shared resource and no
                // speaker is stored in CacheManager; the event carries this page index and the
                // tapped position.
                if (CacheManager.getInstance().getMeetingResource().isEmpty() && CacheManager.getInstance().getMeetingSpeakerId().isEmpty()) {
                    showToast(R.string.call_show_screen_yes);
                    EventBus.getDefault().post(new Event.DoubleClickVideoEvent(meetingRoomUserInfo, false, pageLocation, 0, position));
                } else {
                    showToast(R.string.call_show_screen_no);
                }
            }
        });
    }

    /**
     * Priority 900 puts this handler ahead of lower-priority subscribers. Removing the sticky
     * event on its first delivery means a page that registers later is not handed this map again,
     * while pages that were registered at post time still receive it through the normal post.
     */
    @Subscribe(priority = 900, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventSendUserToTarget(Event.SendUserToTargetFragmentEvent sendUserToTargetFragmentEvent) {
        EventBus.getDefault().removeStickyEvent(sendUserToTargetFragmentEvent);
        if (sendUserToTargetFragmentEvent.getTargetMap() != null) {
            HashMap<Integer, List<MeetingRoomUserInfo>> targetMap = sendUserToTargetFragmentEvent.getTargetMap();
            // The map is keyed by page index, and only this page's entry is used; for example,
            // with {1:[A,B], 2:[C]} and pageLocation 2, only C is added.
            if (targetMap.containsKey(pageLocation)) {
                List<MeetingRoomUserInfo> meetingRoomUserInfoList = targetMap.get(pageLocation);
                if (meetingRoomUserInfoList == null) {
                    return;
                }
                addDataToList(meetingRoomUserInfos, meetingRoomUserInfoList, true);
                meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
            }
        }
    }

    /**
     * Sticky, so a change posted before this page registered is still delivered. The page acts
     * only if it holds the user: the view model dispatcher updates the list for self or remote
     * resources, and then only row i is redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventRoomResourceChange(Event.RoomResourceChangeEvent event) {
        MeetingRoomUserInfo meetingRoomUserInfo = event.getMeetingRoomUserInfo();
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo meetingRoomUserInfo1 = meetingRoomUserInfos.get(i);
            if (meetingRoomUserInfo1.getUserId().equals(meetingRoomUserInfo.getUserId())) {
                if (meetingRoomUserInfo.isSelf()) {
                    callMeetingViewModel.dispatcherSelfResource(meetingRoomUserInfos, event.getActionType());
                } else {
                    callMeetingViewModel.dispatcherRemoteUserResource(meetingRoomUserInfos, meetingRoomUserInfo.getRcrtcRemoteUser(), event.getActionType());
                }
                meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                break;
            }
        }
    }

    /**
     * Returns the number of members shown on this page
     *
     * @return member count
     */
    public int getCurrentMembers() {
        return meetingRoomUserInfos.size();
    }

    public MeetingListFragment newInstance() {
        return new MeetingListFragment();
    }


    /**
     * A join is handled only by the page the event names. A quit is searched on every page,
     * because the event position is not checked for quits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomMemberChange(Event.RoomMemberChangeEvent roomMemberChangeEvent) {
        if (roomMemberChangeEvent.getActionType() == ActionType.USER_JOIN_ROOM) {
            if (roomMemberChangeEvent.getPosition() != pageLocation) {
                return;
            }
            boolean isHavaUser = false;
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                // If the user id is already present, the entry is replaced in place, so a repeated
                // join does not create a second tile.
                if (meetingRoomUserInfos.get(i).getUserId().equals(roomMemberChangeEvent.getMeetingRoomUserInfo().getUserId())) {
                    meetingRoomUserInfos.set(i, roomMemberChangeEvent.getMeetingRoomUserInfo());
                    isHavaUser = true;
                    break;
                }
            }
            if (!isHavaUser) {
                addDataToList(meetingRoomUserInfos, roomMemberChangeEvent.getMeetingRoomUserInfo(), false);
            }
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        } else if (roomMemberChangeEvent.getActionType() == ActionType.USER_QUIT_ROOM) {
            // An explicit iterator lets the match be removed without a
            // ConcurrentModificationException; the break stops after the first match.
            for (Iterator<MeetingRoomUserInfo> iterator = meetingRoomUserInfos.iterator(); iterator.hasNext(); ) {
                MeetingRoomUserInfo meetingRoomUserInfo = iterator.next();
                if (meetingRoomUserInfo.getUserId().equals(roomMemberChangeEvent.getMeetingRoomUserInfo().getUserId())) {
                    iterator.remove();
                    // How the page reacts depends on the cached pager count. With a count of 2 on
                    // page 1 and fewer than 2 members left, the remaining member is sent to the
                    // screen and this page is reported for removal. With a count of 4 on page 3
                    // (the last page), the page is reported only when it becomes empty. With a
                    // count of 4 on page 1, a reorder event is posted while at least one member
                    // remains.
                    Long viewPagerCount = CacheManager.getInstance().getMeetingViewPagerCount();
                    int locationViewPager = pageLocation;
                    SLog.i("SealMeeting", "have user quit room at listFragment index:" + locationViewPager + "\n Current remaining number: " + meetingRoomUserInfos.size() + "\n ViewPagerCount:" + viewPagerCount);
                    // Adjust the pages after a member leaves, depending on where this page sits
                    if (viewPagerCount == 2 && locationViewPager == 1) {
                        if (meetingRoomUserInfos.size() < 2) {
                            EventBus.getDefault().post(new Event.UserQuitSendVideoToScreenEvent(meetingRoomUserInfos.get(0)));
                            EventBus.getDefault().post(new Event.SetFragmentEvent(false, pageLocation));
                        }
                    } else if (viewPagerCount == locationViewPager + 1) {
                        if (meetingRoomUserInfos.size() == 0) {
                            EventBus.getDefault().post(new Event.SetFragmentEvent(false, pageLocation));
                        }
                    } else if (viewPagerCount > locationViewPager + 1) {
                        if (meetingRoomUserInfos.size() >= 1) {
                            EventBus.getDefault().post(new Event.MeetingReOrderMemberAndOperatorEvent(pageLocation, false, true, CacheManager.getInstance().getMeetingResource().isEmpty(), true, true));
                        }
                    }
                    meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The member list is handed to RoomFragmentMemberManager to clear before the fragment
        // stops receiving events.
        RoomFragmentMemberManager.getInstance().clearMeetingList(meetingRoomUserInfos);
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetUserTop(Event.MeetingSetTopEvent meetingSetTopEvent) {
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            if (meetingRoomUserInfos.get(i).getUserId().equals(meetingSetTopEvent.getUserId())) {
                callMeetingViewModel.setTopData(meetingRoomUserInfos, meetingSetTopEvent.getUserId(), meetingSetTopEvent.isTop());
                meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
                break;
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoSendToListFragment(Event.VideoSendToListFragmentEvent videoSendToListFragmentEvent) {
        // The slot at the event position is replaced by the incoming member; the position must
        // already exist in this page's list, or set throws IndexOutOfBoundsException.
        if (videoSendToListFragmentEvent.getTargetPage() == pageLocation) {
            meetingRoomUserInfos.set(videoSendToListFragmentEvent.getPosition(), videoSendToListFragmentEvent.getMeetingRoomUserInfo());
            meetingVideoAdapter.setData(meetingRoomUserInfos, vpCurrentPage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventIdentityChange(Event.MeetingIdentityChangeEvent event) {
        // On a host change, every member on this page is marked USER_CHANGE_IDENTITY, but only the
        // row of the event's user is redrawn.
        if (event.isHostChange()) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                meetingRoomUserInfo.setActionType(ActionType.USER_CHANGE_IDENTITY);
                if (meetingRoomUserInfo.getUserId().equals(event.getUserId())) {
                    meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeetingMemberMessage(Event.OnReceiveMeetingMemberEvent meetingMemberEvent) {
        MeetingMemberMessage meetingMemberMessage = meetingMemberEvent.getMeetingMemberMessage();
        if (meetingMemberMessage == null) {
            return;
        }
        // Type 1 is handled as a name change: the matching entry is replaced by setUserName's
        // result and its row is redrawn; other types are ignored.
        if (meetingMemberMessage.getType() == 1) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                if (meetingRoomUserInfo.getUserId().equals(meetingMemberMessage.getTargetId())) {
                    meetingRoomUserInfos.set(i, callMeetingViewModel.setUserName(meetingRoomUserInfo, meetingMemberEvent.getMeetingMemberMessage().getTargetName()));
                    meetingVideoAdapter.setDataNotifyItem(meetingRoomUserInfos, vpCurrentPage, i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventViewPagerCurrentPageChange(Event.MeetingViewPagerCurrentPageEvent meetingViewPagerCurrentPageEvent) {
        // vpCurrentPage is stored before branching so later adapter updates use it. For
        // pageLocation 2, current pages 1, 2 and 3 subscribe video, and any other page
        // unsubscribes it.
        vpCurrentPage = meetingViewPagerCurrentPageEvent.getCurrentPage();
        if (meetingViewPagerCurrentPageEvent.getCurrentPage() == pageLocation || meetingViewPagerCurrentPageEvent.getCurrentPage() == pageLocation - 1 || meetingViewPagerCurrentPageEvent.getCurrentPage() == pageLocation + 1) {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                // Skips the local user, members already flagged as subscribed, and members without
                // a remote user or stream list.
                if (!meetingRoomUserInfo.isSubscribeVideo() && !meetingRoomUserInfo.isSelf() && meetingRoomUserInfo.getRcrtcRemoteUser() != null && meetingRoomUserInfo.getRcrtcRemoteUser().getStreams() != null) {
                    List<RCRTCInputStream> rcrtcInputStreams = meetingRoomUserInfo.getRcrtcRemoteUser().getStreams();
                    for (RCRTCInputStream rcrtcInputStream : rcrtcInputStreams) {
                        // Only video streams tagged "RongCloudRTC" are subscribed. The flag is set
                        // before the call, so repeated page events do not start a second
                        // subscription while one is in flight.
                        if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO && rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                            SLog.e("SealMeetingRTC", "Start subscription Video by UserName：" + meetingRoomUserInfo.getName());
                            meetingRoomUserInfo.setSubscribeVideo(true);
                            RTCClient.getInstance().subscribeVideoStream(rcrtcInputStream, new ISubscribeStreamCallBack() {
                                @Override
                                public void subscribeSuccess() {
                                    meetingRoomUserInfo.setSubscribeVideo(true);
                                }

                                @Override
                                public void subscribeFail(RTCErrorCode rtcErrorCode) {
                                    // A duplicate-resource failure means the stream is already
                                    // subscribed, so the flag stays true; any other error clears
                                    // it, so the next page change tries again.
                                    meetingRoomUserInfo.setSubscribeVideo(rtcErrorCode == RTCErrorCode.RongRTCCodeSubscribeDuplicateResources);
                                }
                            });
                        }
                    }

                }
            }
        } else {
            for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(i);
                if (meetingRoomUserInfo.isSubscribeVideo() && !meetingRoomUserInfo.isSelf() && meetingRoomUserInfo.getRcrtcRemoteUser() != null && meetingRoomUserInfo.getRcrtcRemoteUser().getStreams() != null) {
                    List<RCRTCInputStream> rcrtcInputStreams = meetingRoomUserInfo.getRcrtcRemoteUser().getStreams();
                    for (RCRTCInputStream rcrtcInputStream : rcrtcInputStreams) {
                        if (rcrtcInputStream.getMediaType() == RCRTCMediaType.VIDEO && rcrtcInputStream.getTag().equals("RongCloudRTC")) {
                            SLog.e("SealMeetingRTC", "Start Unsubscribe Video by UserName：" + meetingRoomUserInfo.getName());
                            // The flag is cleared before the call and stays false even if
                            // unsubscribing fails, so a later page change can subscribe again.
                            meetingRoomUserInfo.setSubscribeVideo(false);
                            RTCClient.getInstance().unSubScribeVideoStream(rcrtcInputStream, new IUnSubscribeStreamCallBack() {
                                @Override
                                public void unSubscribeSuccess() {
                                    meetingRoomUserInfo.setSubscribeVideo(false);
                                }

                                @Override
                                public void unSubscribeFail(RTCErrorCode rtcErrorCode) {

                                }
                            });
                        }
                    }

                }
            }
        }


    }

    /**
     * Runs on a background thread. For state 1, a page next to vpCurrentPage renders once: with
     * pageLocation 2 and vpCurrentPage 1, the first state-1 event calls setData(list, true) and
     * later ones do not. For state 0, the settled page renders if it has not already, and every
     * other page gets setData(list, false) and resets the flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventViewPagerStateChange(Event.MeetingViewPagerStateChangeEvent meetingViewPagerStateChangeEvent) {
        if (meetingViewPagerStateChangeEvent.getState() == 1) {
            if (vpCurrentPage == pageLocation - 1 || vpCurrentPage == pageLocation + 1) {
                if (!currentPageIsLoad) {
                    meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                }
                currentPageIsLoad = true;
            }
        } else if (meetingViewPagerStateChangeEvent.getState() == 0) {
            if (meetingViewPagerStateChangeEvent.getCurrentPagePosition() != pageLocation) {
                currentPageIsLoad = false;
                meetingVideoAdapter.setData(meetingRoomUserInfos, false);
            } else {
                if (!currentPageIsLoad) {
                    meetingVideoAdapter.setData(meetingRoomUserInfos, true);
                }
                currentPageIsLoad = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrientationChangeEvent(Event.OrientationChangeEvent orientationChangeEvent) {
        // Handled like a configuration change: re-setting the adapter rebinds the tiles for the
        // new orientation.
        if (null!=meetingVideoAdapter){
            dataFragment.meetingListVideo.setAdapter(meetingVideoAdapter);
        }
    }


}
