/*
 * A single-pick staff search module. It greys out entries the IAM check does not grant and the
 * logged-in user's own entry. A search starts two queries: a count of all matching staff, stored
 * in totalSearchResultCount, and a page of results, which goes to searchManager on the UI thread.
 */
package cn.rongcloud.searchx;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.searchx.modules.SinglePickStaffSearchModule;

import java.util.List;

public class SecretSingleStaffSearchModule extends SinglePickStaffSearchModule {

    @Override
    protected boolean isHalfGrey() {
        // With no staff info, the entry is treated as greyed.
        if (searchStaffInfo == null) {
            return true;
        }
        String loginId = CacheTask.getInstance().getMyStaffInfo().getUserId();
        return !IAM.granted(searchStaffInfo.getId(), searchStaffInfo.isExecutive())
                || loginId.equals(searchStaffInfo.getId());
    }

    @Override
    public void search(final String searchWord) {
        // 查询总数
        UserTask.getInstance().searchALLStaff(searchWord, new Callback<Integer>() {

            @Override
            public void onSuccess(Integer value) {
                totalSearchResultCount = new Integer(value);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        // 查询结果
        UserTask.getInstance().searchStaff(searchWord, pageSize, pageOffset,
                new SimpleResultCallback<List<SearchStaffInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<SearchStaffInfo> list) {
                        searchManager.onModuleSearchComplete(
                                SecretSingleStaffSearchModule.this, searchWord, list);
                    }
                });
    }
}
