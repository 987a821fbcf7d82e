/*
 * Logs in through KitServerAccess and sets a self-destruct time for "u2". It then sends an
 * encrypted text and checks that the message is stamped with that time. Next it delivers a
 * SelfDestructTimeMessage from "u2" through LocalImStore and waits for the stored time to change.
 * Finally it logs out and back in, and expects no encrypted conversation to remain.
 */
package cn.rongcloud.rce.kit.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rce.lib.message.SelfDestructTimeMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Secret chat: the self-destruct time of an encrypted conversation, set by either side, times its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class SecretChatTaskTest {
    private KitServerAccess kit;
    /**
     * The static getter reads the stored time through this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        kit = new KitServerAccess();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void theTimeIsSharedAndStampsOutgoingMessages() throws Exception {
        SecretChatTask.getInstance().setSelfDestructTime("u2", 10);
        // The setting takes effect asynchronously, so the test polls the stored value instead of
        // reading it once.
        kit.await(() -> SecretChatTask.getSelfDestructTime(context, "u2") == 10);

        final AtomicReference<Message> sent = new AtomicReference<>();
        // Uses the encrypted type, which is the one whose outgoing messages are stamped.
        Message message = Message.obtain("u2", Conversation.ConversationType.ENCRYPTED, TextMessage.obtain("阅后即焚"));
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // Only a successful send fills the reference that the wait below watches.
                sent.set(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        kit.await(() -> sent.get() != null);
        assertTrue(sent.get().getContent().isDestruct());
        assertEquals(10, sent.get().getContent().getDestructTime());

        // The other side changes the time later: it is taken over for the conversation with them.
        SelfDestructTimeMessage change = SelfDestructTimeMessage.obtain(30, "u2");
        // Delivers the change as if the server had relayed it from "u2" to "u1". The object name
        // comes from the message class, so the receiving side can decode the encoded payload.
        LocalImStore.get().sendFromServer("u2", Conversation.ConversationType.ENCRYPTED,
                LocalImStore.objectNameOf(SelfDestructTimeMessage.class), change.encode(), Collections.singletonList("u1"));
        // The new time replaces the earlier 10 for the conversation with "u2".
        kit.await(() -> SecretChatTask.getSelfDestructTime(context, "u2") == 30);

        // Logging out leaves no secret chat on the device.
        final AtomicBoolean out = new AtomicBoolean();
        AuthTask.getInstance().logout(new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                // The flag is set on the UI thread, which the await pumps.
                out.set(true);
            }
        });
        kit.await(out::get);
        // Logs in again so that the user's IM store can be queried after the logout.
        kit.login("zhangsan", "123456");
        final AtomicReference<List<Conversation>> secret = new AtomicReference<>();
        // Lists only encrypted conversations. An error leaves the reference null, and the wait
        // runs out.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                secret.set(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.ENCRYPTED);
        kit.await(() -> secret.get() != null);
        // Empty means the logout removed the secret chat created above.
        assertTrue(secret.get().isEmpty());
    }
}
