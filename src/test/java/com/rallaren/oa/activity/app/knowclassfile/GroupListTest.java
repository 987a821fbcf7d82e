/*
 * Drives the knowledge-file screens end to end. The group list loads one group, and tapping it
 * starts the file list, where the test uploads, renames and deletes a file through that screen's
 * menus and dialogs. Each step waits for the rows to change before acting, because the list
 * reloads after each reply from the server. The file count starts at one, rises to two after the
 * upload, and returns to one after the delete, leaving only the file that was there before. The
 * helpers count rows without the footer and answer the newest dialog's list.
 */
package com.rallaren.oa.activity.app.knowclassfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.app.meeting.MeetingFileList;
import com.rallaren.oa.bean.app.knowclassfile.GroupBean;
import com.rallaren.oa.bean.app.meeting.MeetingFileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Knowledge files: a member of a group uploads a file to it, renames it and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest extends ScreenTestSupport {

    @Test
    public void fileUploadedRenamedDeleted() throws Exception {
        signIn("ZHANGSAN");
        // Storage access is granted and external storage is marked mounted before the file list is
        // built, because the upload reads its file from the app's external files folder.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE"); // 所有文件访问权限
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GroupList groups = Robolectric.buildActivity(GroupList.class).setup().get();
        ListView groupRows = groups.findViewById(R.id.lv_group);
        await(() -> groupRows.getAdapter().getCount() == 1);
        assertEquals("安全生产知悉文件", ((GroupBean) groupRows.getAdapter().getItem(0)).getGroupname());
        shadowOf(groupRows).performItemClick(0);

        // The intent that the group list started on the tap is replayed into MeetingFileList, so
        // the file list opens for that group.
        MeetingFileList files = Robolectric.buildActivity(MeetingFileList.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        ListView rows = files.findViewById(R.id.lv_plan);
        await(() -> count(rows) == 1);

        // 上传: a file picked in the app's folder (FileActivity hands back its path)
        File picked = new File(app.getExternalFilesDir(null), "会议纪要.txt");
        // The file must exist with content before the upload; its path and name are handed back
        // below as the picker's result.
        Files.write(picked.toPath(), "周一例会纪要".getBytes(StandardCharsets.UTF_8));
        files.OnRightButtonClick(null);
        choose(2); // 云文件夹
        // The menu choice starts an activity for result; taking that request here lets the reply
        // below be routed back to it.
        ShadowActivity.IntentForResult ask = shadowOf(files).getNextStartedActivityForResult();
        // Two parallel lists with one entry each: files holds the full path and paras the display
        // name, and index 0 of each belongs together.
        shadowOf(files).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("files", new ArrayList<>(Collections.singletonList(picked.getPath())))
                .putStringArrayListExtra("paras", new ArrayList<>(Collections.singletonList(picked.getName()))));
        // Confirms the upload; without this click nothing is sent and the count stays at one.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> count(rows) == 2);
        // The uploaded file is at position 0, ahead of the group's existing file.
        assertEquals("会议纪要.txt", file(rows, 0).getFilename());

        shadowOf(rows).performItemClick(0);
        choose(3); // 重命名, keeping the extension
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("十二月例会纪要");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // Two clicks are needed: btn_commit closes the name dialog, then jmui_commit_btn confirms
        // the rename.
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        await(() -> count(rows) == 2 && "十二月例会纪要.txt".equals(file(rows, 0).getFilename()));

        shadowOf(rows).performItemClick(0);
        choose(2); // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        // After the delete, the single remaining row is the group's original file.
        await(() -> count(rows) == 1 && "车间安全守则.pdf".equals(file(rows, 0).getFilename()));
    }

    private static int count(ListView rows) {
        // The adapter also counts footer views, such as a load-more row, so they are subtracted;
        // with one file and one footer the adapter reports 2 and this returns 1.
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    private static MeetingFileBean file(ListView rows, int position) {
        return (MeetingFileBean) rows.getAdapter().getItem(position);
    }

    /**
     * Taps a row of the list inside the most recently shown dialog, which is how every menu in
     * this test is answered.
     */
    private static void choose(int position) {
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(position);
    }
}
