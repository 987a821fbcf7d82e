/*
 * Tests the friend flow between zhangsan (u1) and other accounts. FriendTask finds a user by
 * mobile and sends an invite. The test then reads the request id straight from the server state,
 * and acceptAs plays the other side by logging in and accepting over plain HTTP. The second test
 * befriends two accounts with a fresh login after each, then checks that the first friendship
 * survives.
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

import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.FriendInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class FriendTaskTest {
    private static final MediaType JSON = MediaType.parse("application/json");
    private KitServer kit;
    private String base;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        // acceptAs calls this app server directly, outside the app's own client code.
        base = TaskManager.getInstance().getEabConfig().getAppServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    /** The other person answers from their own device. */
    private void acceptAs(String account, String requestId) throws Exception {
        // A fresh OkHttpClient holds only the other account's session cookie.
        OkHttpClient other = new OkHttpClient();
        try (Response login = other.newCall(new Request.Builder().url(base + "/user/login")
                .post(RequestBody.create(JSON, "{\"username\":\"" + account + "\",\"password\":\"123456\"}")).build()).execute()) {
            // Keeps only the name=value part of the Set-Cookie header. A login reply without that
            // header makes header() return null and this line throw.
            String cookie = login.header("Set-Cookie").split(";")[0];
            try (Response accept = other.newCall(new Request.Builder().url(base + "/friends/accept/" + requestId)
                    .header("Cookie", cookie).post(RequestBody.create(JSON, "{}")).build()).execute()) {
                // The accept counts as done only when the reply body contains the code field value
                // the test expects.
                assertTrue(accept.body().string().contains("\"code\":10000"));
            }
        }
    }

    @Test
    public void findByMobileInviteAndAcceptMakeFriends() throws Exception {
        final AtomicReference<FriendInfo> found = new AtomicReference<>();
        FriendTask.getInstance().searchFriendsWithMobile("13800000002", new SimpleResultCallback<FriendInfo>() {
            @Override
            public void onSuccessOnUiThread(FriendInfo result) {
                found.set(result);
            }
        });
        KitServer.await(() -> found.get() != null);
        assertEquals("u2", found.get().getId());

        KitServer.Result invite = new KitServer.Result();
        FriendTask.getInstance().inviteFriend(found.get().getId(), "我是张三", invite);
        assertTrue(invite.get());

        // The invite reaches the server asynchronously, so the test waits until the server state
        // holds the request between u2 and u1 before accepting it.
        KitServer.await(() -> kit.server.state().friendRequestId("u2", "u1") != null);
        acceptAs("lisi", kit.server.state().friendRequestId("u2", "u1"));
        // The app's friend list changes only after the accept, so it is polled.
        KitServer.await(() -> FriendTask.getInstance().getFriendIdList().contains("u2"));
    }

    /**
     * Same invite-and-accept sequence as the first test, for any id and account pair, asserting
     * each step.
     */
    private void befriend(String id, String account) throws Exception {
        KitServer.Result invite = new KitServer.Result();
        FriendTask.getInstance().inviteFriend(id, "我是张三", invite);
        assertTrue(invite.get());
        KitServer.await(() -> kit.server.state().friendRequestId(id, "u1") != null);
        acceptAs(account, kit.server.state().friendRequestId(id, "u1"));
        KitServer.await(() -> FriendTask.getInstance().getFriendIdList().contains(id));
    }

    @Test
    public void aLaterSyncKeepsTheFriendsThatDidNotChange() throws Exception {
        befriend("u2", "lisi");
        // kit.login is repeated after each befriend, so the last login comes after both
        // friendships exist and must still report u2 as a friend.
        kit.login("zhangsan", "123456");
        befriend("u3", "wangwu");
        kit.login("zhangsan", "123456");

        final AtomicReference<Boolean> stillFriend = new AtomicReference<>();
        FriendTask.getInstance().isFriend("u2", new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                stillFriend.set(result);
            }
        });
        KitServer.await(() -> stillFriend.get() != null);
        assertTrue(stillFriend.get());
    }
}
