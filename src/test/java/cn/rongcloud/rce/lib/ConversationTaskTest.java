/*
 * Checks that pinning the private chat with u2 to the top and muting it succeed on the server and
 * show locally through ConversationTask. The top flag is read both through isTop and through the
 * ConversationInfo from info(); mute is read only through info(). info() waits for its UI-thread
 * callback.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.ConversationInfo;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class ConversationTaskTest {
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

    private ConversationInfo info() throws InterruptedException {
        // Only success is captured, so a failed fetch leaves the reference null and the wait below
        // cannot complete.
        final AtomicReference<ConversationInfo> info = new AtomicReference<>();
        ConversationTask.getInstance().getConversationInfo(Conversation.ConversationType.PRIVATE, "u2",
                new SimpleResultCallback<ConversationInfo>() {
                    @Override
                    public void onSuccessOnUiThread(ConversationInfo result) {
                        info.set(result);
                    }
                });
        KitServer.await(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void topAndDoNotDisturbAreKeptOnTheServerAndLocally() throws Exception {
        KitServer.Result top = new KitServer.Result();
        ConversationTask.getInstance().setConversationTop(Conversation.ConversationType.PRIVATE, "u2", true, top);
        // get() requires the server call to have succeeded. The local flag is then awaited
        // separately rather than read at once.
        assertTrue(top.get());
        KitServer.Result mute = new KitServer.Result();
        ConversationTask.getInstance().setConversationMuteStatus(Conversation.ConversationType.PRIVATE, "u2", true, mute);
        assertTrue(mute.get());

        KitServer.await(() -> ConversationTask.getInstance().isTop("u2", Conversation.ConversationType.PRIVATE));
        // Mute is checked through getConversationInfo, a different read path from isTop.
        assertTrue(info().isMute());

        KitServer.Result untop = new KitServer.Result();
        ConversationTask.getInstance().setConversationTop(Conversation.ConversationType.PRIVATE, "u2", false, untop);
        assertTrue(untop.get());
        // After untop, isTop must turn false and the fetched info must agree.
        KitServer.await(() -> !ConversationTask.getInstance().isTop("u2", Conversation.ConversationType.PRIVATE));
        assertFalse(info().isTop());
    }
}
