package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A process I started: found in my list, its current approver urged, then withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class FaqiInfoActivityTest extends ProcessScreens {

    @Test
    public void urgeAndWithdrawAStartedProcess() throws Exception {
        signIn("ZHANGSAN");
        Bundle flag = new Bundle();
        flag.putSerializable("listFlag", ProcessListActivity.ProcessFlag.YFQ);
        ProcessListActivity list = Robolectric.buildActivity(ProcessListActivity.class,
                new Intent(app, ProcessListActivity.class).putExtras(flag)).setup().get();
        ListView rows = list.findViewById(R.id.process_lv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2); // 会议室预订 (done), 办公用品采购申请
        rows.performItemClick(null, 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FaqiInfoActivity.class.getName(), opened.getComponent().getClassName());

        FaqiInfoActivity screen = Robolectric.buildActivity(FaqiInfoActivity.class, opened).setup().get();
        ListView approvers = screen.findViewById(R.id.alv_spr);
        waitFor(() -> approvers.getAdapter() != null);
        approvers.getAdapter().getView(0, null, approvers).findViewById(R.id.btn_spr_urged).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        assertEquals("已催办李四", toast());
        assertEquals(1, server.urgeCount("1"));

        screen.findViewById(R.id.btn_cx).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
