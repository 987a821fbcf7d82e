package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.utils.DesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ApiTestSupport;
import app.login.LoginApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;

/** Change the signed-in user's password from the me tab, after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest extends ApiTestSupport {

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
    public void confirmedNewPasswordIsTheOneThatLogsIn() throws Exception {
        signIn("ZHANGSAN");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("pageFlag", "Personcenter").putExtra("username", "ZHANGSAN").putExtra("issd", "0");
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.et_newpass)).setText("xyz98765");
        ((EditText) change.findViewById(R.id.et_newpass2)).setText("xyz98765");
        change.findViewById(R.id.btn_change).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jmui_commit_btn).performClick();
        await(change::isFinishing);
        assertEquals("xyz98765", prefs().getString("password", ""));

        LoginApi api = new LoginApi(replies);
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("xyz98765", 0), "d", "m", "1", "15");
        assertEquals("1001", reply(1).getString("ret"));
    }
}
