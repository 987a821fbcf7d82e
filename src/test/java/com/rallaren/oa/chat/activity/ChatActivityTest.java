/*
 * Sends a text from ChatActivity and reads it on the receiving side. An RceAppServer is started
 * before each test and stopped after it. ZHANGSAN logs in to the IM client, opens a chat with LISI
 * and sends the text. The same client then logs in as LISI and waits for the conversation with
 * ZHANGSAN to hold the message, still unread.
 */
package com.rallaren.oa.chat.activity;

import android.content.Intent;
import android.widget.EditText;

import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ApiTestSupport;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;

/** The chat on the second IM: a text sent on the chat screen reaches the colleague's conversation, unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ApiTestSupport {
    /**
     * Each test gets its own server instance, set in startKit and stopped in stopKit.
     */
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
    public void sentTextReachesTheColleague() throws Exception {
        signIn("ZHANGSAN");
        // The null callback means the login result is not observed. The chat screen built next
        // relies on this session.
        JMessageClient.login("ZHANGSAN", "123456", null);
        // The empty targetAppKey matches the empty app key used later in getSingleConversation.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("targetId", "LISI").putExtra("targetAppKey", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(id("jmui_chat_input_et"))).setText("下午三点开会");
        chat.findViewById(id("jmui_send_msg_btn")).performClick();

        // Logging in as LISI on the same client switches accounts, so the conversation is now seen
        // from the receiver's side and keyed by the sender.
        JMessageClient.login("LISI", "654321", null);
        // Delivery is asynchronous, and the conversation can exist before its latest message does,
        // so both are checked.
        await(() -> JMessageClient.getSingleConversation("ZHANGSAN", "") != null
                && JMessageClient.getSingleConversation("ZHANGSAN", "").getLatestMessage() != null);
        Conversation withZhang = JMessageClient.getSingleConversation("ZHANGSAN", "");
        assertEquals("下午三点开会", ((TextContent) withZhang.getLatestMessage().getContent()).getText());
        // A count of 1 shows the receiver has not opened the conversation.
        assertEquals(1, withZhang.getUnReadMsgCnt());
    }

    /**
     * Ids are looked up by name at runtime, because they belong to the IM library's layouts.
     * getIdentifier returns 0 for an unknown name, and findViewById then finds nothing.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
