/*
 * Signs a user in through the rule, types a name into InfoSetActivity and submits it. It then
 * polls the server's user record until the name is stored, because the update goes out
 * asynchronously.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeetingkit.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class InfoSetActivityTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Before
    public void agreeToPrivacy() {
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @Test
    public void submitTheNameSavesItOnTheServer() {
        String me = rule.signIn("13800000082");
        InfoSetActivity activity = Robolectric.buildActivity(InfoSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.info_edit_name)).setText("Bob");
        // The click only starts the request, so the server record is checked only after waitFor
        // has seen the new name.
        activity.findViewById(R.id.info_submit).performClick();
        MeetingServerRule.waitFor(() -> "Bob".equals(rule.server.user(me).name));
        assertEquals("Bob", rule.server.user(me).name);
    }
}
