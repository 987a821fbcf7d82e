/*
 * Starts a seeded RceAppServer on a free port, brings the kit's task layer up against its address,
 * and gives tests ways to wait for asynchronous replies that arrive on other threads. The
 * constructor starts the server. It then runs either TaskManager.init or the caller's own start
 * followed by syncConfigIfNeed, and blocks in await until the configuration sync reports success.
 * login signs an account in and waits the same way. Both await methods pump the Robolectric main
 * looper between short sleeps, so UI-thread callbacks run, and fail with an AssertionError after
 * 15 s. stop must run after each test to shut the server down.
 */
package cn.rongcloud.rce.lib;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import cn.rongcloud.rce.lib.config.EABConfig;
import rce.appserver.RceAppServer;

/**
 * Starts the kit's app-server stand-in on a free port and the kit's task layer against it, the way the app
 * does at start (TaskManager.init with the configuration synced first), and waits for asynchronous replies.
 */
final class KitServer {
    final RceAppServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base address returned by server.start; the kit is configured with it, and KitServerAccess
     * hands it out.
     */
    final String base;

    KitServer() throws Exception {
        this(null);
    }

    /**
     * start, when given, is the program's own start of the kit against the stand-in's address (in place of
     * TaskManager.init here); the configuration is then synced as the login screens do.
     */
    KitServer(Consumer<String> start) throws Exception {
        // The host has no external storage volume: give it one, as a device has.
        ShadowEnvironment.addExternalDir("sdcard");
        server = RceAppServer.fromSeed(RceAppServer.defaultSeed());
        base = server.start();
        final AtomicBoolean synced = new AtomicBoolean();
        TaskManager.SyncConfigCallback callback = new TaskManager.SyncConfigCallback() {
            @Override
            public void onFailSyncConfig(RceErrorCode errorCode) {
                // A failed sync throws from inside the callback, and the synced flag then never
                // turns true.
                throw new AssertionError("config sync failed: " + errorCode);
            }

            @Override
            public void onSuccessSyncConfig() {
                synced.set(true);
            }
        };
        if (start == null) {
            // Default start: the configuration built here carries only the server address.
            TaskManager.init(app, new EABConfig.Builder().setAppServer(base).build(), null, true, callback);
        } else {
            start.accept(base);
            // The sync is requested only after the caller's start, so it runs against the kit that
            // start has just set up.
            TaskManager.getInstance().syncConfigIfNeed(callback);
        }
        // Blocks the constructor until onSuccessSyncConfig has run, so a test never sees a kit
        // without its configuration.
        await(synced);
    }

    /** Runs the main looper until the flag is set (HTTP replies arrive on other threads). */
    static void await(AtomicBoolean flag) throws InterruptedException {
        // Deadline of 15 s of wall-clock time; the looper's own clock plays no part in it.
        long end = System.currentTimeMillis() + 15000;
        while (!flag.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what is queued on the main looper now, which is where the kit delivers its
            // callbacks; the 10 ms sleep gives the HTTP threads time to answer.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more pass after the flag is set, so work posted together with the success callback
        // has also run when await returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Condition polled by the second await; lambdas and KitServerAccess.Check are adapted to it.
     */
    interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds (work and HTTP threads change the state). */
    static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the clock also lets delayed work of the background handlers run (the staff diff
            // after a change notice waits up to 300 s to spread the load).
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(10);
        }
    }

    /** A BooleanResultCallback that records true, or the error code. */
    static class Result extends BooleanResultCallback {
        /**
         * Stays null until a callback arrives, and get waits on exactly that.
         */
        volatile Boolean value;
        volatile RceErrorCode error;

        @Override
        public void onTrueOnUiThread() {
            value = true;
        }

        @Override
        public void onFalseOnUiThread(RceErrorCode errorCode) {
            // error is written before value, and both are volatile, so a thread that reads value
            // as false also sees the error code.
            error = errorCode;
            value = false;
        }

        /**
         * Blocks for up to 15 s for the reply and returns it; nothing resets value, so a later
         * call returns the same answer at once.
         */
        boolean get() throws InterruptedException {
            await(() -> value != null);
            return value;
        }
    }

    /** Logs the seed user in and waits until every task has synced. */
    void login(String account, String password) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        LoginObserver observer = new LoginObserver() {
            @Override
            public void onLoginSuccess() {
                done.set(true);
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, cn.rongcloud.rce.lib.model.LoginInfo loginInfo) {
                throw new AssertionError("login failed: " + errorCode);
            }
        };
        // The task layer is one per process: the observer goes again once this login is done.
        AuthTask.getInstance().addLoginStateObserver(observer);
        // The observer is registered before login is called, so the success callback cannot be
        // missed.
        AuthTask.getInstance().login(account, password, null, cn.rongcloud.rce.lib.model.LoginStatus.LOGIN_STATUS.online);
        await(done);
        AuthTask.getInstance().removeLoginStateObserver(observer);
    }

    void stop() {
        server.stop();
    }

    /**
     * No-op implementation of every observer method, so login's observer overrides only success
     * and failure.
     */
    static class LoginObserver implements AuthTask.LoginStateObserver {
        @Override
        public void onReLogin(ITask.ReLoginType reLoginType) {
        }

        @Override
        public void onLoginFailure(RceErrorCode errorCode, cn.rongcloud.rce.lib.model.LoginInfo loginInfo) {
        }

        @Override
        public void onInactive() {
        }

        @Override
        public void onConnectSuccess() {
        }

        @Override
        public void onLoginSuccess() {
        }
    }
}
