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

import cn.rongcloud.common.manager.CacheManager;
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
        MeetingServerRule.waitFor(() -> rule.server.codeFor("13800000081") != null);
        ((EditText) activity.findViewById(R.id.login_code)).setText(rule.server.codeFor("13800000081"));
        activity.findViewById(R.id.login_button).performClick();
        MeetingServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(InfoSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rule.server.signIn("13800000081").id, RongIMClient.getInstance().getCurrentUserId());
        assertEquals(true, CacheManager.getInstance().getIsLogin());
    }
}
