/*
 * Sits at the top of the search screen, letting the user pick one of up to three primary search
 * modules by tapping underlined tabs, with a SearchHistoryFragment hosted below them. init must be
 * called with the module list and the owning search center before the view is created, because
 * initView reads that list to wire the tabs. A tap underlines only the chosen tab, records its
 * module as the default, notifies the selection listener and pushes the module to the search
 * center. Visibility hints are forwarded to the history fragment, and the tab container is hidden
 * for visitors.
 */
package cn.rongcloud.searchx;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.searchx.common.OnSearchModuleSelectListener;
import cn.rongcloud.widget.UnderlineTextView;

import java.util.List;

public class SearchPortalFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private UnderlineTextView contactUnderlineTextView;
    private UnderlineTextView positionUnderlineTextView;
    private UnderlineTextView organizationUnderlineTextView;
    private OnSearchModuleSelectListener searchModuleSelectListener;
    private List<SearchableModule> primarySearchModules;
    private SearchableModule defaultSearchModule;
    private StaffInfo staffInfo;
    private SearchHistoryFragment historyFragment;
    private BaseSearchCenterFragment searchManagerFragment;
    private View categoryContainer;
    private SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener;

    private void initView(View contentView) {
        // Without a module list, no tabs are wired and no history fragment is added.
        if (primarySearchModules == null) {
            return;
        }
        // Tabs bind by index: module 0 to the contact tab, 1 to position, 2 to organization. A tab
        // whose index has no module gets no reference or listener. The underline starts visible
        // only on the tab whose module is the same object as defaultSearchModule.
        if (primarySearchModules.size() > 0) {
            contactUnderlineTextView = contentView.findViewById(R.id.utv_contact);
            if (defaultSearchModule == primarySearchModules.get(0)) {
                contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            contactUnderlineTextView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 1) {
            positionUnderlineTextView = contentView.findViewById(R.id.utv_position);
            if (defaultSearchModule == primarySearchModules.get(1)) {
                positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            positionUnderlineTextView.setOnClickListener(this);
        }
        if (primarySearchModules.size() > 2) {
            organizationUnderlineTextView = contentView.findViewById(R.id.utv_organization);
            if (defaultSearchModule == primarySearchModules.get(2)) {
                organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            }
            organizationUnderlineTextView.setOnClickListener(this);
        }

        //嵌入搜索历史列表
        historyFragment = new SearchHistoryFragment();
        historyFragment.setOnSearchHistoryClickListener(onSearchHistoryClickListener);
        getChildFragmentManager().beginTransaction()
            .add(R.id.container, historyFragment)
            .commit();
    }

    private void onSelectModuleClick(View view) {
        if (searchModuleSelectListener != null) {
            // The listener receives the module chosen in onClick, so defaultSearchModule must be
            // updated before this call.
            searchModuleSelectListener.onSearchModuleSelected(view, defaultSearchModule);
        }
    }

    private void setAllUnderlineVisibilityGone() {
        // Uses all three tab references, so all three must have been found in initView.
        contactUnderlineTextView.setUnderlineVisibility(View.GONE);
        positionUnderlineTextView.setUnderlineVisibility(View.GONE);
        organizationUnderlineTextView.setUnderlineVisibility(View.GONE);
    }

    public void init(List<SearchableModule> primarySearchModules, BaseSearchCenterFragment searchManagerFragment) {
        this.searchManagerFragment = searchManagerFragment;
        this.primarySearchModules = primarySearchModules;
    }

    @Override
    public void onClick(View view) {
        // Example: tapping the position tab clears every underline, underlines position, sets
        // module 1 as the default, notifies the listener, then passes module 1 to the search
        // center.
        setAllUnderlineVisibilityGone();
        if (view.getId() == R.id.utv_contact) {
            contactUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(0);
            onSelectModuleClick(view);

        } else if (view.getId() == R.id.utv_position) {
            positionUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(1);
            onSelectModuleClick(view);

        } else if (view.getId() == R.id.utv_organization) {
            organizationUnderlineTextView.setUnderlineVisibility(View.VISIBLE);
            defaultSearchModule = primarySearchModules.get(2);
            onSelectModuleClick(view);

        }

        // A view with none of the three ids leaves the previous default, which is passed on again
        // if one is set.
        if (defaultSearchModule != null) {
            searchManagerFragment.setDefaultSearchModule(defaultSearchModule);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Staff info is read once here and used in onCreateView to hide the category tabs for
        // visitors.
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.rce_searchx_fragment_portal, container, false);
        contentView.setOnTouchListener(this);
        // The same listener is set again in initView when a module list exists.
        contentView.findViewById(R.id.utv_contact).setOnClickListener(this);
        int categoryContainerId = R.id.ll_search_category_container;
        contentView.findViewById(categoryContainerId);
        View categoryContainerView = contentView.findViewById(categoryContainerId);
        // Visitors see no category tabs; every other user type sees them.
        if (staffInfo.getUserType() == UserType.VISITOR) {
            categoryContainerView.setVisibility(View.GONE);
        } else {
            categoryContainerView.setVisibility(View.VISIBLE);
        }

        initView(contentView);

        return contentView;
    }

    public void setDefaultSearchModule(SearchableModule defaultSearchModule) {
        this.defaultSearchModule = defaultSearchModule;
    }

    public void setOnSearchHistoryClickListener(SearchHistoryFragment.OnSearchHistoryClickListener onSearchHistoryClickListener) {
        this.onSearchHistoryClickListener = onSearchHistoryClickListener;
    }

    public void setSearchModuleSelectListener(OnSearchModuleSelectListener searchModuleSelectListener) {
        this.searchModuleSelectListener = searchModuleSelectListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarding lets the history fragment reload its keywords whenever the portal becomes
        // visible.
        if (historyFragment != null) {
            historyFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //防止穿透点击
        return true;
    }

}
