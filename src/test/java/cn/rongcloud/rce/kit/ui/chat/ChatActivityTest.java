package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import io.rong.imkit.RongIM;
import io.rong.imlib.LocalImStore;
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
        final ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.sendText(chat, "下午开会");
        Message sent = screens.last(Conversation.ConversationType.PRIVATE, "u2");
        assertEquals("下午开会", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());

        // 李四 answers: the IM service hands the message to this user's open conversation
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("好的").encode(), Collections.singletonList("u1"));
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "好的") != null);
    }

    @Test
    public void theSendersPortraitOpensTheirCard() throws Exception {
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("在吗").encode(), Collections.singletonList("u1"));
        final ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "在吗") != null);
        // opened, the chat is read: its unread count goes
        assertTrue(screens.last(Conversation.ConversationType.PRIVATE, "u2").getReceivedStatus().isRead());
        View row = KitScreens.findText(chat.getWindow().getDecorView(), "在吗");
        while (row.findViewById(R.id.rc_left_portrait) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rc_left_portrait).performClick();
        screens.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u2", card.getStringExtra(Const.USER_ID));
    }

    @Test
    public void mentionAMemberInAGroup() throws Exception {
        final AtomicReference<String> group = new AtomicReference<>();
        GroupTask.getInstance().createGroup("项目组", "", Arrays.asList("u2", "u3"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String id) {
                group.set(id);
            }
        });
        screens.await(() -> group.get() != null);
        final ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.GROUP, group.get(), "项目组");

        // typing "@" opens the member list of the group
        EditText input = chat.findViewById(R.id.rc_edit_text);
        final AtomicReference<Intent> picked = new AtomicReference<>();
        screens.await(() -> {
            input.getText().clear();
            input.append("@");
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(chat).getNextStartedActivityForResult()) != null) {
                if (ChatMentionActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                    picked.set(started.intent);
                }
            }
            return picked.get() != null;
        });
        Intent picker = picked.get();
        ChatMentionActivity mention = Robolectric.buildActivity(ChatMentionActivity.class, picker).setup().get();
        screens.tapText(mention, "李四");
        assertTrue(mention.isFinishing());
        shadowOf(chat).receiveResult(picker, shadowOf(mention).getResultCode(), shadowOf(mention).getResultIntent());
        assertEquals("@李四 ", input.getText().toString());

        input.append("请看一下");
        chat.findViewById(R.id.input_panel_send_btn).performClick();
        Message sent = screens.last(Conversation.ConversationType.GROUP, group.get());
        assertEquals("@李四 请看一下", ((TextMessage) sent.getContent()).getContent());
        assertEquals(Collections.singletonList("u2"), sent.getContent().getMentionedInfo().getMentionedUserIdList());
    }

    @Test
    public void aRenameRetitlesTheOpenGroupChat() throws Exception {
        final AtomicReference<String> group = new AtomicReference<>();
        GroupTask.getInstance().createGroup("项目组", "", Arrays.asList("u2", "u3"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String id) {
                group.set(id);
            }
        });
        screens.await(() -> group.get() != null);
        final ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.GROUP, group.get(), "项目组");
        // the group notice of the rename reaches the kit's group cache and the open chat's title
        GroupTask.getInstance().updateGroupName(group.get(), "测试报告小组", null);
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "测试报告小组") != null);
    }

    @Test
    public void aClosedChatLeavesNoGroupObserverBehind() throws Exception {
        List<?> observers = ReflectionHelpers.getField(GroupTask.getInstance(), "observerList");
        int before = observers.size();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getInstance().startConversation(from, Conversation.ConversationType.PRIVATE, "u2", "李四");
        Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().destroy();
        assertEquals(before, observers.size());
    }
}
