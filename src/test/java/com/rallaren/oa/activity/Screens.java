/*
 * Shared helpers for the OA screen tests. imServer sets up device state, starts the IM app server
 * from its seed file, and caches it as the only, checked entry in the kit's server list. startKit
 * builds on imServer: it writes the privacy flags, runs the application's post-consent setup and a
 * config sync, then waits until the task dispatcher exists. await is the polling loop every test
 * uses to run the main looper until a condition holds.
 */
package com.rallaren.oa.activity;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.rallaren.oa.application.OaApplication;

import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import rce.appserver.RceAppServer;

import static org.robolectric.Shadows.shadowOf;

/** For the screen tests: runs the main looper while the server stand-ins answer on other threads. */
public final class Screens {
    private Screens() {
    }

    /**
     * A condition for await. It is evaluated once before every round, so it may run many times.
     */
    public interface Check {
        boolean ok();
    }

    /**
     * Starts the IM app server stand-in with the OA's IM accounts and chooses it in the kit's server list,
     * as the start command does; gives the host the external storage and device id a device has.
     */
    public static RceAppServer imServer(Application app) throws Exception {
        // Adds an external storage dir and a fixed ANDROID_ID, so code that reads the device id or
        // the shared storage finds values.
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        RceAppServer server = RceAppServer.fromSeed(Paths.get("stubs/rce/appserver/oa-seed.json"));
        ServerConfigBean bean = new ServerConfigBean();
        // The address start returns becomes the only cached entry, with its check flag set. The
        // kit is left with this one server to use.
        bean.setAddress(server.start());
        bean.setCheck(true);
        List<ServerConfigBean> list = new ArrayList<>();
        list.add(bean);
        ServerConfigHelper.cacheList(app, list);
        return server;
    }

    /**
     * As after the privacy consent of an earlier start: the app starts the IM kit against the stand-in and
     * the launcher syncs its configuration.
     */
    public static RceAppServer startKit(Application app) throws Exception {
        RceAppServer server = imServer(app);
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_agreement", true).putBoolean("privacy_policy", true).commit();
        ((OaApplication) app).initAfterPrivacy();
        // Runs after the privacy flags are committed and the application's setup has run, so the
        // sync happens in an initialised kit.
        TaskManager.getInstance().syncConfigIfNeed(new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                // A failed sync becomes an AssertionError instead of passing unnoticed.
                throw new AssertionError("config sync failed: " + errorCode);
            }

            @Override
            public void onSuccessSyncConfig() {
            }
        });
        // The success callback is empty, so readiness is judged by the task dispatcher existing
        // rather than by the callback.
        await(() -> CacheTask.getInstance().getTaskDispatcher() != null);
        return server;
    }

    /** Runs the main looper until the check holds. */
    public static void await(Check check) throws InterruptedException {
        // Gives up after 20 seconds of wall time. Each round idles the main looper, then sleeps 10
        // ms so server threads can answer. The check runs first, so a condition that already holds
        // returns without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
