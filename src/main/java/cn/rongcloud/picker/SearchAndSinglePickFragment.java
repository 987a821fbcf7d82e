/*
 * Search screen for picking a single staff member. It builds a staff search module, plus position
 * and organization modules for non-visitors, in that order. A staff result click, or a staff click
 * inside the organization module, passes that staff id to the listener given to
 * setOnStaffItemClickListener.
 */
package cn.rongcloud.picker;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.picker.search.CheckableSinglePickOrganizationSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.searchx.BaseSearchCenterFragment;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.PositionSearchModule;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.modules.SinglePickStaffSearchModule;

import java.util.ArrayList;
import java.util.List;

public class SearchAndSinglePickFragment extends BaseSearchCenterFragment implements OnSearchResultItemClickListener{
    /**
     * Created once per fragment and reused each time the modules are resolved, with its click
     * listener set again each time.
     */
    private SinglePickStaffSearchModule staffSearchModule = new SinglePickStaffSearchModule();

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        staffSearchModule.setOnSearchResultItemClickListener(this);
        SimpleSearchModule positionSearchModule = new PositionSearchModule();
        CheckableSinglePickOrganizationSearchModule organizationSearchModule = new CheckableSinglePickOrganizationSearchModule();
        positionSearchModule.setOnSearchResultItemClickListener(this);
        // Copies the listener's current value, so a listener set after the modules are resolved
        // never reaches the organization module.
        organizationSearchModule.setOnStaffItemClickListener(onStaffItemClickListener);
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(staffSearchModule);
        // 访客只能搜索人员
        if (CacheTask.getInstance().getMyStaffInfo().getUserType() != UserType.VISITOR) {
            modules.add(positionSearchModule);
            modules.add(organizationSearchModule);
        }
        return modules;
    }

    /**
     * This must be set before a staff result is clicked, because onResultItemClick calls it
     * without a null check.
     */
    private OnStaffItemClickListener onStaffItemClickListener;

    public void setOnStaffItemClickListener(OnStaffItemClickListener l) {
        onStaffItemClickListener = l;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        // No module is chosen as the default search module.
        return null;
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }

    @Override
    public void onResultItemClick(Object o) {
        // Only staff results are forwarded; clicked items of other types are ignored.
        if (o instanceof SearchStaffInfo) {
            SearchStaffInfo staffInfo = (SearchStaffInfo) o;
            onStaffItemClickListener.onStaffItemClick(staffInfo.getId());
        }
    }
}
