/*
 * Searches the organization tree for a keyword one page at a time. Each hit is shown as a row with
 * a portrait, a highlighted name, a member count and the path of its parent departments, plus a
 * footer row. search records the key, starts a total-count request and a page request
 * independently, and reports the page to searchManager; the count reaches totalSearchResultCount
 * whenever its callback runs. Path strings are cached in pathMap, which is created in onInit and
 * cleared in onDeInit, so onInit must run before any row is bound. Tapping a row opens the
 * organization's member list inside the search container.
 */
package cn.rongcloud.searchx.modules;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.common.RLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationSearchModule extends SimpleSearchModule<SearchOrganizationInfo> {

    private final static String TAG = "OrganizationSearchModule";

    /**
     * Maps an organization id to its department path text, so that rebinding a row does not fetch
     * a known path again.
     */
    private Map<String, String> pathMap;

    @Override
    public void changeOffset() {
        // Moves to the next page. search reads pageOffset, so this must run before the next search
        // call to fetch the following page.
        pageOffset = pageOffset + pageSize;
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getString(R.string.rce_search_organization_category);
    }

    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_organization);
    }

    @Override
    public int getItemCount(List<SearchOrganizationInfo> searchOrganizationInfos) {
        // Adds one row beyond the hits for the footer; a null list still yields 0, so no footer
        // appears then.
        return searchOrganizationInfos == null ? 0 : searchOrganizationInfos.size() + 1;
    }

    @Override
    public int getTotalSearchResultCount(List<SearchOrganizationInfo> searchOrganizationInfos) {
        // Returns the count from the latest count callback. That count is not tied to the list
        // passed in and may still hold an earlier search's value if the new callback has not run
        // yet.
        return totalSearchResultCount;
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public void resetOffset() {
        this.pageOffset = 0;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public void search(final String key) {
        // Stored so that getSearchWord can report it.
        searchKeyWord = key;
        // The count request and the page request start together, and nothing orders their
        // callbacks. A failed count request only logs, which leaves the previous total in place.
        OrganizationTask.getInstance().searchOrganizationTotalCount(key, false, new Callback<Integer>() {
            @Override
            public void onFail(RceErrorCode errorCode) {
                RLog.i(TAG, "errorCode = " + errorCode);
            }
            @Override
            public void onSuccess(Integer count) {
                totalSearchResultCount = count;
                RLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
            }
        });
        // The page request uses the current pageSize and pageOffset, so resetOffset must come
        // before a new keyword search for it to start at the first page.
        OrganizationTask.getInstance().searchOrganization(key, pageSize, pageOffset, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchOrganizationInfo> searchStaffInfos) {
                searchManager.onModuleSearchComplete(OrganizationSearchModule.this, key, searchStaffInfos);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List<SearchOrganizationInfo> SearchOrganizationInfos) {
        // Any view type other than the two layouts yields null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == R.layout.rce_searchx_fragment_organization_result_item) {
            viewHolder = new OrganizationItemViewHolder(itemView, true);
        } else if (viewType == R.layout.rce_searchx_item_footview){
            viewHolder = new FootViewHolder(itemView, SearchOrganizationInfos);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(SearchOrganizationInfo resultItem, int position) {
        // Position 1 maps to the footer layout; position 0 and every other position map to the
        // result row layout.
        int itemViewType = R.layout.rce_searchx_fragment_organization_result_item;
        if (position == 0 ) {
            itemViewType = R.layout.rce_searchx_fragment_organization_result_item;
        } else if (position == 1) {
           itemViewType = R.layout.rce_searchx_item_footview;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchOrganizationInfo resultItem, boolean isOnlyOne) {
        // Footer holders are told whether the result is the only one; every other holder is cast
        // to OrganizationItemViewHolder.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder)holder;
            footViewHolder.update(isOnlyOne);
        } else {
            OrganizationItemViewHolder organizationItemViewHolder = (OrganizationItemViewHolder)holder;
            organizationItemViewHolder.update(resultItem);
        }
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStackManager, SearchOrganizationInfo searchOrganizationInfo) {
        // Pushes the member list fragment for the clicked organization into the search container
        // under the tag "org".
        backStackManager.push(R.id.searchFragmentContainer, OrganizationMemberFragment.newFragment(searchOrganizationInfo.getId(), true), "org");
    }

    @Override
    public void onDeInit() {
        super.onDeInit();
        pathMap.clear();
    }

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        // A new map is made on each init, so paths cached in an earlier session are not reused.
        this.pathMap = new HashMap<>();
    }

    protected class OrganizationItemViewHolder extends BaseResultItemViewHolder<SearchOrganizationInfo> {

        /**
         * Organization this holder last showed. The path callback compares it with its own item so
         * it does not write into a holder that was rebound in the meantime.
         */
        private String id;

        protected OrganizationItemViewHolder(View itemView, boolean isSubsearch) {
            super(itemView, isSubsearch);
        }

        @Override
        public void update(final SearchOrganizationInfo resultItem) {
            id = resultItem.getId();
            // Companies, normal or independent, use the organization placeholder; any other type
            // uses the team placeholder.
            if (resultItem.getOrganizationType() == OrganizationType.NORMAL_COMPANY
                    || resultItem.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                RceGlideManager.getInstance().loadPortrait(resultItem.getPortraitUrl(), portrait, R.drawable.rce_ic_my_organize);
            } else {
                RceGlideManager.getInstance().loadPortrait(resultItem.getPortraitUrl(), portrait, R.drawable.rce_ic_tab_team);
            }
            title.setTextAndStyle(resultItem.getName(), resultItem.getNameMatchStart(), resultItem.getNameMatchEnd());
           // The count, formatted with the localized template, is appended after the highlighted
           // name.
           title.append(String.format(itemView.getContext().getResources().getString(R.string.rce_search_result_item), resultItem.getCount()));
           String path = pathMap.get(resultItem.getId());
           // Independent companies show no path line.
           if (resultItem.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
               detail.setVisibility(View.GONE);
           } else {
               detail.setVisibility(View.VISIBLE);
               if (!TextUtils.isEmpty(path)) {
                   detail.setText(path);
               } else {
                   // The text is cleared first so that a recycled row does not show another item's
                   // path while the request runs.
                   detail.setText("");
                   OrganizationTask.getInstance().getOrganizationChiefPath(resultItem.getId(), OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                       @Override
                       public void onSuccessOnUiThread(List<OrganizationPathInfo> organizationPathInfoList) {
                           String p = OrganizationHelper.getPathString(organizationPathInfoList);
                           // 视图已被复用给其他条目时不再更新
                           if (id == null || (id != null && id.equals(resultItem.getId()))) {
                               // Only non-empty paths are cached. An empty path hides the detail
                               // and is fetched again on the next bind.
                               if (!TextUtils.isEmpty(p)) {
                                   pathMap.put(resultItem.getId(), p);
                                   detail.setText(p);
                               } else {
                                   detail.setVisibility(View.GONE);
                               }
                           }
                       }
                   });
               }
           }
        }
    }
}
