package com.rallaren.oa.activity.app.collaborative;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ApiTestSupport;
import app.office.request.NoticeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Internal mail: a mail sent to the user is listed and opens in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CollaborativeProcessListTest extends ApiTestSupport {

    @Test
    public void sentMailIsListedAndOpens() throws Exception {
        signIn("LISI");
        new NoticeApi(replies).addNotice(1, "周例会", "周五下午三点", "ZHANGSAN", "", "", "LISI", "李四", "张三", "LISI", "");
        assertEquals("1001", reply(1).getString("ret"));

        signIn("ZHANGSAN");
        CollaborativeProcessList screen = Robolectric.buildActivity(CollaborativeProcessList.class).setup().get();
        ListView list = screen.findViewById(com.rallaren.oa.activity.R.id.lv_collaborative);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollaborativeProcessDetail.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("id").length() > 0);
        assertEquals("todo", opened.getStringExtra("listTag"));
    }
}
