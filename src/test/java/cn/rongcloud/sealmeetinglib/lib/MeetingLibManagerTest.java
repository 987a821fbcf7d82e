package cn.rongcloud.sealmeetinglib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.listener.OnHostChangedListener;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingStoppedListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;
import io.rong.imlib.RongIMClient;
import server.meeting.MeetingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class MeetingLibManagerTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    /** Signs the guest and then the host in, both join; the host's session stays current. */
    private JoinMeetingRepo meetingWithGuest(String hostPhone, String guestPhone) {
        rule.signIn(guestPhone);
        String number = "9" + hostPhone.substring(3);
        String host = rule.signIn(hostPhone);
        JoinMeetingRepo meeting = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Team", "Host", number, "", "")).getData();
        MeetingServer.User guest = rule.server.signIn(guestPhone);
        rule.server.meeting(meeting.getId()).members.add(guest.id);
        CacheManager.getInstance().cacheMeetingId(meeting.getId());
        CacheManager.getInstance().cacheMeetingHostId(host);
        return meeting;
    }

    private static class Result implements OnUserKickedOutListener, OnHostChangedListener, OnMeetingStoppedListener {
        final AtomicReference<String> value = new AtomicReference<>();

        @Override
        public void onSuccess() {
            value.set("ok");
        }

        @Override
        public void onError(int code, String msg) {
            value.set("error " + code);
        }

        String await() {
            MeetingServerRule.waitFor(() -> value.get() != null);
            return value.get();
        }
    }

    @Test
    public void joinGetsControlInfoThenJoinsTheChatRoomAndTheCall() {
        String me = rule.signIn("13800000051");
        JoinMeetingRepo meeting = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Call", "Me", "100200300", "", "")).getData();
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), "appkey", null);
        IMClient.getInstance().connect(rule.server.user(me).imToken, null);
        AtomicReference<MeetingControlInfoRepo> info = new AtomicReference<>();
        AtomicReference<String> im = new AtomicReference<>();
        AtomicReference<RCRTCRoom> rtc = new AtomicReference<>();
        MeetingLibManager.getInstance().joinMeeting(RuntimeEnvironment.getApplication(), meeting.getId(), new OnJoinMeetingListener() {
            @Override
            public void onSuccess(MeetingControlInfoRepo repo) {
                info.set(repo);
            }

            @Override
            public void onIMSuccess(String userId) {
                im.set(userId);
            }

            @Override
            public void onRTCSuccess(RCRTCRoom room) {
                rtc.set(room);
            }

            @Override
            public void onError(int code, String message, JoinMeetingErrorEnum step) {
                im.set("error " + step);
            }
        });
        MeetingServerRule.waitFor(() -> rtc.get() != null && im.get() != null);
        assertEquals(me, info.get().getHostId());
        assertNotNull(im.get());
        assertFalse(im.get().startsWith("error"));
        assertEquals(meeting.getId(), rtc.get().getRoomId());
        assertEquals(rtc.get(), RCRTCEngine.getInstance().getRoom());
    }

    @Test
    public void hostKicksAMember() {
        JoinMeetingRepo meeting = meetingWithGuest("13800000052", "13800000053");
        String guest = rule.server.signIn("13800000053").id;
        Result result = new Result();
        MeetingLibManager.getInstance().kickUserOut(meeting.getId(), guest, result);
        assertEquals("ok", result.await());
        assertFalse(rule.server.meeting(meeting.getId()).members.contains(guest));
    }

    @Test
    public void hostHandsTheHostRoleOver() {
        JoinMeetingRepo meeting = meetingWithGuest("13800000054", "13800000055");
        String guest = rule.server.signIn("13800000055").id;
        Result result = new Result();
        MeetingLibManager.getInstance().transferHost(meeting.getId(), guest, result);
        assertEquals("ok", result.await());
        assertEquals(guest, rule.server.meeting(meeting.getId()).hostId);
    }

    @Test
    public void leaveThenEndTheMeeting() {
        JoinMeetingRepo meeting = meetingWithGuest("13800000056", "13800000057");
        String host = rule.server.signIn("13800000056").id;
        assertEquals(10000, MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .meetingQuit(meeting.getId())).getCode());
        assertFalse(rule.server.meeting(meeting.getId()).members.contains(host));
        Result result = new Result();
        MeetingLibManager.getInstance().stopMeeting(meeting.getId(), result);
        assertEquals("ok", result.await());
        assertEquals(2, rule.server.meeting(meeting.getId()).status);
    }
}
