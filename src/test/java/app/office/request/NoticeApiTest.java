package app.office.request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;
import app.approval.ApprovalApi;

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

    @Test
    public void unreadMailsAreEachUsersAndDropAsRead() throws Exception {
        signIn("LISI");
        new ApprovalApi(replies).homePage(1, "", "", "");
        assertEquals("1", reply(1).getJSONArray("data").getJSONObject(5).getString("sn")); // m9 未读邮件: the notice to all
        new NoticeApi(replies).getNoticeDetail(2, "1");
        assertEquals("1001", reply(2).getString("ret"));
        new ApprovalApi(replies).homePage(3, "", "", "");
        assertEquals("0", reply(3).getJSONArray("data").getJSONObject(5).getString("sn"));
        signIn("ZHANGSAN");
        new ApprovalApi(replies).homePage(4, "", "", "");
        assertEquals("1", reply(4).getJSONArray("data").getJSONObject(5).getString("sn"));
    }
}
