/*
 * Schedules meetings through OrderMeetingViewModel against the local meeting server that
 * MeetingServerRule provides, then checks what the server stored and what the main screen's
 * history and detail requests return. The schedule helper writes start and end times into
 * CacheManager before calling orderMeeting. The stored end time is later compared with that cached
 * value, so the times travel through the shared cache. Each test signs in first so its requests
 * carry an account, and every result is taken from LiveData with MeetingServerRule.await.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class OrderMeetingViewModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    /**
     * Places the start one hour (3 600 000 ms) ahead and the end 1 800 000 ms (30 minutes) after
     * it. Both times must be in the cache before orderMeeting runs; the helper returns the
     * ScheduleRepo posted on the view model's net-state LiveData.
     */
    private ScheduleRepo schedule(String subject, String pwd) {
        long start = System.currentTimeMillis() + 3600_000L;
        CacheManager.getInstance().cacheMeetingStartTime(start);
        CacheManager.getInstance().cacheMeetingEndTime(start + 1800_000L);
        OrderMeetingViewModel viewModel = new OrderMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        // The invitee list is a mutable ArrayList holding one entry.
        viewModel.orderMeeting(subject, "start", "30", "", pwd, true, new ArrayList<>(Collections.singletonList("other")));
        return MeetingServerRule.await(viewModel.getNetStateLiveData());
    }

    @Test
    public void scheduleSendsSubjectTimesPasswordAndLive() {
        rule.signIn("13800000031");
        ScheduleRepo repo = schedule("Planning", "2468");
        assertEquals("Planning", repo.getSubject());
        assertEquals("2468", repo.getPassword());
        // The returned end time must equal the one cached by schedule, read back as a primitive
        // long for the comparison.
        assertEquals(CacheManager.getInstance().getMeetingEndTime().longValue(), repo.getEndDt());
        // The live flag is read from the server's own meeting record rather than from the returned
        // repo, so this checks what was actually sent.
        assertEquals(true, rule.server.meeting(repo.getId()).enableLive);
    }

    @Test
    public void historyAndDetailsShowTheScheduledMeeting() {
        rule.signIn("13800000032");
        // An empty password is used here because only subject, id and number are checked below.
        ScheduleRepo repo = schedule("Review", "");
        MainViewModel mainViewModel = new MainViewModel(ModelClient.getInstance().getMeetingModel(),
                ModelClient.getInstance().getVersionModel());
        mainViewModel.getHistory();
        List<MeetingHistoryRepo> history = MeetingServerRule.await(mainViewModel.getMainHistoryLiveData());
        // Exactly one history entry is expected, because this freshly signed-in account has
        // scheduled only this one meeting.
        assertEquals(1, history.size());
        assertEquals(repo.getId(), history.get(0).getId());
        mainViewModel.requestMeetingInfo(repo.getId());
        MeetingInfoRepo info = MeetingServerRule.await(mainViewModel.getMeetingInfoLiveData());
        assertEquals("Review", info.getSubject());
        assertEquals(repo.getNumber(), info.getNumber());
    }
}
