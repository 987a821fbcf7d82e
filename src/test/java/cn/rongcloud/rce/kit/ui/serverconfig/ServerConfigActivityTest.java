/*
 * Walks the server configuration flow end to end. From the server list it opens the add screen,
 * saves the test server's own address and forwards the add screen's result to the list by hand. It
 * then marks the new row as chosen and saves. Accepting the restart dialog must lead to the
 * address being stored as checked in the cached server list and to SplashActivity being started.
 * checked() reads the cache so the test sees what was persisted, not what the list displays.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.SplashActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ServerConfigActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** The address the saved server list marks as chosen. */
    private static String checked(ServerConfigActivity screen) {
        List<ServerConfigBean> saved = ServerConfigHelper.getServerListByCache(screen);
        String checked = null;
        // If several saved entries are marked, the last one wins. With none marked the result is
        // null, which never equals the address, so the await keeps waiting.
        for (ServerConfigBean bean : saved) {
            if (bean.isCheck()) {
                checked = bean.getAddress();
            }
        }
        return checked;
    }

    @Test
    public void addAServerChooseItAndRestartOnIt() throws Exception {
        final ServerConfigActivity list = Robolectric.buildActivity(ServerConfigActivity.class).setup().get();
        screens.tapText(list, list.getString(R.string.server_add_to));
        ServerAddActivity add = KitScreens.next(list, ServerAddActivity.class);
        // The test server's own base URL is used, so the chosen server can answer when the app
        // asks it for its configuration.
        String address = screens.kit.baseUrl();
        ((EditText) add.findViewById(R.id.server_add_address)).setText(address);
        add.findViewById(R.id.server_add_save).performClick();
        // Saving must finish the add screen; only then are its result code and intent set for
        // forwarding.
        assertTrue(add.isFinishing());
        // Robolectric does not deliver activity results by itself. The list is therefore handed
        // the intent it started, together with the add screen's result code and intent.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), address) != null);
        // The row is the parent of the TextView showing the address, and its check view selects
        // that server.
        android.view.View row = (android.view.View) KitScreens.findText(list.getWindow().getDecorView(), address).getParent();
        row.findViewById(R.id.server_config_item_check).performClick();
        list.findViewById(R.id.server_save).performClick();

        // the chosen server answers its configuration: the app asks to restart on it
        screens.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive click, the test waits for the cache to mark the address and then for
        // SplashActivity to be the next started activity.
        screens.await(() -> address.equals(checked(list)));
        screens.await(() -> {
            // peekNextStartedActivity looks without removing, so repeated polling does not consume
            // the intent.
            android.content.Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && SplashActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }
}
