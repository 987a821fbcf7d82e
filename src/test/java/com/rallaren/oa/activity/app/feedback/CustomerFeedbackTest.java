/*
 * Covers customer feedback, from taking an item to answering it. The first test goes through the
 * list, the detail, the take and the answer all on screen. The second takes the item directly with
 * ApprovalApi requests 1 and 2, then answers it from the help service list, where the taken item
 * is listed. Every send is confirmed in the latest dialog. The answer list is awaited because it
 * fills in only after the reply.
 */
package com.rallaren.oa.activity.app.feedback;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.feedback.FeedbackCotentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.approval.ApprovalApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Customer feedback: an open item is taken by the user's department and answered from its details or from the help service list. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedbackTest extends ScreenTestSupport {

    @Test
    public void takeAndAnswer() throws Exception {
        signIn("ZHANGSAN");
        // commit writes the preference synchronously, so userxm 张三 is stored before any screen
        // opens.
        prefs().edit().putString("userxm", "张三").commit();
        CustomerFeedbackList list = Robolectric.buildActivity(CustomerFeedbackList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_report);
        await(() -> rows.getAdapter().getCount() > 1); // the row and the refresh footer
        // Row 0 is clicked by position alone, without a view.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();

        CustomerFeedbackDetail detail = Robolectric.buildActivity(CustomerFeedbackDetail.class, open).setup().get();
        // The take button is awaited because it shows only once the detail has loaded.
        await(() -> detail.findViewById(R.id.receive_btn).isShown());
        detail.findViewById(R.id.receive_btn).performClick(); // 取回
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // The answer button is awaited because it shows only after the take has gone through.
        await(() -> detail.findViewById(R.id.commit_btn).isShown());
        ((EditText) detail.findViewById(R.id.feedback_edit)).setText("已补发两箱配件。");
        detail.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        ListView replies = detail.findViewById(R.id.feedback_content);
        await(() -> replies.getAdapter().getCount() == 1);
        assertEquals("已补发两箱配件。", ((FeedbackCotentBean) replies.getAdapter().getItem(0)).getRepeatcontent());
        // reloaded after taking and answering: still the one picture it came with
        assertEquals(1, ((android.widget.GridView) detail.findViewById(R.id.image_list)).getAdapter().getCount());
    }

    @Test
    public void takenFeedbackIsAnsweredFromTheHelpServiceList() throws Exception {
        signIn("ZHANGSAN");
        ApprovalApi api = new ApprovalApi(replies);
        // Request 1 lists ZHANGSAN's open items; the fid of the first one names the item to take.
        api.loadCustomerList(1, "", "ZHANGSAN", "0", "1", "", "up");
        String fid = reply(1).getJSONArray("data").getJSONObject(0).getString("fid");
        api.submitCustomerCheck(2, "", fid, "ZHANGSAN", "张三");
        // The take must have succeeded, by the ret of its reply, before the help service list
        // opens, since that list is expected to hold the taken item.
        assertEquals("1001", reply(2).getString("ret"));

        HelpServiceList list = Robolectric.buildActivity(HelpServiceList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_report);
        await(() -> rows.getAdapter().getCount() > 1); // the taken one and the refresh footer
        rows.performItemClick(null, 0, 0);
        // The detail is built from the Intent the list started, so it gets whatever extras the
        // list set for row 0.
        HelpServiceDetail detail = Robolectric.buildActivity(HelpServiceDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) detail.findViewById(R.id.feedback_edit)).setText("仓库已补发。");
        detail.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        ListView answers = detail.findViewById(R.id.feedback_content);
        await(() -> answers.getAdapter().getCount() == 1);
        FeedbackCotentBean answer = (FeedbackCotentBean) answers.getAdapter().getItem(0);
        assertEquals("仓库已补发。", answer.getRepeatcontent());
        // fname shows that the answer carries the answering user's name.
        assertEquals("张三", answer.getFname());
    }
}
