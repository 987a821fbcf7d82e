package cn.rongcloud.sealmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.net.RequestMsgUtil;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import server.meeting.MeetingServer;

/**
 * Starts the meeting-server stand-in on a free port, points the meeting set-up at it (the server
 * setting, then the library and model clients and the server messages, as the app's set-up does)
 * and signs users in.
 */
public class MeetingServerRule extends ExternalResource {
    public MeetingServer server;

    @Override
    protected void before() throws Throwable {
        server = new MeetingServer().start(0);
        MeetingLibApp app = (MeetingLibApp) RuntimeEnvironment.getApplication();
        CacheManager.getInstance().cacheMeetingLibServerApi(server.getBaseUrl());
        app.initMeetingLib();
        ModelClient.getInstance().init(app, app.getMeetingServerUrl());
        RequestMsgUtil.init(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Waits (running the main looper) until the condition holds or about four seconds pass. */
    public static boolean waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.get();
    }

    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        data.observeForever(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    /** Signs in by phone and the code the server sent, as the login screen does, and caches the user. */
    public String signIn(String phone) {
        await(ModelClient.getInstance().getUserModel().sendCode(phone));
        NetResult<LoginRepo> result = await(ModelClient.getInstance().getUserModel().login(phone, server.codeFor(phone)));
        CacheManager.getInstance().cacheAuth(result.getData().getAuthorization());
        CacheManager.getInstance().cacheUserId(result.getData().getId());
        return result.getData().getId();
    }
}
