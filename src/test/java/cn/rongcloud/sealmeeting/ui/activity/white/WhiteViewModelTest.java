package cn.rongcloud.sealmeeting.ui.activity.white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class WhiteViewModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Test
    public void createAndCloseTheMeetingWhiteboard() {
        rule.signIn("13800000041");
        JoinMeetingRepo meeting = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Board", "Me", "555666777", "", "")).getData();
        WhiteViewModel viewModel = new WhiteViewModel(ModelClient.getInstance().getControlModel());
        assertTrue(viewModel.createWhiteMeeting(meeting.getId()));
        CreateWhiteRepo board = MeetingServerRule.await(viewModel.getCreateWhiteRepoMutableLiveData());
        assertEquals(rule.server.meeting(meeting.getId()).hwUuid, board.getHwUuid());
        viewModel.deleteWhiteMeeting(meeting.getId());
        assertTrue(MeetingServerRule.await(viewModel.getDeleteWhiteRepoMutableLiveData()));
        assertNull(rule.server.meeting(meeting.getId()).hwUuid);
    }
}
