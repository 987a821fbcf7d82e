/*
 * Fills the self-task form as ZHANGSAN, saves it through the confirm dialog, and checks that the
 * task list then shows that one task with the self-assigned flag. The pageFlag extra "myTask"
 * selects the form's mode, and the list screen is built only after the form has finished, so it
 * loads the saved task.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.workworld.TaskBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Tasks: a task set for oneself is listed among one's open tasks. */
@RunWith(RobolectricTestRunner.class)
public class CreateMyTaskTest extends ScreenTestSupport {

    @Test
    public void ownTaskIsListed() throws Exception {
        signIn("ZHANGSAN");
        CreateMyTask create = Robolectric.buildActivity(CreateMyTask.class,
                new Intent(app, CreateMyTask.class).putExtra("pageFlag", "myTask")).setup().get();
        ((android.widget.TextView) create.findViewById(R.id.et_startdate)).setText("2026-12-14");
        ((android.widget.TextView) create.findViewById(R.id.et_enddate)).setText("2026-12-18");
        ((EditText) create.findViewById(R.id.et_plan_theme)).setText("年终盘点");
        ((EditText) create.findViewById(R.id.et_plan_content)).setText("盘点办公用品库存");
        ((EditText) create.findViewById(R.id.et_plan_calim)).setText("行政");
        // Calls the title bar's right-button handler directly with a null view; it opens a confirm
        // dialog rather than saving at once.
        create.OnRightButtonClick(null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
        await(create::isFinishing);
        // 1008 is the result code the form sets when it finishes after the save.
        assertEquals(1008, shadowOf(create).getResultCode());

        MyTaskList list = Robolectric.buildActivity(MyTaskList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_plan);
        // Only the footer is subtracted, so getItem(0) is taken as the task.
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        TaskBean task = (TaskBean) rows.getAdapter().getItem(0);
        // The theme comes back URL-encoded in the bean, so it is decoded as UTF-8 before being
        // compared with the typed text.
        assertEquals("年终盘点", java.net.URLDecoder.decode(task.getPlantheme(), "UTF-8"));
        assertEquals("自己指定任务", task.getPlanflag());
    }
}
