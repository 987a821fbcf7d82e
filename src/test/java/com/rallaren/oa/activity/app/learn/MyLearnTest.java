/*
 * Walks from the study home menu into MyLearn, checks the first course and the course-type picker,
 * then taps the course and inspects the intent it starts. The type dialog is reopened until its
 * list appears, because the types arrive asynchronously. The course must start LearnWebView with
 * its file path as the URL and timing switched on.
 */
package com.rallaren.oa.activity.app.learn;

import android.content.Intent;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.learn.MyLearnFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Study: from its home menu the courses and their types are listed, and a web course opens in the timed study view. */
@RunWith(RobolectricTestRunner.class)
public class MyLearnTest extends ScreenTestSupport {

    @Test
    public void courseOpensTimed() throws Exception {
        signIn("ZHANGSAN");
        LearnHome home = Robolectric.buildActivity(LearnHome.class).setup().get();
        shadowOf((ListView) home.findViewById(R.id.lv_content)).performItemClick(0);
        MyLearn learn = Robolectric.buildActivity(MyLearn.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = learn.findViewById(R.id.lv_content);
        // Two course rows, footer excluded, must be loaded before the first one is read.
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2);
        MyLearnFileBean course = (MyLearnFileBean) rows.getAdapter().getItem(0);
        assertEquals("消防安全知识", course.getFilename());
        await(() -> { // the types are in once the button lists them (before, a tap asks for them again)
            // Each try clicks the button and checks the newest dialog; dialogs from earlier tries
            // stay behind, so only the latest one is read afterwards.
            learn.findViewById(R.id.btn_learn_type).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.lv_content) != null;
        });
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        assertEquals("制度学习", ((Map<?, ?>) types.getAdapter().getItem(1)).get("text")); // the names come encrypted
        // The type dialog is closed before the course row is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(learn).getNextStartedActivity();
        assertEquals(LearnWebView.class.getName(), open.getComponent().getClassName());
        // The URL passed on is the course's filepath, unchanged.
        assertEquals(course.getFilepath(), open.getStringExtra("webview_url"));
        // The default is false, so a missing extra fails this assertion.
        assertEquals(true, open.getBooleanExtra("is_timing", false));
    }
}
