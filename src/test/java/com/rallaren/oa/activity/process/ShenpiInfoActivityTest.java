/*
 * Checks that an approval can be withdrawn from the detail screen of a handled process. LISI
 * approves process 1 through the API, and the YIBAN list opens with that single row. A tap on the
 * row opens ShenpiInfoActivity, and there the withdrawal goes through two confirmation dialogs
 * before the screen finishes with RESULT_OK. A second API query then reads the first row of a
 * process listing to confirm process 1 is still listed.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.process.ProcessApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A process I handled: found in my list, my approval taken back before the next approver acts. */
@RunWith(RobolectricTestRunner.class)
public class ShenpiInfoActivityTest extends ProcessScreens {

    @Test
    public void approvalIsTakenBack() throws Exception {
        signIn("LISI");
        // Request code 1 tags this call so that reply(1) can read back its answer. The approval
        // has to land before the list is built, or the YIBAN list would not hold the single row
        // waited for below.
        new ProcessApi(replies).submitSpProcess(1, "", "1", "LISI", "1", "同意", "", null);
        assertEquals("1001", reply(1).getString("ret"));

        Bundle flag = new Bundle();
        flag.putSerializable("listFlag", ProcessListActivity.ProcessFlag.YIBAN);
        ProcessListActivity list = Robolectric.buildActivity(ProcessListActivity.class,
                new Intent(app, ProcessListActivity.class).putExtras(flag)).setup().get();
        ListView rows = list.findViewById(R.id.process_lv);
        // The adapter is filled asynchronously. Clicking before it holds exactly one row would hit
        // no item, or the wrong one.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        // The detail screen is built from the intent the list started for result, so it gets
        // exactly the extras a real tap passes.
        ShenpiInfoActivity screen = Robolectric.buildActivity(ShenpiInfoActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The withdraw button is waited for rather than clicked at once, because it only turns
        // visible after the screen has loaded the process.
        waitFor(() -> screen.findViewById(R.id.btn_chexiao_sp).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_chexiao_sp).performClick();
        // The two dialogs must be answered in this order: first the one laid out by io.rong.imkit,
        // then the app's own commit dialog.
        press(latestDialog(), io.rong.imkit.R.id.btn_commit);
        press(latestDialog(), R.id.commit_btn);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Request code 2 keeps this answer apart from the approval's reply under code 1.
        new ProcessApi(replies).listProcessByType(2, "", "1", "LISI", "", "1", "", "", "down", "");
        assertEquals("1", reply(2).getJSONArray("data").getJSONObject(0).getString("pid"));
    }
}
