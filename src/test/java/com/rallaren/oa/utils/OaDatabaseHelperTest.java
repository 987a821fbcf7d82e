/*
 * Exercises OaDatabaseHelper against Robolectric's SQLite. Process opinions are stored per process
 * id and user, can be updated and are deleted individually. Report drafts saved with encrypted
 * content are read back in plain text by user and type, then deleted by rid. A second test shows a
 * database stamped with a newer version still opens for writing.
 */
package com.rallaren.oa.utils;

import com.rallaren.oa.bean.app.workworld.ReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OaDatabaseHelperTest {

    @Test
    public void draftsAreKeptPerUserUntilDeleted() throws Exception {
        OaDatabaseHelper db = new OaDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveProcessOpinion("7", "ZHANGSAN", "同意采购");
        // The update replaces the saved text for the same process and user.
        db.updateProcessOpinion("7", "ZHANGSAN", "同意，请尽快");
        assertEquals("同意，请尽快", db.getProcessOpinion("7", "ZHANGSAN"));
        // The same process id under another user has no opinion.
        assertNull(db.getProcessOpinion("7", "LISI"));
        db.deleteProcessOpinion("7", "ZHANGSAN");
        assertNull(db.getProcessOpinion("7", "ZHANGSAN"));

        ReportBean draft = new ReportBean();
        draft.setReportren("ZHANGSAN");
        draft.setReporttype("2");
        // The content is stored encrypted with DesUtils mode 1. The read below returns plain text,
        // so getWorkReports decrypts it.
        draft.setReportcontent(DesUtils.encrypt("本周完成采购", 1));
        db.saveReportDraft(draft);
        List<ReportBean> drafts = db.getWorkReports("ZHANGSAN", "2");
        assertEquals(1, drafts.size());
        assertEquals("本周完成采购", drafts.get(0).getReportcontent());
        // The rid given by the read is the key for deletion.
        db.deleteReportDraft(drafts.get(0).getRid());
        assertTrue(db.getWorkReports("ZHANGSAN", "2").isEmpty());
    }

    @Test
    public void databaseOfNewerVersionOpensAfterDowngrade() {
        OaDatabaseHelper db = new OaDatabaseHelper(RuntimeEnvironment.getApplication());
        // Stamping the file one version above DATABASE_VERSION and closing it makes the next open
        // take SQLiteOpenHelper's downgrade path. By default that path throws unless onDowngrade
        // is overridden.
        db.getWritableDatabase().setVersion(OaDatabaseHelper.DATABASE_VERSION + 1);
        db.close();
        db = new OaDatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveProcessOpinion("7", "ZHANGSAN", "同意采购");
        assertEquals("同意采购", db.getProcessOpinion("7", "ZHANGSAN"));
    }
}
