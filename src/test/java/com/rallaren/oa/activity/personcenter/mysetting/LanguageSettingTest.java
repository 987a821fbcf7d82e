/*
 * Checks two settings screens against the tab host. Switching to English restarts the app through
 * WelcomeActivity, and a tab host built afterwards shows English labels on its tabs and on the me
 * tab's logout button. With nothing saved, the home-page setting marks the process entry and the
 * tab host opens on the process tab; choosing the app entry shows a toast, and the next tab host
 * opens on the app tab. startKit signs in and writes the login prefs before any tab host is built.
 */
package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 设置语言 from the me tab's settings: English, and the tab host opened again speaks it; 首页设置: unset, it opens on 移动办公 as shown, set, on that tab. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest extends ApiTestSupport {
    /**
     * Handle to the kit begun in startKit, stopped again in stopKit.
     */
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
        signIn("ZHANGSAN");
        prefs().edit().putBoolean("login_state", true).putString("userxm", "张三").commit();
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    /**
     * Reads a view's text by id; a view that is not a TextView fails the cast.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void englishAppliesToTheTabHost() {
        Activity main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        // Chinese labels here show the language before any change.
        assertEquals("消息", text(main, R.id.rb_message));

        Activity setting = Robolectric.buildActivity(LanguageSetting.class).setup().get();
        setting.findViewById(R.id.rb_language_en).performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        // The restart intent is only checked, never run; the next tab host is built directly.
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());

        // A fresh tab host already uses the saved language without the welcome screen running.
        Activity english = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        assertEquals("Messages", text(english, R.id.rb_message));
        english.findViewById(R.id.rb_me).performClick();
        assertEquals("Log out", text(english, R.id.btn_exit));
    }

    @Test
    public void homePageSettingOpensTheNextTabHostOnItsTab() {
        Activity setting = Robolectric.buildActivity(com.rallaren.oa.activity.personcenter.HomeSettingActivity.class,
                new Intent().putExtra("settingFlag", "homeSetting")).setup().get();
        // nothing saved yet: the setting marks 移动办公 and the tab host opens on it (流程)
        assertEquals(android.view.View.VISIBLE, setting.findViewById(R.id.iv_select_process).getVisibility());
        // Built before any choice is saved, this tab host shows the default tab.
        Activity first = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        assertEquals(R.id.rb_process, ((android.widget.RadioGroup) first.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());

        setting.findViewById(R.id.ll_home_app).performClick(); // 应用
        // The choice is saved at once, since the tab host built next already opens on the app tab.
        assertEquals("设置成功，下次登录实现！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Activity main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        assertEquals(R.id.rb_app, ((android.widget.RadioGroup) main.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
    }
}
