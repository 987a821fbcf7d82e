/*
 * Opens MainActivity in two states. Signed out, the refused history request must close the home
 * screen and start LoginActivity. Signed in with one joined meeting, the history list must show a
 * date title and the meeting, and tapping the meeting must open DetailActivity.
 */
package cn.rongcloud.sealmeeting.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginActivity;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetingkit.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingApp.class)
public class MainActivityTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    @Before
    public void agreeToPrivacy() {
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @Test
    public void withoutSignInTheHomeClosesAndTheMeetingSignInOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the history request is refused (no sign-in): the home closes and the sign-in opens
        MeetingServerRule.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void historyListsMyMeetingAndOpensItsDetails() {
        String me = rule.signIn("13800000083");
        IMClient.getInstance().connect(rule.server.user(me).imToken, null);
        // Joining through the model leaves one meeting in this user's history, which the home list
        // then shows.
        MeetingServerRule.await(ModelClient.getInstance().getMeetingModel().joinMeeting("Sync", "Me", "808080808", "", ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_recyclerView);
        // The adapter is set and filled asynchronously, so both its presence and its item count
        // are polled.
        MeetingServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // one date title and one meeting
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout. The list is therefore measured
        // and laid out at 1000 by 2000 before position 1, the meeting row after the date title, is
        // looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
