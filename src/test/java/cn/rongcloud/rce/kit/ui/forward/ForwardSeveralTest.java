/*
 * Tests multi-select forwarding from the chat's more-options mode. One test picks two of u3's chat
 * messages, with an incoming message arriving between the picks. It then uses the first action of
 * the selection bar to open ForwardActivity, sends to u2's recent chat, and reads u2's history
 * through texts. The other test checks that a message whose send failed is refused with a toast
 * and starts no activity. texts fetches up to ten messages of a private conversation, newest
 * first, and blocks on screens.await until either callback fires.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ForwardSeveralTest {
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
    public void pickTwoMessagesAndForwardThemToARecentChat() throws Exception {
        // A prior text to u2 makes that conversation a recent one and leaves one message in its
        // history before the forward.
        screens.sendText(KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四"), "在吗");
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u3", "王五");
        screens.sendText(chat, "第一条");
        screens.sendText(chat, "第二条");
        screens.longPressText(chat, "第一条");
        // The long-pressed message counts as picked, since it is forwarded later without being
        // tapped.
        KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_more));
        // the rows take taps as picks from the next frame on
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // 王五 writes just before the second pick: the chat refreshes under the rows on screen, the picks stay
        io.rong.imlib.LocalImStore.get().sendFromServer("u3", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("收到").encode(), java.util.Collections.singletonList("u1"));
        screens.tapRow(chat, "第二条");
        // Waiting for the incoming text confirms the refresh happened during selection, before the
        // picks are used.
        screens.await(() -> KitScreens.findText(chat.getWindow().getDecorView(), "收到") != null);
        // the forward action is the first of the selection bar
        ((ViewGroup) chat.findViewById(R.id.rc_more_action_bar)).getChildAt(0).performClick();
        ForwardActivity forward = KitScreens.next(chat, ForwardActivity.class);

        // both recent chats are offered
        final androidx.recyclerview.widget.RecyclerView recent = forward.findViewById(R.id.rv_select_forward_contact);
        // Polls until the list has exactly 5 rows; index 4 is the last of them, the row scrolled
        // into view before u2 is tapped.
        screens.await(() -> recent.getAdapter().getItemCount() == 5);
        recent.scrollToPosition(4);
        screens.tapText(forward, "李四(u2)");
        screens.await(() -> ShadowDialog.getLatestDialog() instanceof ForwardMessageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // Waits only for the later forward to arrive; the full history is compared right after.
        screens.await(() -> texts("u2").contains("第二条"));
        // in the order they were written (newest first)
        org.junit.Assert.assertEquals("[第二条, 第一条, 在吗]", texts("u2").toString());
    }

    @Test
    public void aMessageThatFailedToSendIsNotForwarded() throws Exception {
        // a visitor who is no friend: the send is kept as failed
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u4", "赵六");
        screens.sendText(chat, "你好");
        screens.longPressText(chat, "你好");
        KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_more));
        ((ViewGroup) chat.findViewById(R.id.rc_more_action_bar)).getChildAt(0).performClick();
        // The refusal appears as a toast whose text is the not-supported string, compared here
        // with the latest toast.
        screens.await(() -> chat.getString(R.string.rce_forward_not_support_type).equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started for the refused forward, so nothing is queued on the chat's shadow.
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
    }

    /**
     * Returns the text of each message in the conversation with targetId, newest first, up to 10.
     * Every message must hold a TextMessage, since each content is cast.
     */
    private List<String> texts(String targetId) {
        final List<String> out = new ArrayList<>();
        final java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // newest first
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) out.add(((TextMessage) m.getContent()).getContent());
                        done.set(true);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // Setting done on error as well ends the wait, and the caller then gets an
                        // empty list.
                        done.set(true);
                    }
                });
        try {
            screens.await(done::get);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
