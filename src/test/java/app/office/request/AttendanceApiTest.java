/*
 * Drives the attendance flows end to end through the API clients, switching the signed-in user
 * between applicant and approver. A leave request is submitted, found in the approver's queue and
 * approved, and an approved leave is voided only after a second approval. An outside sign-in is
 * passed only by the signer's supervisor. Each call carries a request id, and reply with that id
 * reads back the JSON the call produced.
 */
package app.office.request;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.utils.DesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;
import app.approval.ApprovalApi;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AttendanceApiTest extends ApiTestSupport {

    @Test
    public void leaveApplicationIsApprovedByTheChosenApprover() throws Exception {
        signIn("ZHANGSAN");
        // The approver is named by user id here; the applicant's row later shows the approver's
        // display name instead.
        new AttendanceApi(replies).submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "1", "LISI",
                "2026-12-14", "上午", "2026-12-14", "下午", "看病", "事假", "", "", "0");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("LISI");
        AttendanceApi approver = new AttendanceApi(replies);
        approver.listMyProcesses(2, "LISI", "LISI", "1", "", "1", "", "", "down");
        JSONObject pending = reply(2).getJSONArray("data").getJSONObject(0);
        // Text fields come back encrypted and are read with DesUtils.decrypt and argument 1, the
        // same call used throughout these tests.
        assertEquals("看病", DesUtils.decrypt(pending.getString("reason"), 1));
        // Approves by the aid taken from the pending row, so the listing call must come first.
        approver.approveAttendance(3, "LISI", "LISI", pending.getString("aid"), "1", "同意");
        assertEquals("1001", reply(3).getString("ret"));
        approver.listMyProcesses(4, "LISI", "LISI", "1", "", "1", "", "", "down");
        // After approval the same listing that returned the row expects ret 1004 and no data.
        assertEquals("1004", reply(4).getString("ret"));

        signIn("ZHANGSAN");
        new AttendanceApi(replies).listMyApplies(5, "ZHANGSAN", "ZHANGSAN", "1", "1", "", "", "down");
        JSONObject mine = reply(5).getJSONArray("data").getJSONObject(0);
        assertEquals("通过", mine.getString("flag"));
        assertEquals("李四", mine.getString("fname")); // the row names the approver
    }

    @Test
    public void approvedLeaveIsVoidedOnlyWithTheApproversConsent() throws Exception {
        signIn("ZHANGSAN");
        AttendanceApi applicant = new AttendanceApi(replies);
        // The approver is sent as LISI! with a trailing exclamation mark, and the half-days and
        // leave type are sent as numeric codes where the first test used text.
        applicant.submitAttendanceApply(1, "ZHANGSAN", "ZHANGSAN", "0", "LISI!", "2026-12-14", "1", "2026-12-14", "2", "看病", "0", "", "", "0");
        assertEquals("1001", reply(1).getString("ret"));
        applicant.listMyApplies(2, "ZHANGSAN", "ZHANGSAN", "0", "1", "", "", "up");
        String aid = reply(2).getJSONArray("data").getJSONObject(0).getString("aid");
        // Resubmits the same fields against the existing aid while the leave has not been approved
        // yet.
        applicant.submitMakeupApply(3, "ZHANGSAN", "0", aid, "ZHANGSAN", "0", "LISI!", "2026-12-14", "1", "2026-12-14", "2", "看病", "0");
        assertEquals("1002", reply(3).getString("ret")); // still waiting: nothing to revoke

        signIn("LISI");
        // The first approval passes the original leave, which the makeup request below needs.
        new AttendanceApi(replies).approveAttendance(4, "LISI", "LISI", aid, "1", "");
        assertEquals("1001", reply(4).getString("ret"));
        signIn("ZHANGSAN");
        // Once the leave is approved, the identical makeup request is accepted and waits for the
        // approver.
        applicant.submitMakeupApply(5, "ZHANGSAN", "0", aid, "ZHANGSAN", "0", "LISI!", "2026-12-14", "1", "2026-12-14", "2", "看病", "0");
        assertEquals("1001", reply(5).getString("ret"));
        applicant.revokeApply(6, "ZHANGSAN", aid);
        assertEquals("1002", reply(6).getString("ret")); // the approved leave stays until the approver consents

        signIn("LISI");
        // A second approval by the same approver on the same aid is the consent that turns the
        // leave's flag into 作废.
        new AttendanceApi(replies).approveAttendance(7, "LISI", "LISI", aid, "1", "");
        assertEquals("1001", reply(7).getString("ret"));
        signIn("ZHANGSAN");
        applicant.listMyApplies(8, "ZHANGSAN", "ZHANGSAN", "0", "1", "", "", "up");
        assertEquals("作废", reply(8).getJSONArray("data").getJSONObject(0).getString("flag"));
    }

    @Test
    public void outsideSignInIsPassedByTheSignersSupervisor() throws Exception {
        signIn("ZHANGSAN");
        // Posts an outside sign-in with coordinates and a remark; the remark comes back encrypted
        // in wqspeak in the supervisor's queue.
        new AttendanceRequest(replies).submitSignInWithRemark(1, "ZHANGSAN", "0", "客户现场", "121.5", "31.2", "拜访客户", "e", "m");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("WANGWU"); // not his supervisor
        // A user who is not the signer's supervisor gets 1004 from the queue, so the queue is
        // filtered by supervisor.
        new ApprovalApi(replies).loadAttendanceList(2, "", "WANGWU", "1", "0", "down");
        assertEquals("1004", reply(2).getString("ret"));
        signIn("LISI");
        ApprovalApi supervisor = new ApprovalApi(replies);
        supervisor.loadAttendanceList(3, "", "LISI", "1", "0", "down");
        JSONObject waiting = reply(3).getJSONArray("data").getJSONObject(0);
        assertEquals("拜访客户", DesUtils.decrypt(waiting.getString("wqspeak"), 1));
        // Approves by the iid from the waiting row, passing the approver's display name along with
        // the id.
        supervisor.approveAttendance(4, "", "LISI", "李四", waiting.getString("iid"), "1", "属实");
        assertEquals("1001", reply(4).getString("ret"));

        // Still signed in as LISI, this lists ZHANGSAN's sign-ins for the current date as
        // yyyy-MM-dd, which matches the sign-in only when both calls fall on the same day.
        new AttendanceRequest(replies).listSignIns(5, "ZHANGSAN", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        assertEquals("通过", reply(5).getJSONArray("data").getJSONObject(0).getString("flag"));
    }
}
