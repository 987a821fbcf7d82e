/*
 * Sends a contact card through the IM chat screen and checks what lands in the conversation's
 * history. setUp starts the app as it would after the privacy terms are accepted, with the kit
 * pointed at the KitScreens server, and registers the input-bar modules; tearDown stops the
 * screens. The test taps the card button, runs the picker the chat started, passes its result back
 * to the chat, then polls the history until a message appears.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rallaren.oa.application.OaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.contact.ContactCardSinglePickActivity;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.kit.ui.serverconfig.helper.ServerConfigHelper;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class ContactCardInitTaskTest {
    /**
     * Runs the kit screens and their server for one test; created in setUp and stopped in
     * tearDown.
     */
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        // The application is cast to OaApplication below, so the test must run under that
        // application class.
        final Application app = RuntimeEnvironment.getApplication();
        // the app's own start once the privacy terms are accepted, with the kit's server chosen in its list
        screens = new KitScreens(base -> {
            ServerConfigBean server = new ServerConfigBean();
            server.setAddress(base);
            server.setCheck(true);
            ServerConfigHelper.cacheList(app, Collections.singletonList(server));
            ((OaApplication) app).initAfterPrivacy();
        });
        // the login screen's start of the IM kit's input-bar modules (their message types)
        RongExtensionManager.init(app, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
    }

    @After
    public void tearDown() {
        // Stops the screens after each test so the next test starts a fresh server.
        screens.stop();
    }

    @Test
    public void sendAContactCardInAChat() throws Exception {
        // Opens a private chat with u3, shown as 王五.
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u3", "王五");
        screens.tapText(chat, "名片");
        // The chat starts the picker for a result; peeking leaves the intent queued and gives the
        // intent to build the picker from.
        Intent pick = shadowOf(chat).peekNextStartedActivityForResult().intent;
        ContactCardSinglePickActivity picker = Robolectric.buildActivity(ContactCardSinglePickActivity.class, pick).setup().get();
        screens.tapText(picker, "李四");
        // Hands the picker's result code and intent back to the chat, since Robolectric does not
        // deliver activity results by itself.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        final AtomicReference<List<Message>> history = new AtomicReference<>();
        // The history query answers asynchronously, so it is repeated until the callback has
        // stored a non-empty list; errors leave the reference unset and the query is simply
        // retried.
        screens.await(() -> {
            // An oldest message id of -1 with a count of 10 asks for the latest ten messages.
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u3", -1, 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            history.set(messages);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
            return history.get() != null && !history.get().isEmpty();
        });
        // The newest message comes first, and its content must be the card for the picked user u2,
        // sent by u1.
        ContactMessage card = (ContactMessage) history.get().get(0).getContent();
        assertEquals("u2", card.getId());
        assertEquals("李四", card.getName());
        assertEquals("u1", card.getSendUserId());
    }
}
