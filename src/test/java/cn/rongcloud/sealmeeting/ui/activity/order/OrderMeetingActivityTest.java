package cn.rongcloud.sealmeeting.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeetingkit.R;
import server.meeting.MeetingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = RceApp.class)
public class OrderMeetingActivityTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Before
    public void agreeToPrivacy() {
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @Test
    public void scheduleWithSubjectAndInvitees() throws Exception {
        KitServerAccess kit = new KitServerAccess();
        kit.login("zhangsan", "123456");
        String me = rule.signIn("13800000092");
        OrderMeetingActivity activity = Robolectric.buildActivity(OrderMeetingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.order_meeting_title)).setText("Retro");
        activity.findViewById(R.id.rl_meeting_pin_receipt).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        StaffInfo staff = new StaffInfo();
        staff.setId("u2");
        ArrayList<StaffInfo> selected = new ArrayList<>();
        selected.add(staff);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedContacts", selected));
        activity.findViewById(R.id.order_meeting_bt).performClick();
        MeetingServerRule.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        MeetingServer.Meeting meeting = rule.server.meetingBySubject("Retro");
        assertNotNull(meeting);
        assertEquals(me, meeting.creatorId);
        // the picked member (李四) has the invitation among their pins
        kit.login("lisi", "123456");
        AtomicReference<PinMessageInfo[]> pins = new AtomicReference<>();
        PinTask.getInstance().getUnconfirmedPinsFromServer(new SimpleResultCallback<PinMessageInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo[] result) {
                pins.set(result);
            }
        });
        MeetingServerRule.waitFor(() -> pins.get() != null);
        kit.stop();
        assertEquals(1, pins.get().length);
        assertTrue(pins.get()[0].getContent().contains("Retro"));
    }
}
