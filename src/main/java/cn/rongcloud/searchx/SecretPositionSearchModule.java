/*
 * A position search module whose item click opens a nested search. It builds a
 * SecretPositionStaffSearchModule for the clicked position, passes on the result click listener,
 * and starts it as a sub-search under this module.
 */
package cn.rongcloud.searchx;

import android.content.Context;

import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.modules.PositionSearchModule;

public class SecretPositionSearchModule extends PositionSearchModule {

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchStaffInfo searchStaffInfo) {
        SecretPositionStaffSearchModule positionStaffSearchModule = new SecretPositionStaffSearchModule(context, searchStaffInfo.getPosition());
        positionStaffSearchModule.setOnSearchResultItemClickListener(getOnSearchResultItemClickListener());
        // Initialised with this module's searchManager and the context before startSubSearch runs
        // it.
        positionStaffSearchModule.onInit(searchManager, context);
        searchManager.startSubSearch(this, positionStaffSearchModule, searchStaffInfo.getPosition());
    }
}
