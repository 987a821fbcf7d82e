/*
 * Checks the local downloads screen against the real file system. One text file written into the
 * app's download directory must appear as the only row. Choosing the second entry of its menu and
 * confirming must delete both the file and the row. ScreenTestSupport provides the sign-in; no IM
 * kit is started.
 */
package com.rallaren.oa.activity.personcenter;

import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.utils.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Local files: the downloads are listed, and one is deleted from its menu. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadFileTest extends ScreenTestSupport {

    @Test
    public void deleteDownload() throws Exception {
        signIn("ZHANGSAN");
        File dir = new File(FileUtils2.getDownloadPath(app));
        // The directory may not exist yet; the screen lists it on create, so the file must be
        // written before setup.
        dir.mkdirs();
        File report = new File(dir, "年度工作总结.txt");
        Files.write(report.toPath(), "总结".getBytes("UTF-8"));
        MyDownloadFile screen = Robolectric.buildActivity(MyDownloadFile.class).setup().get();
        ListView files = screen.findViewById(R.id.file_lv);
        assertEquals(1, files.getAdapter().getCount());

        // A click at position 0 with a null view is enough to open the item's menu dialog.
        files.performItemClick(null, 0, 0);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        menu.performItemClick(null, 1, 1); // 删除
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        assertFalse(report.exists());
        // The adapter shrinks at once, without the screen being reopened.
        assertEquals(0, files.getAdapter().getCount());
    }
}
