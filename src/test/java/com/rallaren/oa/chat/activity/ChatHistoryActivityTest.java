/*
 * Walks from a chat to its history and search. ZHANGSAN sends one text, and the client switches to
 * LISI to answer it. It then switches back, so the history is read as ZHANGSAN. The chat's right
 * button leads to ChatDetailActivity, its history entry to ChatHistoryActivity, and the search box
 * to ChatSearchActivity. The private open helper checks and builds each next screen from the
 * intent the previous one started.
 */
package com.rallaren.oa.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.chat.bean.MessageBean;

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
import static org.robolectric.Shadows.shadowOf;

/** The chat history of the second chat: reached from the chat's detail, it lists what both sent; search keeps the match. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryActivityTest extends ApiTestSupport {
    /**
     * Started in startKit and stopped in stopKit, so each test has its own server.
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
    public void historyListsTheChatAndSearchKeepsTheMatch() throws Exception {
        signIn("ZHANGSAN");
        JMessageClient.login("ZHANGSAN", "123456", null);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("targetId", "LISI").putExtra("targetAppKey", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(id("jmui_chat_input_et"))).setText("下午三点开会");
        chat.findViewById(id("jmui_send_msg_btn")).performClick();
        JMessageClient.login("LISI", "654321", null);
        // The conversation is keyed by the other party's account and the empty app key, as on the
        // sending side.
        Conversation withZhang = JMessageClient.getSingleConversation("ZHANGSAN", "");
        JMessageClient.sendMessage(withZhang.createSendMessage(new TextContent("收到，准时到")), null);
        // Switching back to ZHANGSAN makes the history below show both messages from the sender's
        // side.
        JMessageClient.login("ZHANGSAN", "123456", null);

        chat.findViewById(id("jmui_right_btn")).performClick();
        // Each open call consumes the next started intent, so the clicks and opens must alternate
        // in this order.
        Activity detail = open(ChatDetailActivity.class, chat);
        detail.findViewById(id("tv_chat_history")).performClick();
        Activity history = open(ChatHistoryActivity.class, detail);
        ListView list = history.findViewById(id("jmui_chat_list"));
        // The list fills asynchronously. Two items are the two texts, ZHANGSAN's first and the
        // answer second, in sending order.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("下午三点开会", ((MessageBean) list.getAdapter().getItem(0)).getText());
        assertEquals("收到，准时到", ((MessageBean) list.getAdapter().getItem(1)).getText());

        history.findViewById(id("ll_search_edit")).performClick();
        Activity search = open(ChatSearchActivity.class, history);
        ((EditText) search.findViewById(id("et_chat_search"))).setText("开会");
        search.findViewById(id("btn_chat_search")).performClick();
        ListView results = search.findViewById(id("lv_chat_search"));
        await(() -> results.getAdapter().getCount() > 0);
        // Only one of the two messages contains the search term, so the result list holds exactly
        // one match.
        assertEquals(1, results.getAdapter().getCount());
        // Each result is a plain string: the sender's display name, a full-width colon, then the
        // message text.
        assertEquals("张三：下午三点开会", results.getAdapter().getItem(0));
    }

    /**
     * Pops the next started intent and asserts it targets the expected class before building it. A
     * screen that started nothing, or started something else, fails here instead of later.
     */
    private <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Resolves an id by name at runtime, since these views come from the IM library's layouts. It
     * returns 0 for an unknown name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
