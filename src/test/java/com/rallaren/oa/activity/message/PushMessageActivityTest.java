/*
 * Drives the push-message screens end to end: ZHANGSAN urges a process through the API, then LISI
 * signs in, finds it at the top of the push list, opens its detail, deletes it there and sees one
 * row fewer. The detail is started for a result, and that result is handed back to the list by
 * hand, so the list refreshes as it would on a real return. The IM kit is started before each test
 * and stopped after it through the shared imServer field.
 */
package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.view.View;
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

import app.ApiTestSupport;
import app.process.ProcessApi;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the approver urged on a process finds it in the list, reads it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest extends ApiTestSupport {
    /**
     * Handle to the kit begun in startKit, kept only so stopKit can stop it after the test.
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
    public void urgedApproverReadsAndDeletesThePush() throws Exception {
        signIn("ZHANGSAN");
        // Urges process 1 toward LISI while signed in as ZHANGSAN; reply slot 1 then holds the
        // answer, whose ret must be "1001".
        new ProcessApi(replies).urgeProcess(1, "", "LISI", "1");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("LISI");
        Activity list = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.content_view);
        // The list fills after setup, so the row count is polled until more than one row is
        // present.
        await(() -> listView.getAdapter().getCount() > 1);
        View row = listView.getAdapter().getView(0, null, listView);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("办公用品采购申请"));

        row.findViewById(R.id.rl_select).performClick();
        // The row click starts the detail for a result; this intent both builds the detail and
        // routes its result back to the list.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(PushMessageDetail.class, open.intent).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tv_content)).getText().toString().contains("办公用品采购申请"));
        detail.findViewById(R.id.dtv_right_title).performClick();
        // The title button opened a confirmation dialog; committing it deletes the push and
        // finishes the detail.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(detail::isFinishing);
        // Activities built separately by Robolectric get no results from each other, so the
        // detail's code and data are passed to the list here; the list then drops the deleted row,
        // leaving one row.
        shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, listView.getAdapter().getCount());

        // A list built anew loads from the server again, so it shows the deletion was saved and
        // not only removed from the adapter.
        Activity again = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        await(() -> "暂无推送消息".contentEquals(((TextView) again.findViewById(R.id.ev_text)).getText())); // the answer's words: the empty view shows from the start
    }
}
