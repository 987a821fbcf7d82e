/*
 * Searches organizations in pages for the member picker. Each row has a checkbox, and clicking a
 * row checks or unchecks the whole organization in PickManager. Every search sends two requests:
 * one for the total count and one for the current page. Rows with no members are dropped before
 * the page is handed to the search manager. Each row shows the name and member count, a department
 * path that is fetched once and cached in pathMap, and a checkbox state read from PickManager.
 * Opening a row pushes a member pick fragment for that organization. onInit must run before
 * onDeInit or any bind, because it creates the path cache.
 */
package cn.rongcloud.picker.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.OrganizationHelper;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.picker.organization.SearchOrganizationMemberPickFragment;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.SearchManager;
import cn.rongcloud.searchx.modules.OrganizationSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.common.RLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 默认组织架构搜索模块
 */

public class CheckableOrganizationSearchModule extends OrganizationSearchModule {
    private static final String TAG = "CheckableOrganizationSearchModule";
    /**
     * Cache from organization id to display path, shared by all row holders so a path is requested
     * once per organization while the module lives. It is created in onInit and emptied in
     * onDeInit.
     */
    private Map<String, String> pathMap;
    private String keyword;

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public void changeOffset() {
        // Paging moves by whole pages: with pageSize 20 the offset goes 0, 20, 40. The next search
        // call uses the new offset.
        pageOffset += pageSize;
    }

    @Override
    public int getTotalSearchResultCount(List resultList) {
        // Returns the count from the separate count request, not the list size, so it keeps its
        // old value until that request succeeds.
        return totalSearchResultCount;
    }

    @Override
    public int getItemCount(List resultList) {
        // One extra slot holds the footer: a null list gives 0 rows, an empty list gives 1 and
        // three results give 4.
        return resultList == null ? 0 : resultList.size() + 1;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View parent, int viewType, List resultList) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.layout.rce_searchx_fragment_organization_result_item_checkable) {
            holder = new CheckableOrganizationItemViewHolder(parent, true);
        } else if (viewType == R.layout.rce_searchx_item_footview) {
            holder = new FootViewHolder(parent, resultList);
        }
        return holder;
    }

    @Override
    public void onDeInit() {
        super.onDeInit();
        // Calling this without a prior onInit throws, since pathMap is still null.
        pathMap.clear();
    }

    @Override
    public void onInit(SearchManager searchManager, Context context) {
        super.onInit(searchManager, context);
        pathMap = new HashMap<>();
    }

    @Override
    public void search(String keyword) {
        // Kept so getSearchWord can return the current keyword when more pages are loaded.
        searchKeyWord = keyword;

        // The count request and the page request below run independently, and nothing orders their
        // callbacks. The total may therefore change after the page is already shown.
        OrganizationTask.getInstance().searchOrganizationTotalCount(keyword, true, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                totalSearchResultCount = new Integer(count);
                RLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // On failure only a log line is written, and totalSearchResultCount keeps its
                // previous value.
                RLog.i(TAG, "errorCode = " + errorCode);
            }
        });

        // The page depends on the current pageOffset. A new keyword therefore needs resetOffset
        // first, or it continues from an old offset.
        OrganizationTask.getInstance().searchOrganization(keyword, pageSize, pageOffset, new SimpleResultCallback<List<SearchOrganizationInfo>>() {
            @Override
            public void onSuccessOnUiThread(final List<SearchOrganizationInfo> result) {
                // Organizations with a member count of 0 are removed in place. A page can then
                // hold fewer than pageSize rows, for example 20 requested, 3 empty, 17 shown.
                for (Iterator<SearchOrganizationInfo> it = result.iterator(); it.hasNext(); ) {
                    if (it.next().getCount() == 0) {
                        it.remove();
                    }
                }
                searchManager.onModuleSearchComplete(CheckableOrganizationSearchModule.this, keyword, result);
            }
        });
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(SearchOrganizationInfo searchResult, int position) {
        int viewType = R.layout.rce_searchx_fragment_organization_result_item_checkable;
        // Only position 1 maps to the footer layout; every other position gets the checkable
        // organization row.
        if (position == 1) {
            viewType = R.layout.rce_searchx_item_footview;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchOrganizationInfo searchResult, boolean isLast) {
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(isLast);
        } else {
            ((CheckableOrganizationItemViewHolder) holder).update(searchResult);
        }
    }

    /**
     * The member pick fragment is pushed into the search container with the tag "org", so the back
     * stack returns to these results.
     */
    @Override
    public void onItemClick(Context context, BackStackManager backStack, SearchOrganizationInfo searchResult) {
        // 展示子组织
        backStack.push(R.id.searchFragmentContainer, SearchOrganizationMemberPickFragment.newFragment(searchResult.getId(), true), "org");
    }

    /**
     * Row holder for one organization result. The whole row is the click target, and its tag
     * carries the organization id that the click handler reads.
     */
    private class CheckableOrganizationItemViewHolder extends BaseResultItemViewHolder<SearchOrganizationInfo> implements View.OnClickListener {
        TextView next;
        ImageView checkbox;
        /**
         * Id of the result this holder last bound. The async path callback compares against it to
         * tell whether the holder was rebound meanwhile.
         */
        private String organizationId;
        /**
         * Status computed at the last bind. A click decides between check and uncheck from this
         * value, not from the current PickManager state.
         */
        private CheckStatus checkStatus;

        protected CheckableOrganizationItemViewHolder(View itemView, boolean isTransparent) {
            super(itemView, isTransparent);
            next = itemView.findViewById(R.id.nextLevelTextView);
            checkbox = itemView.findViewById(R.id.check_iv);
            setItemView(next);
            itemView.setOnClickListener(this);
        }

        /**
         * Alpha is reset to full first because holders are reused. Only DISABLED dims the title,
         * detail and checkbox, to half.
         */
        private void updateCheckBox(CheckStatus checkStatus) {
            title.setAlpha(1f);
            detail.setAlpha(1f);
            checkbox.setImageAlpha(255);
            switch (checkStatus) {
                case CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full);
                    break;
                case UN_CHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                    break;
                case PART_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part);
                    break;
                case UN_CHECKED:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case DISABLED:
                    checkbox.setImageAlpha(128);
                    title.setAlpha(0.5f);
                    detail.setAlpha(0.5f);
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_none);
                    break;
                case PART_UNCHECKABLE:
                    checkbox.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            String organizationId = (String) v.getTag();
            // Every state other than CHECKED leads to checking all members. For example,
            // PART_CHECKED becomes a full check and CHECKED becomes an uncheck.
            boolean isChecked = checkStatus != CheckStatus.CHECKED;
            // 选择/取消选择本组织下所有人
            PickManager.getInstance().checkOrganization(organizationId, isChecked);
        }

        @Override
        public void update(final SearchOrganizationInfo searchResult) {
            organizationId = searchResult.getId();
            // Both company types fall back to the organization icon when the portrait is missing
            // or not yet loaded; all other types use the team icon.
            if (searchResult.getOrganizationType() == OrganizationType.NORMAL_COMPANY
                    || searchResult.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                RceGlideManager.getInstance().loadPortrait(searchResult.getPortraitUrl(),
                        portrait, R.drawable.rce_ic_my_organize);
            } else {
                RceGlideManager.getInstance().loadPortrait(searchResult.getPortraitUrl(),
                        portrait, R.drawable.rce_ic_tab_team);
            }
            // The title is the name followed by the member count, formatted with the result item
            // string resource.
            final StringBuilder nameBuilder = new StringBuilder(searchResult.getName())
                    .append(String.format(itemView.getContext().getResources()
                            .getString(R.string.rce_search_result_item), searchResult.getCount()));
            // The match range from the search result highlights the keyword inside the name part
            // of the title.
            title.setTextAndStyle(nameBuilder.toString(), searchResult.getNameMatchStart(), searchResult.getNameMatchEnd());

            // A cached path is used directly; otherwise the path is requested below and cached
            // when it arrives.
            String path = pathMap.get(searchResult.getId());
            itemView.setTag(searchResult.getId());
            // Independent companies never show a detail line, whatever path is cached.
            if (searchResult.getOrganizationType() == OrganizationType.INDEPENDENT_COMPANY) {
                detail.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(path)) {
                    detail.setText(path);
                    detail.setVisibility(View.VISIBLE);
                } else {
                    // Stale text from an earlier bind of this holder is cleared while the path
                    // request is pending.
                    detail.setText("");
                    OrganizationTask.getInstance().getOrganizationChiefPath(searchResult.getId(),
                            OrganizationType.DEPARTMENT, new SimpleResultCallback<List<OrganizationPathInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<OrganizationPathInfo> rceOrganizationPaths) {
                                    String path = OrganizationHelper.getPathString(rceOrganizationPaths);

                                    if (!TextUtils.isEmpty(path)) {
                                        // The path is cached even if the holder has moved on, so
                                        // the next bind of this organization shows it without a
                                        // request.
                                        pathMap.put(searchResult.getId(), path);
                                        // If the holder now shows another organization, its detail
                                        // line is left alone.
                                        if (organizationId != null && !organizationId.equals(searchResult.getId())) {
                                            return;
                                        }
                                        detail.setText(path);
                                        detail.setVisibility(View.VISIBLE);
                                    } else {
                                        detail.setVisibility(View.GONE);
                                    }

                                }
                            });
                }
            }

            // PickManager reads check status from an OrganizationMemberInfo, so one is built from
            // the search result's id, counts, name, type and path.
            OrganizationMemberInfo item = new OrganizationMemberInfo();
            item.setId(searchResult.getId());
            item.setMemberCount(searchResult.getCount());
            item.setName(searchResult.getName());
            item.setExecutiveCount(searchResult.getExcutiveCount());
            item.setType(searchResult.getOrganizationType());
            item.setPath(searchResult.getPath());

            checkStatus = PickManager.getInstance().getOrganizationMemberCheckStatus(item);
            updateCheckBox(checkStatus);
        }
    }
}
