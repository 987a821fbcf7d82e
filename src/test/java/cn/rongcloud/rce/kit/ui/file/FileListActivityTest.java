/*
 * Checks that the file list reached from a private chat's detail screen shows files received in
 * that conversation. A FileMessage with name, size and type, followed by a text, is injected from
 * u2 through LocalImStore. The test then goes from the chat's option button to
 * PrivateChatDetailActivity, then through the file entry to FileListActivity, taking each next
 * screen with KitScreens.next. Finally it waits for the file name to appear.
 */
package cn.rongcloud.rce.kit.ui.file;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class FileListActivityTest {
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
    public void theChatDetailListsTheFilesOfTheConversation() throws Exception {
        // Built field by field instead of from a local file, because only its encoded form is
        // injected. The name is the one value the list is checked for.
        FileMessage file = new FileMessage();
        file.setName("季度报告.pdf");
        file.setSize(2048);
        file.setType("pdf");
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:FileMsg", file.encode(),
                Collections.singletonList("u1"));
        // The text arrives after the file, so the file is not the newest message of the
        // conversation when the list is built.
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("看一下附件").encode(), Collections.singletonList("u1"));

        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = KitScreens.next(chat, PrivateChatDetailActivity.class);
        detail.findViewById(R.id.itv_msg_file).performClick();
        final FileListActivity files = KitScreens.next(detail, FileListActivity.class);
        screens.await(() -> KitScreens.findText(files.getWindow().getDecorView(), "季度报告.pdf") != null);
    }
}
