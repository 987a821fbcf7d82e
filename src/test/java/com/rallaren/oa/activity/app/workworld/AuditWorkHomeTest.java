package com.rallaren.oa.activity.app.workworld;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.workworld.AuditWorkListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.office.request.WorkApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: an issuer's row has no progress bar or 更新进度 of its own; the performer's row has them. */
@RunWith(RobolectricTestRunner.class)
public class AuditWorkHomeTest extends ScreenTestSupport {

    @Test
    public void issuedRowShowsNoProgressOfItsOwn() throws Exception {
        signIn("ZHANGSAN");
        new WorkApi(replies).issueTask(-1, "LISI", "2026-12-14", "2026-12-18", "盘点办公用品", "年终盘点");
        assertEquals("1001", reply(-1).getString("ret"));
        AuditWorkHome home = Robolectric.buildActivity(AuditWorkHome.class).setup().get();
        home.findViewById(R.id.issued_task_btn).performClick();
        View issued = firstRow(home);
        assertFalse(shown(issued, R.id.pb_plan_status));
        assertFalse(shown(issued, R.id.set_progress_btn));

        signIn("LISI");
        View mine = firstRow(Robolectric.buildActivity(AuditWorkHome.class).setup().get());
        assertTrue(shown(mine, R.id.pb_plan_status));
        assertTrue(shown(mine, R.id.set_progress_btn));
    }

    @Test
    public void progressNoteIsShownOnTheTask() throws Exception {
        signIn("ZHANGSAN");
        new WorkApi(replies).issueTask(-1, "LISI", "2026-12-14", "2026-12-18", "盘点办公用品", "年终盘点");
        assertEquals("1001", reply(-1).getString("ret"));
        signIn("LISI");
        AuditWorkHome home = Robolectric.buildActivity(AuditWorkHome.class).setup().get();
        firstRow(home);
        ListView rows = home.findViewById(R.id.lv_plan);
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        Intent open = shadowOf(home).getNextStartedActivity();
        new WorkApi(replies).updateTaskStatus(-2, open.getStringExtra("pid"), "50", "已盘点一半");
        assertEquals("1001", reply(-2).getString("ret"));
        AuditWorkDetail detail = Robolectric.buildActivity(AuditWorkDetail.class, open).setup().get();
        ListView plans = detail.findViewById(R.id.lv_progress);
        await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() - plans.getHeaderViewsCount() - plans.getFooterViewsCount() == 1);
        View plan = plans.getAdapter().getView(plans.getHeaderViewsCount(), null, plans);
        assertEquals("已盘点一半", ((TextView) plan.findViewById(R.id.tv_this_description)).getText().toString());
    }

    @Test
    public void taskMadeWithAllFieldsKeepsItsStartDateApartFromItsMark() {
        AuditWorkListBean.AuditWorkBean task = new AuditWorkListBean().new AuditWorkBean("1", "", "", "2026-12-14",
                "2026-12-18", "", "", "", "", "0", "0", "1", "");
        assertEquals("2026-12-14", task.getPlanbdate());
        assertEquals("1", task.getPlanflag());
    }

    private static View firstRow(AuditWorkHome home) throws InterruptedException {
        ListView rows = home.findViewById(R.id.lv_plan);
        await(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        return rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
    }

    /** The view and every container of it up to the row are visible. */
    private static boolean shown(View row, int id) {
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
