/*
 * Drives StartMeetingActivity on a Robolectric screen against a MeetingServer started per test.
 * Its base URL is cached as the meeting API before the app's privacy-dependent init runs.
 * signedInScreen signs a user in on that server, caches the user's authorization and id, and
 * connects the IM client with the user's token. Only after that does it build the activity, so the
 * screen opens with a session already in place. join fills the name and meeting-number fields and
 * clicks join, and the tests then poll for the next started activity or for the dialog the join
 * answer brings up.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetingkit.R;
import server.meeting.MeetingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class StartMeetingActivityTest {
    /**
     * A new server per test, assigned in setUp, so meetings and users never carry over between
     * tests.
     */
    private MeetingServer server;

    @Before
    public void setUp() throws Exception {
        server = new MeetingServer().start(0);
        // The API base URL is read back from the started server, so the app's requests reach this
        // instance.
        CacheManager.getInstance().cacheMeetingLibServerApi(server.getBaseUrl());
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    /**
     * Builds the screen only after the auth, user id and IM connection are set, so the activity's
     * first requests already run as this user.
     */
    private StartMeetingActivity signedInScreen(String phone) {
        MeetingServer.User user = server.signIn(phone);
        CacheManager.getInstance().cacheAuth(user.authorization);
        CacheManager.getInstance().cacheUserId(user.id);
        IMClient.getInstance().connect(user.imToken, null);
        return Robolectric.buildActivity(StartMeetingActivity.class).setup().get();
    }

    private void join(StartMeetingActivity activity, String number) {
        activity.findViewById(R.id.start_meeting_name).post(() -> { });
        ((android.widget.EditText) activity.findViewById(R.id.start_meeting_name)).setText("Me");
        ((android.widget.EditText) activity.findViewById(R.id.start_meeting_code)).setText(number);
        // Clicking join sends the number entered above; the answer arrives asynchronously, which
        // is why callers wait instead of asserting at once.
        activity.findViewById(R.id.start_meeting_join).performClick();
    }

    @Test
    public void joinByNumberOpensTheCall() {
        StartMeetingActivity activity = signedInScreen("13800000071");
        // This number has no meeting on the server beforehand; the assertion below reads the
        // meeting the join created under it.
        join(activity, "700800900");
        // Polls until the join answer has started another activity; peek leaves the intent in
        // place for getNextStartedActivity to take.
        MeetingServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallMeetingActivity.class.getName(), next.getComponent().getClassName());
        // a meeting started now is named after the one who starts it
        assertEquals("Me的会议", server.meetingByNumber("700800900").subject.replace(" ", ""));
    }

    @Test
    public void joinWithoutThePasswordShowsThePasswordDialog() {
        // The host is signed in on the server only to obtain its authorization; the screen itself
        // belongs to the second user.
        MeetingServer.User host = server.signIn("13800000072");
        StartMeetingActivity activity = signedInScreen("13800000073");
        server.meetingByNumber("700800901");
        MeetingServerRule.waitFor(() -> true);
        // the host's meeting with a password
        CacheManager.getInstance().cacheAuth(host.authorization);
        MeetingServerRule.await(cn.rongcloud.sealmeeting.net.client.ModelClient.getInstance().getMeetingModel()
                .joinMeeting("Locked", "Host", "700800901", "", ""));
        // The password is set directly on the server record after the meeting exists, so the
        // guest's join with no password is refused.
        server.meetingByNumber("700800901").password = "2580";
        // Signing the guest in again returns an authorization to put back in the cache, so the
        // on-screen join runs as the guest and not as the host.
        CacheManager.getInstance().cacheAuth(server.signIn("13800000073").authorization);
        join(activity, "700800901");
        // the join's loading dialog shows at once; the password dialog only on the server's answer
        MeetingServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_password_input) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.alert_password_input));
    }
}
