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
public class AttendanceApiTest extends ApiTestSupport {

    @Test
    public void leaveApplicationIsApprovedByTheChosenApprover() throws Exception {
        signIn("ZHANGSAN");
        new AttendanceApi(replies).submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "1", "LISI",
                "2026-12-14", "上午", "2026-12-14", "下午", "看病", "事假", "", "", "0");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("LISI");
        AttendanceApi approver = new AttendanceApi(replies);
        approver.listMyProcesses(2, "LISI", "LISI", "1", "", "1", "", "", "down");
        JSONObject pending = reply(2).getJSONArray("data").getJSONObject(0);
        assertEquals("看病", DesUtils.decrypt(pending.getString("reason"), 1));
        approver.approveAttendance(3, "LISI", "LISI", pending.getString("aid"), "1", "同意");
        assertEquals("1001", reply(3).getString("ret"));
        approver.listMyProcesses(4, "LISI", "LISI", "1", "", "1", "", "", "down");
        assertEquals("1004", reply(4).getString("ret"));

        signIn("ZHANGSAN");
        new AttendanceApi(replies).listMyApplies(5, "ZHANGSAN", "ZHANGSAN", "1", "1", "", "", "down");
        assertEquals("1", reply(5).getJSONArray("data").getJSONObject(0).getString("flag"));
    }
}
