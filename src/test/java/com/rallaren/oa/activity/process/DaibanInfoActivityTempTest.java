/*
 * Exercises the to-do detail screen for process "1" as its approver LISI: approving with an
 * opinion, returning, handing over, giving feedback, and signing the attached PDF before
 * approving. Each test opens the screen through open(), which waits until the detail reply has
 * filled the screen, and then acts through the screen's dialogs. It waits for the screen to
 * finish, then reopens the same process as the next person to check the outcome the server kept.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.bean.event.ProcessEventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.melrodex.ui.viewer.ViewerActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One to-do item: approve it with an opinion (one over 1000 characters refused), return it, hand it over, give feedback,
 *  sign its PDF with the signature on file and approve it with the signed PDF in its place. */
@RunWith(RobolectricTestRunner.class)
public class DaibanInfoActivityTempTest extends ProcessScreens {

    /**
     * Signs in before building the screen so it loads as that user; the process name stays empty
     * until the detail reply is bound, so a non-empty name marks the screen as ready.
     */
    private DaibanInfoActivityTemp open(String user, String pid) throws InterruptedException {
        signIn(user);
        Intent intent = new Intent(app, DaibanInfoActivityTemp.class).putExtra("activityFlag", "Process").putExtra("onclick_pid", pid);
        DaibanInfoActivityTemp screen = Robolectric.buildActivity(DaibanInfoActivityTemp.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tv_processname);
        waitFor(() -> name.getText().length() > 0);
        return screen;
    }

    /**
     * row counts approvers from the top; the wait is needed because rows are added only after the
     * reply is bound, and getChildAt would return null before that.
     */
    private static String opinionOf(DaibanInfoActivityTemp screen, int row) throws InterruptedException {
        ListView approvers = screen.findViewById(R.id.alv_spr);
        waitFor(() -> approvers.getChildCount() > row); // the approvers' rows are drawn
        return ((TextView) approvers.getChildAt(row).findViewById(R.id.tv_shenpiyj)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void approveWithOpinionPassesItOn() throws Exception {
        DaibanInfoActivityTemp screen = open("LISI", "1");
        ListView approvers = screen.findViewById(R.id.alv_spr);
        waitFor(() -> approvers.getChildCount() > 0);
        // The same approver row layout shows 催办 on FaqiInfoActivity for the starter, so it must be
        // hidden here.
        assertFalse("a to-do offers no 催办", approvers.getChildAt(0).findViewById(R.id.btn_spr_urged).isShown());
        // an opinion over 1000 characters: the box keeps its size, so 通过 stays on the screen and refuses it
        screen.findViewById(R.id.btn_sp).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText(new String(new char[1001]).replace('\0', '长'));
        // Idling 50 ms lets a layout pass run with the 1001-character text, 1001 copies of 长 and
        // one past the limit; without it the button would be measured before the text grows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame lays it out
        android.graphics.Rect through = new android.graphics.Rect();
        // getGlobalVisibleRect is false when the button is fully clipped, and the bottom check
        // also catches a dialog pushed past the display height.
        assertTrue("通过 on the screen", latestDialog().findViewById(R.id.through_btn).getGlobalVisibleRect(through)
                && through.bottom <= screen.getResources().getDisplayMetrics().heightPixels);
        press(latestDialog(), R.id.through_btn);
        assertEquals(screen.getString(R.string.word_very_long_1000), toast());
        // The refusal only shows a toast, so the approve dialog is opened again, this time with a
        // short opinion.
        screen.findViewById(R.id.btn_sp).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("同意采购");
        press(latestDialog(), R.id.through_btn);
        // through_btn picks approve and commit_btn confirms it; the step is sent only after both.
        press(latestDialog(), R.id.commit_btn);
        waitFor(screen::isFinishing);

        // Reopened as WANGWU, the process now offers approval to the next approver, and LISI's
        // opinion appears in the first approver row.
        DaibanInfoActivityTemp next = open("WANGWU", "1");
        assertEquals(View.VISIBLE, next.findViewById(R.id.btn_sp).getVisibility());
        assertEquals("同意采购", opinionOf(next, 0));
    }

    @Test
    public void returnedItemCanNoLongerBeApproved() throws Exception {
        DaibanInfoActivityTemp screen = open("LISI", "1");
        screen.findViewById(R.id.btn_chexiao_termination).performClick();
        press(latestDialog(), R.id.commit_btn);
        waitFor(screen::isFinishing);
        // After a confirmed return the screen finishes with RESULT_OK for whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned item, reopened by LISI, no longer offers approval.
        assertEquals(View.GONE, open("LISI", "1").findViewById(R.id.btn_sp).getVisibility());
    }

    @Test
    public void handOverGivesTheStepToThePickedPerson() throws Exception {
        DaibanInfoActivityTemp screen = open("LISI", "1");
        screen.findViewById(R.id.btn_jb).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("请王五处理");
        // The confirm button of the handover dialog comes from the IM kit's resources, hence
        // io.rong.imkit.R rather than the app's R.
        press(latestDialog(), io.rong.imkit.R.id.btn_commit);
        assertEquals(Organization.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Organization is not actually run; only flag and fnumber are set, so those two fields are
        // all the screen reads to finish the handover.
        ProcessEventBean picked = new ProcessEventBean(); // what the picker posts for "process_jb_dialog_detail"
        picked.setFlag("organization2");
        picked.setFnumber("WANGWU");
        EventBus.getDefault().post(picked);
        waitFor(screen::isFinishing);

        DaibanInfoActivityTemp next = open("WANGWU", "1");
        assertEquals(View.VISIBLE, next.findViewById(R.id.btn_sp).getVisibility());
        // tv_jiaoban is shown to the new holder, marking that the step arrived by handover.
        assertEquals(View.VISIBLE, next.findViewById(R.id.tv_jiaoban).getVisibility());
    }

    @Test
    public void emptyFeedbackIsRefusedAndGivenFeedbackIsListed() throws Exception {
        DaibanInfoActivityTemp screen = open("LISI", "1");
        // With the box empty, the refusal comes as a toast before any confirm dialog is shown.
        screen.findViewById(R.id.commit_feedback_btn).performClick();
        assertEquals(screen.getString(R.string.feedback_not_null), toast());

        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("请补充报价单");
        screen.findViewById(R.id.commit_feedback_btn).performClick();
        press(latestDialog(), R.id.commit_btn);
        ListView feedback = screen.findViewById(R.id.alv_feedback);
        // One drawn row shows the screen reloaded its feedback after the confirm.
        waitFor(() -> feedback.getChildCount() == 1);
        // The starter ZHANGSAN sees the same entry; the adapter count is read because it does not
        // depend on the rows being drawn.
        assertEquals(1, ((ListView) open("ZHANGSAN", "1").findViewById(R.id.alv_feedback)).getAdapter().getCount());
    }

    @Test
    public void signedPdfGoesWithTheApproval() throws Exception {
        // Storage access and mounted external storage are set before opening, so the file steps
        // below can write the signature and the signed copy.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DaibanInfoActivityTemp screen = open("LISI", "1");
        ListView files = screen.findViewById(R.id.alv_filename);
        // Two attachment rows are expected; index 1 is the PDF.
        waitFor(() -> files.getChildCount() == 2);
        files.performItemClick(files.getChildAt(1), 1, 1); // a tap on 采购申请单.pdf
        ListView options = latestDialog().findViewById(R.id.lv_content);
        options.performItemClick(null, 0, 0); // 签批: file, certificate and secret from the server, then the viewer
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent viewerIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());

        // 签章: the signature LISI has on file is stamped where the page is touched
        ViewerActivity reader = Robolectric.buildActivity(ViewerActivity.class, viewerIntent).setup().get();
        ((android.widget.GridView) reader.findViewById(R.id.azt_viewer_function_bar)).performItemClick(null, 0, 0);
        java.io.File signature = new java.io.File(com.rallaren.oa.utils.FileUtils2.getSignDir(screen) + "tempFile.png");
        // A length over 100 bytes means the downloaded signature has been written, not merely
        // created.
        waitFor(() -> signature.length() > 100);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the download hands the signature to the viewer
        View page = ((android.view.ViewGroup) reader.findViewById(R.id.azt_viewer_pages)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_UP at (100, 150) on the first page is the touch that places the stamp;
        // the reader then reports RESULT_OK.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 150, 0));
        waitFor(() -> shadowOf(reader).getResultCode() == Activity.RESULT_OK);
        ((android.widget.GridView) reader.findViewById(R.id.azt_viewer_function_bar)).performItemClick(null, 7, 7); // 保存
        assertEquals("保存成功", toast());
        // The signed copy is read now so its bytes can be compared with what the server returns
        // for fid 2 once the approval is sent.
        byte[] signed = java.nio.file.Files.readAllBytes(new java.io.File(com.rallaren.oa.utils.FileUtils2.getSignDir(screen) + "ID_2_采购申请单.pdf").toPath());

        screen.findViewById(R.id.btn_sp).performClick();
        press(latestDialog(), R.id.through_btn);
        press(latestDialog(), R.id.commit_btn);
        waitFor(screen::isFinishing);
        // getBaseUrl(2, prefs()) is the address the screens use, and fetching it directly checks
        // the server's copy rather than anything cached on the screen.
        java.net.URL file = new java.net.URL(com.rallaren.oa.utils.ServerAddress.getBaseUrl(2, prefs()) + "?Requestflag=downfiles&fid=2");
        try (java.io.InputStream in = file.openStream()) { // what 查看 fetches: the signed file in the attachment's place
            org.junit.Assert.assertArrayEquals(signed, in.readAllBytes());
        }
    }
}
