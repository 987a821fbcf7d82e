/*
 * Covers the search results screen from two entry points. The search box passes a keyword, and the
 * condition screen passes a kind and a title. Results are read through row, and taps on them are
 * checked by the activity they start. The condition screen is reused for a second search after
 * another kind is picked, and each search starts a new results screen.
 */
package com.rallaren.oa.activity.app.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.ScreenTestSupport;
import com.rallaren.oa.activity.message.TopMessageDetail;
import com.rallaren.oa.activity.process.FaqiInfoActivity;
import com.rallaren.oa.bean.app.search.SearchResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The workbench search: by a text in the title, and by kind from the condition screen; a result opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends ScreenTestSupport {

    /**
     * Returns the bean at a position; callers read only positions below the item count, never the
     * footer.
     */
    private static SearchResultBean row(ListView list, int position) {
        return (SearchResultBean) list.getAdapter().getItem(position);
    }

    @Test
    public void textFindsMailAndAnnouncementAndOpensIt() throws Exception {
        signIn("ZHANGSAN");
        // as the workbench's search box sends it
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent(app, SearchResultActivity.class)
                .putExtra("jumpFlag", "AppActivity").putExtra("keyword", "放假")).setup().get();
        ListView list = result.findViewById(R.id.lv_plan);
        // Two hits for 放假, a mail and an announcement, with the footer excluded.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        assertEquals("国庆节放假通知", row(list, 0).getFtitle());
        assertEquals("元旦放假安排", row(list, 1).getFtitle());
        shadowOf(list).performItemClick(0); // 李四's mail, unread: opened as the mail list's 待办 opens it
        // Only the listTag extra is checked for the mail, not the activity class.
        assertEquals("todo", shadowOf(result).getNextStartedActivity().getStringExtra("listTag"));
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(result).getNextStartedActivity();
        // The announcement opens TopMessageDetail with its title passed as msgtitle.
        assertEquals(TopMessageDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("元旦放假安排", open.getStringExtra("msgtitle"));
    }

    @Test
    public void kindAndTitleFromTheConditionScreen() throws Exception {
        signIn("ZHANGSAN");
        SearchConditionActivity condition = Robolectric.buildActivity(SearchConditionActivity.class).setup().get();
        TextView kind = condition.findViewById(R.id.tv_type_hint);
        // The default kind, 流程, is shown after loading, so it is awaited before searching.
        await(() -> kind.getText().toString().equals("流程"));
        ((EditText) condition.findViewById(R.id.et_search_title)).setText("采购");
        // The results screen is built from the intent the search button started.
        condition.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(condition).getNextStartedActivity()).setup().get();
        ListView list = result.findViewById(R.id.lv_plan);
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        assertEquals("办公用品采购申请", row(list, 0).getFtitle());
        shadowOf(list).performItemClick(0);
        // A process result opens FaqiInfoActivity.
        assertEquals(FaqiInfoActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // another kind: the announcements with 通知 in the title
        condition.findViewById(R.id.type_btn).performClick();
        // Row 2 of the kind list is chosen, then the title is changed before searching again.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(2);
        ((EditText) condition.findViewById(R.id.et_search_title)).setText("通知");
        condition.findViewById(R.id.search_btn).performClick();
        SearchResultActivity notices = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(condition).getNextStartedActivity()).setup().get();
        ListView found = notices.findViewById(R.id.lv_plan);
        // Only one announcement has 通知 in its title.
        await(() -> found.getAdapter().getCount() - found.getFooterViewsCount() == 1);
        assertEquals("年终总结会通知", row(found, 0).getFtitle());
    }
}
