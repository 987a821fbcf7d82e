/*
 * Plugs a friend-candidate module into the shared search screen. The base activity gets the module
 * from onResolveSearchableModule, and the module's search hands the keyword to FriendTask. The
 * matching staff list then goes back to the search manager through the success callback that runs
 * on the UI thread.
 */
package cn.rongcloud.search;

import java.util.List;

import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BaseSearchActivity;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.StaffSearchModule;

/**
 * Finds people by name to add as friends; a tap opens the person's card, which offers the friend
 * request.
 */
public class SearchFriendActivity extends BaseSearchActivity {

    @Override
    public SearchableModule onResolveSearchableModule() {
        return new FriendCandidateSearchModule();
    }

    /** Staff search over the friend service's name search. */
    private static class FriendCandidateSearchModule extends StaffSearchModule {
        @Override
        public void search(final String keyword) {
            FriendTask.getInstance().searchFriendsWithName(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                    // keyword is the final parameter captured from search, so the results are
                    // reported against the keyword that started this request, even if the user has
                    // typed more since.
                    searchManager.onModuleSearchComplete(FriendCandidateSearchModule.this, keyword, result);
                }
            });
        }
    }
}
