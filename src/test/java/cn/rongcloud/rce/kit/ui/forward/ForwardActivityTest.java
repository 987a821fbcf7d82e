/*
 * Tests the forward picker. setUp sends one text to u2 so that conversation is among the recent
 * ones, then keeps a chat with u3 open in the chat field. One test forwards a message from that
 * chat by long press, taps u2's row in ForwardActivity, confirms in ForwardMessageDialog, and
 * waits until u2's newest stored message is that text. The other test opens ForwardActivity
 * directly and checks that typing in the search field replaces the recent list, marked by the
 * create-new-chat row, and that clearing the field brings that row back.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ForwardActivityTest {
    private KitScreens screens;
    /**
     * The open chat with u3 from which the forward test starts. It is set in setUp after the chat
     * with u2 has been used.
     */
    private ChatActivity chat;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
        // an earlier chat with 李四 is among the recent conversations
        screens.sendText(KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四"), "在吗");
        chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u3", "王五");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void forwardOneMessageToARecentChat() throws Exception {
        screens.sendText(chat, "周报已发");
        screens.longPressText(chat, "周报已发");
        KitScreens.chooseMenuItem(chat.getString(R.string.rce_forward_message));
        ForwardActivity forward = KitScreens.next(chat, ForwardActivity.class);

        androidx.recyclerview.widget.RecyclerView recent = forward.findViewById(R.id.rv_select_forward_contact);
        // the recent chats may still be loading: scroll to the end until 李四's row is drawn
        screens.await(() -> {
            recent.scrollToPosition(recent.getAdapter().getItemCount() - 1);
            return KitScreens.findText(recent, "李四(u2)") != null;
        });
        screens.tapText(forward, "李四(u2)");
        // The confirmation dialog can appear after the tap is handled, so the test waits for it to
        // be the latest dialog before pressing its send button.
        screens.await(() -> ShadowDialog.getLatestDialog() instanceof ForwardMessageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        screens.await(() -> {
            // Until the forward lands, last may be null or may hold other content, hence the null
            // and type checks before the text is compared.
            io.rong.imlib.model.Message last = screens.last(Conversation.ConversationType.PRIVATE, "u2");
            return last != null && last.getContent() instanceof TextMessage && "周报已发".equals(((TextMessage) last.getContent()).getContent());
        });
    }

    @Test
    public void clearingTheSearchBringsBackTheRecentChats() throws Exception {
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class).setup().get();
        RecyclerView list = forward.findViewById(R.id.rv_select_forward_contact);
        String newChat = forward.getString(R.string.rce_select_forward_create_new_chat);
        // The create-new-chat row marks the recent-chats list; waiting for it means that list has
        // loaded before the search is typed.
        screens.await(() -> KitScreens.findText(list, newChat) != null);
        EditText search = forward.findViewById(R.id.ac_et_search);
        search.setText("王五");
        // the first answer of the search takes the place of the recent chats
        screens.await(() -> KitScreens.findText(list, newChat) == null);
        // An empty query has to restore the recent list, which brings the create-new-chat row
        // back.
        search.setText("");
        screens.await(() -> KitScreens.findText(list, newChat) != null);
    }
}
