/*
 * Drives the create-process screen as ZHANGSAN with a PDF passed in through the "filepath" extra.
 * It first checks that submitting without a name is refused, then fills in the name, feeds back a
 * two-person approver result as the picker would, and submits. It then signs in as WANGWU and
 * calls the process API directly, so the final checks read what the server stored rather than what
 * the screen shows.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.process.ProcessApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Start a new process: a name is required, then it goes to the approvers picked, in order, with its attachment named. */
@RunWith(RobolectricTestRunner.class)
public class CreatProcessTest extends ProcessScreens {

    @Test
    public void newProcessReachesTheFirstApprover() throws Exception {
        signIn("ZHANGSAN");
        // The file sits in the app cache so the screen can open it by plain path; its name is what
        // gets compared, after decryption, at the end.
        java.io.File pdf = new java.io.File(app.getCacheDir(), "采购申请单.pdf"); // handed over from a chat's file
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Intent withFile = new Intent(app, CreatProcess.class).putExtra("filepath", pdf.getPath());
        CreatProcess screen = Robolectric.buildActivity(CreatProcess.class, withFile).setup().get();
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.process_name_not_null), toast());

        ((EditText) screen.findViewById(R.id.et_procname)).setText("出差申请");
        screen.findViewById(R.id.tv_signer).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Organization.class.getName(), picker.getComponent().getClassName());
        // The two lists are parallel, holding display name and id at the same index in approval
        // order, so WANGWU is the first approver; that is why the second half signs in as WANGWU.
        Intent picked = new Intent().putStringArrayListExtra("leaders", new ArrayList<>(Arrays.asList("王五", "李四")))
                .putStringArrayListExtra("leaderidList", new ArrayList<>(Arrays.asList("WANGWU", "LISI")));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("流程已发起", toast());
        waitFor(screen::isFinishing);

        signIn("WANGWU");
        // The leading 1 is the request id that reply(1) matches below; getProcessInfo uses 2 so
        // the two replies stay apart.
        new ProcessApi(replies).listProcessByType(1, "", "1", "WANGWU", "", "1", "", "", "down", "");
        com.alibaba.fastjson.JSONObject row = reply(1).getJSONArray("data").getJSONObject(0);
        assertEquals("出差申请", row.getString("processname"));
        new ProcessApi(replies).getProcessInfo(2, "", row.getString("pid"), "WANGWU", "1");
        String file = reply(2).getJSONArray("filename").getJSONObject(0).getString("files");
        // The attachment name comes back encrypted, so it is decrypted before being compared with
        // the file created above.
        assertEquals("采购申请单.pdf", com.rallaren.oa.utils.DesUtils.decrypt(file, 1));
    }
}
