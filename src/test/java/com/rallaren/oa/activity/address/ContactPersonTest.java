/*
 * Checks that the OA app's colleague screens hand off to the IM kit. After a full first-start
 * login, the card's chat button must start the kit's chat activity, addressed by the colleague's
 * OA number. The supervisor's name on the attendance screen must open the kit's user card with its
 * start-conversation button showing. Only the IM server is started here, through Screens.imServer,
 * and each test logs in through the real welcome and login screens rather than with signIn.
 */
package com.rallaren.oa.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ApiTestSupport;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.common.Const;
import com.rallaren.oa.activity.app.attendance.MyDirectorActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import io.rong.imkit.utils.RouteUtils;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Colleague card: its chat button opens the IM chat with that colleague, found by his OA number as IM account. */
@RunWith(RobolectricTestRunner.class)
public class ContactPersonTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        // Stored so the @After method can stop this server after each test.
        imServer = Screens.imServer(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    /** First start: the launcher, the privacy consent, the login. */
    private void logIn() throws Exception {
        // The welcome screen only starts the next activity. Its recorded intent is used to build
        // LoginActivity, so the login sees what the launcher passed.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The consent dialog is the latest one shown once LoginActivity is set up. Its checkbox is
        // ticked before its commit button is pressed.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.privacy_agreement_cb).performClick();
        consent.findViewById(R.id.commit_btn).performClick();
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login finishing itself is the sign of success. The tab host it started is then
        // discarded, so each test only sees the activities it starts itself.
        await(login::isFinishing);
        shadowOf(app).clearNextStartedActivities(); // the tab host
    }

    @Test
    public void chatButtonOpensChatWithTheColleague() throws Exception {
        logIn();
        // Opens the card directly with the extras the address book passes, where fnumber picks the
        // colleague.
        Intent open = new Intent(app, ContactPerson.class).putExtra("fnumber", "WANGWU").putExtra("jumpFlag", "AddressActivity");
        ContactPerson card = Robolectric.buildActivity(ContactPerson.class, open).setup().get();
        TextView name = card.findViewById(R.id.tv_name);
        await(() -> name.getText().length() > 0);
        card.findViewById(R.id.btn_chat).performClick();
        // The chat may start only after the card's data arrives. The test therefore peeks without
        // consuming until an intent is recorded, then takes it.
        await(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent chat = shadowOf(card).getNextStartedActivity();
        // The intent must target the kit's ChatActivity and carry the RouteUtils target id and
        // title extras.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("WANGWU", chat.getStringExtra(RouteUtils.TARGET_ID)); // 王五's IM user: his OA number
        assertEquals("王五", chat.getStringExtra(RouteUtils.TITLE));
    }

    @Test
    public void theSupervisorsNameOpensHisKitCardWithSendMessage() throws Exception {
        logIn();
        // The supervisor's name loads asynchronously into tv_currentFzr, and the test waits for it
        // before tapping.
        MyDirectorActivity director = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        TextView current = director.findViewById(R.id.tv_currentFzr);
        await(() -> "李四".contentEquals(current.getText()));
        current.performClick();
        // The tap starts the kit's user card directly, and its USER_ID extra is checked.
        Intent open = shadowOf(director).getNextStartedActivity();
        assertEquals("LISI", open.getStringExtra(Const.USER_ID)); // his OA number is his staff id in the kit
        // Built from that same intent, so the card reads the same USER_ID.
        UserDetailActivity card = Robolectric.buildActivity(UserDetailActivity.class, open).setup().get();
        // The button is checked for null before isShown, because the view can be absent until the
        // kit's card layout is in place.
        await(() -> card.findViewById(cn.rongcloud.rce.kit.R.id.btn_start_conversation) != null
                && card.findViewById(cn.rongcloud.rce.kit.R.id.btn_start_conversation).isShown());
    }
}
