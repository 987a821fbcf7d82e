/*
 * Builds the search screen's module list from one staff search module. When a staff click listener
 * has been set, a tapped result's id is forwarded to it. The listener is read only inside
 * onResolveSearchableModules, so setting it after that call leaves a module that was already built
 * without a click handler.
 */
package cn.rongcloud.contactx.portal;

import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.searchx.BaseSearchFragment;
import cn.rongcloud.searchx.OnSearchResultItemClickListener;
import cn.rongcloud.searchx.SearchableModule;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.modules.StaffSearchModule;

import java.util.ArrayList;
import java.util.List;

public class StaffSearchFragment extends BaseSearchFragment {

    private OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public List<SearchableModule> onResolveSearchableModules() {
        SimpleSearchModule<SearchStaffInfo> module = new StaffSearchModule();
        if (onStaffItemClickListener != null) {
            module.setOnSearchResultItemClickListener(new OnSearchResultItemClickListener<SearchStaffInfo>() {
                @Override
                public void onResultItemClick(SearchStaffInfo item) {
                    // Only the result's id is passed on, not the whole SearchStaffInfo.
                    onStaffItemClickListener.onStaffItemClick(item.getId());
                }
            });
        }
        // Each call builds a fresh one-element list around a newly created module.
        List<SearchableModule> list = new ArrayList<>();
        list.add(module);
        return list;
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public String searchHint() {
        return "todo search contact hint";
    }
}
