package com.rallaren.oa.activity.findpw;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.ApiTestSupport;
import app.login.LoginApi;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recover a password: a code told by the manager, a wrong one refused, the new password set and the one that logs in. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends ApiTestSupport {

    @Test
    public void codeFromTheManagerLetsTheUserSetANewPassword() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d");
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        find.findViewById(R.id.tv_menu1).performClick();
        ((EditText) find.findViewById(R.id.et_userid)).setText("ZHANGSAN");
        find.findViewById(R.id.bt_sendcode).performClick();
        TextView hint = find.findViewById(R.id.tv_code_hint);
        await(() -> hint.getText().toString().contains("李四"));

        String code = server.lastCode("ZHANGSAN");
        ((EditText) find.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        find.findViewById(R.id.bt_confirm).performClick();
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) find.findViewById(R.id.et_code)).setText(code);
        find.findViewById(R.id.bt_confirm).performClick();
        await(() -> shadowOf(find).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult alter = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(AlterPasswordActivity.class.getName(), alter.intent.getComponent().getClassName());

        Activity set = Robolectric.buildActivity(AlterPasswordActivity.class, alter.intent).setup().get();
        ((EditText) set.findViewById(R.id.et_newpass)).setText("abc12345");
        ((EditText) set.findViewById(R.id.et_confirm_newpass)).setText("abc12346");
        set.findViewById(R.id.bt_confirm).performClick();
        assertEquals("两次输入的密码不一致", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) set.findViewById(R.id.et_confirm_newpass)).setText("abc12345");
        set.findViewById(R.id.bt_confirm).performClick();
        await(set::isFinishing);
        Intent back = shadowOf(set).getResultIntent();
        shadowOf(find).receiveResult(alter.intent, shadowOf(set).getResultCode(), back);
        assertTrue(find.isFinishing());
        assertEquals("abc12345", shadowOf(find).getResultIntent().getStringExtra("password"));

        LoginApi api = new LoginApi(replies);
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("abc12345", 0), "d", "m", "1", "15");
        assertEquals("1001", reply(1).getString("ret"));
    }
}
