package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.message.PinMessage;
import cn.rongcloud.rce.lib.model.PinCommentInfo;
import cn.rongcloud.rce.lib.model.PinMessageBoxInfo;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.PinReceiverInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class PinTaskTest {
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

    @Test
    public void createCommentAndOnlyReceiversConfirm() throws Exception {
        final AtomicReference<PinMessageInfo> created = createPinToU2();
        String pinUid = created.get().getUid();

        final AtomicReference<PinCommentInfo> comment = new AtomicReference<>();
        PinTask.getInstance().pinComment(pinUid, "收到", new SimpleResultCallback<PinCommentInfo>() {
            @Override
            public void onSuccessOnUiThread(PinCommentInfo result) {
                comment.set(result);
            }
        });
        KitServer.await(() -> comment.get() != null);
        assertEquals("收到", comment.get().getContent());
        assertEquals("u1", comment.get().getPublisherUid());

        // The creator is no receiver, so there is nothing to confirm.
        KitServer.Result confirm = new KitServer.Result();
        PinTask.getInstance().pinConfirm(pinUid, confirm);
        assertFalse(confirm.get());
        assertEquals(RceErrorCode.NOT_PERMITTED, confirm.error);

        final AtomicReference<PinReceiverInfo[]> receivers = new AtomicReference<>();
        PinTask.getInstance().getPinReceiverListFromServer(pinUid, new SimpleResultCallback<PinReceiverInfo[]>() {
            @Override
            public void onSuccessOnUiThread(PinReceiverInfo[] result) {
                receivers.set(result);
            }
        });
        KitServer.await(() -> receivers.get() != null);
        assertEquals(1, receivers.get().length);
        assertEquals("u2", receivers.get()[0].getReceiverUid());
        assertFalse(receivers.get()[0].getConfirmed());
    }

    @Test
    public void theReceiverFindsThePinInTheInboxAndConfirmsIt() throws Exception {
        PinMessageInfo pin = new PinMessageInfo();
        pin.setTitle("交周报");
        pin.setContent("周五前交周报");
        pin.setReceiptIdList(Collections.singletonList("u2"));
        final AtomicReference<PinMessageInfo> created = new AtomicReference<>();
        PinTask.getInstance().createPin(pin, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created.set(result);
            }
        });
        KitServer.await(() -> created.get() != null);
        KitServer.Result out = new KitServer.Result();
        AuthTask.getInstance().logout(out);
        assertTrue(out.get());

        kit.login("lisi", "123456");
        PinMessageInfo received = inbox();
        assertEquals(created.get().getUid(), received.getUid());
        assertFalse(received.getConfirmed());

        KitServer.Result confirm = new KitServer.Result();
        PinTask.getInstance().pinConfirm(received.getUid(), confirm);
        assertTrue(confirm.get());
        assertTrue(inbox().getConfirmed());
        final AtomicReference<Integer> unconfirmed = new AtomicReference<>();
        PinTask.getInstance().getUnconfirmedPinCount(new SimpleResultCallback<Integer>() {
            @Override
            public void onSuccessOnUiThread(Integer count) {
                unconfirmed.set(count);
            }
        });
        KitServer.await(() -> unconfirmed.get() != null);
        assertEquals(0, (int) unconfirmed.get());
    }

    @Test
    public void offlineTheCachedPinsAreTheOnlyAnswer() throws Exception {
        final AtomicReference<PinMessageInfo> created = createPinToU2();
        assertTrue(box(PinTask.PinBoxType.OUTBOX.getValue(), new AtomicReference<>()).isFromServer());

        // The server can't be reached: the sent pins kept on the phone show, and no failure follows them.
        kit.stop();
        AtomicReference<RceErrorCode> failure = new AtomicReference<>();
        PinMessageBoxInfo cached = box(PinTask.PinBoxType.OUTBOX.getValue(), failure);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(cached.isFromServer());
        assertEquals(1, cached.getPinMessageInfos().size());
        assertNull(failure.get());
    }

    @Test
    public void aPinMessageKeepsItsFieldsThroughAParcel() {
        PinMessage pin = new PinMessage("周五前交周报");
        pin.setCreatorUid("u1");
        pin.setPinUid("p1");
        pin.setTimestamp(1000L);
        Parcel parcel = Parcel.obtain();
        pin.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PinMessage copy = PinMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("u1", copy.getCreatorUid());
        assertEquals("p1", copy.getPinUid());
        assertEquals("周五前交周报", copy.getContent());
        assertEquals(1000L, copy.getTimestamp());
    }

    /** The pins of a box as the pin screen asks for them; a failure reported goes to failure. */
    /** Sends the pin 周会 to u2 and waits until it is created. */
    private AtomicReference<PinMessageInfo> createPinToU2() throws InterruptedException {
        PinMessageInfo pin = new PinMessageInfo();
        pin.setTitle("周会");
        pin.setContent("周五下午三点开周会");
        pin.setReceiptIdList(Collections.singletonList("u2"));
        AtomicReference<PinMessageInfo> created = new AtomicReference<>();
        PinTask.getInstance().createPin(pin, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created.set(result);
            }
        });
        KitServer.await(() -> created.get() != null);
        return created;
    }

    private PinMessageBoxInfo box(int type, final AtomicReference<RceErrorCode> failure) throws InterruptedException {
        final AtomicReference<PinMessageBoxInfo> box = new AtomicReference<>();
        PinTask.getInstance().getPinMessageList(type, 20, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo result) {
                box.set(result);
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                failure.set(errorCode);
            }
        });
        KitServer.await(() -> box.get() != null || failure.get() != null);
        return box.get();
    }

    /** The only pin of the user's inbox, as the pin screen lists it. */
    private PinMessageInfo inbox() throws InterruptedException {
        final AtomicReference<PinMessageBoxInfo> box = new AtomicReference<>();
        PinTask.getInstance().getPinMessageList(PinTask.PinBoxType.INBOX.getValue(), 20, new SimpleResultCallback<PinMessageBoxInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageBoxInfo result) {
                box.set(result);
            }
        });
        KitServer.await(() -> box.get() != null);
        assertTrue(box.get().isFromServer());
        assertEquals(1, box.get().getPinMessageInfos().size());
        return box.get().getPinMessageInfos().get(0);
    }
}
