/*
 * Covers the process search screen as ZHANGSAN. A search with no keyword must be refused with a
 * toast. A search for 采购 must list exactly one result. Tapping that result must open
 * FaqiInfoActivity, because ZHANGSAN started the process.
 */
package com.rallaren.oa.activity.process;

import android.widget.SearchView;
import android.widget.ListView;

import com.rallaren.oa.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Process search: a keyword is required; a found process I started opens as one I started. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ProcessScreens {

    @Test
    public void foundProcessOpensByMyPartInIt() throws Exception {
        signIn("ZHANGSAN");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.findViewById(R.id.tv_search).performClick();
        // With no keyword, the search is refused by toast and no request is made.
        assertEquals(screen.getString(R.string.query_alert), toast());

        ((SearchView) screen.findViewById(R.id.et_search)).setQuery("采购", false);
        screen.findViewById(R.id.tv_search).performClick();
        ListView found = screen.findViewById(R.id.lv_content);
        // Header and footer views count in getCount, so they are taken off to count only found
        // processes.
        waitFor(() -> found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 1);
        found.performItemClick(null, 0, 0);
        // The result opens in FaqiInfoActivity because ZHANGSAN started it.
        assertEquals(FaqiInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
