/*
 * Checks the private-chat send gate while logged in as zhangsan. send() fires a text message with
 * no callback, so each outcome is read back through history(), which waits for getHistoryMessages.
 * Sending to the visitor u4 leaves the text FAILED next to an information notice, while sending to
 * the file-transfer robot ends SENT.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.StaffInfo;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/** The send gate of private chats: staff talk freely, others only with friends or the file-transfer robot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class IMTaskTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    private List<Message> history(String targetId) throws InterruptedException {
        final AtomicReference<List<Message>> history = new AtomicReference<>();
        // Only onSuccess stores the list, so an error leaves it null and the wait below does not
        // end.
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        history.set(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        KitServer.await(() -> history.get() != null);
        return history.get();
    }

    private void send(String targetId) {
        // With no send callback, the result is visible only in the stored history.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, (IRongCallback.ISendMessageCallback) null);
    }

    @Test
    public void aVisitorWhoIsNoFriendIsNotReachedButTheFileRobotIs() throws Exception {
        // Opening the chat loads the visitor's card.
        final AtomicReference<StaffInfo> visitor = new AtomicReference<>();
        // The send comes only after the visitor's card has arrived, the same order the chat screen
        // follows.
        UserTask.getInstance().getStaffInfo("u4", new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                visitor.set(result);
            }
        });
        KitServer.await(() -> visitor.get() != null);

        send("u4");
        List<Message> kept = history("u4");
        // Two stored messages for u4: index 0 must be an information notice and index 1 the text
        // marked FAILED.
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).getContent() instanceof InformationNotificationMessage);
        assertEquals(Message.SentStatus.FAILED, kept.get(1).getSentStatus());

        send("file_transfer_robot");
        // The robot is let through: the message at index 0 of its history must be SENT.
        assertEquals(Message.SentStatus.SENT, history("file_transfer_robot").get(0).getSentStatus());
    }
}
