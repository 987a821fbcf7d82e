/*
 * Checks AuthTask against a server run by KitServer. A good login fills CacheTask and then
 * connects the IM client. A wrong password reaches a registered login observer with a specific
 * error code. A cached login followed by logout ends with no current IM user. Results arrive
 * through callbacks, so each test parks them in atomics and waits on them.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class AuthTaskTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void loginSyncsTheUserAndConnectsToIm() throws Exception {
        kit.login("zhangsan", "123456");

        // The cached user id and staff name are read at once after kit.login returns, unlike the
        // IM user id below.
        assertEquals("u1", CacheTask.getInstance().getUserId());
        assertEquals("张三", CacheTask.getInstance().getMyStaffInfo().getName());
        // the IM connection follows the login on its own thread
        KitServer.await(() -> "u1".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @Test
    public void wrongPasswordFailsTheLogin() throws Exception {
        final AtomicReference<RceErrorCode> error = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        // Only the failure callback is overridden, so a successful login would leave done unset
        // and the wait would never see completion.
        KitServer.LoginObserver observer = new KitServer.LoginObserver() {
            @Override
            public void onLoginFailure(RceErrorCode errorCode, cn.rongcloud.rce.lib.model.LoginInfo loginInfo) {
                error.set(errorCode);
                done.set(true);
            }
        };
        // The observer is registered before login so the failure cannot be missed. It is removed
        // afterwards so it does not stay on the shared AuthTask instance.
        AuthTask.getInstance().addLoginStateObserver(observer);
        AuthTask.getInstance().login("zhangsan", "wrong", null, cn.rongcloud.rce.lib.model.LoginStatus.LOGIN_STATUS.online);
        KitServer.await(done);
        AuthTask.getInstance().removeLoginStateObserver(observer);

        // A wrong password must map to this exact code, not just any failure.
        assertEquals(RceErrorCode.USER_USERNAME_PASSWORD_NOT_MATCH, error.get());
    }

    @Test
    public void cachedLoginAndLogout() throws Exception {
        kit.login("zhangsan", "123456");

        final AtomicBoolean cached = new AtomicBoolean();
        // Depends on the kit.login above; the flag is set only through the true callback.
        AuthTask.getInstance().loginWithCache(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                cached.set(true);
            }
        });
        KitServer.await(cached);

        final AtomicBoolean out = new AtomicBoolean();
        AuthTask.getInstance().logout(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                out.set(true);
            }
        });
        KitServer.await(out);
        assertTrue(out.get());
        // A null current user id shows that logout also ended the IM connection.
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }
}
