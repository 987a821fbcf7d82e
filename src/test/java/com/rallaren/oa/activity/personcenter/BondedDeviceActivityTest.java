/*
 * Exercises unbinding and rebinding this phone from the bonded-device screen. After a device is
 * bound on the server, the label offers to unbind, and confirming clears the binding. The next
 * confirmation routes through the face-check activity, whose result is passed back by hand before
 * the label and a toast show the new binding. The face on file and the picture picked are the same
 * three bytes, so the check passes.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.base.SelfVerify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Unbind this phone, then bind it again after the face check (the picture matches the photo on file). */
@RunWith(RobolectricTestRunner.class)
public class BondedDeviceActivityTest extends ApiTestSupport {
    /**
     * Handle to the kit begun in startKit, stopped again in stopKit.
     */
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
    public void unbindThenBindAfterVerifying() throws Exception {
        signIn("ZHANGSAN");
        // Registers the device id for ZHANGSAN before the screen opens, so its first load shows
        // the bound state.
        server.bindDevice("ZHANGSAN", "5a1e0c0ffee0d00d");
        Activity screen = Robolectric.buildActivity(BondedDeviceActivity.class).setup().get();
        TextView action = screen.findViewById(R.id.tv_bondPhone);
        // The label is set only after the binding is fetched, hence the wait.
        await(() -> "解除绑定".equals(action.getText().toString()));

        screen.findViewById(R.id.relative_bondPhone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        await(() -> "绑定本机".equals(action.getText().toString()));

        // Stores the reference face; pickFace later supplies identical bytes, so the comparison
        // matches.
        faceOnFile(new byte[]{7, 7, 7});
        screen.findViewById(R.id.relative_bondPhone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
        // Binding, unlike unbinding, starts SelfVerify for a result; this intent is replayed into
        // the screen below.
        ShadowActivity.IntentForResult verify = shadowOf(screen).getNextStartedActivityForResult();
        Activity self = Robolectric.buildActivity(SelfVerify.class, verify.intent).setup().get();
        self.findViewById(R.id.verify_btn).performClick();
        pickFace(self, new byte[]{7, 7, 7});
        await(self::isFinishing);
        // Hands the face check's result to the bonded-device screen, which then binds and flips
        // its label back.
        shadowOf(screen).receiveResult(verify.intent, shadowOf(self).getResultCode(), shadowOf(self).getResultIntent());
        await(() -> "解除绑定".equals(action.getText().toString()));
        assertEquals("绑定成功", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
