/*
 * Runs the login wrapper against the server through password checks, the second-device approval
 * flow, one-time SMS codes and a password change. User name and password are encrypted with
 * DesUtils.encrypt before sending, while the device id is sent plain. Every login reuses request
 * id 1, which works because reply() removes each answer before the next call.
 */
package app.login;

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
public class LoginApiTest extends ApiTestSupport {
    /**
     * Default device, and the first one to log in. The two-device test switches to device-2 to
     * reach the new-device path.
     */
    private static final String DEVICE = "device-1";

    private JSONObject login(LoginApi api, String user, String password) throws Exception {
        return login(api, user, password, DEVICE);
    }

    private JSONObject login(LoginApi api, String user, String password, String device) throws Exception {
        api.loginSystem(1, DesUtils.encrypt(user, 0), DesUtils.encrypt(password, 0), device, "model", "4.2.7", "15");
        return reply(1);
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        LoginApi api = new LoginApi(replies);
        JSONObject ok = login(api, "zhangsan", "123456");
        assertEquals("1001", ok.getString("ret"));
        assertEquals("张三", ok.getString("userxm"));
        assertEquals("1002", login(api, "zhangsan", "wrong").getString("ret"));
    }

    @Test
    public void secondDeviceAppliesAndWaitsForApproval() throws Exception {
        LoginApi api = new LoginApi(replies);
        assertEquals("1001", login(api, "zhangsan", "123456").getString("ret"));
        // Trace: device-1 logs in with 1001, and device-2 then gets 1005. After registerApp,
        // device-2 gets 1006 while its request waits, and only after server.bindDevice does it get
        // 1001.
        assertEquals("1005", login(api, "zhangsan", "123456", "device-2").getString("ret"));
        api.registerApp(2, "ZHANGSAN", "张三", "device-2", "model", "1");
        assertEquals("1001", reply(2).getString("ret"));
        assertEquals("1006", login(api, "zhangsan", "123456", "device-2").getString("ret"));
        server.bindDevice("ZHANGSAN", "device-2");
        assertEquals("1001", login(api, "zhangsan", "123456", "device-2").getString("ret"));
    }

    @Test
    public void smsCodeIsCheckedOnce() throws Exception {
        LoginApi api = new LoginApi(replies);
        api.pushVerifyCode(3, "1", "ZHANGSAN", DEVICE, "model");
        assertEquals("1001", reply(3).getString("ret"));
        String code = server.lastCode("ZHANGSAN");
        // Picks a guess that surely differs from the real code: 111111 if the code is 000000,
        // otherwise 000000.
        api.getVerifyCode(4, "1", "ZHANGSAN", "000000".equals(code) ? "111111" : "000000");
        assertEquals("1002", reply(4).getString("ret"));
        api.getVerifyCode(5, "1", "ZHANGSAN", code);
        assertEquals("1001", reply(5).getString("ret"));
        // Reusing the accepted code gives 1002, so a code is used up by its first success.
        api.getVerifyCode(7, "1", "ZHANGSAN", code);
        assertEquals("1002", reply(7).getString("ret"));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        LoginApi api = new LoginApi(replies);
        // Passes the new password first and the user number second, both encrypted. Afterwards
        // only the new password logs in.
        api.changePassword(6, DesUtils.encrypt("abc12345", 0), DesUtils.encrypt("ZHANGSAN", 0));
        assertEquals("1001", reply(6).getString("ret"));
        assertEquals("1002", login(api, "zhangsan", "123456").getString("ret"));
        assertEquals("1001", login(api, "zhangsan", "abc12345").getString("ret"));
    }
}
