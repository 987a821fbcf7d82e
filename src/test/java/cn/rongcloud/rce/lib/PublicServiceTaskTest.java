/*
 * Checks that after zhangsan signs in, the followed public-service accounts sync in the
 * background, can be found by search, and come from the server with their menu; the server is
 * stopped after the test.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class PublicServiceTaskTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void followedAccountsAreSyncedSearchableAndCarryTheirMenu() throws Exception {
        // The subscriptions sync after login without holding the login up.
        final AtomicReference<List<SearchAppInfo>> found = new AtomicReference<>();
        // Each poll starts a fresh search and then checks whichever reply has arrived so far. The
        // loop ends once a search run after the sync returns exactly one match; an earlier empty
        // reply only keeps it waiting.
        KitServer.await(() -> {
            PublicServiceTask.getInstance().searchApp("公告", new SimpleResultCallback<List<SearchAppInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchAppInfo> result) {
                    found.set(result);
                }
            });
            return found.get() != null && found.get().size() == 1;
        });
        assertEquals("ps1", found.get().get(0).getTargetId());

        final AtomicReference<PublicServiceInfo> info = new AtomicReference<>();
        // The empty onFail means a failure leaves info null and ends in the 15 s timeout.
        PublicServiceTask.getInstance().getPublicServiceInfoFromServer("ps1", new Callback<PublicServiceInfo>() {
            @Override
            public void onSuccess(PublicServiceInfo result) {
                info.set(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        KitServer.await(() -> info.get() != null);
        assertEquals("公司公告", info.get().getName());
        // The account's menu must be switched on and hold exactly one entry.
        assertTrue(info.get().getMenuInfo().isMenuEnable());
        assertEquals(1, info.get().getMenuInfo().getMenu().size());
    }
}
