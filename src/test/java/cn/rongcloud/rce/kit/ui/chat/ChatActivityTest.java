package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ChatActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void sendAndReceiveAText() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startConversation(from, Conversation.ConversationType.PRIVATE, "u2", "李四");
        final ChatActivity chat = KitScreens.next(from, ChatActivity.class);

        EditText input = chat.findViewById(R.id.rc_edit_text);
        input.setText("下午开会");
        chat.findViewById(R.id.input_panel_send_btn).performClick();
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "下午开会") != null);
        final AtomicReference<List<Message>> history = new AtomicReference<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        history.set(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        screens.await(() -> history.get() != null);
        assertEquals("下午开会", ((TextMessage) history.get().get(0).getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, history.get().get(0).getSentStatus());

        // 李四 answers: the IM service hands the message to this user's open conversation
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("好的").encode(), Collections.singletonList("u1"));
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "好的") != null);
    }
}
