/*
 * Drives UserModel against the local server that MeetingServerRule sets up. Each test first asks
 * for a code with sendCode, then calls login with either the code the server issued (read back
 * with codeFor) or a made-up one. MeetingServerRule.await blocks on each call, so the steps run
 * strictly in order. In the failing case the test also listens on the default EventBus for the
 * network error event and checks that its code matches the refused result's code.
 */
package cn.rongcloud.sealmeeting.net.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.net.client.ModelClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class UserModelTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();
    /**
     * Holds the code from the last error event, and 0 means none has arrived yet, which waitFor
     * polls on. It is atomic because EventBus delivers to this subscriber on the posting thread,
     * which need not be the test thread.
     */
    private final AtomicInteger errorCode = new AtomicInteger();

    @Subscribe
    public void onNetError(NetEvent.NetErrorCodeEvent event) {
        errorCode.set(event.getErrorCode());
    }

    @Test
    public void signInWithTheSentCode() {
        UserModel userModel = ModelClient.getInstance().getUserModel();
        MeetingServerRule.await(userModel.sendCode("13800000001"));
        // The code must come from codeFor after sendCode has completed. 10000 is the code this
        // test expects on success, and the wrong-code test expects anything else.
        NetResult<LoginRepo> result = MeetingServerRule.await(userModel.login("13800000001", rule.server.codeFor("13800000001")));
        assertEquals(10000, result.getCode());
        assertNotNull(result.getData().getImToken());
        assertEquals(rule.server.user(result.getData().getId()).authorization, result.getData().getAuthorization());
    }

    @Test
    public void signInWithAWrongCodeIsRefusedAndReported() {
        // The test registers before login so that the error event posted for the refused login
        // reaches onNetError.
        EventBus.getDefault().register(this);
        UserModel userModel = ModelClient.getInstance().getUserModel();
        MeetingServerRule.await(userModel.sendCode("13800000002"));
        NetResult<LoginRepo> result = MeetingServerRule.await(userModel.login("13800000002", "000000x"));
        assertTrue(result.getData() == null && result.getCode() != 10000);
        MeetingServerRule.waitFor(() -> errorCode.get() != 0);
        EventBus.getDefault().unregister(this);
        assertEquals(result.getCode(), errorCode.get());
    }
}
