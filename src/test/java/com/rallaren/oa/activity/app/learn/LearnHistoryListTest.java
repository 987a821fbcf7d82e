/*
 * Checks that study time reported through the request API appears in the history screens. The
 * course list is fetched first, then two 30-second reports are posted for its first course, the
 * second reusing the lid that the first returned. LearnHistoryList and then its detail screen are
 * opened, and both must reflect the one minute that the two reports add up to.
 */
package com.rallaren.oa.activity.app.learn;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.bean.app.learn.HistoryDetailBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileBean;
import com.rallaren.oa.bean.app.learn.MyLearnFileListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.office.request.StudyRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Study history: the time a course was studied, reported every 30 seconds, shows under the course in 学习记录. */
@RunWith(RobolectricTestRunner.class)
public class LearnHistoryListTest extends ScreenTestSupport {

    @Test
    public void studiedCourseHasItsTime() throws Exception {
        signIn("WANGWU"); // who has studied nothing yet
        StudyRequest study = new StudyRequest(replies, "");
        study.getStudyFiles(1, "1", "", "", "up", "1"); // 制度学习
        MyLearnFileBean handbook = JSON.parseObject(reply(1).toJSONString(), MyLearnFileListBean.class).getData().get(0);
        study.uploadStudyScore(2, "", handbook.getFid(), "", "30"); // as the study screens report
        // The first report sends an empty lid and gets one back; later reports send it so that
        // their time joins the same record.
        String lid = reply(2).getString("lid");
        study.uploadStudyScore(3, "", handbook.getFid(), lid, "30");
        // The same lid coming back shows that the second report added to the first record rather
        // than starting a new one.
        assertEquals(lid, reply(3).getString("lid"));

        LearnHistoryList history = Robolectric.buildActivity(LearnHistoryList.class).setup().get();
        ListView rows = history.findViewById(R.id.lv_content);
        // Counts rows without the footer, so exactly one course row must be present.
        await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1); // the one course studied this month
        MyLearnFileBean studied = (MyLearnFileBean) rows.getAdapter().getItem(0);
        assertEquals("员工手册.pdf", studied.getFilename());
        assertEquals("1", studied.getYnwc()); // one minute asked for, one minute studied
        shadowOf(rows).performItemClick(0);

        // The detail screen is built from the intent the history list started when its row was
        // tapped.
        LearnHistoryDetail detail = Robolectric.buildActivity(LearnHistoryDetail.class, shadowOf(history).getNextStartedActivity()).setup().get();
        ListView times = detail.findViewById(R.id.lv_content);
        await(() -> times.getAdapter().getCount() - times.getFooterViewsCount() == 1);
        // The 60 seconds from the two 30-second reports, shown as hours:minutes:seconds.
        assertEquals("00:01:00", ((HistoryDetailBean) times.getAdapter().getItem(0)).getXxsj());
    }
}
