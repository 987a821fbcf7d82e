package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.utils.AppMarketUtil;
import com.rallaren.oa.utils.DesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ApiTestSupport;
import app.login.LoginApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of the tab host: the user's profile and its fields (the company mailbox by a code sent to it), and logging out. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest extends ApiTestSupport {
    private RceAppServer imServer;
    private Activity main;

    @Before
    public void openMeTab() throws Exception {
        imServer = Screens.startKit(app);
        // what the login screen keeps of the login reply
        signIn("ZHANGSAN");
        prefs().edit().putBoolean("login_state", true).putString("userxm", "张三").putString("userbm", "行政部")
                .putString("fnickname", "张三").commit();
        main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    private Activity open(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void profileShowsAndANewNicknameIsSaved() throws Exception {
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_xm)).getText().toString());
        main.findViewById(R.id.rl_base).performClick();
        Activity profile = open(PersoncenterShowActivity.class);
        assertEquals("行政部", ((TextView) profile.findViewById(R.id.tv_show_dept)).getText().toString());

        profile.findViewById(R.id.ll_show_nickname).performClick();
        Activity modify = open(ModifyCommonActivity.class);
        ((EditText) modify.findViewById(R.id.new_nick_edit)).setText("小张");
        modify.findViewById(R.id.dtv_right_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(modify::isFinishing);
        assertEquals("小张", prefs().getString("fnickname", ""));

        LoginApi api = new LoginApi(replies);
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("123456", 0), "d", "m", "1", "15");
        assertEquals("小张", reply(1).getString("fnickname"));
    }

    @Test
    public void companyMailboxChangesWithTheCodeSentToIt() throws Exception {
        main.findViewById(R.id.rl_base).performClick();
        Activity profile = open(PersoncenterShowActivity.class);
        profile.findViewById(R.id.ll_show_email).performClick();
        Activity mailbox = open(ModifyFirmMailbox.class);
        ((EditText) mailbox.findViewById(R.id.new_mailbox_edit)).setText("zs.office");
        mailbox.findViewById(R.id.send_code_btn).performClick();
        await(() -> server.lastCode("zs.office@company.example") != null);
        ((EditText) mailbox.findViewById(R.id.code_edit)).setText(server.lastCode("zs.office@company.example"));
        mailbox.findViewById(R.id.dtv_right_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(mailbox::isFinishing);
        assertEquals("zs.office@company.example", prefs().getString("femail", ""));

        LoginApi api = new LoginApi(replies);
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("123456", 0), "d", "m", "1", "15");
        assertEquals("zs.office@company.example", reply(1).getString("femail"));
    }

    @Test
    public void downloadsOpenOnceAllFilesAccessIsGranted() throws Exception {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        main.findViewById(R.id.rl_download_file).performClick();
        ShadowActivity.IntentForResult access = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.intent.getAction());
        while (shadowOf(app).getNextStartedActivity() != null) ;

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(access.intent, Activity.RESULT_CANCELED, null);
        open(MyDownloadFile.class);
    }

    @Test
    public void anotherAppMarketOpensOnTheAppsPage() throws Exception {
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        assertTrue(AppMarketUtil.openAppMarket(main));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutLeavesForTheLoginScreen() throws Exception {
        main.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertFalse(prefs().getBoolean("login_state", true));
    }
}
