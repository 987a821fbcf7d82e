package app.office.request;

import com.alibaba.fastjson.JSONObject;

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
        // No title contains 会议, so the call expects 1004 rather than a data array.
        assertEquals("1004", reply(2).getString("ret"));
    }

    @Test
    public void unreadMailsAreEachUsersAndDropAsRead() throws Exception {
        signIn("LISI");
        new ApprovalApi(replies).homePage(1, "", "", "");
        assertEquals("1", unreadMails(reply(1))); // m9 未读邮件: the notice to all
        // Opening notice 1 as LISI marks it read for LISI alone; ZHANGSAN's count stays at 1
        // below.
        new NoticeApi(replies).getNoticeDetail(2, "1");
        assertEquals("1001", reply(2).getString("ret"));
        new ApprovalApi(replies).homePage(3, "", "", "");
        assertEquals(null, unreadMails(reply(3))); // none left: no row
        signIn("ZHANGSAN");
        new ApprovalApi(replies).homePage(4, "", "", "");
        assertEquals("1", unreadMails(reply(4)));
    }

    /**
     * Scans the home page's data rows for the one whose btflag is m9 and returns its sn as text,
     * or null when no such row exists, which is how a zero count shows.
     */
    private static String unreadMails(JSONObject todo) {
        for (Object row : todo.getJSONArray("data")) {
            if ("m9".equals(((JSONObject) row).getString("btflag"))) {
                return ((JSONObject) row).getString("sn");
            }
        }
        return null;
    }
}
