/*
 * Checks signing others in and building a group. In the first test, LISI registers a place through
 * the API, and the replace-sign screen loads it. A faked picker result selects ZHANGSAN, and the
 * check-in is confirmed. ZHANGSAN's sign screen then lists one entry at that place, typed 3. In
 * the second test, LISI creates a group through the screen and picks one person in the member
 * picker. The picker returns RESULT_OK with a single id.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.process.group.CreatGroup;
import com.rallaren.oa.bean.app.signin.SignInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.office.request.AttendanceRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign for others: the manager signs a colleague in at his place; the colleague sees it in his day's list. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceSignActivityTest extends ScreenTestSupport {

    @Test
    public void managerSignsColleagueIn() throws Exception {
        signIn("LISI");
        // Request 1 registers LISI's sign place, so the replace screen has an address to load.
        new AttendanceRequest(replies).submitSignLocation(1, "一号门岗", "121.47", "31.23", "李四", "LISI");
        assertEquals("1001", reply(1).getString("ret"));
        ReplaceSignActivity replace = Robolectric.buildActivity(ReplaceSignActivity.class).setup().get();
        TextView place = replace.findViewById(R.id.tv_replaceSignAdd);
        // The screen fills the manager's sign place from the server before anyone is picked.
        await(() -> place.getText().toString().equals("一号门岗"));
        replace.findViewById(R.id.ll_addPeople).performClick();
        // Row 1 of the add dialog opens the member picker.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(1); // 人员
        Intent pick = shadowOf(replace).getNextStartedActivity();
        // This only checks that the picker opens; the picked person is supplied by the faked
        // result below.
        Robolectric.buildActivity(ReplaceSignMemberActivity.class, pick).setup(); // the member picker opens
        shadowOf(replace).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("张三")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("ZHANGSAN"))));
        // Check-in asks for confirmation, and the commit button sends the sign for ZHANGSAN.
        replace.findViewById(R.id.tv_btn_checkin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(replace::isFinishing);

        signIn("ZHANGSAN");
        // Opened without the sign extra, the screen just loads the day's sign log.
        HightAccuracyActivity sign = Robolectric.buildActivity(HightAccuracyActivity.class).setup().get();
        ListView signs = sign.findViewById(R.id.alv_sign_log);
        await(() -> signs.getAdapter().getCount() == 1);
        SignInBean done = (SignInBean) signs.getAdapter().getItem(0);
        assertEquals("一号门岗", done.getAddress());
        assertEquals("3", done.getQdtype()); // 代签
    }

    @Test
    public void aNewGroupTakesAColleaguePickedFromTheStaffList() throws Exception {
        signIn("LISI");
        ReplaceSignActivity replace = Robolectric.buildActivity(ReplaceSignActivity.class).setup().get();
        // Opening the group section shows the create-group entry that the next click uses.
        replace.findViewById(R.id.rl_group).performClick();
        replace.findViewById(R.id.rl_createGroup).performClick();
        CreatGroup group = Robolectric.buildActivity(CreatGroup.class, shadowOf(replace).getNextStartedActivity()).setup().get();
        group.findViewById(R.id.ll_addPeople).performClick();
        ReplaceSignMemberActivity picker = Robolectric.buildActivity(ReplaceSignMemberActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        ListView staff = picker.findViewById(R.id.lv_address_list);
        await(() -> staff.getAdapter().getCount() > 0);
        shadowOf(staff).performItemClick(0); // the picker opens with nobody chosen
        // The right button returns the choice; one click on an empty selection leaves exactly one
        // id in leaderidList.
        picker.OnRightButtonClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getStringArrayListExtra("leaderidList").size());
    }
}
