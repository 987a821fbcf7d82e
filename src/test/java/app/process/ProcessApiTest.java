package app.process;

import com.alibaba.fastjson.JSONObject;
import com.rallaren.oa.activity.process.ProcessListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProcessApiTest extends ApiTestSupport {

    /**
     * Signs in as user, lists that user's pending processes under the given request id and returns
     * the reply; callers sign in again before acting as anyone else.
     */
    private JSONObject todo(String user, int id) throws Exception {
        signIn(user);
        new ProcessApi(replies).listProcessByType(id, "", "1", user, "", "1", "", "", "down", "");
        return reply(id);
    }

    @Test
    public void approvalMovesTheProcessToTheNextApprover() throws Exception {
        JSONObject list = todo("LISI", 1);
        assertEquals("1", list.getJSONArray("data").getJSONObject(0).getString("pid"));
        // Before LISI approves, WANGWU's queue holds nothing.
        assertEquals("1004", todo("WANGWU", 2).getString("ret"));
        signIn("LISI");
        // LISI approves process 1 with the opinion 同意.
        new ProcessApi(replies).submitSpProcess(3, "", "1", "LISI", "1", "同意", "", null);
        assertEquals("1001", reply(3).getString("ret"));
        assertEquals("1004", todo("LISI", 4).getString("ret"));
        assertEquals("1", todo("WANGWU", 5).getJSONArray("data").getJSONObject(0).getString("pid"));
        signIn("LISI");
        // LISI's handled list still shows the process as 审批中, since it now waits on WANGWU.
        new ProcessApi(replies).listProcess(6, ProcessListActivity.ProcessFlag.YIBAN, "", "", "LISI", "", "1", "", "", "down", "");
        assertEquals("审批中", reply(6).getJSONArray("data").getJSONObject(0).getString("dqzt"));
    }

    @Test
    public void returnedProcessLeavesTheQueueAndCannotBeUrged() throws Exception {
        signIn("ZHANGSAN");
        ProcessApi starter = new ProcessApi(replies);
        starter.urgeProcess(1, "", "LISI", "1");
        assertEquals("1001", reply(1).getString("ret"));
        // server.urgeCount gives how often process 1 has been urged, one after this first urge.
        assertEquals(1, server.urgeCount("1"));
        signIn("LISI");
        new ProcessApi(replies).backPassProcess(2, "", "LISI", "1");
        assertEquals("1001", reply(2).getString("ret"));
        assertEquals("1004", todo("LISI", 3).getString("ret"));
        // Reuses the starter's client while LISI is signed in; after the return the urge expects
        // 1002.
        starter.urgeProcess(4, "", "LISI", "1");
        assertEquals("1002", reply(4).getString("ret"));
        signIn("ZHANGSAN");
        // The approver list of the returned process names LISI first.
        starter.getProcessInfo(5, "", "1", "ZHANGSAN", "2"); // the return is among its approvers
        assertEquals("李四", reply(5).getJSONArray("spr").getJSONObject(0).getString("fname"));
    }

    @Test
    public void approverIsNamedAndOpeningAToldOfProcessReadsTheShare() throws Exception {
        signIn("ZHANGSAN");
        ProcessApi api = new ProcessApi(replies);
        // Process 3's approver list names 王五 first.
        api.getProcessInfo(1, "", "3", "ZHANGSAN", "2");
        assertEquals("王五", reply(1).getJSONArray("spr").getJSONObject(0).getString("fname"));
        // Shares process 1 from ZHANGSAN to LISI.
        api.submitFx(2, "", "1", "2", "ZHANGSAN", "LISI");
        assertEquals("1001", reply(2).getString("ret"));
        signIn("LISI");
        // LISI opens the shared process with argument 4; that opening is what marks the share
        // read.
        new ProcessApi(replies).getProcessInfo(3, "", "1", "LISI", "4");
        assertEquals("1001", reply(3).getString("ret"));
        // Read through the first client while LISI is signed in, the share record of process 1
        // shows 已查看.
        api.getFxInfo(4, "", "1", "1");
        assertEquals("已查看", reply(4).getJSONArray("data").getJSONObject(0).getString("cyflag"));
    }
}
