/*
 * Checks the supervisor-change flow. In the first test, ZHANGSAN picks the only candidate from the
 * list screen, and its result intent is fed back to the director screen. He then submits with a
 * reason, and the reopened screen shows the pending change. In the second test, the change is
 * created through the API. pass signs in as each approver, opens his waiting list, and passes the
 * first request: WANGWU sees nothing until LISI has passed. The new supervisor's staff list and
 * the applicant's screen then reflect the change.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.office.request.AttendanceApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Supervisor change: a new supervisor is picked and applied for; the screen then shows the pending application.
 * The old supervisor and then the new one pass it; the new one then has the applicant among his staff.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDirectorActivityTest extends ScreenTestSupport {

    @Test
    public void applyForNewSupervisor() throws Exception {
        signIn("ZHANGSAN");
        MyDirectorActivity director = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        TextView current = director.findViewById(R.id.tv_currentFzr);
        // The current supervisor's name is filled once the server reply arrives.
        await(() -> current.getText().toString().equals("李四"));
        director.findViewById(R.id.new_btn).performClick();
        Intent pick = shadowOf(director).getNextStartedActivity();
        MyDirectorListActivity choices = Robolectric.buildActivity(MyDirectorListActivity.class, pick).setup().get();
        ListView rows = choices.findViewById(R.id.lv_myDirector);
        // The list offers exactly one candidate.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1); // 王五
        shadowOf(rows).performItemClick(0);
        // The picker's own result intent is handed back, so the director screen gets whatever the
        // row click put in it.
        shadowOf(director).receiveResult(pick, Activity.RESULT_OK, shadowOf(choices).getResultIntent());
        ((EditText) director.findViewById(R.id.et_why)).setText("调入财务部");
        director.findViewById(R.id.btn_commit).performClick();
        // Commit asks for confirmation in a dialog before sending.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(director::isFinishing);

        MyDirectorActivity again = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        TextView applying = again.findViewById(R.id.tv_new_fzr);
        // A freshly opened screen shows the pending supervisor, and the applying section becomes
        // visible.
        await(() -> applying.getText().toString().equals("王五"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_applying).getVisibility());
    }

    @Test
    public void changeIsPassedByTheOldThenTheNewSupervisor() throws Exception {
        signIn("ZHANGSAN");
        // Request 1 names LISI then WANGWU as approvers, each followed by "!"; reply 1 must report
        // ret 1001.
        new AttendanceApi(replies).applyPersonInCharge(1, "ZHANGSAN", "LISI!WANGWU!", "LISI!WANGWU!", "调入财务部", "ZHANGSAN");
        assertEquals("1001", reply(1).getString("ret"));

        // The request only reaches WANGWU after LISI has passed it, so he has nothing waiting yet.
        pass("WANGWU", 0); // not his turn yet
        pass("LISI", 1);
        pass("WANGWU", 1);

        // Still signed in as WANGWU after the last pass, the test expects his staff list to hold
        // the one applicant.
        MyStaffActivity staff = Robolectric.buildActivity(MyStaffActivity.class).setup().get();
        ListView rows = staff.findViewById(R.id.lv_myStaff);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Back as the applicant, the current supervisor now shows 王五.
        signIn("ZHANGSAN");
        MyDirectorActivity director = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        TextView current = director.findViewById(R.id.tv_currentFzr);
        await(() -> current.getText().toString().equals("王五"));
    }

    /** The approver opens the requests waiting for him (the message tab's 负责人变更 row) and passes the first. */
    private void pass(String approver, int waiting) throws Exception {
        // Signing in first makes the list load this approver's waiting requests.
        signIn(approver);
        ChangeDirectorListActivity list = Robolectric.buildActivity(ChangeDirectorListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_messages);
        // Waits for either rows or the empty-state view, so a zero count ends the wait instead of
        // timing out.
        await(() -> rows.getAdapter().getCount() > 0 || list.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertEquals(waiting, rows.getAdapter().getCount());
        // With nothing waiting there is no row to open, and the count check above is the whole
        // step.
        if (waiting == 0) {
            return;
        }
        shadowOf(rows).performItemClick(0);
        ChangeDirectorDetailActivity detail = Robolectric.buildActivity(ChangeDirectorDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The pass button appears only after the detail has loaded.
        await(() -> detail.findViewById(R.id.btn_through).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_through).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
    }
}
