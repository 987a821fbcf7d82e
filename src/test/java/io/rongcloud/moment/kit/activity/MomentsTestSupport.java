/*
 * Boots the whole client stack for Robolectric tests. startProgram starts the moments server on a
 * free port and rewrites the app server's seed so its moments feature points there. It then starts
 * the app server, initialises the kit, waits for config sync, loads the moments task, logs in, and
 * waits until the moments SDK holds an authorization for u1. signIn, publish and fetch then drive
 * the moments SDK against that server, each blocking in await, which runs the main looper until a
 * callback has set its flag. server and kitServer are shared static state, so stopProgram must
 * follow startProgram once per test class.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.LoginStatus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;

import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.FeedSyncInfo;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.server.MomentsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import rce.appserver.RceAppServer;

/**
 * Starts the program's kit against the kit's app-server stand-in, whose feature configuration
 * points at the moments server stand-in, with the moments module loaded as MomentModule loads it.
 */
final class MomentsTestSupport {
    /**
     * Set by startProgram; its baseUrl is written into the seed and later passed to updateToken,
     * so every other step needs it started first.
     */
    static MomentsServer server;

    /**
     * The app server built from the rewritten seed; stopProgram stops it.
     */
    static RceAppServer kitServer;

    /**
     * Starts both servers, the kit with the moments server in its feature configuration, the
     * moments module (MomentTask, as MomentModule loads it) and signs zhangsan (u1) in.
     */
    static void startProgram() throws Exception {
        // listen(0) lets the system choose a free port, so the address is only known afterwards
        // through baseUrl.
        server = new MomentsServer().listen(0);
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(RceAppServer.defaultSeed()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The chain assumes the default seed has configuration, features and moments objects; if a
        // level is missing, the next call on null throws and the start fails.
        JsonObject moments = seed.getAsJsonObject("configuration").getAsJsonObject("features").getAsJsonObject("moments");
        moments.addProperty("enable", true);
        moments.addProperty("url", server.baseUrl());
        // The edited seed goes to a temporary file because fromSeed takes a path.
        Path seedFile = Files.createTempFile("seed", ".json");
        Files.write(seedFile, seed.toString().getBytes(StandardCharsets.UTF_8));
        kitServer = RceAppServer.fromSeed(seedFile);
        // start returns the app server address that EABConfig is built with below.
        String appServer = kitServer.start();

        ShadowEnvironment.addExternalDir("sdcard");
        Application application = RuntimeEnvironment.getApplication();
        GlideManager.getInstance().init(application);
        RceGlideManager.getInstance().init(application);
        AtomicBoolean synced = new AtomicBoolean();
        // Config sync is asynchronous: failure throws an AssertionError from the callback, and
        // success sets synced, which await polls while running the main looper.
        TaskManager.init(application, new EABConfig.Builder().setAppServer(appServer).build(), null, true,
                new TaskManager.SyncConfigCallback() {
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
        // Drops any session the app.moment.core manager still holds, so the moments task loaded
        // next starts without a previous user.
        app.moment.core.MomentManager.getInstance().clearSession();
        // MomentModule.getTask loads the host's module by this name.
        TaskManager.getInstance().getDispatcher().init(
                (ITask) Class.forName("com.rallaren.oa.chat.MomentTask").getConstructor().newInstance());

        AtomicBoolean loggedIn = new AtomicBoolean();
        AtomicBoolean connected = new AtomicBoolean();
        // The observer is registered before login so neither the login result nor the IM
        // connection callback can be missed.
        AuthTask.getInstance().addLoginStateObserver(new AuthTask.LoginStateObserver() {
            @Override
            public void onLoginSuccess() {
                loggedIn.set(true);
            }

            @Override
            public void onLoginFailure(RceErrorCode errorCode, LoginInfo loginInfo) {
                throw new AssertionError("login failed: " + errorCode);
            }

            @Override
            public void onReLogin(ITask.ReLoginType reLoginType) {
            }

            @Override
            public void onInactive() {
            }

            @Override
            public void onConnectSuccess() {
                connected.set(true);
            }
        });
        AuthTask.getInstance().login("zhangsan", "123456", null, LoginStatus.LOGIN_STATUS.online);
        await(loggedIn::get);
        // the IM connection sets the moments kit up for u1 (MomentTask): let it finish before a test switches users
        await(connected::get);
        // A non-empty authorization for u1 shows the moments setup started by the connection has
        // finished.
        await(() -> !MomentManager.getInstance().getLocalAuthorization("u1").isEmpty());
    }

    static void stopProgram() {
        // IM is disconnected before the servers it talks to are stopped.
        RongIMClient.getInstance().disconnect();
        server.stop();
        kitServer.stop();
    }

    /** Switches the moments SDK to another user (u1 stays signed in to the kit and IM), signed in to the moments server. */
    static void signIn(String userId) {
        // Two MomentManager classes are in play: this app.moment.core one is re-initialised for
        // the new user, while the imported one is the SDK that holds per-user authorizations.
        app.moment.core.MomentManager kit = app.moment.core.MomentManager.getInstance();
        kit.init(RuntimeEnvironment.getApplication(), "key", "secret", userId);
        kit.setCurrentUserId(userId);
        // The SDK is pointed at the moments server, then given a display name built from the id,
        // so "u2" signs in as "u2-name".
        MomentManager.getInstance().updateToken(server.baseUrl());
        MomentManager.getInstance().submitFeedTask(userId + "-name", userId);
        // Once this user's authorization exists, idle runs any main-thread work still queued so
        // the test starts from a settled state.
        await(() -> !MomentManager.getInstance().getLocalAuthorization(userId).isEmpty());
        idle();
    }

    /**
     * Publishes a text-only feed and returns the id the server assigned; failure fails the test
     * from the UI-thread callback, and no callback at all ends in await's timeout.
     */
    static String publish(String text) {
        FeedContent content = new FeedContent();
        content.setText(text);
        FeedRepo repo = new FeedRepo();
        repo.setType(FeedType.TYPE_TEXT.getValue());
        repo.setFeedContent(content);
        AtomicReference<String> id = new AtomicReference<>();
        MomentManager.getInstance().updateFeed(repo, new MomentCallback<FeedSyncInfo>() {
            @Override
            public void onSuccessOnUiThread(FeedSyncInfo data) {
                id.set(data.getFeedId());
            }

            @Override
            public void onFailOnUiThread(io.rongcloud.moment.lib.net.MomentErrorCode code) {
                fail("publish failed: " + code);
            }
        });
        await(() -> id.get() != null);
        return id.get();
    }

    /** The feed as the server has it now, null when it is gone. */
    static FeedRepo fetch(String feedId) {
        AtomicReference<FeedRepo> feed = new AtomicReference<>();
        // done is set on failure as well as success, so a feed that is gone returns null instead
        // of timing out.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        MomentManager.getInstance().getFeed(feedId, 0L, new MomentCallback<FeedRepo>() {
            @Override
            public void onSuccessOnUiThread(FeedRepo data) {
                feed.set(data);
                done.set(true);
            }

            @Override
            public void onFailOnUiThread(io.rongcloud.moment.lib.net.MomentErrorCode code) {
                done.set(true);
            }
        });
        await(done::get);
        return feed.get();
    }

    /**
     * Creates or overwrites a three-byte file in the application cache directory and returns it.
     */
    static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    static void idle() {
        // Runs every task queued on the paused main looper, which is where the OnUiThread
        // callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 30 seconds: each round runs the main looper, checks the condition, then
     * sleeps 20 ms so background threads can make progress; a condition already true returns after
     * one idle.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
