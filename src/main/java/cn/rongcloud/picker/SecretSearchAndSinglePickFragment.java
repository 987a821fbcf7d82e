/*
 * Variant of the single-pick search that swaps in the secret staff and position search modules. It
 * keeps the organization module, the visitor rule and the click routing of its parent.
 */
package cn.rongcloud.picker;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.picker.search.CheckableSinglePickOrganizationSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.SecretPositionSearchModule;
import cn.rongcloud.searchx.SecretSingleStaffSearchModule;
import cn.rongcloud.searchx.modules.SimpleSearchModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐身搜索
 */

public class SecretSearchAndSinglePickFragment extends SearchAndSinglePickFragment {
    /**
     * Shadows the parent's staff module field, and this override of onResolveSearchableModules
     * uses only this one.
     */
    private SecretSingleStaffSearchModule staffSearchModule = new SecretSingleStaffSearchModule();

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        staffSearchModule.setOnSearchResultItemClickListener(this);
        // The secret position module replaces the parent's PositionSearchModule, with the same
        // click listener.
        SimpleSearchModule positionSearchModule = new SecretPositionSearchModule();
        CheckableSinglePickOrganizationSearchModule organizationSearchModule = new CheckableSinglePickOrganizationSearchModule();
        positionSearchModule.setOnSearchResultItemClickListener(this);
        // As in the parent, this copies the listener at resolve time, so the listener must be set
        // before the modules are resolved.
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
     * Separate from the parent's private field: the overridden setter writes this one and
     * onResultItemClick reads it, so the parent's field stays unused here.
     */
    private OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public void setOnStaffItemClickListener(OnStaffItemClickListener l) {
        onStaffItemClickListener = l;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        // As in the parent, no default search module is chosen.
        return null;
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }

    @Override
    public void onResultItemClick(Object o) {
        // Only SearchStaffInfo results are forwarded, and the listener must already be set.
        if (o instanceof SearchStaffInfo) {
            SearchStaffInfo staffInfo = (SearchStaffInfo) o;
            onStaffItemClickListener.onStaffItemClick(staffInfo.getId());
        }
    }
}
