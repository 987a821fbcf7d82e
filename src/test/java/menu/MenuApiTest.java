/*
 * Checks MenuApi's saved-menu round trip for a signed-in user: listing before anything is saved
 * replies 1004, getUserMenu saves two comma-separated codes, and the next listing returns them in
 * that order. Each call's number tags its answer, which reply(n) reads back from replies.
 */
package menu;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MenuApiTest extends ApiTestSupport {

    @Test
    public void savedMenuComesBackInOrder() throws Exception {
        signIn("ZHANGSAN");
        MenuApi api = new MenuApi(replies);
        api.getYyMenuList(1);
        assertEquals("1004", reply(1).getString("ret"));
        api.getUserMenu(2, "yy_kq,yy_lc");
        assertEquals("1001", reply(2).getString("ret"));
        api.getYyMenuList(3);
        JSONObject menus = reply(3);
        assertEquals("1001", menus.getString("ret"));
        assertEquals("yy_kq", menus.getJSONArray("data").getJSONObject(0).getString("fmenu"));
        assertEquals("yy_lc", menus.getJSONArray("data").getJSONObject(1).getString("fmenu"));
    }
}
