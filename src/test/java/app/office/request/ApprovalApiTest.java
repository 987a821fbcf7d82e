/*
 * Follows one waiting bill through approval as ZHANGSAN. It is listed under db, approved once,
 * refused on a second try, then appears under yb with state 已通过. Its last history step carries the
 * opinion in encrypted form.
 */
package app.office.request;

import com.alibaba.fastjson.JSONArray;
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
public class ApprovalApiTest extends ApiTestSupport {

    @Test
    public void waitingBillIsApprovedOnceByItsApprover() throws Exception {
        signIn("ZHANGSAN");
        ApprovalApi api = new ApprovalApi(replies);
        api.listMyWorkItems(1, "", "", "up", "db");
        // Takes the first pending bill, whose Fbizobjid and FASSIGNID identify it for approval and
        // for the history lookup.
        JSONObject bill = reply(1).getJSONArray("data").getJSONObject(0);
        String billId = bill.getString("Fbizobjid");
        api.approveTask(2, "", "ZHANGSAN", billId, bill.getString("FASSIGNID"), "9", "1", "费用属实");
        assertEquals("0", reply(2).getString("code"));
        api.approveTask(3, "", "ZHANGSAN", billId, bill.getString("FASSIGNID"), "9", "1", "再批");
        // The same approval sent again gives code 1, so an assignment can be acted on only once.
        assertEquals("1", reply(3).getString("code"));
        api.listMyWorkItems(4, "", "", "up", "db");
        assertEquals(0, reply(4).getJSONArray("data").size());
        api.listMyWorkItems(5, "", "", "up", "yb");
        assertEquals("已通过", reply(5).getJSONArray("data").getJSONObject(0).getString("state"));
        api.getActivityList(6, "", billId);
        JSONArray steps = reply(6).getJSONArray("data");
        // The opinion is read from the last step and must be decrypted with DesUtils.decrypt to
        // match the text sent.
        assertEquals("费用属实", DesUtils.decrypt(steps.getJSONObject(steps.size() - 1).getString("fopinion"), 1));
    }
}
