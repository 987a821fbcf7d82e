/*
 * Covers the screens for processes the user started. In one test, ZHANGSAN opens the in-approval
 * row from the started list, urges the first approver and then withdraws the process. In the
 * other, ZHANGSAN shares finished process "3" with LISI and checks the share list. LISI then finds
 * that process under the 知会 tab of the handled list. Dialogs are confirmed with jmui_commit_btn
 * throughout, and the picker's result is fed back by hand because Organization is never run.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Processes I started: urge and withdraw one in approval, share a finished one, which the told-of tab then lists. */
@RunWith(RobolectricTestRunner.class)
public class FaqiInfoActivityTest extends ProcessScreens {

    @Test
    public void urgeAndWithdrawAStartedProcess() throws Exception {
        signIn("ZHANGSAN");
        Bundle flag = new Bundle();
        // YFQ selects the list of processes the signed-in user started.
        flag.putSerializable("listFlag", ProcessListActivity.ProcessFlag.YFQ);
        ProcessListActivity list = Robolectric.buildActivity(ProcessListActivity.class,
                new Intent(app, ProcessListActivity.class).putExtras(flag)).setup().get();
        ListView rows = list.findViewById(R.id.process_lv);
        waitFor(() -> rows.getChildCount() == 2); // 会议室预订 (done), 办公用品采购申请, drawn
        // Row 1 is the one still in approval, the only kind that offers urging and withdrawal.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FaqiInfoActivity.class.getName(), opened.getComponent().getClassName());

        FaqiInfoActivity screen = Robolectric.buildActivity(FaqiInfoActivity.class, opened).setup().get();
        ListView approvers = screen.findViewById(R.id.alv_spr);
        waitFor(() -> approvers.getChildCount() > 0);
        View urge = approvers.getChildAt(0).findViewById(R.id.btn_spr_urged);
        // On a started process the first approver row shows 催办, the reverse of the to-do screen.
        assertTrue(urge.isShown());
        urge.performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        assertEquals("已催办李四", toast());
        // urgeCount reads the urges recorded for pid "1", so exactly one request was sent for the
        // one confirmed press.
        assertEquals(1, server.urgeCount("1"));

        // btn_cx withdraws the process; after the confirm, the screen finishes with RESULT_OK.
        screen.findViewById(R.id.btn_cx).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void sharedProcessIsListedAndToldOf() throws Exception {
        signIn("ZHANGSAN");
        FaqiInfoActivity screen = Robolectric.buildActivity(FaqiInfoActivity.class,
                new Intent(app, FaqiInfoActivity.class).putExtra("onclick_pid", "3")).setup().get();
        // btn_fx appears only once the details of the finished process have loaded.
        waitFor(() -> screen.findViewById(R.id.btn_fx).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_fx).performClick();
        ListView targets = latestDialog().findViewById(R.id.lv_content);
        targets.performItemClick(null, 2, 2); // 分享给个人
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Organization.class.getName(), picker.getComponent().getClassName());
        // Returning the picker's result is what brings up the confirm dialog pressed next.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        press(latestDialog(), R.id.jmui_commit_btn);
        assertEquals("分享成功", toast());

        screen.findViewById(R.id.btn_lookfx).performClick();
        LookShareActivity shares = Robolectric.buildActivity(LookShareActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ListView shareRows = shares.findViewById(R.id.lv_plan);
        // getCount includes header and footer views, so they are subtracted to count only share
        // rows.
        waitFor(() -> shareRows.getCount() - shareRows.getHeaderViewsCount() - shareRows.getFooterViewsCount() == 1);

        signIn("LISI");
        Bundle flag = new Bundle();
        flag.putSerializable("listFlag", ProcessListActivity.ProcessFlag.YIBAN);
        ProcessListActivity lists = Robolectric.buildActivity(ProcessListActivity.class,
                new Intent(app, ProcessListActivity.class).putExtras(flag)).setup().get();
        ListView rows = lists.findViewById(R.id.process_lv);
        // Waiting for the empty hint makes sure the default tab's load is over before the tab
        // switch, so the two loads cannot race.
        waitFor(() -> lists.findViewById(R.id.empty_hint).isShown()); // nothing handled yet
        lists.findViewById(R.id.zhihui_rb).performClick(); // the 知会 tab of the list screen
        waitFor(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // A told-of row opens CanyuInfoActivity, the participant view, not the starter's screen.
        assertEquals(CanyuInfoActivity.class.getName(), shadowOf(lists).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
