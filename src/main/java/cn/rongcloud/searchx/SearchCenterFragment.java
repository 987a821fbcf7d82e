/*
 * Builds the ordered list of search modules that the base search center runs, leaving out the
 * position and organization modules when the signed-in staff member is a visitor.
 */
package cn.rongcloud.searchx;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.searchx.modules.ConversationSearchModule;
import cn.rongcloud.searchx.modules.GroupSearchModule;
import cn.rongcloud.searchx.modules.OrganizationSearchModule;
import cn.rongcloud.searchx.modules.PositionSearchModule;
import cn.rongcloud.searchx.modules.StaffSearchModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索中心页面 Fragment，访客不提供职位和组织搜索
 */
public class SearchCenterFragment extends BaseSearchCenterFragment {
    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(new StaffSearchModule());
        UserType userType = CacheTask.getInstance().getMyStaffInfo().getUserType();
        // Order matters here: staff, then position and organization for non-visitors, then group
        // and conversation, so a visitor gets three modules and anyone else five.
        if (userType != UserType.VISITOR) {
            modules.add(new PositionSearchModule());
            modules.add(new OrganizationSearchModule());
        }
        modules.add(new GroupSearchModule());
        modules.add(new ConversationSearchModule());

        return modules;
    }

}
