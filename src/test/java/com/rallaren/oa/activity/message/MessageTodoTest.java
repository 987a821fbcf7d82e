package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionDetail;
import com.rallaren.oa.activity.app.attendance.AttendanceExceptionList;
import com.rallaren.oa.utils.DesUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ApiTestSupport;
import app.login.LoginApi;
import app.office.request.AttendanceApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's to-do rows: each shows what waits for the user, opens its list, and an item is handled there. */
@RunWith(RobolectricTestRunner.class)
public class MessageTodoTest extends ApiTestSupport {
    private RceAppServer imServer;
    private ActivityController<MainActivityTemp> tabHost;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
        // the rows' icons are loaded by Picasso, whose provider the manifest installs
        Robolectric.setupContentProvider(PicassoProvider.class, "com.rallaren.oa.activity.com.squareup.picasso");
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    /** The tab host of a signed-in user, on its message tab. */
    private Activity tabHost(String user, String name) {
        signIn(user);
        prefs().edit().putBoolean("login_state", true).putString("userxm", name).commit();
        tabHost = Robolectric.buildActivity(MainActivityTemp.class).setup();
        tabHost.get().findViewById(R.id.rb_message).performClick();
        return tabHost.get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void attendanceRowListsTheLeaveAndApprovesIt() throws Exception {
        signIn("ZHANGSAN");
        new AttendanceApi(replies).submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "0", "LISI!",
                "2026-12-14", "1", "2026-12-14", "2", "看病", "0", "", "1", "0");
        assertEquals("1001", reply(1).getString("ret"));

        Activity main = tabHost("LISI", "李四");
        TextView count = main.findViewById(R.id.attendance_number);
        await(() -> "1".contentEquals(count.getText()));
        main.findViewById(R.id.attendance_ll).performClick();
        NewsatteActivity todo = open(main, NewsatteActivity.class);
        ListView rows = todo.findViewById(R.id.lv_messages);
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        // approve those chosen: a long press, the row chosen, agree, an opinion, confirm
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        shadowOf(rows).performItemClick(0);
        todo.findViewById(R.id.ll_tag_yes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 0);

        signIn("ZHANGSAN");
        new AttendanceApi(replies).listMyApplies(2, "ZHANGSAN", "ZHANGSAN", "0", "1", "", "", "up");
        assertEquals("通过", reply(2).getJSONArray("data").getJSONObject(0).getString("flag"));
    }

    @Test
    public void loginApplicationRowLetsTheOtherPhoneIn() throws Exception {
        Activity main = tabHost("ZHANGSAN", "张三");
        TextView count = main.findViewById(R.id.login_apply_number);
        await(() -> "1".contentEquals(count.getText()));
        main.findViewById(R.id.login_apply_ll).performClick();
        AppdlinfoActivity logins = open(main, AppdlinfoActivity.class);
        ListView rows = logins.findViewById(R.id.lv_messages);
        await(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("HUAWEI Mate 40", ((TextView) row.findViewById(R.id.tv_eqmodel)).getText().toString());
        row.findViewById(R.id.btn_agree).performClick();
        await(() -> rows.getAdapter().getCount() == 0);

        new LoginApi(replies).loginSystem(3, DesUtils.encrypt("zhangsan", 0), DesUtils.encrypt("123456", 0),
                "e5f60718a1b2c3d4", "HUAWEI Mate 40", "1", "15");
        assertEquals("1001", reply(3).getString("ret"));
    }

    @Test
    public void exceptionRowOpensTheExceptionAndPassesIt() throws Exception {
        Activity main = tabHost("LISI", "李四");
        TextView count = main.findViewById(R.id.attendance_exception_number);
        await(() -> "1".contentEquals(count.getText()));
        main.findViewById(R.id.attendance_exception_ll).performClick();
        AttendanceExceptionList list = open(main, AttendanceExceptionList.class);
        ListView rows = list.findViewById(R.id.lv_messages);
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        shadowOf(rows).performItemClick(0);
        AttendanceExceptionDetail detail = open(list, AttendanceExceptionDetail.class);
        TextView reason = detail.findViewById(R.id.tv_applyreason);
        await(() -> reason.getText().toString().startsWith("早上手机没电"));
        detail.findViewById(R.id.btn_through).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);

        new app.approval.ApprovalApi(replies).tryApply(4, "", "LISI");
        assertEquals("1004", reply(4).getString("ret"));
        tabHost.pause().resume(); // back on the tab host, the handled row goes
        await(() -> main.findViewById(R.id.attendance_exception_ll).getVisibility() == View.GONE);
    }

    @Test
    public void attendanceListThatCannotLoadSaysSo() throws Exception {
        signIn("LISI");
        prefs().edit().putString("saveUrl", "http://127.0.0.1:1/").commit(); // the server can't be reached
        Robolectric.buildActivity(NewsatteActivity.class).setup();
        await(() -> app.getString(R.string.net_err).equals(ShadowToast.getTextOfLatestToast()));
    }
}
