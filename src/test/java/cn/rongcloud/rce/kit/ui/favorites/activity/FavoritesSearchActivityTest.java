package cn.rongcloud.rce.kit.ui.favorites.activity;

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
import org.robolectric.shadows.ShadowLooper;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class FavoritesSearchActivityTest {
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
    public void theTextKindFindsTheSavedMessagesWithTheKeyword() throws Exception {
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        for (String text : new String[]{"报销流程在OA里", "周五团建"}) {
            screens.sendText(chat, text);
            screens.longPressText(chat, text);
            KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_favorite));
        }
        FavoritesListActivity list = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "周五团建") != null);

        list.findViewById(R.id.imgbtn_nav_option).performClick();
        FavoritesSearchActivity search = KitScreens.next(list, FavoritesSearchActivity.class);
        final View root = search.getWindow().getDecorView();
        screens.tapText(search, search.getString(R.string.rce_search_text_category));
        ((EditText) search.findViewById(R.id.et_search)).setText("报销");
        screens.await(() -> KitScreens.findText(root, "报销流程在OA里") != null);
        assertNull(KitScreens.findText(root, "周五团建"));
        assertEquals("报销", ((EditText) search.findViewById(R.id.et_search)).getText().toString()); // the field keeps it
        // no hit: the page says so
        ((EditText) search.findViewById(R.id.et_search)).setText("团购");
        screens.await(() -> KitScreens.findText(root, "没有找到“团购”的相关结果") != null);
        // 清除 takes those words away, on the kind's page and on the page a search from the portal opens
        search.findViewById(R.id.iv_clear).performClick();
        assertNull(KitScreens.findText(root, "没有找到“团购”的相关结果"));
        search.onBackPressed();
        ((EditText) search.findViewById(R.id.et_search)).setText("团购");
        screens.await(() -> KitScreens.findText(root, "没有找到“团购”的相关结果") != null);
        search.findViewById(R.id.iv_clear).performClick();
        assertNull(KitScreens.findText(root, "没有找到“团购”的相关结果"));
    }

    @Test
    public void aFavoriteDeletedAfterASecondSearchFromThePortalLeavesTheResults() throws Exception {
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.sendText(chat, "报销流程在OA里");
        screens.longPressText(chat, "报销流程在OA里");
        KitScreens.chooseMenuItem(chat.getString(R.string.rc_dialog_item_message_favorite));
        FavoritesListActivity list = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        screens.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "报销流程在OA里") != null);

        list.findViewById(R.id.imgbtn_nav_option).performClick();
        FavoritesSearchActivity search = KitScreens.next(list, FavoritesSearchActivity.class);
        final View root = search.getWindow().getDecorView();
        // searched from the portal, back to it, and searched again: the result page shows anew
        ((EditText) search.findViewById(R.id.et_search)).setText("报销");
        screens.await(() -> KitScreens.findText(root, "报销流程在OA里") != null);
        search.onBackPressed();
        ShadowLooper.idleMainLooper();
        ((EditText) search.findViewById(R.id.et_search)).setText("报销");
        screens.await(() -> KitScreens.findText(root, "报销流程在OA里") != null);
        screens.tapText(search, "报销流程在OA里");
        FavoritesDetailActivity detail = KitScreens.next(search, FavoritesDetailActivity.class);
        detail.onOptionClick();
        KitScreens.chooseMenuItem(detail.getString(R.string.rce_favorites_action_delete));
        screens.await(() -> KitScreens.findText(root, "报销流程在OA里") == null);
    }
}
