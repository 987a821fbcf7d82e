package com.rallaren.oa.activity.findpw;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.ApiTestSupport;
import app.login.LoginApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recover a password: a code told by the manager, a wrong one refused, the new password set and the one that logs in; by face. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest extends ApiTestSupport {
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

    @Test
    public void aNewPasswordOfLettersAndSymbolsIsTaken() throws Exception {
        Intent intent = new Intent(app, AlterPasswordActivity.class).putExtra("userid", "zhangsan");
        Activity set = Robolectric.buildActivity(AlterPasswordActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.et_newpass)).setText("abc!@#");
        ((EditText) set.findViewById(R.id.et_confirm_newpass)).setText("abc!@#");
        set.findViewById(R.id.bt_confirm).performClick();
        await(set::isFinishing);

        LoginApi api = new LoginApi(replies);
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("abc!@#", 0), "d", "m", "1", "15");
        assertEquals("1001", reply(1).getString("ret"));
    }

    @Test
    public void aChangedPasswordIsReportedAsDone() throws Exception {
        Intent intent = new Intent(app, AlterPasswordActivity.class).putExtra("userid", "zhangsan");
        Activity set = Robolectric.buildActivity(AlterPasswordActivity.class, intent).setup().get();
        ((EditText) set.findViewById(R.id.et_newpass)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_confirm_newpass)).setText("abc123");
        set.findViewById(R.id.bt_confirm).performClick();
        await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertEquals("abc123", shadowOf(set).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void theNewPasswordGoesBackToLoginAsDone() throws Exception {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        find.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("userid", "zhangsan").putExtra("password", "abc123"));
        assertTrue(find.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
    }

    /** The account's face check: the typed user's face is compared; a user with no photo on file is told so. */
    private Activity verifyByFace(Activity find, String user, byte[] picture) throws Exception {
        ((EditText) find.findViewById(R.id.et_userid)).setText(user);
        find.findViewById(R.id.bt_confirm).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(find).getNextStartedActivityForResult();
        Activity self = Robolectric.buildActivity(SelfVerify.class, verify.intent).setup().get();
        self.findViewById(R.id.verify_btn).performClick();
        pickFace(self, picture);
        return self;
    }

    @Test
    public void theFaceOnFileLetsTheUserSetANewPassword() throws Exception {
        signIn("ZHANGSAN");
        faceOnFile(new byte[]{5, 6, 7});
        signIn("");
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        find.findViewById(R.id.face_verify_menu).performClick();

        Activity noPhoto = verifyByFace(find, "WANGWU", new byte[]{5, 6, 7});
        TextView hint = noPhoto.findViewById(R.id.hint_text_show);
        await(() -> "您还未录入人脸信息，请先在移动签到中录入".equals(hint.getText().toString()));

        Activity self = verifyByFace(find, "zhangsan", new byte[]{5, 6, 7});
        await(self::isFinishing);
        shadowOf(find).receiveResult(self.getIntent(), shadowOf(self).getResultCode(), shadowOf(self).getResultIntent());
        ShadowActivity.IntentForResult alter = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(AlterPasswordActivity.class.getName(), alter.intent.getComponent().getClassName());
        assertEquals("zhangsan", alter.intent.getStringExtra("userid"));
    }
}
