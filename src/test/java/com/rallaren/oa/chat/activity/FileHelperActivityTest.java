/*
 * Sends a text to oneself through FileHelperActivity while an RceAppServer runs for the test.
 * After the send the test waits until the list adapter holds one message. It then renders that row
 * to read the shown text.
 */
package com.rallaren.oa.chat.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;

/** The file helper: a text the user sends himself is kept by the server and shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperActivityTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    @Test
    public void sentTextShowsInTheHelper() throws Exception {
        signIn("ZHANGSAN");
        Activity helper = Robolectric.buildActivity(FileHelperActivity.class).setup().get();
        ListView list = helper.findViewById(R.id.lv_content);
        ((EditText) helper.findViewById(R.id.et_chat_input)).setText("合同 第3版 & 附件");
        // The send is asynchronous, so the list is awaited rather than checked at once.
        helper.findViewById(R.id.btn_send_msg).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        // Row 0 is rendered directly through getView with no recycled view. The check then reads
        // what the adapter shows, even if the ListView has not laid out its rows.
        TextView text = list.getAdapter().getView(0, null, list).findViewById(R.id.jmui_msg_content);
        // The text mixes a digit, spaces and an ampersand, so equality shows they come back
        // unchanged.
        assertEquals("合同 第3版 & 附件", text.getText().toString());
    }
}
