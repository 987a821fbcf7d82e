/*
 * Maps each subscriber class to a prebuilt list of its event-handler methods. Once this index is
 * added to a greenrobot EventBus builder, EventBus can register these classes without scanning
 * them by reflection. A static block fills one HashMap with entries for eleven application,
 * activity and fragment classes when the class loads; getSubscriberInfo afterwards only reads it.
 * Each entry names a handler, its event type and the thread it runs on, and some add a priority
 * and a sticky flag. Handler names and parameter types must stay in step with the subscriber
 * classes, because EventBus resolves each name against the class's declared methods and throws an
 * EventBusException when one is missing.
 */
package cn.rongcloud.sealmeeting.eventbus;

import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingListFragment;
import cn.rongcloud.sealmeeting.ui.fragment.MeetingScreenFragment;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.event.RTCEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Static index of subscriber methods per subscriber class for EventBus. */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
  /**
   * Keyed by the exact subscriber class, so a subclass of a listed class finds no entry of its
   * own. The map is written only through putIndex inside the static block.
   */
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The second argument, true, is the library's shouldCheckSuperclass flag, passed the same way
    // in every entry below. A three-argument SubscriberMethodInfo takes the default priority 0 and
    // is not sticky. Both handlers here share one method name and differ only in event type, which
    // EventBus uses as the parameter type when it looks each method up.
    putIndex(new SimpleSubscriberInfo(MeetingApp.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", NetEvent.NetErrorCodeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", NetEvent.LibNetErrorCodeEvent.class, ThreadMode.MAIN),
        }));

    // A single MAIN handler: a ResultCodeSendEvent posted from any thread reaches it on the
    // Android main thread. DetailActivity and StartMeetingActivity list the same handler name for
    // the same event.
    putIndex(new SimpleSubscriberInfo(InfoSetActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRequestError", Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

    // Two handlers here use BACKGROUND. An event posted from the main thread reaches them on
    // EventBus's background thread, while one posted from another thread runs them on that thread,
    // so they never run on the main thread. MeetingScreenFragment lists the same two event types
    // with the thread modes swapped. onEventSendUserToTarget is sticky with priority 900. On
    // registration it receives the last sticky-posted event of that type. On a live post it runs
    // after MeetingScreenFragment's handler at 1000 when both are registered.
    // onEventRoomResourceChange is sticky with priority 0.
    putIndex(new SimpleSubscriberInfo(MeetingListFragment.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventViewPagerStateChange", Event.MeetingViewPagerStateChangeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEventViewPagerCurrentPageChange", Event.MeetingViewPagerCurrentPageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOrientationChangeEvent", Event.OrientationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendUserToTarget", Event.SendUserToTargetFragmentEvent.class, ThreadMode.MAIN, 900, true),
            new SubscriberMethodInfo("onEventIdentityChange", Event.MeetingIdentityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventVideoSendToListFragment", Event.VideoSendToListFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomMemberChange", Event.RoomMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomResourceChange", Event.RoomResourceChangeEvent.class, ThreadMode.MAIN, 0, true),
        }));

    // Covers network, IM connection, meeting, device-control, recording and RTC room events, all
    // on the main thread. The fully qualified Event here is a different class from the imported
    // app Event. onEventReceiveRCRTCRoom is sticky, so an activity that registers after a
    // SendRCRTCRoomEvent was posted sticky still receives it. onEventOperationChanged has priority
    // 100, so a MemberOperationEvent reaches this activity before MemberManagerActivity's onEvent
    // at 0. onImConnectionOffLineEvent stays at 0 and runs after MainActivity's handler for the
    // same event at 100.
    putIndex(new SimpleSubscriberInfo(CallMeetingActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onImConnectionOffLineEvent", cn.rongcloud.rce.lib.event.Event.IMConnectionStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetworkAbleEvent", NetEvent.NetworkAbleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOffLineEvent", LibEvent.OnOffLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventViewPagerLocate", Event.MeetingViewPagerLocatePageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventClickVideoItem", Event.ControlNavigationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSetOrientationEvent", Event.CallMeetingJumpOtherEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMessage", Event.OnReceiverMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventReceiveRCRTCRoom", Event.SendRCRTCRoomEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventVideoSendTarget", Event.DoubleClickVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetFragment", Event.SetFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingReOrder", Event.MeetingReOrderMemberAndOperatorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingPingMessage", LibEvent.MeetingPingMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventNetStateChange", RTCEvent.NetStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventOperationChanged", LibEvent.MemberOperationEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onReceiveRecordStatusChangeEvent", Event.OnReceiveMeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingRecordStatusChange", Event.MeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventResponse", LibEvent.DeviceControlResultNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventOperatorDevice", Event.OperatorDeviceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfControlMic", LibEvent.SelfControlMic.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfControlCamera", LibEvent.SelfControlCamera.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventChangeResolution", Event.ChangeResolutionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomAudioChange", RTCEvent.RoomAudioChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserPublishResource", RTCEvent.RemoteUserPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserUnPublishResource", RTCEvent.RemoteUserUnPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserJoinRoom", RTCEvent.RemoteUserJoinRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteVideo", RTCEvent.RemoteUserMuteVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteAudio", RTCEvent.RemoteUserMuteAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSelfOffLine", RTCEvent.SelfOffLineEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserLeaveRoom", RTCEvent.RemoteUserLeaveRoomEvent.class, ThreadMode.MAIN),
        }));

    // Orientation, resource, device-request, share-refused, whiteboard-room and end-meeting
    // events, all MAIN, default priority and not sticky. EndMeetingEvent also reaches
    // SettingActivity and MemberManagerActivity under the same name onEventRoom, and each
    // registered instance gets its own call.
    putIndex(new SimpleSubscriberInfo(WhiteActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrientationChangeEvent", Event.OrientationChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareResourceRefusedEvent", LibEvent.ShareResourceRefused.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventQuitWhiteRoom", Event.WhiteBroadRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoom", Event.EndMeetingEvent.class, ThreadMode.MAIN),
        }));

    // Same three handler names and event types as StartMeetingActivity. Because lookup uses the
    // exact class, each activity needs its own entry even though the lists match.
    putIndex(new SimpleSubscriberInfo(DetailActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventJoinMeetingNeedPassword", Event.JoinMeetingNeedPasswordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventJoinMeetingPasswordError", Event.JoinMeetingPasswordErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRequestError", Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

    // Handlers for end-meeting, mic/camera status, lock status, host-change-to-self,
    // device-request and ThumbUriEvent events, all on the main thread. None is sticky, so events
    // posted before the activity registers are not replayed to it.
    putIndex(new SimpleSubscriberInfo(SettingActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventRoom", Event.EndMeetingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHostChangeMicAndCamera", Event.SendJoinMeetingMicAndCameraStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveHostChangeMeetingLockStatus", Event.SendJoinMeetingLockStatusEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReceiveMeetingHostChangeToSelf", Event.MeetingHostChangeToSelfEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventUserPortraitChangeEvent", Event.ThumbUriEvent.class, ThreadMode.MAIN),
        }));

    // Mirrors DetailActivity's entry. A handler renamed in only one of the two activities needs
    // its change made only in that activity's entry.
    putIndex(new SimpleSubscriberInfo(StartMeetingActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventJoinMeetingNeedPassword", Event.JoinMeetingNeedPasswordEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventJoinMeetingPasswordError", Event.JoinMeetingPasswordErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRequestError", Event.ResultCodeSendEvent.class, ThreadMode.MAIN),
        }));

    // onEventViewPagerCurrentPageChange runs on BACKGROUND here, the reverse of
    // MeetingListFragment. Priorities set the order against other subscribers of the same event.
    // For a DoubleClickVideoEvent, onEventVideoSendTarget at 100 runs before CallMeetingActivity's
    // handler at 0. onEventSendUserToTarget at 1000 runs before MeetingListFragment's at 900. That
    // handler and onEventSendUserToScreen at 200 are both sticky, so a newly registered fragment
    // receives the last sticky event of each type. onEventRoomResourceChange is not sticky here,
    // unlike in MeetingListFragment.
    putIndex(new SimpleSubscriberInfo(MeetingScreenFragment.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventViewPagerStateChange", Event.MeetingViewPagerStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventViewPagerCurrentPageChange", Event.MeetingViewPagerCurrentPageEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEventUserQuitSendVideoToThis", Event.UserQuitSendVideoToScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventVideoSendTarget", Event.DoubleClickVideoEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onEventIdentityChange", Event.MeetingIdentityChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetUserTop", Event.MeetingSetTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventScreenResource", Event.SendScreenShareResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendUserToScreen", Event.SendUserToScreenFragmentEvent.class, ThreadMode.MAIN, 200, true),
            new SubscriberMethodInfo("onEventSendUserToTarget", Event.SendUserToTargetFragmentEvent.class, ThreadMode.MAIN, 1000, true),
            new SubscriberMethodInfo("onEventRoomMemberChange", Event.RoomMemberChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRoomResourceChange", Event.RoomResourceChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingResource", LibEvent.MeetingResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventReJoinHereWhite", Event.NotifyScreenJoinHereWhiteEvent.class, ThreadMode.MAIN),
        }));

    // onImConnectionOffLineEvent has priority 100 against CallMeetingActivity's 0, so when both
    // are registered MainActivity sees each connection-status change first. onEventOrderSuccess
    // takes the defaults: priority 0, not sticky.
    putIndex(new SimpleSubscriberInfo(MainActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onImConnectionOffLineEvent", cn.rongcloud.rce.lib.event.Event.IMConnectionStatusChangeEvent.class, ThreadMode.MAIN, 100, false),
            new SubscriberMethodInfo("onEventOrderSuccess", Event.OrderSuccessEvent.class, ThreadMode.MAIN),
        }));

    // initData and onEventSetData are sticky, so the activity receives the last sticky
    // MemberListUserInfoEvent and UserInfoChangeEvent as soon as it registers, without waiting for
    // a new post. onEvent takes MemberOperationEvent at priority 0, after CallMeetingActivity's
    // handler at 100. The RTC handlers reuse CallMeetingActivity's names and event types for
    // publish, join, mute and leave only.
    putIndex(new SimpleSubscriberInfo(MemberManagerActivity.class, true,
        new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveRecordStatusChangeEvent", Event.OnReceiveMeetingRecordStatusChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingRecordMostTime", Event.MeetingRecordMostTimeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("initData", Event.MemberListUserInfoEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventRoomResourceChangeEvent", Event.RoomResourceChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSendMembers", Event.SendAllMemberNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMeetingMemberMessage", Event.OnReceiveMeetingMemberEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetData", Event.UserInfoChangeEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEventRoom", Event.EndMeetingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", LibEvent.MemberOperationEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventSetSelfDevice", LibEvent.RequestDeviceControlNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventResponse", LibEvent.DeviceControlResultNtfyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserPublishResource", RTCEvent.RemoteUserPublishResourceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserJoinRoom", RTCEvent.RemoteUserJoinRoomEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteVideo", RTCEvent.RemoteUserMuteVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserMuteAudio", RTCEvent.RemoteUserMuteAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventRemoteUserLeaveRoom", RTCEvent.RemoteUserLeaveRoomEvent.class, ThreadMode.MAIN),
        }));

  }

  /**
   * HashMap.put replaces any earlier entry for the same class. A class listed twice would keep
   * only its last method list; the two lists would not be merged.
   */
  private static void putIndex(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  /**
   * EventBus calls this for each class in a subscriber's hierarchy while collecting its handlers.
   * For a class not listed here the result is null, and EventBus then falls back to reflection on
   * that class, so a subscriber without an entry still registers, only without the index.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
