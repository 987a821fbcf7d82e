/*
 * Exercises the pin detail screen against the server reached through KitServerAccess. In setUp,
 * the lisi account creates a pin for u1 and the test keeps the server's answer; then zhangsan logs
 * in, so the tests see it as a received pin. One test posts an unrelated staff update through
 * EventBus and checks that the creator's name stays. The other opens the pin from the pin list,
 * checks the time format, confirms the pin and posts a comment. ProviderConfig.init runs after the
 * last login, before any screen is built.
 */
package cn.rongcloud.rce.kit.ui.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.message.chat.PinActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class PinDetailActivityTest {
    private KitServerAccess kit;
    private PinMessageInfo pin;

    @Before
    public void setUp() throws Exception {
        kit = new KitServerAccess();
        // 李四 pins a message to 张三, who then logs in on this device
        kit.login("lisi", "123456");
        // This local variable shadows the field, which is set only from the created result rather
        // than from this request object.
        PinMessageInfo pin = new PinMessageInfo();
        pin.setContent("周五下午三点开周会");
        pin.setReceiptIdList(Collections.singletonList("u1"));
        final AtomicReference<PinMessageInfo> created = new AtomicReference<>();
        PinTask.getInstance().createPin(pin, new SimpleResultCallback<PinMessageInfo>() {
            @Override
            public void onSuccessOnUiThread(PinMessageInfo result) {
                created.set(result);
            }
        });
        // createPin answers through a UI-thread callback, so the test waits for the result before
        // switching to the receiving user.
        kit.await(() -> created.get() != null);
        this.pin = created.get();
        kit.login("zhangsan", "123456");
        ProviderConfig.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void anotherStaffsProfileUpdateLeavesTheCreatorsName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinDetailActivity.class).putExtra("messageInfo", pin);
        PinDetailActivity detail = Robolectric.buildActivity(PinDetailActivity.class, intent).setup().get();
        final TextView name = detail.findViewById(R.id.tv_pin_detail_name);
        // The creator's name is filled in asynchronously. Waiting for it first means the assert
        // after the event measures only the event's effect.
        kit.await(() -> "李四".equals(name.getText().toString()));
        StaffInfo other = new StaffInfo();
        other.setId("u3");
        other.setName("王五");
        // The update is for u3, who is neither the creator nor the receiver of this pin, so it
        // must not overwrite the label.
        EventBus.getDefault().post(new Event.StaffInfoUpdateEvent(other, 0));
        assertEquals("李四", name.getText().toString());
    }

    @Test
    public void confirmAndCommentAReceivedPin() throws Exception {
        // the message tab's pin entry lists the pins; a tap on the content opens the details
        PinActivity list = Robolectric.buildActivity(PinActivity.class).setup().get();
        // The list loads from the server, so the content row may not exist right after setup.
        kit.await(() -> KitScreens.findText(list.getWindow().getDecorView(), "周五下午三点开周会") != null);
        KitScreens.findText(list.getWindow().getDecorView(), "周五下午三点开周会").performClick();
        final PinDetailActivity detail = KitScreens.next(list, PinDetailActivity.class);
        // sent today: the hour and minute it was sent
        String time = ((TextView) detail.findViewById(R.id.tv_pin_detail_time)).getText().toString();
        // Passing time as the assertion message shows the actual text when it fails the two-digit
        // hour:minute pattern.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));

        View confirm = detail.findViewById(R.id.confirm_bar);
        final View input = detail.findViewById(R.id.rce_pin_extension);
        // Before confirming, the comment input is hidden.
        assertEquals(View.GONE, input.getVisibility());
        confirm.performClick();
        // After the confirm click, the input must appear and the confirm bar must disappear
        // together.
        kit.await(() -> input.getVisibility() == View.VISIBLE && confirm.getVisibility() == View.GONE);

        detail.findViewById(R.id.input_panel_send_btn).performClick(); // nothing typed: nothing posted
        ((EditText) detail.findViewById(R.id.rc_edit_text)).setText("收到，准时参加");
        detail.findViewById(R.id.input_panel_send_btn).performClick();
        kit.await(() -> KitScreens.findText(detail.getWindow().getDecorView(), "收到，准时参加") != null);
        // Exactly one comment row: the empty send earlier must have added none.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_comment)).getChildCount());
        // The edit box must be emptied after the comment is posted.
        assertEquals("", ((EditText) detail.findViewById(R.id.rc_edit_text)).getText().toString());
    }
}
