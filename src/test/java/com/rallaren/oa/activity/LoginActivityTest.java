/*
 * Robolectric tests that walk the OA app's start and login screens against servers the tests
 * start. ApiTestSupport supplies app, prefs(), replies and the account helpers. Screens.imServer
 * starts the IM app server before each test, and it is stopped after. Each test builds activities
 * itself from the intents the previous screen started and reads results through shadows.
 * Screens.await pumps the main looper while the servers answer on their own threads.
 * logInOnFirstStart and logIn repeat the consent and password steps that the later tests begin
 * from.
 */
package com.rallaren.oa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rallaren.oa.activity.personcenter.ChangePwdActivity;
import com.rallaren.oa.base.SelfVerify;
import com.rallaren.oa.utils.DesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.ApiTestSupport;
import app.login.LoginApi;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start: the launcher, the privacy consent, a wrong and a right password, the tab host and a new group's row; logging in again; the tab host turned; a notification opened logged out; a locked account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ApiTestSupport {
    /**
     * Started fresh before each test and stopped after it, so no IM server state carries from one
     * test to the next.
     */
    private RceAppServer imServer;

    @Before
    public void startImServer() throws Exception {
        imServer = Screens.imServer(app);
    }

    @After
    public void stopImServer() {
        imServer.stop();
    }

    @Test
    public void firstStartAsksConsentThenLogsInToTheTabHost() throws Exception {
        // The launcher is only set up, not kept. The test takes the intent it started from the
        // application's shadow and builds LoginActivity from that.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        // The newest dialog once the login screen is up is the privacy consent. Its buttons are
        // pressed directly rather than through the activity.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.commit_btn).performClick();
        assertTrue("agreeing without the tick leaves the consent open", consent.isShowing());
        // Ticking the checkbox first is what lets the same commit button close the consent. The
        // consent is then expected to be saved as privacy_agreement.
        consent.findViewById(R.id.privacy_agreement_cb).performClick();
        consent.findViewById(R.id.commit_btn).performClick();
        assertFalse(consent.isShowing());
        assertTrue(prefs().getBoolean("privacy_agreement", false));

        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal is seen only through the toast it produces. await idles until that exact
        // text is the latest toast, and login_state must still be false afterwards.
        await(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(prefs().getBoolean("login_state", false));

        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Success shows as the login screen finishing. The next recorded start must be
        // MainActivityTemp, and the user's display name must be stored under userxm.
        await(login::isFinishing);
        assertEquals(MainActivityTemp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("张三", prefs().getString("userxm", ""));
        Activity main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();

        // a group made and written to before the message tab is first shown: its row shows the group's name
        AtomicReference<String> group = new AtomicReference<>();
        // The group id is captured in the callback that runs on the UI thread, so await must keep
        // running the main looper until group is set.
        GroupTask.getInstance().createGroup("周会小组", "", Arrays.asList("LISI", "WANGWU"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String id) {
                group.set(id);
            }
        });
        await(() -> group.get() != null);
        // A message goes into the new group before the message tab is first clicked. The await
        // then needs the group's name to appear anywhere under the window's decor view.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, group.get(), TextMessage.obtain("周会改到三点"), null, null, null);
        main.findViewById(R.id.rb_message).performClick();
        await(() -> KitScreens.findText(main.getWindow().getDecorView(), "周会小组") != null);
    }

    @Test
    public void aNotificationOpenedLoggedOutIsOpenedAfterTheLogin() throws Exception {
        logInOnFirstStart();
        // Clearing both flags makes the next start behave as logged out. commit writes them before
        // returning, so the launcher built next reads the new values.
        prefs().edit().putBoolean("login_state", false).putBoolean("zidong_flag", false).commit(); // logged out

        // The launcher is opened the way a notification tap opens it, with flag and extras. Logged
        // out, it is expected to start the login screen for a result.
        Intent tapped = new Intent(app, WelcomeActivity.class).putExtra("flag", "notification").putExtra("extras", "{}");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, tapped).setup().get();
        // peek leaves the for-result record in place, so the next line can take its intent.
        await(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null);
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode()); // back to the launcher, which opens the notification
    }

    /** The first start: the launcher opens the login screen, the consent is given and the user logs in. */
    private void logInOnFirstStart() throws InterruptedException {
        // Only the intent the launcher started is used; the launcher's controller is dropped.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.privacy_agreement_cb).performClick();
        consent.findViewById(R.id.commit_btn).performClick();
        logIn(login);
    }

    /** Logs in on the login screen, which leaves for the tab host and is closed. */
    private void logIn(ActivityController<LoginActivity> controller) throws InterruptedException {
        Activity login = controller.get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(MainActivityTemp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The finished login screen is taken through pause, stop and destroy, so its lifecycle has
        // ended before the caller moves on to another screen.
        controller.pause().stop().destroy();
    }

    @Test
    public void theTabHostTurnedShowsOneTab() throws Exception {
        logInOnFirstStart();

        ActivityController<MainActivityTemp> main = Robolectric.buildActivity(MainActivityTemp.class).setup();
        main.recreate(); // the phone is turned
        // recreate runs the destroy and rebuild that a rotation causes. Afterwards exactly one
        // fragment in the manager may be not hidden; two visible tabs would fail here.
        long shown = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count();
        assertEquals(1, shown);
    }

    @Test
    public void afterAnAutomaticLoginLoggingOutAndInStartsOneTabHost() throws Exception {
        logInOnFirstStart();

        // the next start logs in by itself and leaves for the tab host
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Each round moves the main looper clock 100 ms, so the splash countdown's delayed tasks
        // run. The round then reports whether the launcher has finished, and await idles again
        // between rounds.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the splash's countdown
            return welcome.get().isFinishing();
        });
        assertEquals(MainActivityTemp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        welcome.pause().stop().destroy();

        // logged out (the me tab opens the login screen), then in again: one tab host
        prefs().edit().putBoolean("login_state", false).commit();
        // A LoginActivity built with no intent. logIn has already taken the one MainActivityTemp
        // start, so after a full idle no further start may be recorded; a second one would mean
        // two tab hosts.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLockedAccountSetsANewPasswordAfterTheFaceCheck() throws Exception {
        // The helpers come from ApiTestSupport. The face bytes put on file, 4, 4, 4, are the same
        // ones pickFace later supplies, so the face check matches.
        signIn("ZHANGSAN");
        faceOnFile(new byte[]{4, 4, 4});
        signIn("");
        LoginApi api = new LoginApi(replies);
        // Five wrong-password calls, each answered with ret 1002, lock the account before the
        // screen is used. Name and password are encrypted with DesUtils.encrypt and mode 0.
        for (int i = 0; i < 5; i++) { // five wrong passwords lock the account
            api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("wrong", 0), "d", "m", "1", "15");
            assertEquals("1002", reply(1).getString("ret"));
        }
        // Both privacy flags are preset, so no consent dialog shows. The dialog awaited next is
        // then the one the locked login brings up.
        prefs().edit().putBoolean("privacy_agreement", true).putBoolean("privacy_policy", true).commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();

        // Pressing commit starts SelfVerify for a result. The test builds it from that intent,
        // runs the face check with the bytes on file, and hands its result back to the login
        // screen by hand through receiveResult.
        Activity verify = Robolectric.buildActivity(SelfVerify.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        verify.findViewById(R.id.verify_btn).performClick();
        pickFace(verify, new byte[]{4, 4, 4});
        await(verify::isFinishing);
        shadowOf(login).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // A passed check is expected to make the login screen start ChangePwdActivity for a
        // result, with issd set to 1.
        Intent toChange = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("1", toChange.getStringExtra("issd"));
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class, toChange).setup().get();
        ((EditText) change.findViewById(R.id.et_newpass)).setText("new2468");
        ((EditText) change.findViewById(R.id.et_newpass2)).setText("new2468");
        change.findViewById(R.id.btn_change).performClick();
        // The change is confirmed in a dialog, and the activity finishes once the confirmation's
        // commit is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(change::isFinishing);

        // The same API call with the new password must now be answered with ret 1001.
        api.loginSystem(1, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("new2468", 0), "d", "m", "1", "15");
        assertEquals("1001", reply(1).getString("ret"));
    }
}
