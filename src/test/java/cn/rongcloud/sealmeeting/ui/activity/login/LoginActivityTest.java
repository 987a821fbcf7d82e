/*
 * Drives LoginActivity through the phone-and-code flow: type the phone, ask for a code, read the
 * code the server issued with codeFor, type it and press sign in. A correct code must start
 * InfoSetActivity, connect IM as the server's user and mark the login in CacheManager. A wrong
 * code must show the expected failure toast, and a phone known to the kit server must connect IM
 * as that staff user.
 */
package cn.rongcloud.sealmeeting.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeetingkit.R;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class LoginActivityTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Before
    public void agreeToPrivacy() {
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @Test
    public void signInByPhoneAndCodeConnectsAndAsksForTheName() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText("13800000081");
        MeetingServerRule.waitFor(() -> false);
        activity.findViewById(R.id.login_get_code).performClick();
        // The code exists on the server only after the request for it has been handled, so the
        // test waits before reading it.
        MeetingServerRule.waitFor(() -> rule.server.codeFor("13800000081") != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText(rule.server.codeFor("13800000081"));
        activity.findViewById(R.id.login_button).performClick();
        MeetingServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InfoSetActivity.class.getName(), next.getComponent().getClassName());
        // Signing the same phone in again on the server gives the id that IM must be connected as.
        assertEquals(rule.server.signIn("13800000081").id, RongIMClient.getInstance().getCurrentUserId());
        assertEquals(true, CacheManager.getInstance().getIsLogin());
    }

    /** Types the phone, asks for a code and signs in with the given code (null: the one sent). */
    private LoginActivity signIn(String phone, String code) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(phone);
        MeetingServerRule.waitFor(() -> true);
        activity.findViewById(R.id.login_get_code).performClick();
        MeetingServerRule.waitFor(() -> rule.server.codeFor(phone) != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText(code != null ? code : rule.server.codeFor(phone));
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void aWrongCodeIsToldAsNoToken() {
        // Any code other than the one sent is refused. The toast appears asynchronously, so the
        // test waits for its exact text.
        signIn("13800000082", "000000");
        MeetingServerRule.waitFor(() -> "获取令牌失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取令牌失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStaffMembersOwnPhoneSignsInAsTheirImUser() throws Exception {
        // The kit server must be running while this phone's sign-in is resolved, and it is stopped
        // once the next screen launches. This phone is expected to connect as IM user "u1".
        KitServerAccess kit = new KitServerAccess();
        LoginActivity activity = signIn("13800000001", null);
        MeetingServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        kit.stop();
        assertEquals("u1", RongIMClient.getInstance().getCurrentUserId());
    }
}
