package cn.rongcloud.rce.kit.ui.favorites.activity;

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
import io.rong.imlib.model.Conversation;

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

        // the me tab opens the list with no extras
        final FavoritesListActivity list = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        screens.longPressText(list, "报销流程在OA里");
        KitScreens.chooseMenuItem(list.getString(R.string.rce_remove));
        // the row goes once the server has deleted it
        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "报销流程在OA里") == null);
    }
}
