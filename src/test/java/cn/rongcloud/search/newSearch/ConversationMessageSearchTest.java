/*
 * Searches chat messages from the search center. Text messages are sent into private chats through
 * KitScreens, a keyword is typed into the search field, and results are found by their visible
 * text in the window. A chat with several matching messages shows a count row that opens a
 * per-chat list of matches. A chat with a single match opens the chat directly. Both tests end by
 * checking the target id of the ChatActivity that was started, and a new KitScreens is built for
 * each test and stopped after it.
 */
package cn.rongcloud.search.newSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.searchx.SearchCenterActivity;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ConversationMessageSearchTest {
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
    public void aChatWithSeveralMatchesListsItsMatchingMessagesAndOneOpensTheChat() throws Exception {
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.sendText(chat, "周会改到周三");
        screens.sendText(chat, "午饭吃什么");
        // Two of the three messages contain the keyword, so the chat's row shows a count of 2,
        // which the formatted string below must match.
        screens.sendText(chat, "明天周会取消");

        SearchCenterActivity search = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        final View root = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_search)).setText("周会");
        // the chat shows with its count of matches; a tap searches the messages of that chat
        screens.tapText(search, search.getString(R.string.search_item_chat_records, 2));
        // Waits until both matching messages are listed; the message without the keyword must then
        // be absent.
        screens.await(() -> KitScreens.findText(root, "周会改到周三") != null
                && KitScreens.findText(root, "明天周会取消") != null);
        assertNull(KitScreens.findText(root, "午饭吃什么"));

        screens.tapText(search, "周会改到周三");
        // next returns the ChatActivity started from the search screen, whose intent carries the
        // chat's target id.
        ChatActivity opened = KitScreens.next(search, ChatActivity.class);
        assertEquals("u2", opened.getIntent().getStringExtra(RouteUtils.TARGET_ID));
    }

    @Test
    public void aChatWithOneMatchOpensAtOnce() throws Exception {
        // Only one message here contains the keyword, so the chat's row leads straight into the
        // chat.
        screens.sendText(KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u3", "王五"), "季度总结发了");

        SearchCenterActivity search = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("季度");
        screens.tapText(search, "王五");
        ChatActivity opened = KitScreens.next(search, ChatActivity.class);
        assertEquals("u3", opened.getIntent().getStringExtra(RouteUtils.TARGET_ID));
    }
}
