/*
 * Checks that pressing send on the invite screen for u3 makes a friend request reach the kit
 * server. The test logs in as zhangsan first and stops the server access in finally, whether or
 * not the test passes.
 */
package cn.rongcloud.contact;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.KitServerAccess;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class InviteFriendActivityTest {

    @Test
    public void sendingTheFormInvitesThePerson() throws Exception {
        KitServerAccess kit = new KitServerAccess();
        try {
            kit.login("zhangsan", "123456");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class);
            intent.putExtra(Const.USER_ID, "u3");
            ActivityController<InviteFriendActivity> controller = Robolectric.buildActivity(InviteFriendActivity.class, intent).setup();
            // performClick returns true only when a click listener ran, so this also shows the
            // button is wired.
            assertTrue(controller.get().findViewById(R.id.btn_send_invite).performClick());
            // The request is sent asynchronously, so await polls until the server records a
            // request between u3 and u1.
            kit.await(() -> kit.friendRequestId("u3", "u1") != null);
        } finally {
            kit.stop();
        }
    }
}
