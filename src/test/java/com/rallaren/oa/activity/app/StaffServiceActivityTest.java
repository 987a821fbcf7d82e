/*
 * Drives the staff-services menu by calling its onItemClick directly and building each next screen
 * from the intent the menu started. The survey entry leads to a list that loads two surveys from
 * the server, and tapping the first opens the web page screen on a URL under the server's base
 * URL. The my-services entry leads to a forms list that loads two rows.
 */
package com.rallaren.oa.activity.app;

import android.content.Intent;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyWebView;
import com.rallaren.oa.bean.app.surveyevaluation.SurveyEvaluationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff services: the company's surveys and my services are listed and open their pages. */
@RunWith(RobolectricTestRunner.class)
public class StaffServiceActivityTest extends ScreenTestSupport {

    @Test
    public void surveyOpensItsPage() throws Exception {
        signIn("ZHANGSAN");
        StaffServiceActivity services = Robolectric.buildActivity(StaffServiceActivity.class).setup().get();
        // The handler is called with a null parent view; position 2 selects the survey entry and
        // starts its screen.
        services.onItemClick(null, 2); // 调查测评
        SurveyEvaluationActivity surveys = Robolectric.buildActivity(SurveyEvaluationActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        ListView rows = surveys.findViewById(R.id.lv_content);
        // The adapter stays null until the survey reply arrives, so it is checked before it is
        // counted.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("2026年度员工满意度调查", ((SurveyEvaluationBean) rows.getAdapter().getItem(0)).getPname());
        shadowOf(rows).performItemClick(0);
        Intent page = shadowOf(surveys).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        // The page address begins with the test server's base URL, so the web page is served by
        // the same server as the list.
        assertTrue(page.getStringExtra("webview_url").startsWith(server.baseUrl()));
    }

    @Test
    public void myServicesListed() throws Exception {
        signIn("ZHANGSAN");
        StaffServiceActivity services = Robolectric.buildActivity(StaffServiceActivity.class).setup().get();
        services.onItemClick(null, 1); // 我的服务
        FormsActivity forms = Robolectric.buildActivity(FormsActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        ListView rows = forms.findViewById(R.id.lv_jtbb_list);
        // Waits until both of my services have come back from the server and are in the list.
        await(() -> rows.getAdapter().getCount() == 2);
    }
}
