package com.rallaren.oa.chat.activity;

<<<<<<< HEAD
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.chat.view.ChatView;

=======
import android.content.Intent;
import android.widget.EditText;

import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
>>>>>>> main
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
<<<<<<< HEAD
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import im.chat.ui.kit.adapter.ChatAdapter;

import static org.junit.Assert.assertEquals;

/** The chat on the second IM: a text sent by one user shows in the receiver's conversation list and chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatActivityTest {

    private static ChatView open(String targetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("targetId", targetId).putExtra("targetAppKey", "");
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return chat.findViewById(R.id.jmui_chat_view);
    }

    private static String text(ChatView view, int position) {
        Message message = ((ChatAdapter) view.getListView().getAdapter()).getMessage(position);
        return ((TextContent) message.getContent()).getText();
    }

    @Test
    public void sentTextReachesTheReceiver() {
        JMessageClient.login("ZHANGSAN", "1", null);
        ChatView zhang = open("LISI");
        zhang.getInputView().setText("下午三点开会");
        zhang.findViewById(R.id.jmui_send_msg_btn).performClick();
        assertEquals("下午三点开会", text(zhang, 0));
        assertEquals("", zhang.getChatInput());

        JMessageClient.login("LISI", "1", null);
        Activity list = Robolectric.buildActivity(MyConversationList.class,
                new Intent().putExtra("mFlag", "forward")).setup().get();
        ListView conversations = list.findViewById(R.id.lv_content);
        assertEquals(1, conversations.getAdapter().getCount());

        ChatView li = open("ZHANGSAN");
        assertEquals("下午三点开会", text(li, 0));
=======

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
        JMessageClient.login("ZHANGSAN", "123456", null);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("targetId", "LISI").putExtra("targetAppKey", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(id("jmui_chat_input_et"))).setText("下午三点开会");
        chat.findViewById(id("jmui_send_msg_btn")).performClick();

        JMessageClient.login("LISI", "654321", null);
        await(() -> JMessageClient.getSingleConversation("ZHANGSAN", "") != null
                && JMessageClient.getSingleConversation("ZHANGSAN", "").getLatestMessage() != null);
        Conversation withZhang = JMessageClient.getSingleConversation("ZHANGSAN", "");
        assertEquals("下午三点开会", ((TextContent) withZhang.getLatestMessage().getContent()).getText());
        assertEquals(1, withZhang.getUnReadMsgCnt());
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
>>>>>>> main
    }
}
