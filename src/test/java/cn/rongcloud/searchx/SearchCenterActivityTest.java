/*
 * Checks the search center's staff search. Typing a name into the search bar must show a matching
 * result while the field keeps the keyword, with no not-found line. The keyword must also be saved
 * to search history. History is read asynchronously from CacheTask, so the check sends the query
 * again on each await pass until a non-empty list comes back, then expects the keyword first.
 */
package cn.rongcloud.searchx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class SearchCenterActivityTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void typingAStaffNameFindsTheStaffAndKeepsTheKeyword() throws Exception {
        SearchCenterActivity search = Robolectric.buildActivity(SearchCenterActivity.class).setup().get();
        final View root = search.getWindow().getDecorView();
        search.searchBarView.getEditText().setText("李四");
        // The search runs asynchronously after the text is set, so the test waits for the name to
        // appear in the window.
        screens.await(() -> KitScreens.findText(root, "李四") != null);
        // the field keeps the keyword, and no "not found" line stands beside the results
        assertEquals("李四", search.searchBarView.getEditText().getText().toString());
        assertNull(KitScreens.findText(root, "没有找到“李四”的相关结果"));

        // the keyword searched to the end goes into the history
        final AtomicReference<List<String>> history = new AtomicReference<>();
        screens.await(() -> {
            // Each pass sends a new request for up to 10 keywords; the answer lands on the UI
            // thread and is seen on a later poll.
            CacheTask.getInstance().getSearchHistory(10, new SimpleResultCallback<List<String>>() {
                @Override
                public void onSuccessOnUiThread(List<String> keywords) {
                    history.set(keywords);
                }
            });
            return history.get() != null && !history.get().isEmpty();
        });
        // Only one keyword was searched, so it must be at index 0.
        assertEquals("李四", history.get().get(0));
    }
}
