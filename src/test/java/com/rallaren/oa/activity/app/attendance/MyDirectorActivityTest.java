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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Supervisor change: a new supervisor is picked and applied for; the screen then shows the pending application. */
@RunWith(RobolectricTestRunner.class)
public class MyDirectorActivityTest extends ScreenTestSupport {

    @Test
    public void applyForNewSupervisor() throws Exception {
        signIn("ZHANGSAN");
        MyDirectorActivity director = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        TextView current = director.findViewById(R.id.tv_currentFzr);
        await(() -> current.getText().toString().equals("李四"));
        director.findViewById(R.id.new_btn).performClick();
        Intent pick = shadowOf(director).getNextStartedActivity();
        MyDirectorListActivity choices = Robolectric.buildActivity(MyDirectorListActivity.class, pick).setup().get();
        ListView rows = choices.findViewById(R.id.lv_myDirector);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1); // 王五
        shadowOf(rows).performItemClick(0);
        shadowOf(director).receiveResult(pick, Activity.RESULT_OK, shadowOf(choices).getResultIntent());
        ((EditText) director.findViewById(R.id.et_why)).setText("调入财务部");
        director.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(director::isFinishing);

        MyDirectorActivity again = Robolectric.buildActivity(MyDirectorActivity.class).setup().get();
        await(() -> again.findViewById(R.id.ll_applying).getVisibility() == View.VISIBLE);
        assertEquals("王五", ((TextView) again.findViewById(R.id.tv_new_fzr)).getText().toString());
    }
}
