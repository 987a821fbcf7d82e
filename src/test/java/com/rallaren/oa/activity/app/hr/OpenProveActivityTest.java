package com.rallaren.oa.activity.app.hr;

import android.content.Intent;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.utils.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HR certificates: a certificate asked for is made, listed under mine, opened as a PDF and saved from its menu. */
@RunWith(RobolectricTestRunner.class)
public class OpenProveActivityTest extends ScreenTestSupport {

    @Test
    public void askedCertificateIsListedAndOpens() throws Exception {
        signIn("ZHANGSAN");
        HrHomeActivity hr = Robolectric.buildActivity(HrHomeActivity.class).setup().get();
        hr.onItemClick(null, 2); // 开具证明
        OpenProveActivity prove = Robolectric.buildActivity(OpenProveActivity.class, shadowOf(hr).getNextStartedActivity()).setup().get();
        await(() -> !prove.progressDialog.isShowing()); // the certificate types are in

        prove.findViewById(R.id.btn_prove_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        assertEquals(3, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0); // 在职证明
        prove.findViewById(R.id.commit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();

        ListView mine = prove.findViewById(R.id.my_prove_listview);
        await(() -> mine.getAdapter().getCount() == 1);
        mine.performItemClick(null, 0, 0); // its menu: 下载 saves it in the download folder
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 1, 0);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prove.getString(R.string.file_download_to) + FileUtils2.getDownloadPath(prove)));
        mine.performItemClick(null, 0, 0); // 查看 downloads it and opens it
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 0, 0);
        await(() -> shadowOf(prove).peekNextStartedActivity() != null);
        Intent view = shadowOf(prove).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "US-ASCII").startsWith("%PDF"));
    }
}
