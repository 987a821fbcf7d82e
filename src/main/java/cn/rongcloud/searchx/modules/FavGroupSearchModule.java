/*
 * Reuses GroupSearchModule's behaviour with its own search: groups come from searchGroupFromDb
 * with the flag set to true, and the result list goes straight to the search manager from the
 * UI-thread success callback.
 */
package cn.rongcloud.searchx.modules;

import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.SearchGroupInfo;

import java.util.List;

public class FavGroupSearchModule extends GroupSearchModule {

    @Override
    public void search(final String keyword) {
        GroupTask.getInstance().searchGroupFromDb(keyword, true, new SimpleResultCallback<List<SearchGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchGroupInfo> result) {
                searchManager.onModuleSearchComplete(FavGroupSearchModule.this, keyword, result);
            }
        });
    }
}
