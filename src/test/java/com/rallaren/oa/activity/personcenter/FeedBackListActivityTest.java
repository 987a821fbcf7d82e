/*
 * Walks the feedback flow from the me tab. The list screen starts the writing screen for a result:
 * a three-character text is rejected without a confirmation dialog, while a longer one is
 * confirmed and sent. The result is handed back, the list reloads and shows the text in its first
 * row. The found helper then opens the search screen with a word and counts the rows in the list
 * activity it starts, showing that matching is by content.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** App feedback from the me tab: a too short text is refused, a sent one shows in the user's list and is found by its words. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest extends ApiTestSupport {
    /**
     * Handle to the kit begun in startKit, stopped again in stopKit.
     */
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    @Test
    public void sentFeedbackShowsInTheList() throws Exception {
        signIn("ZHANGSAN");
        prefs().edit().putString("userxm", "张三").commit();
        // Opens the list as the me tab does, with jumpFlag set to PersoncenterActivity.
        Intent intent = new Intent(app, FeedBackListActivity.class).putExtra("jumpFlag", "PersoncenterActivity");
        Activity list = Robolectric.buildActivity(FeedBackListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.lv_content);

        list.findViewById(R.id.btn_new).performClick();
        ShadowActivity.IntentForResult write = shadowOf(list).getNextStartedActivityForResult();
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, write.intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_text)).setText("太短了");
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        // After the too-short text, no dialog may be showing, so nothing is offered for sending.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((EditText) feedback.findViewById(R.id.et_text)).setText("审批列表希望能按日期筛选，谢谢");
        feedback.findViewById(R.id.btn_commit_feedback).performClick();
        // The valid text brings up the confirmation dialog; committing it sends the feedback and
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(feedback::isFinishing);

        // Results do not pass between separately built activities, so the list is given the
        // feedback screen's result by hand and reloads.
        shadowOf(list).receiveResult(write.intent, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        // A row can be built before its text is bound, so the wait also requires tv_neirong to
        // exist and be non-empty.
        await(() -> listView.getAdapter().getCount() > 0
                && listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_neirong) != null
                && ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_neirong)).length() > 0);
        assertEquals("审批列表希望能按日期筛选，谢谢",
                ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_neirong)).getText().toString());

        // the search of one's own feedback: a word it holds, then one it doesn't
        assertEquals(1, found("日期"));
        assertEquals(0, found("打卡"));
    }

    /**
     * Builds a fresh search screen, submits the words, then builds the list activity it started
     * and returns its row count. The wait ends on either a row beyond the footer or the not-found
     * toast, so an empty result ends the wait instead of timing out.
     */
    private int found(String words) throws Exception {
        Activity search = Robolectric.buildActivity(FeedBackSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_findinfo)).setText(words);
        search.findViewById(R.id.dtv_right_title).performClick();
        Activity result = Robolectric.buildActivity(FeedBackListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ListView rows = result.findViewById(R.id.lv_content);
        await(() -> rows.getAdapter().getCount() > 1 || "未找到相关反馈".equals(ShadowToast.getTextOfLatestToast()));
        // Footers are part of the adapter count, so they are subtracted: with one footer, two
        // adapter rows give 1.
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }
}
