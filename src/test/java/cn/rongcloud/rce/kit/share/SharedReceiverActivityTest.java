/*
 * Opens a private chat with "u2" and sends a text to it, so that a recent conversation exists. It
 * then shares text containing a link through ACTION_SEND, checks that the system resolves the
 * share to SharedReceiverActivity, picks that chat's row and confirms. The test passes once the
 * newest stored message in the chat is a RichContentMessage with the link's URL.
 */
package cn.rongcloud.rce.kit.share;

import android.content.Intent;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class SharedReceiverActivityTest {
    /**
     * Created for each test in setUp and stopped in tearDown.
     */
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
        // a chat with 李四 is among the recent conversations
        screens.sendText(KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四"), "在吗");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void aLinkSharedFromAnotherAppIsSentToThePickedChat() throws Exception {
        final String link = screens.kit.baseUrl().replaceAll("/$", "") + "/notice";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link comes after some words, and the check below expects the URL alone as the rich
        // message's URL.
        share.putExtra(Intent.EXTRA_TEXT, "季度通知 " + link);
        // the system hands the share to the screen that declares it takes one
        assertEquals(SharedReceiverActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(share, 0).activityInfo.name);
        // Built from the same share intent, as the system would deliver it.
        SharedReceiverActivity receiver = Robolectric.buildActivity(SharedReceiverActivity.class, share).setup().get();

        // tapRow clicks the conversation row itself, not any link-aware text inside it.
        screens.tapRow(receiver, "李四");
        // Confirms the share in the dialog that picking the row opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();
        screens.await(receiver::isFinishing);
        // Each poll sends a new history query, until the rich message with the exact link is the
        // newest one.
        screens.await(() -> {
            Message last = screens.last(Conversation.ConversationType.PRIVATE, "u2");
            return last != null && last.getContent() instanceof RichContentMessage
                    && link.equals(((RichContentMessage) last.getContent()).getUrl());
        });
    }
}
