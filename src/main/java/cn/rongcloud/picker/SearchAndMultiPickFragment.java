/*
 * Builds the modules a multi-pick search runs over, in this order: checkable staff always, then
 * checkable positions and organizations for any user who is not a visitor. No default module is
 * given, and the hint reuses the search menu title.
 */
package cn.rongcloud.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.search.CheckableOrganizationSearchModule;
import cn.rongcloud.picker.search.CheckablePositionSearchModule;
import cn.rongcloud.picker.search.CheckableStaffSearchModule;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.searchx.BaseSearchCenterFragment;
import cn.rongcloud.searchx.SearchableModule;

/**
 * Multi-pick search: staff, positions and departments found can be checked and unchecked in place;
 * the picks are kept by PickManager. Visitors search staff only.
 */
public class SearchAndMultiPickFragment extends BaseSearchCenterFragment {
    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        Context context = getActivity();
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(new CheckableStaffSearchModule());
        // Reads the user's own staff info from the cache on each call; only UserType.VISITOR is
        // limited to staff.
        if (CacheTask.getInstance().getMyStaffInfo().getUserType() != UserType.VISITOR) {
            modules.add(new CheckablePositionSearchModule(context));
            modules.add(new CheckableOrganizationSearchModule());
        }
        return modules;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        // Returns null, so no module is named as the default.
        return null;
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }
}
