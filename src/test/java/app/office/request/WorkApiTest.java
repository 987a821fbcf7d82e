package app.office.request;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.utils.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WorkApiTest extends ApiTestSupport {

    @Test
    public void submittedWeeklyReportIsListedUnderItsType() throws Exception {
        signIn("ZHANGSAN");
        WorkApi api = new WorkApi(replies);
        api.addWorkReport(1, "", "ZHANGSAN", "张三", "2026-12-07", "2026-12-13", "完成采购", "week", "0", "");
        assertEquals("1001", reply(1).getString("ret"));
        api.listWorkReports(2, "", "ZHANGSAN", "", "2", "1", "", "", "down");
        JSONObject report = reply(2).getJSONArray("data").getJSONObject(0);
        assertEquals("完成采购", DesUtils.decrypt(report.getString("reportcontent"), 1));
        api.listWorkReports(3, "", "ZHANGSAN", "", "1", "1", "", "", "down");
        assertEquals("1004", reply(3).getString("ret"));
    }
}
