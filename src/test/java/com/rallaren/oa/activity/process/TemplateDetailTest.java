/*
 * Checks that removing a signer from an approval template is saved. A template with two signers is
 * created through the API, then opened from its row in MyTemplate. In TemplateDetail the first
 * signer is tapped out and the change is saved through a confirm dialog. The template's signer
 * list, queried afresh by its gid, must then start with the remaining signer.
 */
package com.rallaren.oa.activity.process;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.template.MyTemplate;
import com.rallaren.oa.activity.process.template.TemplateDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.process.ProcessApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Approval templates: mine opens from its row, and a signer taken out of it is gone once saved. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDetailTest extends ProcessScreens {

    @Test
    public void removedSignerLeavesTheTemplate() throws Exception {
        signIn("ZHANGSAN");
        // The signers are passed as one string with each account followed by '!'. The gid in the
        // reply is kept so the signers can be queried after saving.
        new ProcessApi(replies).createGroup(1, "", "1", "2", "ZHANGSAN", "LISI!WANGWU!", "差旅模板");
        String gid = reply(1).getString("gid");

        // The Flag extra "look" is passed as the screen expects it.
        MyTemplate templates = Robolectric.buildActivity(MyTemplate.class, new Intent(app, MyTemplate.class).putExtra("Flag", "look")).setup().get();
        ListView rows = templates.findViewById(R.id.lv_template);
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0), tapped = row.findViewById(R.id.content_ll);
        // The clickable content_ll must be as tall as the whole row, so that a tap anywhere on the
        // row reaches it.
        assertEquals("the tap area is the whole row", row.getHeight(), tapped.getHeight());
        tapped.performClick(); // a tap on the row opens the template
        Intent opened = shadowOf(templates).getNextStartedActivityForResult().intent;
        TemplateDetail screen = Robolectric.buildActivity(TemplateDetail.class, opened).setup().get();
        GridView signers = screen.findViewById(R.id.gv_signer);
        // The grid fills asynchronously. Two cells correspond to LISI and WANGWU from the creation
        // call.
        waitFor(() -> signers.getAdapter().getCount() == 2);
        signers.performItemClick(null, 0, 0); // takes 李四 out
        screen.findViewById(R.id.btn_update).performClick();
        // The update only goes through after this confirm button. The screen finishing is the sign
        // that the save returned.
        press(latestDialog(), R.id.jmui_commit_btn);
        waitFor(screen::isFinishing);

        new ProcessApi(replies).listMbGroupSpr(2, "", gid);
        // After the save, WANGWU is the first signer, so the removed signer is no longer ahead of
        // it.
        assertEquals("WANGWU", reply(2).getJSONArray("data").getJSONObject(0).getString("zh"));
    }
}
