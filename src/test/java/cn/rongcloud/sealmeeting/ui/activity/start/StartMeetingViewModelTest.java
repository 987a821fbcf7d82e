/*
 * Checks StartMeetingViewModel.joinMeeting against the local meeting server in two cases: a join
 * by number that makes the caller host, and joins to a password-protected meeting with no password
 * or a wrong one. For the second case the test object registers itself on the default EventBus.
 * NetErrorCodeEvent codes are collected in errorCodes, and JoinMeetingNeedPasswordEvent sets
 * passwordNeeded. It unregisters before asserting, so no later test receives these events.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.sealmeeting.net.RequestMsgUtil;
import cn.rongcloud.sealmeeting.net.client.ModelClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class StartMeetingViewModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();
    /**
     * Filled from EventBus callbacks and polled by size, so each failed join must post exactly one
     * code.
     */
    private final List<Integer> errorCodes = new ArrayList<>();
    private final AtomicBoolean passwordNeeded = new AtomicBoolean();

    @Subscribe
    public void onNetError(NetEvent.NetErrorCodeEvent event) {
        errorCodes.add(event.getErrorCode());
    }

    @Subscribe
    public void onPasswordNeeded(Event.JoinMeetingNeedPasswordEvent event) {
        passwordNeeded.set(true);
    }

    @Test
    public void joinByNumberStartsTheMeetingWithMeAsHost() {
        String me = rule.signIn("13800000021");
        StartMeetingViewModel viewModel = new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        // For this input the boolean returned by joinMeeting must be true; the repo itself arrives
        // later on LiveData.
        assertTrue(viewModel.joinMeeting("Stand-up", "Me", "123456789", "", ""));
        JoinMeetingRepo repo = MeetingServerRule.await(viewModel.getJoinMeetingMutableLiveData());
        assertEquals("123456789", repo.getNumber());
        assertEquals("Stand-up", repo.getSubject());
        // The server's record must name the signed-in user, whose id signIn returned, as host.
        assertEquals(me, rule.server.meeting(repo.getId()).hostId);
    }

    @Test
    public void joinWithoutOrWithAWrongPasswordAsksForIt() {
        rule.signIn("13800000022");
        StartMeetingViewModel viewModel = new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        // The host's own join creates the meeting; the password the server checks is set directly
        // on the record below.
        viewModel.joinMeeting("Locked", "Host", "222333444", "", "4321");
        MeetingServerRule.await(viewModel.getJoinMeetingMutableLiveData());
        rule.server.meetingByNumber("222333444").password = "4321";
        rule.signIn("13800000023");
        // Registration comes after the host's successful join, so only the guest's failures are
        // counted.
        EventBus.getDefault().register(this);
        viewModel.joinMeeting("Locked", "Guest", "222333444", "", "");
        // Waiting for one code before sending the second join keeps the two answers in call order:
        // first the missing password, then the wrong one.
        MeetingServerRule.waitFor(() -> errorCodes.size() == 1);
        viewModel.joinMeeting("Locked", "Guest", "222333444", "", "1111");
        MeetingServerRule.waitFor(() -> errorCodes.size() == 2);
        // The app hands each failed answer's code to RequestMsgUtil, which opens the password dialog.
        RequestMsgUtil.showMsg(errorCodes.get(0));
        EventBus.getDefault().unregister(this);
        // The codes must come in exactly this order, matching the missing-password join first and
        // the wrong-password join second.
        assertEquals(Arrays.asList(16006, 16005), errorCodes);
        assertTrue(passwordNeeded.get());
        // Only the host stays a member; neither refused join added the guest.
        assertEquals(1, rule.server.meetingByNumber("222333444").members.size());
    }
}
