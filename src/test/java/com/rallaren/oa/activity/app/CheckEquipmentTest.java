package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.approval.ApprovalApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment inspection: a point of the equipment is inspected and shows the value next time it is opened; a hidden danger is reported to the managers. */
@RunWith(RobolectricTestRunner.class)
public class CheckEquipmentTest extends ScreenTestSupport {

    @Test
    public void inspectPoint() throws Exception {
        signIn("ZHANGSAN");
        CheckEquipmentListActivity list = Robolectric.buildActivity(CheckEquipmentListActivity.class,
                new Intent(app, CheckEquipmentListActivity.class).putExtra("sbbm", "SB-001")).setup().get();
        ListView points = list.findViewById(R.id.lv_plan);
        await(() -> points.getAdapter().getCount() > 1); // the point and the refresh footer
        points.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();

        CheckEquipmentActivity check = Robolectric.buildActivity(CheckEquipmentActivity.class, open).setup().get();
        TextView standard = check.findViewById(R.id.tv_djbz);
        await(() -> standard.getText().length() > 0);
        assertEquals("不高于95℃", standard.getText().toString());
        assertEquals("每班一次", ((TextView) check.findViewById(R.id.tv_djzq)).getText().toString());
        ((EditText) check.findViewById(R.id.et_djz)).setText("88");
        check.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(check::isFinishing);

        CheckEquipmentActivity again = Robolectric.buildActivity(CheckEquipmentActivity.class, open).setup().get();
        EditText value = again.findViewById(R.id.et_djz);
        await(() -> value.getText().length() > 0);
        assertEquals("88", value.getText().toString());
    }

    @Test
    public void hiddenDangerGoesToManagers() throws Exception {
        signIn("ZHANGSAN");
        CheckEquipmentActivity check = Robolectric.buildActivity(CheckEquipmentActivity.class,
                new Intent(app, CheckEquipmentActivity.class).putExtra("sbbm", "SB-001").putExtra("xh", "1")).setup().get();
        TextView standard = check.findViewById(R.id.tv_djbz);
        await(() -> standard.getText().length() > 0);
        ((EditText) check.findViewById(R.id.et_djz)).setText("102");
        ((EditText) check.findViewById(R.id.et_ycjl)).setText("排气温度超标");
        check.findViewById(R.id.hidden_trouble_submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> app.getString(R.string.submit_succeed).equals(ShadowToast.getTextOfLatestToast()));

        signIn("LISI");
        new ApprovalApi(replies).loadPushListUp(1, "", "", "1", "");
        JSONObject push = reply(1).getJSONArray("data").getJSONObject(0);
        assertEquals("隐患上报", push.getString("ptype"));
        assertTrue(push.getString("palert").contains("异常记录：排气温度超标"));
    }
}
