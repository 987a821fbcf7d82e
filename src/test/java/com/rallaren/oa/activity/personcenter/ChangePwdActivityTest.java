/*
 * Runs the password change as a user would from the tab host. The me tab's change-password row
 * opens the face check: a mismatching picture is refused with a hint, while a matching one
 * finishes the check and starts the password screen. The confirmed new password must then be
 * stored in prefs and accepted by the login API. verifyFromMeTab repeats the row click, the verify
 * button and the picture for each attempt. The login_state and userxm prefs are written before the
 * tab host is built.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.utils.DesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ApiTestSupport;
import app.login.LoginApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the signed-in user's password from the me tab, after the face check and a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends ApiTestSupport {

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

    /** The me tab's 修改密码 opens the face check; the picture picked there. */
    private Activity verifyFromMeTab(Activity main, byte[] picture) throws Exception {
        // Each call reads the next start that awaits a result, so the face check started by this
        // click must be the first one pending.
        main.findViewById(R.id.rl_changePwd).performClick();
        Activity verify = Robolectric.buildActivity(SelfVerify.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        verify.findViewById(R.id.verify_btn).performClick();
        pickFace(verify, picture);
        return verify;
    }

    @Test
    public void afterTheFaceCheckTheConfirmedNewPasswordIsTheOneThatLogsIn() throws Exception {
        signIn("ZHANGSAN");
        faceOnFile(new byte[]{1, 2, 3});
        // Writes what the tab host reads for a signed-in user before it is built.
        prefs().edit().putBoolean("login_state", true).putString("userxm", "张三").commit();
        Activity main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();

        // The picture 9,9,9 differs from the 1,2,3 on file, so this attempt must be refused.
        Activity refused = verifyFromMeTab(main, new byte[]{9, 9, 9});
        TextView hint = refused.findViewById(R.id.hint_text_show);
        await(() -> "人脸与录入的不一致".equals(hint.getText().toString()));
        assertEquals("验证未通过", ((TextView) refused.findViewById(R.id.state_text_show)).getText().toString());

        Activity passed = verifyFromMeTab(main, new byte[]{1, 2, 3});
        // A one-element array lets the lambda keep the intent it dequeues, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        await(() -> { // the face check and its picker were started before; the passed check opens the password screen
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null && new ComponentName(app, ChangePwdActivity.class).equals(next[0].getComponent());
        });
        // A passed check finishes itself once it has started the password screen.
        assertTrue(passed.isFinishing());
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, next[0]).setup().get();
        ((EditText) change.findViewById(R.id.et_newpass)).setText("xyz98765");
        ((EditText) change.findViewById(R.id.et_newpass2)).setText("xyz98765");
        change.findViewById(R.id.btn_change).performClick();
        // Clicking change with both fields equal opens a confirmation; committing it saves and
        // finishes the screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jmui_commit_btn).performClick();
        await(change::isFinishing);
        // The new password is written to prefs exactly as typed.
        assertEquals("xyz98765", prefs().getString("password", ""));

        LoginApi api = new LoginApi(replies);
        // Logging in through the API with the encrypted account and new password shows that the
        // server accepts the change as well.
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("xyz98765", 0), "d", "m", "1", "15");
        assertEquals("1001", reply(1).getString("ret"));
    }
}
