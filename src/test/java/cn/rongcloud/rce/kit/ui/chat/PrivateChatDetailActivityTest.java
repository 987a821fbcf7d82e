/*
 * Checks that the clear-messages action on the private chat's settings screen empties the stored
 * history. The test logs in through KitServerAccess, loads u2's staff info, sends one text and
 * counts the history. It then opens PrivateChatDetailActivity with the conversation type and
 * target as extras, clicks clear, confirms the dialog, and counts again. messageCount wraps the
 * asynchronous history call in an AtomicReference and waits on kit.await, so each count reflects
 * what the store holds at that moment.
 */
package cn.rongcloud.rce.kit.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Clearing a conversation from its settings screen removes its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class PrivateChatDetailActivityTest {
    private KitServerAccess kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServerAccess();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    /**
     * Counts at most 20 messages of the private chat with u2, with -1 as the starting id. A count
     * above 20 would read as 20, which cannot mislead here, since only 1 and then 0 are expected.
     */
    private int messageCount() throws InterruptedException {
        final AtomicReference<List<Message>> history = new AtomicReference<>();
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2", -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        history.set(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        kit.await(() -> history.get() != null);
        return history.get().size();
    }

    @Test
    public void clearingTheChatRemovesItsMessages() throws Exception {
        // Opening the chat loads the other person's card; private chats between staff go through.
        final AtomicReference<StaffInfo> staff = new AtomicReference<>();
        UserTask.getInstance().getStaffInfo("u2", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                staff.set(result);
            }
        });
        kit.await(() -> staff.get() != null);
        // No callbacks are passed, so the send's success is checked only through the history count
        // that follows.
        RongIM.getInstance().sendMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, null);
        assertEquals(1, messageCount());

        // The conversation type goes in as its int value via getValue(), and both extras are keyed
        // by Const names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatDetailActivity.class)
                .putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.PRIVATE.getValue())
                .putExtra(Const.TARGET_ID, "u2");
        // setup() runs create, start and resume, so the clear button exists and is attached before
        // it is clicked.
        PrivateChatDetailActivity activity = Robolectric.buildActivity(PrivateChatDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.clearChatMessage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Running the main looper's queued tasks lets work posted by the dialog's confirm click
        // finish before the history is read again.
        ShadowLooper.idleMainLooper();
        assertEquals(0, messageCount());
    }
}
