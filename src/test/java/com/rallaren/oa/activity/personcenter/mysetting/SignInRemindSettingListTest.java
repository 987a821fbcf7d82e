package com.rallaren.oa.activity.personcenter.mysetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.bean.personcenter.SignInRemindBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.ApiTestSupport;
import app.selmetec.AttendanceApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in reminders from the me tab's settings: turn them on, add one for a shift, see it listed. */
@RunWith(RobolectricTestRunner.class)
public class SignInRemindSettingListTest extends ApiTestSupport {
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

    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void turnOnAndAddAReminderForANightShift() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivityTemp.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.rl_setting).performClick();
        ActivityController<MySettingActivity> settings = open(main, MySettingActivity.class);
        settings.get().findViewById(R.id.ll_signin_remind).performClick();
        SignInRemindSettingList list = open(settings.get(), SignInRemindSettingList.class).get();

        list.findViewById(R.id.btn_signin_remind_switch).performClick();
        View content = list.findViewById(R.id.ll_remind_content);
        await(() -> content.getVisibility() == View.VISIBLE);
        assertTrue(prefs().getBoolean("signinRemindFlag", false));

        list.findViewById(R.id.ll_add_remind).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        SignInRemindSettingDetail detail = Robolectric.buildActivity(SignInRemindSettingDetail.class, add.intent).setup().get();
        await(() -> detail.findViewById(R.id.ll_sunday_remind).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_banci).performClick();
        Field popup = SignInRemindSettingDetail.class.getDeclaredField("banciPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(detail)).performItemClick(1);
        TextView time = detail.findViewById(R.id.tv_bantime);
        assertEquals("20:00", time.getText().toString());
        detail.findViewById(R.id.tv_signs).performClick();
        assertEquals("08:00", time.getText().toString());
        detail.findViewById(R.id.ll_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        ListView rows = list.findViewById(R.id.lv_my_setting);
        await(() -> rows.getAdapter().getCount() == 1);
        SignInRemindBean row = (SignInRemindBean) rows.getAdapter().getItem(0);
        assertEquals("夜班-下班", row.getTxname());
        assertTrue(row.getNexttxtime(), row.getNexttxtime().endsWith(" 08:05"));

        settings.pause().resume();
        TextView state = settings.get().findViewById(R.id.tv_signin_remind);
        await(() -> list.getString(R.string.open_btn2).equals(state.getText().toString()));
    }

    @Test
    public void aSavedReminderOpensOnItsShiftAndIsDeleted() throws Exception {
        new AttendanceApi(replies).addSignReminder(1, "", "ZHANGSAN", "夜班-下班", "夜班", "08:00", "签退", "10", "1",
                "2026-01-05", "2");
        assertEquals("1001", reply(1).getString("ret"));
        SignInRemindSettingList list = Robolectric.buildActivity(SignInRemindSettingList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_my_setting);
        await(() -> rows.getAdapter().getCount() == 1);

        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        SignInRemindSettingDetail detail = Robolectric.buildActivity(SignInRemindSettingDetail.class, edit.intent).setup().get();
        TextView minutes = detail.findViewById(R.id.tv_minutes);
        await(() -> minutes.getText().toString().contains("10"));
        // switching the saved check-out to check-in shows the begin time of the same shift
        detail.findViewById(R.id.tv_signs).performClick();
        assertEquals("20:00", ((TextView) detail.findViewById(R.id.tv_bantime)).getText().toString());
        detail.findViewById(R.id.ll_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        await(() -> rows.getAdapter().getCount() == 1
                && "夜班-上班".equals(((SignInRemindBean) rows.getAdapter().getItem(0)).getTxname()));
        assertTrue(((SignInRemindBean) rows.getAdapter().getItem(0)).getNexttxtime().endsWith(" 19:50"));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void minutesRefusedInTheDialogAreNotSaved() throws Exception {
        new AttendanceApi(replies).addSignReminder(1, "", "ZHANGSAN", "夜班-下班", "夜班", "08:00", "签退", "10", "1",
                "2026-01-05", "2");
        SignInRemindSettingList list = Robolectric.buildActivity(SignInRemindSettingList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_my_setting);
        await(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        SignInRemindSettingDetail detail = Robolectric.buildActivity(SignInRemindSettingDetail.class, edit.intent).setup().get();
        TextView minutes = detail.findViewById(R.id.tv_minutes);
        await(() -> minutes.getText().toString().contains("10"));

        minutes.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("90");
        dialog.findViewById(R.id.btn_commit).performClick(); // refused: 1 to 60
        dialog.findViewById(R.id.btn_cancel).performClick();
        detail.findViewById(R.id.ll_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        await(() -> rows.getAdapter().getCount() == 1
                && ((SignInRemindBean) rows.getAdapter().getItem(0)).getNexttxtime().endsWith(" 08:10"));
    }

    @Test
    public void aReminderWhoseDetailFailsClosesItsForm() throws Exception {
        Intent edit = new Intent(app, SignInRemindSettingDetail.class).putExtra("mid", "1");
        ActivityController<SignInRemindSettingDetail> form = Robolectric.buildActivity(SignInRemindSettingDetail.class, edit).create();
        prefs().edit().putString("saveUrl", "http://127.0.0.1:1/").commit(); // the shifts are asked for, then the server is gone
        SignInRemindSettingDetail detail = form.start().resume().get();
        await(detail::isFinishing); // no empty form left to save
    }
}
