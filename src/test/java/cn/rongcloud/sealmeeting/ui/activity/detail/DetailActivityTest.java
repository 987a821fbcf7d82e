/*
 * Checks DetailActivity against a meeting scheduled through the model. The test signs in with the
 * rule, schedules a meeting an hour ahead, takes the first history entry and hands it to the
 * screen in a Bundle. It then checks the shown title and number, that no password line is shown,
 * and deletion through the confirm dialog.
 */
package cn.rongcloud.sealmeeting.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryCountRepo;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeetingkit.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class DetailActivityTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Before
    public void agreeToPrivacy() {
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @Test
    public void detailsShowTheMeetingAndTheCreatorCanDeleteIt() {
        rule.signIn("13800000091");
        // The start is one hour from now (3 600 000 ms), and the end is one hour after that.
        long start = System.currentTimeMillis() + 3600_000L;
        ScheduleRepo scheduled = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel()
                .scheduleMeeting("Budget", start, start + 3600_000L, "", "", false)).getData();
        // The first history entry is taken as the meeting just scheduled; the title and number
        // assertions below fail otherwise.
        MeetingHistoryRepo repo = MeetingServerRule.await(ModelClient.getInstance().getMeetingModel().getHistory(0, 20))
                .getData().getData().get(0);
        // The screen receives the repo inside a Bundle stored under the extra "bundle" with the
        // key "meetingHistoryRepo", so both keys must match what DetailActivity reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("meetingHistoryRepo", repo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("bundle", bundle);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Budget", ((TextView) activity.findViewById(R.id.detail_meeting_title)).getText().toString());
        assertEquals(scheduled.getNumber(), ((TextView) activity.findViewById(R.id.detail_meeting_code)).getText().toString());
        // once the server's details are in (the time with its end), a meeting without a password shows no password line
        MeetingServerRule.waitFor(() -> ((TextView) activity.findViewById(R.id.detail_meeting_time)).getText().toString().contains("--"));
        assertFalse(activity.findViewById(R.id.detail_meeting_password).isShown());
        // Delete asks for confirmation first. After the positive button, the test waits for the
        // screen to finish and then expects the server to hold no meeting under the scheduled id.
        activity.findViewById(R.id.detail_bt_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MeetingServerRule.waitFor(activity::isFinishing);
        assertNull(rule.server.meeting(scheduled.getId()));
        assertTrue(activity.isFinishing());
    }
}
