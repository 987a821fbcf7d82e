package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.activity.process.group.CreatGroup;
import com.rallaren.oa.activity.process.group.GroupList;
import com.rallaren.oa.activity.process.group.GroupUpdate;
import com.rallaren.oa.activity.process.group.GroupxtjList;
import com.rallaren.oa.bean.process.ProcessGroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.process.ProcessApi;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approval groups: my list starts empty, a group made of picked people then shows in it and opens from its row. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends ProcessScreens {

    @Test
    public void createdGroupIsListed() throws Exception {
        signIn("ZHANGSAN");
        GroupList groups = Robolectric.buildActivity(GroupList.class,
                new Intent(app, GroupList.class).putExtra("activityFlag", "look").putExtra("groupType", "2")).setup().get();
        waitFor(() -> groups.findViewById(R.id.linear_all).getVisibility() == View.VISIBLE);

        groups.OnRightButtonClick(null);
        Intent create = shadowOf(groups).getNextStartedActivityForResult().intent;
        CreatGroup screen = Robolectric.buildActivity(CreatGroup.class, create).setup().get();
        screen.findViewById(R.id.ll_addPeople).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Organization.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四", "王五")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI", "WANGWU"))));
        ((EditText) screen.findViewById(R.id.et_groupName)).setText("采购审批组");
        screen.findViewById(R.id.btn_submit).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);

        shadowOf(groups).receiveResult(create, Activity.RESULT_OK, new Intent());
        ListView list = groups.findViewById(R.id.lv_group);
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(groups.findViewById(R.id.tv_all).isShown()); // no "none yet" beside the group
        View row = list.getChildAt(0), tapped = row.findViewById(R.id.content_ll);
        assertEquals("the tap area is the whole row", row.getHeight(), tapped.getHeight());
        tapped.performClick(); // a tap on the row opens the group
        assertEquals(GroupUpdate.class.getName(), shadowOf(groups).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void backLeavesPickerWhoseListFailed() throws Exception {
        signIn("ZHANGSAN");
        prefs().edit().putString("saveUrl", "http://127.0.0.1:1/").commit(); // the server can't be reached
        GroupList groups = Robolectric.buildActivity(GroupList.class,
                new Intent(app, GroupList.class).putExtra("activityFlag", "select")).setup().get();
        assertEquals(groups.getString(R.string.net_err), toast());
        groups.onBackPressed();
        assertTrue(groups.isFinishing());
    }

    @Test
    public void systemGroupsOpenFromTheStartHelper() throws Exception {
        signIn("ZHANGSAN");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessGroupBean group = new ProcessGroupBean();
        group.setGid("9");
        group.setGroupname("公司领导组");
        GroupxtjList.start(caller, "select", new ArrayList<>(Arrays.asList(group)));
        GroupxtjList screen = Robolectric.buildActivity(GroupxtjList.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_group);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("公司领导组", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void deletedLastGroupLeavesTheList() throws Exception {
        signIn("ZHANGSAN");
        new ProcessApi(replies).createGroup(-1, "", "2", "2", "ZHANGSAN", "LISI", "采购审批组");
        assertEquals("1001", reply(-1).getString("ret"));
        GroupList groups = Robolectric.buildActivity(GroupList.class,
                new Intent(app, GroupList.class).putExtra("activityFlag", "look")).setup().get();
        ListView list = groups.findViewById(R.id.lv_group);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.content_ll).performClick();
        Intent update = shadowOf(groups).getNextStartedActivityForResult().intent;
        GroupUpdate screen = Robolectric.buildActivity(GroupUpdate.class, update).setup().get();
        screen.findViewById(R.id.btn_delete).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);
        shadowOf(groups).receiveResult(update, Activity.RESULT_OK, new Intent());
        waitFor(() -> groups.findViewById(R.id.tv_all).isShown()); // 暂无审批组
        assertEquals(0, list.getChildCount());
    }
}
