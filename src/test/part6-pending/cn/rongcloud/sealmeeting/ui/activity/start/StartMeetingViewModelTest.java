package cn.rongcloud.sealmeeting.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class StartMeetingViewModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();
    private final AtomicBoolean passwordError = new AtomicBoolean();
    private final AtomicBoolean passwordNeeded = new AtomicBoolean();

    @Subscribe
    public void onPasswordError(Event.JoinMeetingPasswordErrorEvent event) {
        passwordError.set(true);
    }

    @Subscribe
    public void onPasswordNeeded(Event.JoinMeetingNeedPasswordEvent event) {
        passwordNeeded.set(true);
    }

    @Test
    public void joinByNumberStartsTheMeetingWithMeAsHost() {
        String me = rule.signIn("13800000021");
        StartMeetingViewModel viewModel = new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        assertTrue(viewModel.joinMeeting("Stand-up", "Me", "123456789", "", ""));
        JoinMeetingRepo repo = MeetingServerRule.await(viewModel.getJoinMeetingMutableLiveData());
        assertEquals("123456789", repo.getNumber());
        assertEquals("Stand-up", repo.getSubject());
        assertEquals(me, rule.server.meeting(repo.getId()).hostId);
    }

    @Test
    public void joinWithoutOrWithAWrongPasswordAsksForIt() {
        rule.signIn("13800000022");
        StartMeetingViewModel viewModel = new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        viewModel.joinMeeting("Locked", "Host", "222333444", "", "4321");
        MeetingServerRule.await(viewModel.getJoinMeetingMutableLiveData());
        rule.server.meetingByNumber("222333444").password = "4321";
        rule.signIn("13800000023");
        EventBus.getDefault().register(this);
        viewModel.joinMeeting("Locked", "Guest", "222333444", "", "");
        MeetingServerRule.waitFor(passwordNeeded::get);
        viewModel.joinMeeting("Locked", "Guest", "222333444", "", "1111");
        MeetingServerRule.waitFor(passwordError::get);
        EventBus.getDefault().unregister(this);
        assertTrue(passwordNeeded.get());
        assertTrue(passwordError.get());
        assertEquals(1, rule.server.meetingByNumber("222333444").members.size());
    }
}
