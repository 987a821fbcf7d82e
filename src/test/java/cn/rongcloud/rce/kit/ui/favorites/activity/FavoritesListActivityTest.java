/*
 * Walks the favourites flow end to end. A text and a file are sent in a private chat with u2, and
 * each is marked favourite through its long-press menu. FavoritesListActivity is then opened and
 * one entry is removed through the same menu. Each check waits for the list's view tree to show or
 * lose a text, because loading and deleting go through the service.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class FavoritesListActivityTest {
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
    public void favouriteAMessageThenListAndRemoveIt() throws Exception {
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.sendText(chat, "报销流程在OA里");
        screens.longPressText(chat, "报销流程在OA里");
        KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_favorite));
        // a sent file has the address the service gave it, so it can be kept too
        File file = new File(chat.getCacheDir(), "接口清单.txt");
        // The file needs real bytes on disk, because FileMessage.obtain builds the message from
        // the file's Uri.
        Files.write(file.toPath(), "接口".getBytes(StandardCharsets.UTF_8));
        // It is sent with sendMediaMessage rather than sendMessage, so the file goes through the
        // media send path.
        RongIM.getInstance().sendMediaMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE,
                FileMessage.obtain(Uri.fromFile(file))), null, null, null);
        // The chat labels a file message with a bracketed prefix before the name, so the long
        // press targets that full label rather than the bare file name.
        screens.longPressText(chat, "[文件] 接口清单.txt");
        KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_favorite));

        // the me tab opens the list with no extras
        final FavoritesListActivity list = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        // Waiting on the file's row ensures the list has loaded before the text row is
        // long-pressed.
        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "接口清单.txt") != null);
        screens.longPressText(list, "报销流程在OA里");
        KitScreens.chooseMenuItem(list.getString(R.string.rce_remove));
        // the row goes once the server has deleted it
        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "报销流程在OA里") == null);
    }
}
