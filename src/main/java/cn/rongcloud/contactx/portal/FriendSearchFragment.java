/*
 * Gives the search screen a single module, CheckableFriendSearchModule, and no default module. The
 * hint text comes from search_menu_title.
 */
package cn.rongcloud.contactx.portal;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.search.CheckableFriendSearchModule;
import cn.rongcloud.searchx.BaseSearchCenterFragment;
import cn.rongcloud.searchx.SearchableModule;

/**
 * Search among the user's friends while picking: friends found can be checked in place.
 */
public class FriendSearchFragment extends BaseSearchCenterFragment {
    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        // The list has exactly one module, so results come only from friends.
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(new CheckableFriendSearchModule());
        return modules;
    }

    @Override
    protected SearchableModule onResolveDefaultSearchModule() {
        // Returns null, naming no default module.
        return null;
    }

    @Override
    public String searchHint() {
        return getString(R.string.search_menu_title);
    }
}
