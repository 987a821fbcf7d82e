/*
 * Exercises the work API across reports, tasks, handovers and groups, switching the signed-in user
 * to play sender and receiver. Each test reads an id such as rid, pid, hid or gid out of a listing
 * reply and passes it to the following calls, so the listing must come first. Encrypted text
 * fields are read back with DesUtils.decrypt to check what was stored. A new WorkApi is built
 * after each signIn.
 */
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
        // Submits a report of type week, which is later found under listing argument 2 and not 1.
        api.addWorkReport(1, "", "ZHANGSAN", "张三", "2026-12-07", "2026-12-13", "完成采购", "week", "0", "");
        assertEquals("1001", reply(1).getString("ret"));
        api.listWorkReports(2, "", "ZHANGSAN", "", "2", "1", "", "", "down");
        JSONObject report = reply(2).getJSONArray("data").getJSONObject(0);
        assertEquals("完成采购", DesUtils.decrypt(report.getString("reportcontent"), 1));
        // Listing with argument 1 for the same user finds nothing and expects 1004.
        api.listWorkReports(3, "", "ZHANGSAN", "", "1", "1", "", "", "down");
        assertEquals("1004", reply(3).getString("ret"));
    }

    @Test
    public void issuedTaskIsAnsweredAndClosedByItsPerformer() throws Exception {
        signIn("ZHANGSAN");
        WorkApi api = new WorkApi(replies);
        // Issues a task to LISI, the receiver list ending in an exclamation mark as in the other
        // calls.
        api.issueTask(1, "LISI!", "2026-3-1", "2026-3-4", "汇总各部门考勤异常", "整理三月考勤数据");
        assertEquals("1001", reply(1).getString("ret"));
        signIn("LISI");
        api = new WorkApi(replies);
        api.listMyTasks(2, "3", "0", "1", "", "up");
        JSONObject task = reply(2).getJSONArray("data").getJSONObject(0);
        assertEquals("整理三月考勤数据", DesUtils.decrypt(task.getString("plantheme"), 1));
        // The performer's row marks the task as coming from a superior through planflag.
        assertEquals("上级下发任务", task.getString("planflag"));
        String pid = task.getString("pid");
        api.addTaskFeedback(3, pid, "已开始汇总");
        assertEquals("1001", reply(3).getString("ret"));
        api.listTaskFeedback(4, pid, "1", "", "up");
        assertEquals("已开始汇总", DesUtils.decrypt(reply(4).getJSONArray("data").getJSONObject(0).getString("fkinfo"), 1));
        // Sets progress to 50 with a note, which is accepted.
        api.updateTaskStatus(5, pid, "50", "一半");
        assertEquals("1001", reply(5).getString("ret"));
        // After 50, an update to 40 is refused.
        api.updateTaskStatus(6, pid, "40", "");
        assertEquals("1002", reply(6).getString("ret"));
        // Progress 100 is accepted, and after it the task no longer shows in the performer's list.
        api.updateTaskStatus(7, pid, "100", "已提交");
        assertEquals("1001", reply(7).getString("ret"));
        api.listMyTasks(8, "3", "0", "1", "", "up");
        assertEquals("1004", reply(8).getString("ret"));
        signIn("ZHANGSAN");
        api = new WorkApi(replies);
        api.listIssuedTasks(9, "", "1", "1", "", "up");
        // The issuer's list reports the performer's display name in planstatus.
        assertEquals("李四", reply(9).getJSONArray("data").getJSONObject(0).getString("planstatus"));
        // Deleting the task after the performer has finished it is refused.
        api.deleteTask(10, pid);
        assertEquals("1002", reply(10).getString("ret"));
    }

    @Test
    public void withdrawnReportIsEditedResentAndItsReplyReadsBack() throws Exception {
        signIn("ZHANGSAN");
        WorkApi api = new WorkApi(replies);
        // Registers LISI as a portal member for ZHANGSAN before any report is sent.
        api.saveMyPortalMember(1, "", "ZHANGSAN", "张三", "LISI", "0");
        assertEquals("1001", reply(1).getString("ret"));
        // Adds a daily report with the state argument 1; the resend below passes 2 together with
        // the existing rid.
        api.addWorkReport(2, "", "ZHANGSAN", "张三", "2026-12-07", "2026-12-07", "初稿", "day", "1", "");
        reply(2);
        api.listWorkReports(3, "", "ZHANGSAN", "", "1", "1", "", "", "up");
        String rid = reply(3).getJSONArray("data").getJSONObject(0).getString("rid");
        // Withdrawing is what allows the edit that follows on the same rid.
        api.withdrawWorkReport(4, "", rid);
        assertEquals("1001", reply(4).getString("ret"));
        api.editWorkReport(5, "", "2026-12-07", "2026-12-07", "改稿", "day", rid);
        assertEquals("1001", reply(5).getString("ret"));
        // Resending with the existing rid updates that report, so the list still holds a single
        // row.
        api.addWorkReport(6, "", "ZHANGSAN", "张三", "2026-12-07", "2026-12-07", "定稿", "day", "2", rid);
        reply(6);
        api.listWorkReports(7, "", "ZHANGSAN", "", "1", "1", "", "", "up");
        assertEquals(1, reply(7).getJSONArray("data").size());
        signIn("LISI");
        api = new WorkApi(replies);
        api.listWorkReportPage(8, "", "1", "", "up");
        // LISI takes the rid from the reports sent to him, which is the report ZHANGSAN resent.
        String sent = reply(8).getJSONArray("data").getJSONObject(0).getString("rid");
        api.replyWorkReport(9, "", sent, "收到");
        reply(9);
        // Reads the reply thread of the sent report with argument 2; the reply text comes back
        // encrypted in hfnr.
        api.getWorkReportReplyInfo(10, "", sent, "2");
        assertEquals("收到", DesUtils.decrypt(reply(10).getJSONArray("data").getJSONObject(0).getString("hfnr"), 1));
    }

    @Test
    public void handoverIsSignedOnceByItsReceiver() throws Exception {
        signIn("ZHANGSAN");
        WorkApi api = new WorkApi(replies);
        // Registers LISI as a portal member with last argument 1, where the report test passed 0.
        api.saveMyPortalMember(1, "", "ZHANGSAN", "张三", "LISI", "1");
        reply(1);
        // Sends a handover to LISI with type 4, the type both users later filter on.
        api.addWorkHandover(2, "", "LISI", "李四", "", "移交钥匙", "4", "");
        assertEquals("1001", reply(2).getString("ret"));
        signIn("LISI");
        api = new WorkApi(replies);
        // LISI lists type-4 handovers with argument 2, while the sender below lists them with 1.
        api.listWorkHandovers(3, "", "LISI", "2", "4", "1", "", "up");
        String hid = reply(3).getJSONArray("data").getJSONObject(0).getString("hid");
        api.acceptWorkHandover(4, "", "已收到", hid);
        assertEquals("1001", reply(4).getString("ret"));
        // A second signing of the same hid is refused, so a handover is signed only once.
        api.acceptWorkHandover(5, "", "再签", hid);
        assertEquals("1002", reply(5).getString("ret"));
        signIn("ZHANGSAN");
        api = new WorkApi(replies);
        api.listWorkHandovers(6, "", "ZHANGSAN", "1", "4", "1", "", "up");
        JSONObject handover = reply(6).getJSONArray("data").getJSONObject(0);
        // The sender's row shows the handover as signed, with the receiver's note encrypted in
        // jscontent.
        assertEquals("已签收", handover.getString("jjflag"));
        assertEquals("已收到", DesUtils.decrypt(handover.getString("jscontent"), 1));
    }

    @Test
    public void onlyTheCreatorRemovesGroupMembers() throws Exception {
        signIn("ZHANGSAN");
        WorkApi api = new WorkApi(replies);
        // Creates a group of type 6 with ZHANGSAN and LISI as members, the member list joined with
        // exclamation marks.
        api.createGroup(1, "", "联调小组", "6", "ZHANGSAN", "2", "ZHANGSAN!LISI!", "0");
        reply(1);
        // Looks the new group up by creator and type 6 to learn its gid.
        api.getGroupName(2, "", "ZHANGSAN", "6");
        String gid = reply(2).getJSONArray("data").getJSONObject(0).getString("gid");
        api.addGroupMember(3, "", gid, "WANGWU!");
        assertEquals("1001", reply(3).getString("ret"));
        signIn("LISI");
        api = new WorkApi(replies);
        // LISI is a member but not the creator, so removing WANGWU is refused.
        api.deleteGroupMember(4, "", gid, "WANGWU!", "1");
        assertEquals("1002", reply(4).getString("ret"));
        signIn("ZHANGSAN");
        api = new WorkApi(replies);
        api.deleteGroupMember(5, "", gid, "WANGWU!", "1");
        assertEquals("1001", reply(5).getString("ret"));
        api.getGroupMembers(6, "", gid);
        // After the creator removes WANGWU the group is back to its two initial members.
        assertEquals(2, reply(6).getJSONArray("data").size());
    }
}
