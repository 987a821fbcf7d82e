package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.workworld.WorkHandoverBean;
import com.rallaren.oa.utils.OaDatabaseHelper;

import app.office.request.WorkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Hand over work: handed to the picked colleague, who finds it among the handovers made to them. */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkHandoverTest extends ScreenTestSupport {

    @Test
    public void handoverReachesPickedColleague() throws Exception {
        signIn("ZHANGSAN");
        CreateWorkHandover create = Robolectric.buildActivity(CreateWorkHandover.class,
                new Intent(app, CreateWorkHandover.class).putExtra("activityFlag", "WorkHandoverList")).setup().get();
        TextView type = create.findViewById(R.id.btn_handover_type);
        await(() -> type.getText().toString().equals("工作移交"));
        create.findViewById(R.id.iv_add_person).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        await(() -> create.findViewById(R.id.handover_person_layout).getVisibility() == View.VISIBLE);
        ((EditText) create.findViewById(R.id.et_handover_content)).setText("移交事项：供应商合同三份");
        create.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        signIn("LISI");
        WorkHandoverList list = Robolectric.buildActivity(WorkHandoverList.class,
                new Intent(app, WorkHandoverList.class).putExtra("pageFlag", "WorkWorldHome")).setup().get();
        list.findViewById(R.id.btn_to_me).performClick();
        ListView rows = list.findViewById(R.id.lv_report);
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        assertEquals("移交事项：供应商合同三份", ((WorkHandoverBean) rows.getAdapter().getItem(0)).getJjcontent());
        assertEquals("张三交接给我的工作", ((WorkHandoverBean) rows.getAdapter().getItem(0)).getJjbt());
    }

    @Test
    public void submittingOneDraftKeepsTheOthers() throws Exception {
        signIn("ZHANGSAN");
        new WorkApi(replies).saveMyPortalMember(1, "", "ZHANGSAN", "张三", "LISI", "1");
        assertEquals("1001", reply(1).getString("ret"));
        OaDatabaseHelper drafts = new OaDatabaseHelper(app);
        drafts.saveHandoverDraft(new WorkHandoverBean("", "我交接给李四的工作", des("移交事项：合同"), "2026-01-05 09:00:00",
                "", "工作移交", "4", "", "", "ZHANGSAN", ""));
        drafts.saveHandoverDraft(new WorkHandoverBean("", "我交接给李四的工作", des("移交事项：印章"), "2026-01-05 10:00:00",
                "", "工作移交", "4", "", "", "ZHANGSAN", ""));
        CreateWorkHandover create = Robolectric.buildActivity(CreateWorkHandover.class, new Intent(app, CreateWorkHandover.class)
                .putExtra("activityFlag", "WorkHandoverDetail").putExtra("newFlag", false)
                .putExtra("WorkHandoverBean", drafts.getWorkHandovers("ZHANGSAN").get(0))).setup().get();
        create.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(create::isFinishing);
        assertEquals(1, drafts.getWorkHandovers("ZHANGSAN").size());
        assertEquals("移交事项：合同", drafts.getWorkHandovers("ZHANGSAN").get(0).getJjcontent());
    }
}
