package com.rallaren.oa.chat.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.ApiTestSupport;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat on the second IM: a text sent on the chat screen reaches the colleague's conversation, unread. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    @Test
    public void sentTextReachesTheColleague() throws Exception {
        signIn("ZHANGSAN");
        JMessageClient.login("ZHANGSAN", "123456", null);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("targetId", "LISI").putExtra("targetAppKey", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(id("jmui_chat_input_et"))).setText("下午三点开会");
        chat.findViewById(id("jmui_send_msg_btn")).performClick();

        JMessageClient.login("LISI", "654321", null);
        await(() -> JMessageClient.getSingleConversation("ZHANGSAN", "") != null
                && JMessageClient.getSingleConversation("ZHANGSAN", "").getLatestMessage() != null);
        Conversation withZhang = JMessageClient.getSingleConversation("ZHANGSAN", "");
        assertEquals("下午三点开会", ((TextContent) withZhang.getLatestMessage().getContent()).getText());
        assertEquals(1, withZhang.getUnReadMsgCnt());
    }

    @Test
    public void aFileSharedFromAProviderWithoutPathsSaysItCannotBeHad() throws Exception {
        Robolectric.setupContentProvider(NameOnlyProvider.class, "files.example");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://files.example/周报.txt"));
        Robolectric.buildActivity(MyConversationList.class, share).setup();
        assertEquals("获取分享内容失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForwardHandedToStartIsStillAForwardAfterARotation() throws Exception {
        signIn("ZHANGSAN");
        JMessageClient.login("ZHANGSAN", "123456", null);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MyConversationList.start(chat, new Intent().putExtra("mFlag", "forward").putExtra("messageId", 7));
        ActivityController<MyConversationList> list =
                Robolectric.buildActivity(MyConversationList.class, shadowOf(chat).getNextStartedActivity()).setup();
        list.recreate();
        assertEquals("forward", ReflectionHelpers.getField(list.get(), "flag"));
        assertEquals(7, (int) ReflectionHelpers.getField(list.get(), "messageId"));
        list.destroy();
    }

    /** A file app's provider, as many are: its rows have a name and a size but no DATA column. */
    public static class NameOnlyProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"周报.txt", 12});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
