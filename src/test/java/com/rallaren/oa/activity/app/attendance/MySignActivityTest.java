/*
 * Checks that an approver can pass pending leave. ZHANGSAN submits leave through the API with LISI
 * as the only approver. LISI opens the pending list, waits for the single row to be drawn, and
 * opens its detail. After passing it and confirming, the detail shows the pass_btn text as its
 * state and hides the button row.
 */
package com.rallaren.oa.activity.app.attendance;

import android.content.Intent;
import android.view.View;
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

/** Approving attendance: the approver opens the pending leave from the list and passes it. */
@RunWith(RobolectricTestRunner.class)
public class MySignActivityTest extends ScreenTestSupport {

    @Test
    public void approverPassesPendingLeave() throws Exception {
        signIn("ZHANGSAN");
        // Request 1 submits leave with LISI as the only approver; reply 1 must report ret 1001.
        new AttendanceApi(replies).submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "0", "LISI!",
                "2026-12-14", "1", "2026-12-14", "2", "看病", "0", "", "1", "0");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("LISI");
        MySignActivity list = Robolectric.buildActivity(MySignActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_application);
        // Footer views are left out of the count, and a child view must exist before the row can
        // be clicked.
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1 && rows.getChildCount() > 0); // drawn under the tabs
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        MySignDetail detail = Robolectric.buildActivity(MySignDetail.class, open).setup().get();
        View yes = detail.findViewById(R.id.btn_yes);
        // The decision buttons appear only once the detail has loaded.
        await(() -> detail.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        yes.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        TextView state = detail.findViewById(R.id.apply_state_info);
        // After the confirm, the state text changes to pass_btn's string and the buttons are
        // hidden.
        await(() -> state.getText().toString().equals(app.getString(R.string.pass_btn)));
        assertEquals(View.GONE, detail.findViewById(R.id.button_layout).getVisibility());
    }
}
