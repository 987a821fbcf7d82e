package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.office.request.AttendanceApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Leave: applied for with an approver picked from the directory, then withdrawn from its detail. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest extends ScreenTestSupport {

    @Test
    public void applyForLeaveAndWithdraw() throws Exception {
        signIn("ZHANGSAN");
        String leave = app.getString(R.string.tab_leave);
        ApplicationActivity form = Robolectric.buildActivity(ApplicationActivity.class, new Intent(app, ApplicationActivity.class)
                .putExtra("matter", leave).putExtra("pageFlag", "1")).setup().get();
        form.findViewById(R.id.add_spr_btn).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        shadowOf(sources).performItemClick(1); // 联系人
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        GridView approvers = form.findViewById(R.id.gv_signer);
        await(() -> approvers.getChildCount() == 1);
        assertEquals("李四", ((TextView) approvers.getChildAt(0).findViewById(R.id.fname_show)).getText().toString());
        ((EditText) form.findViewById(R.id.et_reason)).setText("看病");
        form.findViewById(R.id.btn_long_vacation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(form::isFinishing);

        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class,
                new Intent(app, MyApplicationActivity.class).putExtra("matter", leave)).setup().get();
        ListView list = mine.findViewById(R.id.lv_application);
        await(() -> rows(list) == 1 && list.getChildCount() > 0); // the row is drawn under the tabs
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        MyApplicationDetail detail = Robolectric.buildActivity(MyApplicationDetail.class, open).setup().get();
        await(() -> detail.findViewById(R.id.btn_del).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        MyApplicationActivity again = Robolectric.buildActivity(MyApplicationActivity.class,
                new Intent(app, MyApplicationActivity.class).putExtra("matter", leave)).setup().get();
        await(() -> again.findViewById(R.id.refresh_view).getVisibility() == android.view.View.GONE);
        assertEquals(0, rows(again.findViewById(R.id.lv_application)));
    }

    @Test
    public void leaveRowsAskedForBeforeSwitchingToOvertimeStayOut() throws Exception {
        signIn("ZHANGSAN");
        new AttendanceApi(replies).submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "0", "LISI!",
                "2026-12-14", "1", "2026-12-14", "2", "看病", "0", "", "1", "0");
        assertEquals("1001", reply(1).getString("ret"));
        MyApplicationActivity mine = Robolectric.buildActivity(MyApplicationActivity.class,
                new Intent(app, MyApplicationActivity.class).putExtra("matter", app.getString(R.string.tab_leave))).create().get();
        mine.findViewById(R.id.tab_overtime).performClick(); // while the leave list is still on its way
        await(() -> mine.findViewById(R.id.refresh_view).getVisibility() == android.view.View.GONE);
        long later = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > later); // the leave reply has come in by now
        assertEquals(0, rows(mine.findViewById(R.id.lv_application)));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
