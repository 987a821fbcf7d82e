package app.office.request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeApiTest extends ApiTestSupport {

    @Test
    public void noticesAreListedAndSearchedByTitle() throws Exception {
        signIn("ZHANGSAN");
        NoticeApi api = new NoticeApi(replies);
        api.listNotices(1, "ZHANGSAN", "todo", "1", "", "down", "");
        assertEquals("国庆节放假通知", reply(1).getJSONArray("data").getJSONObject(0).getString("title"));
        api.listNotices(2, "ZHANGSAN", "todo", "1", "", "down", "会议");
        assertEquals("1004", reply(2).getString("ret"));
    }
}
