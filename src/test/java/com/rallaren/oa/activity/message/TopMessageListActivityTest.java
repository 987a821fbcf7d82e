package com.rallaren.oa.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.Screens;
import com.rallaren.oa.activity.app.qywh.GgtzSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ApiTestSupport;
import rce.appserver.RceAppServer;

import static com.rallaren.oa.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Announcements of one kind: the list shows only that kind, and a tap opens its text; a search finds them by their text. */
@RunWith(RobolectricTestRunner.class)
public class TopMessageListActivityTest extends ApiTestSupport {
    private RceAppServer imServer;

    @Before
    public void startKit() throws Exception {
        imServer = Screens.startKit(app);
    }

    @After
    public void stopKit() {
        imServer.stop();
    }

    @Test
    public void listOfAKindOpensTheAnnouncement() throws Exception {
        server.publish("gg", "国庆节放假通知", "<p>10月1日至7日放假</p>");
        server.publish("xw", "新厂区落成", "<p>新闻</p>");
        signIn("ZHANGSAN");
        Intent intent = new Intent(app, TopMessageListActivity.class).putExtra("bzstr", "gg").putExtra("mTitle", "公告");
        Activity list = Robolectric.buildActivity(TopMessageListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.content_view);
        await(() -> listView.getAdapter().getCount() > 1);
        assertEquals(2, listView.getAdapter().getCount()); // the one of this kind and the load-more row
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("国庆节放假通知", ((TextView) row.findViewById(R.id.tv_msgtitle)).getText().toString());

        listView.performItemClick(row, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TopMessageDetail.class, open).setup().get();
        WebView body = detail.findViewById(R.id.wv_msginfo);
        await(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("10月1日至7日放假"));
    }

    @Test
    public void announcementsAreSearchedByTheirText() throws Exception {
        signIn("ZHANGSAN");
        Activity search = Robolectric.buildActivity(GgtzSearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.et_search)).setQuery("汇报", false);
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_content);
        await(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("年终总结会通知", ((TextView) row.findViewById(R.id.tv_msgtitle)).getText().toString());
    }

    @Test
    public void theKindsListAsksTheServerForTheKinds() throws Exception {
        signIn("ZHANGSAN");
        TopMessageTypeList kinds = Robolectric.buildActivity(TopMessageTypeList.class).setup().get();
        await(() -> !kinds.progressDialog.isShowing()); // the server's reply is in
    }
}
