/*
 * Runs a text favorite through its whole life on the server. The favorite is added, then the
 * type-filtered list is polled until it shows exactly one entry. The favorite is then searched by
 * a word its text contains and by one it lacks. Finally it is deleted by uid, and the test waits
 * until the search finds nothing. Every listing and search is filtered by TEXT; search() turns the
 * callback-based search into a call that waits for its answer.
 */
package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class FavoritesTaskTest {
    /**
     * Must match the type set on the favorite below, or neither the list nor the search would
     * include it.
     */
    private static final List<String> TEXT = Collections.singletonList("RC:TxtMsg");
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    private List<FavoritesInfo> search(String keyword) throws InterruptedException {
        final AtomicReference<List<FavoritesInfo>> found = new AtomicReference<>();
        FavoritesTask.getInstance().searchFavoriteByType(keyword, TEXT, new SimpleResultCallback<List<FavoritesInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavoritesInfo> result) {
                found.set(result);
            }
        });
        KitServer.await(() -> found.get() != null);
        return found.get();
    }

    @Test
    public void addListSearchAndDelete() throws Exception {
        FavoritesContentInfo content = new FavoritesContentInfo();
        content.setSenderId("u2");
        content.setTargetId("u2");
        content.setSourceType(1);
        content.setContentId("m1");
        // The search words used later are, respectively, part of and absent from the searchContent
        // set below.
        content.setContent("{\"content\":\"周五开会\"}");
        FavoritesInfo fav = new FavoritesInfo();
        fav.setScope("private");
        fav.setType("RC:TxtMsg");
        fav.setSearchContent("周五开会");
        fav.setFavoritesContentInfo(content);

        final AtomicReference<InternalFavoritesListInfo> added = new AtomicReference<>();
        FavoritesTask.getInstance().addSingleFavorite(fav, new SimpleResultCallback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccessOnUiThread(InternalFavoritesListInfo result) {
                added.set(result);
            }
        });
        KitServer.await(() -> added.get() != null);

        final AtomicReference<List<FavoritesInfo>> listed = new AtomicReference<>();
        // The list call is reissued each time the condition is checked, so the wait retries until
        // the server's list holds exactly one favorite. A reply from an earlier round may also
        // fill listed.
        KitServer.await(() -> {
            FavoritesTask.getInstance().getFavoriteListByType(TEXT, new SimpleResultCallback<List<FavoritesInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<FavoritesInfo> result) {
                    listed.set(result);
                }
            });
            return listed.get() != null && listed.get().size() == 1;
        });
        // One match for a contained word and none for an absent one.
        assertEquals(1, search("开会").size());
        assertTrue(search("出差").isEmpty());

        KitServer.Result deleted = new KitServer.Result();
        // This test sets no uid on fav itself, so the delete depends on the add call having filled
        // it in.
        FavoritesTask.getInstance().deleteBatchFavorite(Collections.singletonList(fav.getUid()), deleted);
        assertTrue(deleted.get());
        KitServer.await(() -> {
            // An interrupt during one search counts as "not yet empty", so the wait goes on
            // instead of failing.
            try {
                return search("开会").isEmpty();
            } catch (InterruptedException e) {
                return false;
            }
        });
    }
}
