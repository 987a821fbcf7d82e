/*
 * Opens a group member search for mentions: it reads the group and admin ids from the intent
 * before the base onCreate runs, then resolves a GroupMentionMemberSearchModule with them.
 */
package cn.rongcloud.search.newSearch;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.searchx.BaseSearchActivity;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.GroupMemberSearchModule;

public class GroupMentionMemberSearchActivity extends BaseSearchActivity {

    private String groupId;
    private String groupAdminId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupId");
        groupAdminId = getIntent().getStringExtra("groupAdminId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        // No click listener is set here, because the mention module sets the result and finishes
        // the activity itself.
        GroupMemberSearchModule module = new GroupMentionMemberSearchModule();
        module.setGroupId(groupId);
        module.setGroupAdminId(groupAdminId);
        return module;
    }
}
