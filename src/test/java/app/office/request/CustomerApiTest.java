/*
 * Walks one customer through the customer API: it is added, found by a fragment of its name,
 * edited, given a follow-up record, and transferred to another salesman. After the transfer the
 * old owner can no longer read it, and the new owner finds it in his records. The khid taken from
 * the search reply ties every later call to the same customer.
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
public class CustomerApiTest extends ApiTestSupport {

    @Test
    public void customerIsEditedFollowedUpAndHandedOver() throws Exception {
        signIn("ZHANGSAN");
        CustomerApi api = new CustomerApi(replies);
        api.addCustomer(1, "常州恒达电气", "周海峰", "13961234567", "2020-01-01", "650", "长虹路56号", "伺服电机");
        // The add's reply is fetched but not asserted; the search below shows the customer exists
        // and supplies its khid.
        reply(1);
        api.searchCustomers(2, "恒达", "", "", "", "", "", "", "1");
        String khid = reply(2).getJSONArray("data").getJSONObject(0).getString("khid");
        api.editCustomer(3, khid, "常州恒达电气股份", "周海涛", "13961234567", "2020-01-01", "700", "长虹路58号", "洽谈中", "伺服电机");
        assertEquals("1001", reply(3).getString("ret"));
        api.getCustomerInfo(4, khid);
        JSONObject info = reply(4).getJSONObject("khinfo");
        assertEquals("周海涛", DesUtils.decrypt(info.getString("lxren"), 1));
        // Stores a follow-up under the stage and title that getFollowUp then uses to read it back.
        api.setFollowUp(5, khid, "洽谈中", "初次拜访", "约定上门演示", "", "", "", null);
        assertEquals("1001", reply(5).getString("ret"));
        api.getFollowUp(6, khid, "洽谈中", "初次拜访");
        assertEquals("约定上门演示", DesUtils.decrypt(reply(6).getJSONArray("data").getJSONObject(0).getString("gjnr"), 1));
        api.getSalesmen(7, "王");
        assertEquals("WANGWU", reply(7).getJSONArray("data").getJSONObject(0).getString("ywynumber"));
        api.transferSalesman(8, khid, "WANGWU", "王五", "片区调整");
        assertEquals("1001", reply(8).getString("ret"));
        api.getCustomerInfo(9, khid);
        // After the transfer the former owner's info request for the same khid expects 1002.
        assertEquals("1002", reply(9).getString("ret"));
        signIn("WANGWU");
        // The client is rebuilt after signIn so the listing runs as WANGWU.
        api = new CustomerApi(replies);
        api.listCustomerRecords(10, "恒达", "", "1");
        assertEquals(khid, reply(10).getJSONArray("data").getJSONObject(0).getString("khid"));
    }
}
