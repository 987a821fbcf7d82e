/*
 * Base class for Robolectric API tests. Before each test it starts a new OaServer, publishes the
 * test application through AppHolder and writes the server's base URL into the config preferences.
 * After each test it stops the server. Wrappers under test report to the shared Replies callback,
 * and reply() pumps the main looper until the answer for one request id turns up. The remaining
 * helpers set the signed-in user, put a face photo on the server and play the face-check screen
 * round trip.
 */
package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.personcenter.face.FaceTestActivity;
import com.rallaren.oa.server.OaServer;
import com.rallaren.oa.utils.AppHolder;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.selmetec.RltuApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the OA server stand-in on a free port and points the app's server setting (saveUrl) at it;
 * the wrappers' replies are collected by request id.
 */
public abstract class ApiTestSupport {
    protected OaServer server;
    protected Application app;
    protected final Replies replies = new Replies();

    /**
     * Results and failures are keyed by request id, so replies still pending need distinct ids,
     * and a second success under the same id overwrites the first.
     */
    public static class Replies implements ResultCallback {
        final Map<Integer, String> results = new HashMap<>();
        final Set<Integer> failures = new HashSet<>();

        @Override
        public void onSuccess(int requestCode, String result) {
            results.put(requestCode, result);
        }

        @Override
        public void onFailure(int requestCode) {
            failures.add(requestCode);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = OaServer.start();
        app = RuntimeEnvironment.getApplication();
        // AppHolder.app is static, so each test overwrites it with its own application before any
        // wrapper runs.
        AppHolder.app = app;
        // commit writes synchronously, so the URL is stored before the test continues.
        prefs().edit().putString("saveUrl", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The signed-in user whose number HttpClient sends with each request. */
    protected void signIn(String user) {
        prefs().edit().putString("username", user).commit();
    }

    /** The signed-in user's face photo on file, as the face entry screen uploads it. */
    protected void faceOnFile(byte[] picture) throws InterruptedException {
        // Request id -1 keeps this setup call apart from the positive ids the tests use, and the
        // picture goes as unwrapped Base64.
        new RltuApi(replies, "").updateRltuBase(-1, Base64.encodeToString(picture, Base64.NO_WRAP));
        assertEquals("1001", reply(-1).getString("ret"));
    }

    /** The face check that caller opened, answered with a picture the user picks in the platform's picker. */
    protected static void pickFace(Activity caller, byte[] picture) throws Exception {
        // Takes the intent that caller started for result and runs FaceTestActivity with it, then
        // gives the result code and intent of that check back to caller under the same intent.
        Intent face = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity check = Robolectric.buildActivity(FaceTestActivity.class, face).setup().get();
        File file = File.createTempFile("face", ".png");
        Files.write(file.toPath(), picture);
        // The check screen starts its own picker for result, and answering it with RESULT_OK and a
        // file Uri plays the user's choice of the temp image.
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        shadowOf(caller).receiveResult(face, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    protected static String des(String text) throws Exception {
        return DesUtils.encrypt(text, 1);
    }

    /** Waits for the reply to request id, running the main looper that delivers it. */
    protected JSONObject reply(int id) throws InterruptedException {
        // Polls for up to 10000 ms, idling the main looper each round because callbacks are posted
        // there. A success is removed and parsed as JSON, while a recorded failure or the deadline
        // fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (replies.results.containsKey(id)) {
                return JSON.parseObject(replies.results.remove(id));
            }
            if (replies.failures.remove(id)) {
                fail("request " + id + " failed");
            }
            Thread.sleep(10);
        }
        fail("no reply to request " + id);
        // fail always throws, so this return is never reached.
        return null;
    }
}
