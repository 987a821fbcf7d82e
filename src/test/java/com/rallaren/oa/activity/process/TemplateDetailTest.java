package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.widget.GridView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.template.TemplateDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.process.ProcessApi;

import static org.junit.Assert.assertEquals;

/** Approval templates: a signer taken out of my template is gone from it once saved. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDetailTest extends ProcessScreens {

    @Test
    public void removedSignerLeavesTheTemplate() throws Exception {
        signIn("ZHANGSAN");
        new ProcessApi(replies).createGroup(1, "", "1", "2", "ZHANGSAN", "LISI!WANGWU!", "差旅模板");
        String gid = reply(1).getString("gid");

        TemplateDetail screen = Robolectric.buildActivity(TemplateDetail.class, new Intent(app, TemplateDetail.class)
                .putExtra("from", "2").putExtra("gid", gid).putExtra("groupname", "差旅模板")).setup().get();
        GridView signers = screen.findViewById(R.id.gv_signer);
        waitFor(() -> signers.getAdapter().getCount() == 2);
        signers.performItemClick(null, 0, 0); // takes 李四 out
        screen.findViewById(R.id.btn_update).performClick();
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);

        new ProcessApi(replies).listMbGroupSpr(2, "", gid);
        assertEquals("WANGWU", reply(2).getJSONArray("data").getJSONObject(0).getString("zh"));
    }
}
