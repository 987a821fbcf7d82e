/*
 * Tests the work report screens: writing to the recipient saved on the server, reading and
 * replying as that recipient, keeping typed text when the recipient changes, and refusing to send
 * with no recipient. The recipient is saved through WorkApi.saveMyPortalMember before the write
 * screen opens, because the screen looks it up when it starts. writeToLisi holds that shared
 * setup, and each test then acts on the screen it returns.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.office.request.WorkApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work report: not sent while no recipient is set; written to the set recipient, who reads it among those to review
 * and replies.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateWorkReportTest extends ScreenTestSupport {

    @Test
    public void reportIsWrittenReadAndReplied() throws Exception {
        CreateWorkReport write = writeToLisi();
        ((EditText) write.findViewById(R.id.et_report_content)).setText("今日工作：完成采购");
        // The commit opens a confirm dialog; only its commit button sends the report, after which
        // the screen finishes with result code 1008.
        write.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(write::isFinishing);
        assertEquals(1008, shadowOf(write).getResultCode());

        signIn("LISI");
        WorkReportList list = Robolectric.buildActivity(WorkReportList.class,
                new Intent(app, WorkReportList.class).putExtra("pageFlag", "personalReport")).setup().get();
        // The wait-refer tab lists the reports sent to LISI for review.
        list.findViewById(R.id.tv_wait_refer).performClick();
        ListView rows = list.findViewById(R.id.lv_report);
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount() == 1);
        // The first data row sits after the header rows; the click starts the detail screen, which
        // is built next from that intent.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        WorkReportDetail read = Robolectric.buildActivity(WorkReportDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("今日工作：完成采购", ((TextView) read.findViewById(R.id.tv_report_content)).getText().toString());
        await(() -> !read.progressDialog.isShowing()); // its replies (none yet) are in
        ((EditText) read.findViewById(R.id.feedback_edit)).setText("已阅，很好");
        // The reply is typed and committed only after the waiting dialog closes, so the list it
        // refreshes is already loaded.
        read.findViewById(R.id.commit_feedback_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        ListView feedback = read.findViewById(R.id.alv_feedback);
        // The reply list is refilled after the send, so one item means the reply was saved and
        // loaded back.
        await(() -> feedback.getAdapter().getCount() == 1);
    }

    @Test
    public void changingRecipientKeepsTheWrittenReport() throws Exception {
        CreateWorkReport write = writeToLisi();
        TextView recipients = write.findViewById(R.id.tv_report_ren);
        EditText content = write.findViewById(R.id.et_report_content);
        content.setText("今日工作：完成采购");
        recipients.performClick(); // the recipient picker saves 王五 and answers OK
        // The picker is not run, so its save is done here: the recipient list "WANGWU!" replaces
        // "LISI!" under request id 2.
        new WorkApi(replies).saveMyPortalMember(2, "", "ZHANGSAN", "张三", "WANGWU!", "0");
        assertEquals("1001", reply(2).getString("ret"));
        // An empty OK result is enough; afterwards the label must show 王五, the name now held on
        // the server, while the typed content must stay unchanged.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        await(() -> recipients.getText().toString().equals("王五"));
        assertEquals("今日工作：完成采购", content.getText().toString());
    }

    @Test
    public void reportWithoutRecipientIsRefused() throws Exception {
        signIn("ZHANGSAN");
        CreateWorkReport write = Robolectric.buildActivity(CreateWorkReport.class,
                new Intent(app, CreateWorkReport.class).putExtra("pageFlag", true)).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null); // the recipient lookup answered: none set
        // Clearing the toasts leaves only the one from the commit click for the check below, not
        // the lookup's.
        ShadowToast.reset();
        ((EditText) write.findViewById(R.id.et_report_content)).setText("今日工作：完成采购");
        write.findViewById(R.id.btn_commit).performClick();
        // Checked right after the click with no wait, so the refusal is shown during the click
        // itself.
        assertEquals("请先设置汇报对象", ShadowToast.getTextOfLatestToast());
    }

    /** ZHANGSAN, whose set recipient is 李四, opens the write screen; it shows 李四. */
    private CreateWorkReport writeToLisi() throws Exception {
        signIn("ZHANGSAN");
        // Request id 1 pairs with reply(1); "LISI!" is saved as ZHANGSAN's recipient list before
        // the screen opens and looks it up.
        new WorkApi(replies).saveMyPortalMember(1, "", "ZHANGSAN", "张三", "LISI!", "0");
        assertEquals("1001", reply(1).getString("ret"));
        // pageFlag is passed here as a boolean extra.
        CreateWorkReport write = Robolectric.buildActivity(CreateWorkReport.class,
                new Intent(app, CreateWorkReport.class).putExtra("pageFlag", true)).setup().get();
        TextView recipients = write.findViewById(R.id.tv_report_ren);
        // The label fills in once the lookup answers, so callers act only after it reads 李四.
        await(() -> recipients.getText().toString().equals("李四"));
        return write;
    }
}
