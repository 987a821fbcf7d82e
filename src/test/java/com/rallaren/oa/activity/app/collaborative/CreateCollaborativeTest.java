/*
 * Exercises internal mail from writing to reading, with several users signed in by turn within one
 * test. CreateCollaborative's recipient button opens a dialog whose rows choose how to pick: 0 is
 * team group, 1 is person, 2 is organisation. The person and group pickers are never run; the
 * writer gets a hand-made result Intent instead. The organisation picker is built and driven for
 * real. Sending goes through OnRightButtonClick and a confirmation dialog. signIn then switches to
 * a receiver, whose inbox is awaited because its rows arrive with a reply. Every inbox also holds
 * one notice to everyone, so the counts include it.
 */
package com.rallaren.oa.activity.app.collaborative;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.OrganizationBean;
import com.rallaren.oa.bean.app.collaborative.CollaborativeBean;
import com.rallaren.oa.utils.OrganizationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.rallaren.oa.utils.FileUtils2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Internal mail: written to a colleague picked from the directory to a department picked from the organisation or to a team group, found in the inbox and read. */
@RunWith(RobolectricTestRunner.class)
public class CreateCollaborativeTest extends ScreenTestSupport {

    @Test
    public void mailIsWrittenAndRead() throws Exception {
        signIn("ZHANGSAN");
        CreateCollaborative write = Robolectric.buildActivity(CreateCollaborative.class).setup().get();
        write.findViewById(R.id.iv_addSjr).performClick();
        // Row 1 of the recipient dialog starts the person picker, whose Intent is only read back
        // here.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(1); // 人员
        // leaders and leaderidList are parallel lists: the display name and the user id sit at the
        // same index.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        ((EditText) write.findViewById(R.id.et_zhuti)).setText("采购清单");
        ((EditText) write.findViewById(R.id.et_content)).setText("请查收本月采购清单。");
        // OnRightButtonClick is the title bar's send action, called directly with a null view. The
        // dialog's commit button on the next line then sends the mail.
        write.OnRightButtonClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(write::isFinishing);
        // The writer is expected to finish with result code 1123 once the send has gone through.
        assertEquals(1123, shadowOf(write).getResultCode());

        signIn("LISI");
        CollaborativeProcessList inbox = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get();
        ListView rows = inbox.findViewById(R.id.lv_collaborative);
        await(() -> rows.getAdapter().getCount() == 2); // the new mail and the notice to everyone
        // The new mail comes first in the adapter, ahead of the notice.
        assertEquals("采购清单", ((CollaborativeBean) rows.getAdapter().getItem(0)).getTitle());
        // Clicking row 0 starts the detail screen. Its Intent is replayed, so
        // CollaborativeProcessDetail gets the extras the inbox set.
        shadowOf(rows).performItemClick(0);
        CollaborativeProcessDetail read = Robolectric.buildActivity(CollaborativeProcessDetail.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        TextView from = read.findViewById(R.id.tv_title);
        // tv_title shows the mail's subject once the detail reply has been applied.
        await(() -> from.getText().toString().equals("采购清单"));
    }

    @Test
    public void mailToADepartmentReachesItsMembers() throws Exception {
        signIn("ZHANGSAN");
        CreateCollaborative write = Robolectric.buildActivity(CreateCollaborative.class).setup().get();
        write.findViewById(R.id.iv_addSjr).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(2); // 组织机构
        // The Intent is kept because it does two jobs: it builds the organisation picker, and it
        // is the request that the picker's result answers.
        Intent pick = shadowOf(write).getNextStartedActivity();
        OrganizationUtil picker = Robolectric.buildActivity(OrganizationUtil.class, pick).setup().get();
        ListView branches = picker.findViewById(R.id.lv_content);
        await(() -> branches.getAdapter().getCount() == 3); // 全员 and the departments
        assertEquals("行政部", ((OrganizationBean) branches.getAdapter().getItem(1)).getBranch());
        // Clicking row 1 (行政部) puts it into lv_select, the list of branches picked so far.
        shadowOf(branches).performItemClick(1);
        ListView picked = picker.findViewById(R.id.lv_select);
        await(() -> picked.getAdapter().getCount() == 1);
        picker.findViewById(R.id.btn_confirm).performClick();
        // The picker's own result Intent, set when btn_confirm is pressed, is fed back to the
        // writer. This way the department pick reaches the writer in the picker's real format.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) write.findViewById(R.id.et_zhuti)).setText("部门例会");
        ((EditText) write.findViewById(R.id.et_content)).setText("周一上午九点开部门例会。");
        write.OnRightButtonClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(write::isFinishing);

        signIn("LISI"); // 行政部
        CollaborativeProcessList inbox = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get();
        ListView rows = inbox.findViewById(R.id.lv_collaborative);
        // Two rows means LISI received the department's mail beside the notice.
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("部门例会", ((CollaborativeBean) rows.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void mailToATeamGroupReachesItsMembers() throws Exception {
        signIn("LISI"); // a member of 行政审批组
        CreateCollaborative write = Robolectric.buildActivity(CreateCollaborative.class).setup().get();
        write.findViewById(R.id.iv_addSjr).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(0); // 团队群组
        // A team-group pick comes back as gid and groupname extras, not as lists of people.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("gid", "1").putExtra("groupname", "行政审批组"));
        ((EditText) write.findViewById(R.id.et_zhuti)).setText("流程培训");
        ((EditText) write.findViewById(R.id.et_content)).setText("下周二参加流程培训。");
        write.OnRightButtonClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(write::isFinishing);

        signIn("WANGWU"); // 行政审批组
        CollaborativeProcessList inbox = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get();
        ListView rows = inbox.findViewById(R.id.lv_collaborative);
        await(() -> rows.getAdapter().getCount() == 2);
        assertEquals("流程培训", ((CollaborativeBean) rows.getAdapter().getItem(0)).getTitle());

        signIn("LISI"); // the sender gets no copy of his own mail
        ListView own = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get().findViewById(R.id.lv_collaborative);
        // The list must first show some row, so the count of one below cannot pass on a list that
        // has not loaded yet. One row means only the notice is there and the sender's own mail is
        // absent.
        await(() -> own.getAdapter().getCount() > 0);
        assertEquals(1, own.getAdapter().getCount()); // the notice to everyone only
    }

    @Test
    public void attachmentReachesTheReceiver() throws Exception {
        signIn("ZHANGSAN");
        // The attachment is a real file in the app's files directory. Its name and path go to the
        // writer as extras, with mFlag set to file.
        File list = new File(app.getFilesDir(), "采购清单.txt");
        Files.write(list.toPath(), "签字笔20支".getBytes(StandardCharsets.UTF_8));
        CreateCollaborative write = Robolectric.buildActivity(CreateCollaborative.class, new Intent(app, CreateCollaborative.class)
                .putExtra("mFlag", "file").putExtra("filename", list.getName()).putExtra("filepath", list.getPath())).setup().get();
        write.findViewById(R.id.iv_addSjr).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(1);
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("LISI"))));
        write.OnRightButtonClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(write::isFinishing);
        assertEquals(1123, shadowOf(write).getResultCode());

        signIn("LISI");
        CollaborativeProcessList inbox = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get();
        ListView rows = inbox.findViewById(R.id.lv_collaborative);
        await(() -> rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(0);
        CollaborativeProcessDetail read = Robolectric.buildActivity(CollaborativeProcessDetail.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        ListView files = read.findViewById(R.id.alv_filename);
        // The adapter stays null until the detail reply arrives, hence the null check before
        // counting.
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        shadowOf(files).performItemClick(0); // fetched into the look folder, then opened
        // The expected path is built by appending the file name directly to getLookDir's result.
        File fetched = new File(FileUtils2.getLookDir(read) + "采购清单.txt");
        await(() -> fetched.length() == list.length()); // the download has written the whole file
        // Equal length and then equal text confirm that the bytes made the round trip unchanged.
        assertEquals("签字笔20支", new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aTeamGroupIsListedBesideAColleagueAlreadyPicked() throws Exception {
        signIn("LISI");
        CreateCollaborative write = Robolectric.buildActivity(CreateCollaborative.class).setup().get();
        write.findViewById(R.id.iv_addSjr).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(1); // 人员
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("张三")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("ZHANGSAN"))));
        write.findViewById(R.id.iv_addSjr).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(0); // 团队群组
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("gid", "1").putExtra("groupname", "行政审批组"));
        // gv_sjr shows one cell per recipient, whether a person or a group.
        GridView recipients = write.findViewById(R.id.gv_sjr);
        assertEquals(2, recipients.getAdapter().getCount()); // 张三 and 行政审批组
    }
}
