/*
 * Lists the meeting's members and carries out the host's actions on them. The list arrives as a
 * sticky EventBus event and is copied into members. Every change (a device switch, a pin, a kick,
 * a host transfer) edits that list or the cache, then hands members back to MemberManagerAdapter
 * to redraw. Device and menu actions go through MeetingLibManager with callbacks; a failure shows
 * a toast and leaves the list unchanged. A pin is stored on the member and posted as an event.
 */
package cn.rongcloud.sealmeeting.ui.activity.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.common.listener.OnMeetingControlListener;
import cn.rongcloud.sealmeeting.common.listener.OnMeetingMoreListener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MemberManagerAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.MemberClickMoreDialogFactory;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnControlDeviceRequestListener;
import cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBinding;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The members of the running meeting; the host can switch a member's camera or microphone from
 * the member's row, and remove the member or hand the host role over from the row's "more" menu.
 */
public class MemberManagerActivity extends BaseSealMeetingActivity {
    private ActivityRoomManagerBinding dataManagerBinding;
    private MemberManagerAdapter memberManagerAdapter;
    /**
     * The screen's own copy of the member list and the only list given to the adapter, so a
     * removal here leaves the event's list untouched.
     */
    private final List<MeetingRoomUserInfo> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManagerBinding = DataBindingUtil.setContentView(this, R.layout.activity_room_manager);
        ViewModelProvider provider = new ViewModelProvider(this, new CommonViewModelFactory());
        MemberManagerViewModel memberManagerViewModel = provider.get(MemberManagerViewModel.class);
        // Both view models come from the same provider and are handed to the adapter; this
        // CallMeetingViewModel is scoped to this activity's own store.
        CallMeetingViewModel callMeetingViewModel = provider.get(CallMeetingViewModel.class);
        dataManagerBinding.setMemberManagerViewModel(memberManagerViewModel);
        dataManagerBinding.setLifecycleOwner(this);
        memberManagerAdapter = new MemberManagerAdapter(this, callMeetingViewModel, memberManagerViewModel);
        memberManagerAdapter.setOnMeetingMoreListener(new OnMeetingMoreListener() {
            @Override
            public void onClickMore(View v, MeetingRoomUserInfo meetingRoomUserInfo) {
                showMemberMore(meetingRoomUserInfo);
            }
        });
        memberManagerAdapter.setOnMeetingControlListener(new OnMeetingControlListener() {
            @Override
            public void onClickCamera(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected) {
                controlDevice(meetingRoomUserInfo, DeviceType.TYPE_CAMERA, isSelected);
            }

            @Override
            public void onClickSpeak(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected) {
                controlDevice(meetingRoomUserInfo, DeviceType.TYPE_MIC, isSelected);
            }

            @Override
            public void onClickSetTop(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected) {
                // isSelected is the pin state before the tap, so the new state is its negation: a
                // pinned member (true) becomes unpinned (false).
                meetingRoomUserInfo.setStick(!isSelected);
                EventBus.getDefault().post(new Event.MeetingSetTopEvent(meetingRoomUserInfo.getUserId(), !isSelected));
                // Redraws from members, whose entry was just changed in place.
                memberManagerAdapter.setMeetingUserInfoList(members);
            }
        });
        dataManagerBinding.roomManagerList.setLayoutManager(new LinearLayoutManager(this));
        dataManagerBinding.roomManagerList.setAdapter(memberManagerAdapter);
        // Registered last because a sticky MemberListUserInfoEvent is delivered during register on
        // the main thread, and initData needs memberManagerAdapter to exist already.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown so that no event reaches the destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(Event.MemberListUserInfoEvent event) {
        members.clear();
        if (event.getMeetingRoomUserInfoList() != null) {
            members.addAll(event.getMeetingRoomUserInfoList());
        }
        memberManagerAdapter.setMeetingUserInfoList(members);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoom(Event.EndMeetingEvent event) {
        finish();
    }

    /**
     * Switches a member's camera or microphone from its row: the user's own at once, another
     * member's through the meeting server (a switch-off applies at once on their side, a switch-on
     * asks them first); the row shows what their phone did.
     */
    private void controlDevice(MeetingRoomUserInfo member, DeviceType deviceType, boolean isOn) {
        // isOn is the control's state before the tap; the state wanted is its negation.
        boolean camera = deviceType == DeviceType.TYPE_CAMERA;
        // The user's own row: the device is switched locally through an event, with no server
        // call, and the row is updated at once.
        if (member.getUserId().equals(CacheManager.getInstance().getUserId())) {
            EventBus.getDefault().post(camera ? new LibEvent.SelfControlCamera(!isOn) : new LibEvent.SelfControlMic(!isOn));
            showDeviceStatus(member, camera, !isOn);
            return;
        }
        // Another member: the request carries a one-user list. A device that was on (isOn true) is
        // asked to close, and one that was off is asked to open.
        MeetingLibManager.getInstance().controlDevice(CacheManager.getInstance().getMeetingId(),
                Collections.singletonList(member.getUserId()), deviceType,
                isOn ? OperationType.OPERATION_CLOSE : OperationType.OPERATION_OPEN, new OnControlDeviceRequestListener() {
                    @Override
                    public void onSuccess() {
                        // Only redraws; the member's status fields are left as they were.
                        memberManagerAdapter.setMeetingUserInfoList(members);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast(R.string.operation_failed);
                    }
                });
    }

    /**
     * Writes the new status into the member, then redraws; on is the state after the switch.
     */
    private void showDeviceStatus(MeetingRoomUserInfo member, boolean camera, boolean on) {
        if (camera) {
            member.setVideoStatus(on);
        } else {
            member.setAudioStatus(on);
        }
        memberManagerAdapter.setMeetingUserInfoList(members);
    }

    /**
     * Builds the more menu for one member. A menu item whose text equals the kick string removes
     * the member through the server, and any item, kick or not, dismisses the dialog. The transfer
     * view, looked up in the built dialog, hands the host role to this member.
     */
    private void showMemberMore(MeetingRoomUserInfo member) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        MemberClickMoreDialogFactory factory = new MemberClickMoreDialogFactory();
        Dialog dialog = factory.buildDialog(this);
        factory.setCallClickMoreItem(item -> {
            // Items are told apart by their text, so this compares against the localized kick
            // string.
            if (getResourceString(R.string.more_alert_kick_member).equals(item)) {
                MeetingLibManager.getInstance().kickUserOut(meetingId, member.getUserId(), new OnUserKickedOutListener() {
                    @Override
                    public void onSuccess() {
                        // The member leaves the local list only after the server accepts, and the
                        // list is then redrawn.
                        members.remove(member);
                        memberManagerAdapter.setMeetingUserInfoList(members);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast(R.string.operation_failed);
                    }
                });
            }
            // Dismissed at once, before the kick's reply arrives.
            dialog.dismiss();
        });
        View transfer = dialog.findViewById(R.id.more_alert_transfer_host);
        transfer.setOnClickListener(v -> {
            MeetingLibManager.getInstance().transferHost(meetingId, member.getUserId(), new OnHostChangedListener() {
                @Override
                public void onSuccess() {
                    // The cached host id moves to this member, so code that reads the cache finds
                    // the new host.
                    CacheManager.getInstance().cacheMeetingHostId(member.getUserId());
                    memberManagerAdapter.setMeetingUserInfoList(members);
                }

                @Override
                public void onError(int code, String msg) {
                    showToast(R.string.operation_failed);
                }
            });
            // Dismissed without waiting for the reply; a later failure shows only a toast.
            dialog.dismiss();
        });
        dialog.show();
    }
}
