package cn.rongcloud.sealmeeting.ui.activity.manager;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.common.listener.OnMeetingMoreListener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.adapter.MemberManagerAdapter;
import cn.rongcloud.sealmeeting.ui.dialog.factory.MemberClickMoreDialogFactory;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBinding;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The members of the running meeting; the host can remove a member or hand the host role over
 * from a member's "more" menu.
 */
public class MemberManagerActivity extends BaseSealMeetingActivity {
    private ActivityRoomManagerBinding dataManagerBinding;
    private MemberManagerAdapter memberManagerAdapter;
    private final List<MeetingRoomUserInfo> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManagerBinding = DataBindingUtil.setContentView(this, R.layout.activity_room_manager);
        ViewModelProvider provider = new ViewModelProvider(this, new CommonViewModelFactory());
        MemberManagerViewModel memberManagerViewModel = provider.get(MemberManagerViewModel.class);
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
        dataManagerBinding.roomManagerList.setLayoutManager(new LinearLayoutManager(this));
        dataManagerBinding.roomManagerList.setAdapter(memberManagerAdapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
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

    private void showMemberMore(MeetingRoomUserInfo member) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        MemberClickMoreDialogFactory factory = new MemberClickMoreDialogFactory();
        Dialog dialog = factory.buildDialog(this);
        factory.setCallClickMoreItem(item -> {
            if (getResourceString(R.string.more_alert_kick_member).equals(item)) {
                MeetingLibManager.getInstance().kickUserOut(meetingId, member.getUserId(), new OnUserKickedOutListener() {
                    @Override
                    public void onSuccess() {
                        members.remove(member);
                        memberManagerAdapter.setMeetingUserInfoList(members);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast(R.string.operation_failed);
                    }
                });
            }
            dialog.dismiss();
        });
        View transfer = dialog.findViewById(R.id.more_alert_transfer_host);
        transfer.setOnClickListener(v -> {
            MeetingLibManager.getInstance().transferHost(meetingId, member.getUserId(), new OnHostChangedListener() {
                @Override
                public void onSuccess() {
                    CacheManager.getInstance().cacheMeetingHostId(member.getUserId());
                    memberManagerAdapter.setMeetingUserInfoList(members);
                }

                @Override
                public void onError(int code, String msg) {
                    showToast(R.string.operation_failed);
                }
            });
            dialog.dismiss();
        });
        dialog.show();
    }
}
