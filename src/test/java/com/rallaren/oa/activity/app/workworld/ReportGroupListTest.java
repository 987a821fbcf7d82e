/*
 * Covers work groups from both sides. In the first test ZHANGSAN makes a group on the detail
 * screen by adding LISI and naming it, and LISI then sees it listed. In the second the group is
 * made through WorkApi.createGroup and LISI leaves it from the detail screen. Each screen is built
 * from the intent its predecessor started, and the picker and dialogs are answered directly, so
 * every step needs the previous one to have opened the next screen or dialog.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.workworld.ReportGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.office.request.WorkApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Work groups: a group made with a picked colleague is listed for that colleague. */
@RunWith(RobolectricTestRunner.class)
public class ReportGroupListTest extends ScreenTestSupport {

    @Test
    public void createdGroupIsListedForMember() throws Exception {
        signIn("ZHANGSAN");
        ReportGroupList groups = Robolectric.buildActivity(ReportGroupList.class,
                new Intent(app, ReportGroupList.class).putExtra("jumpFlag", "WorkWorldHome")).setup().get();
        // The right title-bar button, called with a null view, starts the detail screen with no
        // existing group, which is the create path.
        groups.OnRightButtonClick(null);
        Intent create = shadowOf(groups).getNextStartedActivity();
        ReportGroupDetail detail = Robolectric.buildActivity(ReportGroupDetail.class, create).setup().get();
        GridView grid = detail.findViewById(R.id.gv_group_detail);
        // The grid click starts the colleague picker, whose result is delivered on the next line.
        shadowOf(grid).performItemClick(1); // 添加成员
        // The result carries parallel name and id lists, with 李四 and LISI at index 0.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        // Tapping the name opens a dialog whose text field takes the group name; its commit button
        // sets it.
        detail.findViewById(R.id.tv_group_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.jmui_password_et)).setText("采购小组");
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // The exit button, confirmed through its dialog, finishes the new group's screen.
        detail.findViewById(R.id.btn_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        // 1758 is the result code the detail screen sets on finishing after the group is made.
        assertEquals(1758, shadowOf(detail).getResultCode());

        signIn("LISI");
        // Built without the jumpFlag extra, and it must still list the group LISI was added to.
        ReportGroupList mine = Robolectric.buildActivity(ReportGroupList.class).setup().get();
        ListView rows = mine.findViewById(R.id.lv_group);
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("采购小组", ((ReportGroupBean) rows.getAdapter().getItem(0)).getGroupname());
    }

    @Test
    public void memberLeavesGroup() throws Exception {
        signIn("ZHANGSAN");
        // The member ids go as one string with '!' after each, so LISI belongs to the group before
        // LISI's list loads.
        new WorkApi(replies).createGroup(1, "", "采购小组", "6", "ZHANGSAN", "2", "ZHANGSAN!LISI!", "0");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("LISI");
        ReportGroupList mine = Robolectric.buildActivity(ReportGroupList.class,
                new Intent(app, ReportGroupList.class).putExtra("jumpFlag", "WorkWorldHome")).setup().get();
        ListView rows = mine.findViewById(R.id.lv_group);
        await(() -> rows.getAdapter().getCount() == 1);
        // The list is read without a header offset, so position 0 is the group; the click starts
        // its detail screen.
        shadowOf(rows).performItemClick(0);
        ReportGroupDetail detail = Robolectric.buildActivity(ReportGroupDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // Leaving is pressed only after the members have loaded, so the screen acts on a known
        // group.
        await(() -> !detail.progressDialog.isShowing()); // its members are in
        detail.findViewById(R.id.btn_exit).performClick(); // 删除并退出
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        // Leaving finishes the screen with 1759, distinct from the 1758 set after creating.
        assertEquals(1759, shadowOf(detail).getResultCode());
    }
}
