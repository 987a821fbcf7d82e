/*
 * Checks the directory lookup as a signed-in user: searching a known colleague's name returns
 * exactly that person's record, and a name with no match gives ret 1004.
 */
package app.directory;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrgLookupApiTest extends ApiTestSupport {

    @Test
    public void colleagueIsFoundByName() throws Exception {
        signIn("ZHANGSAN");
        OrgLookupApi api = new OrgLookupApi(replies);
        api.getPeople(1, "", "李四");
        JSONArray people = reply(1).getJSONArray("data");
        assertEquals(1, people.size());
        assertEquals("LISI", people.getJSONObject(0).getString("fnumber"));
        // A new id, 2, keeps this reply apart from the first lookup's.
        api.getPeople(2, "", "赵六");
        assertEquals("1004", reply(2).getString("ret"));
    }
}
