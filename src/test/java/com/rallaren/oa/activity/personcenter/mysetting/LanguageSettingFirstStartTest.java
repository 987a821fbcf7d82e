/*
 * Follows a first start from the welcome screen to login. The privacy dialog is accepted, and the
 * language button opens the language screen on its first tap. Choosing English starts a new login
 * screen, and that new screen signs in and hands over to the tab host. Only the IM server is
 * started here, and no sign-in is done beforehand.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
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
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 语言设置 from the login screen of the first start: the first tap opens it, and the login screen it reopens logs in. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingFirstStartTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startImServer() throws Exception {
        // Handle to the IM server, stopped again in stopImServer.
        imServer = Screens.imServer(app);
    }

    @After
    public void stopImServer() {
        imServer.stop();
    }

    @Test
    public void firstTapOpensTheLanguagesAndTheNewLoginScreenLogsIn() throws Exception {
        // The welcome screen starts the login screen; that intent is read from the application
        // shadow to build it.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The latest dialog once the login screen is built is the privacy consent; its box is
        // ticked before commit is pressed.
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.privacy_agreement_cb).performClick();
        consent.findViewById(R.id.commit_btn).performClick();

        login.findViewById(R.id.language_btn).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(LanguageSetting.class, open).setup().get();
        // The language screen must not finish on creation and must start nothing further, so a
        // single tap is enough to reach it.
        assertFalse("the page stays open", setting.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        setting.findViewById(R.id.rb_language_en).performClick();
        // On this path picking English starts a login screen, where the me-tab path restarts from
        // WelcomeActivity.
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), reopen.getComponent().getClassName());
        Activity english = Robolectric.buildActivity(LoginActivity.class, reopen).setup().get();
        ((EditText) english.findViewById(R.id.et_username)).setText("zhangsan");
        ((EditText) english.findViewById(R.id.et_password)).setText("123456");
        english.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the login screen, and the tab host is the next start.
        await(english::isFinishing);
        assertEquals(MainActivityTemp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
