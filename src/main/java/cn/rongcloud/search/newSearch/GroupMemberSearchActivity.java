/*
 * Lets the user pick one group member by search and hands that choice back to the caller. onCreate
 * reads the group and admin ids from the starting intent. onResolveSearchableModule builds a
 * member search module from those ids, with this activity as its click listener. A click returns
 * the member as a UserInfo with RESULT_OK and closes the activity.
 */
package cn.rongcloud.search.newSearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.common.Const;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BaseSearchActivity;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.GroupMemberSearchModule;

import io.rong.imlib.model.UserInfo;

public class GroupMemberSearchActivity extends BaseSearchActivity
        implements OnSearchResultItemClickListener {

    private String groupId;
    private String groupAdminId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        groupAdminId = getIntent().getStringExtra("groupAdminId");
        // The ids are stored before super.onCreate, so they are already set if the base class
        // resolves the module while it is being created.
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        GroupMemberSearchModule module = new GroupMemberSearchModule();
        module.setGroupId(groupId);
        module.setGroupAdminId(groupAdminId);
        module.setOnSearchResultItemClickListener(this);
        return module;
    }

    @Override
    public void onResultItemClick(Object result) {
        Intent intent = new Intent();
        SearchStaffInfo staffInfo = (SearchStaffInfo) result;
        UserInfo userInfo =
                new UserInfo(
                        staffInfo.getId(),
                        staffInfo.getName(),
                        Uri.parse(staffInfo.getPortraitUrl()));
        intent.putExtra(Const.USER_INFO, userInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
