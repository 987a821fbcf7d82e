/*
 * Schedules a meeting through OrderMeetingActivity with invitees picked in the kit's
 * PinAddMemberSelectActivity. It then checks the meeting on the server and the invitation as an
 * invitee sees it. The picker is started for a result: the test builds it from that intent, ticks
 * members through PickManager, confirms, and feeds the picker's result intent back to the order
 * screen. The invitation is read by logging the kit in as the invitee and fetching unconfirmed
 * pins.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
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
        // The kit session here belongs to the scheduling staff account. The meeting sign-in is
        // done separately through the rule.
        KitServerAccess kit = new KitServerAccess();
        kit.login("zhangsan", "123456");
        String me = rule.signIn("13800000092");
        OrderMeetingActivity activity = Robolectric.buildActivity(OrderMeetingActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.order_meeting_title)).setText("Retro");
        activity.findViewById(R.id.rl_meeting_pin_receipt).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 李四, and 市场部 ticked whole (王五, not stored on this phone yet: the picker asks the server for him)
        PinAddMemberSelectActivity picker = Robolectric.buildActivity(PinAddMemberSelectActivity.class, pick).setup().get();
        PickManager.getInstance().checkStaff("u2", true);
        PickManager.getInstance().checkOrganization("d2", true);
        // The wait is for two checked staff ids: u2 plus the department's member once it has
        // arrived.
        MeetingServerRule.waitFor(() -> PickManager.getInstance().getCheckedStaffIds().size() == 2);
        picker.findViewById(R.id.confirmButton).performClick();
        MeetingServerRule.waitFor(picker::isFinishing);
        // The result is delivered by hand with the original request intent, so the order screen's
        // result handling sees the picker's intent. The receipt counter must then read 2.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("2", ((TextView) activity.findViewById(R.id.meeting_pin_tv_receipt_number_one)).getText().toString());
        // The schedule button finishes the screen once the meeting is created. The meeting is then
        // found by subject and must list this user as its creator.
        activity.findViewById(R.id.order_meeting_bt).performClick();
        MeetingServerRule.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        MeetingServer.Meeting meeting = rule.server.meetingBySubject("Retro");
        assertNotNull(meeting);
        assertEquals(me, meeting.creatorId);
        // the member picked through the department (王五) has the invitation, its length in hours
        // (sent as the screen closes; on the server once the screen shows it sent)
        MeetingServerRule.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.meeting_pin_send_success)));
        // Switching the kit login to the invitee makes getUnconfirmedPinsFromServer return that
        // user's pins. The callback fills an AtomicReference, which the test thread polls.
        kit.login("wangwu", "123456");
        AtomicReference<PinMessageInfo[]> pins = new AtomicReference<>();
        PinTask.getInstance().getUnconfirmedPinsFromServer(new SimpleResultCallback<PinMessageInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo[] result) {
                pins.set(result);
            }
        });
        MeetingServerRule.waitFor(() -> pins.get() != null);
        // The kit server is stopped before the assertions, so it is shut down even when one of
        // them fails.
        kit.stop();
        // Exactly one unconfirmed invitation is expected, naming the subject and carrying the
        // one-hour duration text.
        assertEquals(1, pins.get().length);
        assertTrue(pins.get()[0].getContent().contains("Retro"));
        assertTrue(pins.get()[0].getContent().contains("持续时间：1小时"));
    }
}
