/*
 * Sub-search that lists staff matching a position, reusing the checkable staff rows of its parent
 * class. The keyword it receives is sent to the server as the position to look up. The results are
 * reported as one complete list with no paging, and the title shows the position given to the
 * constructor.
 */
package cn.rongcloud.picker.search;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.SubSearchableModule;

import java.util.List;

/**
 * 按职位搜索人员的子搜索模块
 */
public class CheckablePositionStaffSearchModule extends CheckableStaffSearchModule implements SubSearchableModule<SearchStaffInfo> {
    private String position;

    public CheckablePositionStaffSearchModule(String position) {
        this.position = position;
    }

    @Override
    public String getTitle() {
        return position;
    }

    @Override
    public int getTotalSearchResultCount(List resultList) {
        // The total is simply the size of the list shown, so it equals what was delivered.
        return resultList.size();
    }

    @Override
    public void search(String keyword) {
        UserTask.getInstance().searchStaffByPositionFromServer(keyword,
                new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                        // The server result is forwarded as is, including when it is null.
                        searchManager.onModuleSearchComplete(CheckablePositionStaffSearchModule.this, keyword, result);
                    }
                });
    }
}
