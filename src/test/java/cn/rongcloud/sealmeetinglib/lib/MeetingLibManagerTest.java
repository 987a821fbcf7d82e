/*
 * Covers MeetingLibManager in two cases: joining a meeting, and a kick request from someone who is
 * not the host. For the join, the meeting is first created on the server through
 * MeetingModel.joinMeeting, and IMClient is initialized and connected with the user's token.
 * MeetingLibManager.joinMeeting then reports in steps through OnJoinMeetingListener: control info,
 * the chat-room join with a user id, and the RTC room. The kick test stores the real host id in
 * CacheManager while signed in as another user, so the manager can see that the caller is not the
 * host.
 */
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

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.common.LibErrorCode;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.listener.OnUserKickedOutListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class MeetingLibManagerTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Test
    public void joinGetsControlInfoThenJoinsTheChatRoomAndTheCall() {
        String me = rule.signIn("13800000051");
        // getData unwraps the payload of the awaited model answer; the id it carries is the one
        // MeetingLibManager joins.
        JoinMeetingRepo meeting = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Call", "Me", "100200300", "", "")).getData();
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), "appkey", null);
        IMClient.getInstance().connect(rule.server.user(me).imToken, null);
        // One holder per listener step, filled from callbacks as each stage reports.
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
                // An error is written into the IM holder with an "error" prefix, so the assertion
                // below can tell it apart from a user id.
                im.set("error " + step);
            }
        });
        // Only the IM and RTC steps are in the wait condition; the control info is read after both
        // have reported.
        MeetingServerRule.waitFor(() -> rtc.get() != null && im.get() != null);
        assertEquals(me, info.get().getHostId());
        assertNotNull(im.get());
        assertFalse(im.get().startsWith("error"));
        // The RTC room id must equal the meeting id, and the engine's current room must be that
        // same object.
        assertEquals(meeting.getId(), rtc.get().getRoomId());
        assertEquals(rtc.get(), RCRTCEngine.getInstance().getRoom());
    }

    @Test
    public void aMemberWhoIsNotTheHostIsToldThatRemovingSomeoneIsNotAllowed() {
        String host = rule.signIn("13800000053");
        JoinMeetingRepo meeting = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Call", "Host", "100200301", "", "")).getData();
        // Signing in a second account makes the caller differ from the host whose id is cached
        // next.
        rule.signIn("13800000054");
        CacheManager.getInstance().cacheMeetingHostId(host);
        AtomicReference<Integer> code = new AtomicReference<>();
        // The request tries to remove the host itself; the listener stores 0 on success or the
        // error code.
        MeetingLibManager.getInstance().kickUserOut(meeting.getId(), host, new OnUserKickedOutListener() {
            @Override
            public void onSuccess() {
                code.set(0);
            }

            @Override
            public void onError(int error, String msg) {
                code.set(error);
            }
        });
        MeetingServerRule.waitFor(() -> code.get() != null);
        // The code must be NO_PERMISSION's, and the comparison is boxed because the holder stores
        // an Integer.
        assertEquals(Integer.valueOf(LibErrorCode.NO_PERMISSION.getCode()), code.get());
    }
}
