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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Customer feedback: an open item is taken by the user's department and answered from its details. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedbackTest extends ScreenTestSupport {

    @Test
    public void takeAndAnswer() throws Exception {
        signIn("ZHANGSAN");
        prefs().edit().putString("userxm", "张三").commit();
        CustomerFeedbackList list = Robolectric.buildActivity(CustomerFeedbackList.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_report);
        await(() -> rows.getAdapter().getCount() > 1); // the row and the refresh footer
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();

        CustomerFeedbackDetail detail = Robolectric.buildActivity(CustomerFeedbackDetail.class, open).setup().get();
        await(() -> detail.findViewById(R.id.receive_btn).isShown());
        detail.findViewById(R.id.receive_btn).performClick(); // 取回
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> detail.findViewById(R.id.commit_btn).isShown());
        ((EditText) detail.findViewById(R.id.feedback_edit)).setText("已补发两箱配件。");
        detail.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        ListView replies = detail.findViewById(R.id.feedback_content);
        await(() -> replies.getAdapter().getCount() == 1);
        assertEquals("已补发两箱配件。", ((FeedbackCotentBean) replies.getAdapter().getItem(0)).getRepeatcontent());
    }
}
