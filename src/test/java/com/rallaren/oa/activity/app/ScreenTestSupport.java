/*
 * Prepares each screen test so the screens run as after a signed-in start. startKit gives the
 * device external storage and an android id, then starts an RceAppServer built from its default
 * seed. It caches that server's address as the only server-config entry and writes both privacy
 * flags, then runs initAfterPrivacy. Last, it blocks until the kit's config sync reports success.
 * stopKit stops the server after every test, and subclasses use await to wait for replies that
 * arrive asynchronously.
 */
package com.rallaren.oa.activity.app;

import android.provider.Settings;

import com.rallaren.oa.application.OaApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.ApiTestSupport;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import rce.appserver.RceAppServer;

/**
 * The OA screens as after a signed-in start: the OA server stand-in (ApiTestSupport) and the IM kit's task layer,
 * set up the way the program does it once the privacy terms are accepted (OaApplication.initAfterPrivacy) and
 * LoginActivity/WelcomeActivity sync the kit's configuration; without it MyBaseActivity sends each screen back
 * to the welcome screen.
 */
public abstract class ScreenTestSupport extends ApiTestSupport {
    /**
     * The server for the current test: startKit creates and starts a fresh one, and stopKit stops
     * it, so no state carries between tests.
     */
    private RceAppServer kit;

    @Before
    public void startKit() throws Exception {
        // a device has external storage and an android id (sent in each request's headers)
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        kit = RceAppServer.fromSeed(RceAppServer.defaultSeed());
        ServerConfigBean bean = new ServerConfigBean();
        // start() returns the address that the single, checked config entry points at; this
        // one-entry list is what gets cached for the kit.
        bean.setAddress(kit.start());
        bean.setCheck(true);
        List<ServerConfigBean> list = new ArrayList<>();
        list.add(bean);
        ServerConfigHelper.cacheList(app, list);
        // commit() writes synchronously, so both flags are already stored when initAfterPrivacy
        // runs on the next line.
        prefs().edit().putBoolean("privacy_agreement", true).putBoolean("privacy_policy", true).commit();
        ((OaApplication) app).initAfterPrivacy();
        final AtomicBoolean synced = new AtomicBoolean();
        // Only a successful sync sets the flag; a failure throws from the callback, and a sync
        // that never answers ends in await's timeout.
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                throw new AssertionError("config sync failed: " + errorCode);
            }

            @Override
            public void onSuccessSyncConfig() {
                synced.set(true);
            }
        });
        await(synced::get);
    }

    @After
    public void stopKit() {
        kit.stop();
    }

    /** Runs the main looper until the check holds (replies arrive on HTTP threads). */
    protected static void await(BooleanSupplier check) throws InterruptedException {
        // The deadline is 15 000 ms of wall-clock time; each pass idles the main looper for 100 ms
        // of its own clock, then sleeps 10 ms so that HTTP threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
