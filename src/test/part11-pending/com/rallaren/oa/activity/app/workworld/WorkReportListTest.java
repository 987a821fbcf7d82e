package com.rallaren.oa.activity.app.workworld;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ApiTestSupport;
import app.office.request.WorkApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work reports: a daily report written by the user shows in the user's own report list. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportListTest extends ApiTestSupport {

    @Test
    public void writtenReportIsListed() throws Exception {
        signIn("ZHANGSAN");
        new WorkApi(replies).addWorkReport(1, "", "ZHANGSAN", "张三", "2026-12-14", "2026-12-14", "完成采购", "day", "0", "");
        assertEquals("1001", reply(1).getString("ret"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), WorkReportList.class).putExtra("pageFlag", "personalReport");
        WorkReportList screen = Robolectric.buildActivity(WorkReportList.class, start).setup().get();
        ListView list = screen.findViewById(R.id.lv_report);
        long end = System.currentTimeMillis() + 10000;
        while (rows(list) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, rows(list));
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
