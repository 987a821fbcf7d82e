/*
 * Sends two requests through HttpClient and routes each answer to a collecting callback. The first
 * goes to a local OaServer whose base URL is saved under "saveUrl". It must reach onSuccess with a
 * ret of 1002 in the body. The second goes to a port that is no longer listening and must reach
 * onFailure with its request code, leaving the replies list unchanged.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.rallaren.oa.server.OaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {
    /**
     * Both lists live for the whole test, so their sizes count answers across both requests.
     */
    private final List<String> replies = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(int requestCode, String result) {
            replies.add(result);
        }

        @Override
        public void onFailure(int requestCode) {
            failures.add(requestCode);
        }
    };

    /**
     * Polls for up to 10 seconds, idling the main looper each round so that callbacks posted there
     * can run. On timeout it returns quietly and the assertions that follow fail instead.
     */
    private void await(int answers) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (replies.size() + failures.size() < answers && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void decryptedReplyGoesToOnFailedAndAnUnreachableServerToOnStep() throws Exception {
        // AppHolder.app is set before anything reads preferences or starts a request.
        AppHolder.app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = AppHolder.app.getSharedPreferences("config", Context.MODE_PRIVATE);
        OaServer server = OaServer.start();
        // commit is synchronous, so the URL is stored before the request reads it.
        prefs.edit().putString("saveUrl", server.baseUrl()).commit();
        // Request code 7 comes back in the callback. The request has an empty parameter map and a
        // query string appended to the base URL.
        new HttpClient(callback).request(7, new HashMap<String, String>(), 0, "?requestflag=getceshiqx");
        await(1);
        assertEquals(1, replies.size());
        // The reply itself is the failure message, so an unexpected body shows up in the test
        // output.
        assertTrue(replies.get(0), replies.get(0).contains("\"ret\":\"1002\""));

        server.stop();
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
        // Connecting to it is then refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        prefs.edit().putString("saveUrl", "http://127.0.0.1:" + closedPort + "/MobileOfficeOA/").commit();
        new HttpClient(callback).request(8, new HashMap<String, String>(), 0, "?requestflag=getceshiqx");
        // The wait is for 2, because the counts include the first answer.
        await(2);
        // Replies still holding one entry shows the failed request did not reach onSuccess.
        assertEquals(1, replies.size());
        assertEquals(Integer.valueOf(8), failures.get(0));
    }
}
