package cn.rongcloud.rce.kit.ui.file;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPagerActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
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
        FileMessage file = new FileMessage();
        file.setName("季度报告.pdf");
        file.setSize(2048);
        file.setType("pdf");
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:FileMsg", file.encode(),
                Collections.singletonList("u1"));
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:TxtMsg",
                TextMessage.obtain("看一下附件").encode(), Collections.singletonList("u1"));

        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        chat.findViewById(R.id.imgbtn_chat_option).performClick();
        PrivateChatDetailActivity detail = KitScreens.next(chat, PrivateChatDetailActivity.class);
        detail.findViewById(R.id.itv_msg_file).performClick();
        final FileListActivity files = KitScreens.next(detail, FileListActivity.class);
        screens.await(() -> KitScreens.findText(files.getWindow().getDecorView(), "季度报告.pdf") != null);
    }

    @Test
    public void aBurnPictureSwipedToIsRead() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:ImgMsg",
                ImageMessage.obtain(uri, uri).encode(), Collections.singletonList("u1"));
        Message plain = screens.last(Conversation.ConversationType.PRIVATE, "u2");
        Thread.sleep(5);
        ImageMessage burn = ImageMessage.obtain(uri, uri);
        burn.setDestruct(true);
        burn.setDestructTime(30);
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:ImgMsg", burn.encode(),
                Collections.singletonList("u1"));

        // The plain picture opens; the burn one next to it is read once swiped to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationPicturesPagerActivity.class);
        intent.putExtra(Const.MESSAGE, plain);
        ConversationPicturesPagerActivity pager =
                Robolectric.buildActivity(ConversationPicturesPagerActivity.class, intent).setup().get();
        final ViewPager pages = pager.findViewById(R.id.viewpager);
        screens.await(() -> pages.getAdapter() != null);
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        screens.await(() -> screens.last(Conversation.ConversationType.PRIVATE, "u2").getReadTime() > 0);
    }

    @Test
    public void aLongPressedPictureWithoutACodeOffersItsMenuAndLeavesNoThreadBehind() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:ImgMsg",
                ImageMessage.obtain(uri, uri).encode(), Collections.singletonList("u1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationPicturesPagerActivity.class);
        intent.putExtra(Const.MESSAGE, screens.last(Conversation.ConversationType.PRIVATE, "u2"));
        ConversationPicturesPagerActivity pager =
                Robolectric.buildActivity(ConversationPicturesPagerActivity.class, intent).setup().get();
        final ViewPager pages = pager.findViewById(R.id.viewpager);
        screens.await(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.rc_photoView).performLongClick();
        screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                        .noneMatch(frame -> frame.getClassName().startsWith(ConversationPicturesPagerActivity.class.getName())));
    }

    @Test
    public void aPictureStillShowsWhenItsNeighboursCannotBeFetched() throws Exception {
        Uri uri = Uri.parse("file:///sdcard/pic.png");
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.PRIVATE, "RC:ImgMsg",
                ImageMessage.obtain(uri, uri).encode(), Collections.singletonList("u1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationPicturesPagerActivity.class);
        intent.putExtra(Const.MESSAGE, screens.last(Conversation.ConversationType.PRIVATE, "u2"));
        // signed out, the history of the conversation cannot be read
        RongIMClient.getInstance().logout();
        ConversationPicturesPagerActivity pager =
                Robolectric.buildActivity(ConversationPicturesPagerActivity.class, intent).setup().get();
        final ViewPager pages = pager.findViewById(R.id.viewpager);
        screens.await(() -> pages.getAdapter() != null);
    }
}
