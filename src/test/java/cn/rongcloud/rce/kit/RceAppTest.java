package cn.rongcloud.rce.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeeting.service.MeetingNotificationService;
import io.rong.imlib.RongIMClient;
import rce.appserver.RceAppServer;

/** The kit starts against the app server checked in its own server list, and a user logs in there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RceApp.class)
public class RceAppTest {
    private RceAppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the check holds (replies and the configuration sync come on other threads). */
    private static void await(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theCheckedServerIsUsed() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        server = RceAppServer.fromSeed(RceAppServer.defaultSeed());
        ServerConfigBean chosen = new ServerConfigBean();
        chosen.setAddress(server.start());
        chosen.setCheck(true);
        RceApp app = (RceApp) RuntimeEnvironment.getApplication();
        ServerConfigHelper.cacheList(app, Collections.singletonList(chosen));

        app.initPrivacyAfterRce();
        // The feature configuration comes from that server (its file-transfer robot).
        await(() -> "file_transfer_robot".equals(FeatureConfigManager.getInstance().getFileTransferRobotId()));

        final AtomicBoolean in = new AtomicBoolean();
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onReLogin(ITask.ReLoginType reLoginType) {
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
            }

            @Override
            public void onInactive() {
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onLoginSuccess() {
                in.set(true);
            }
        });
        AuthTask.getInstance().login("lisi", "123456", null, LoginStatus.LOGIN_STATUS.online);
        await(in::get);
        // the IM connection with the app server's token follows the login
        await(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        assertEquals("u2", RongIMClient.getInstance().getCurrentUserId());
    }

    /** The consent is given on a screen shown; the next screen, in a call, goes to the background. */
    @Test
    public void aCallSentToTheBackgroundAfterTheConsentShowsItsNotification() throws Exception {
        server = RceAppServer.fromSeed(RceAppServer.defaultSeed());
        RceApp app = (RceApp) RuntimeEnvironment.getApplication();
        ActivityController<Activity> consent = Robolectric.buildActivity(Activity.class).setup();
        app.initPrivacyAfterMeeting();
        ActivityController<Activity> call = Robolectric.buildActivity(Activity.class).setup();
        consent.pause().stop();
        RCRTCEngine.getInstance().joinRoom("700800999", new IRCRTCResultDataCallback<RCRTCRoom>() {
            public void onSuccess(RCRTCRoom room) { }
            public void onFailed(RTCErrorCode errorCode) { }
        });
        CacheManager.getInstance().cacheMeetingCallStatus(true);
        call.pause().stop();
        RCRTCEngine.getInstance().unInit();
        assertEquals(MeetingNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aLaterStartAfterTheConsentStartsTheKit() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        server = RceAppServer.fromSeed(RceAppServer.defaultSeed());
        ServerConfigBean chosen = new ServerConfigBean();
        chosen.setAddress(server.start());
        chosen.setCheck(true);
        RceApp app = (RceApp) RuntimeEnvironment.getApplication();
        ServerConfigHelper.cacheList(app, Collections.singletonList(chosen));
        app.getSharedPreferences("config", android.content.Context.MODE_PRIVATE).edit().putBoolean("privacy_agreement", true).commit();

        app.onCreate();
        await(() -> "file_transfer_robot".equals(FeatureConfigManager.getInstance().getFileTransferRobotId()));
        assertEquals("file_transfer_robot", FeatureConfigManager.getInstance().getFileTransferRobotId());
    }
}
