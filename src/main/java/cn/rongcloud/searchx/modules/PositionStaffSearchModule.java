/*
 * Sub-search opened from a position row: it sends the keyword to the server staff-by-position
 * query and reports the results to the SearchManager, taking the rest of its behaviour from
 * StaffSearchModule.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.SubSearchableModule;

import java.util.List;

public class PositionStaffSearchModule extends StaffSearchModule implements SubSearchableModule<SearchStaffInfo> {

    /**
     * Set once in the constructor and returned by getTitle.
     */
    private String position;

    public PositionStaffSearchModule(Context context, String position) {
        this.position = position;
    }

    @Override
    public void search(final String keyword) {
        // Unlike the position search, no page size or offset is passed here.
        UserTask.getInstance().searchStaffByPositionFromServer(keyword, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> searchStaffInfos) {
                searchManager.onModuleSearchComplete(PositionStaffSearchModule.this, keyword, searchStaffInfos);
            }
        });
    }

    @Override
    public String getTitle() {
        return position;
    }

    @Override
    public int getTotalSearchResultCount(List datas) {
        // Counts the list passed in, unlike the position module, which returns a stored count.
        return datas.size();
    }
}
