/*
 * Searches job positions in pages and shows each as a checkable row with its staff count. A row
 * click fetches every staff member with that position from the server and checks or unchecks each
 * one in PickManager, showing a progress dialog meanwhile. After a fixed delay the dialog closes
 * and the row's checkbox is recomputed. Opening a row starts a sub-search of the staff holding
 * that position.
 */
package cn.rongcloud.picker.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.SimpleSearchModule;
import cn.rongcloud.searchx.viewHolder.BaseResultItemViewHolder;
import cn.rongcloud.searchx.viewHolder.FootViewHolder;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认职位搜索模块
 */
public class CheckablePositionSearchModule extends SimpleSearchModule<SearchPositionInfo> {
    private static final String TAG = "CheckablePositionSearchModule";
    /**
     * Set only by showProgressDialog. dismissProgressDialog relies on a show having happened
     * first, which the click handler ensures.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Posts the delayed dialog dismissal and checkbox refresh that run after a row click.
     */
    private Handler mHandler = new Handler();
    /**
     * The context given to the constructor, used to show the progress dialog and its loading text.
     */
    private Context context;

    public CheckablePositionSearchModule(Context context) {
        this.context = context;
    }

    private void dismissProgressDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.rce_contact_loading));
    }

    @Override
    public int getPriority() {
        return 900;
    }

    @Override
    public String getHint(Context context) {
        return context.getString(R.string.rce_search_category_position);
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public String getSearchWord() {
        return searchKeyWord;
    }

    @Override
    public void changeOffset() {
        // With pageSize 20 the offset moves 0, 20, 40; the next search uses the new value.
        pageOffset += pageSize;
    }

    @Override
    public int getTotalSearchResultCount(List resultList) {
        return totalSearchResultCount;
    }

    @Override
    public int getItemCount(List resultList) {
        // One extra slot for the footer: null gives 0, an empty list gives 1.
        return resultList == null ? 0 : resultList.size() + 1;
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View parent, int viewType, List resultList) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == R.layout.rce_searchx_fragment_position_result_item_checkable) {
            holder = new PositionCheckableItemViewHolder(parent, false);
        } else if (viewType == R.layout.rce_searchx_item_footview) {
            holder = new FootViewHolder(parent, resultList);
        }
        return holder;
    }

    @Override
    public String getCategoryName(Context context) {
        return context.getResources().getString(R.string.rce_search_position_category);
    }

    @Override
    public void search(String keyword) {
        // Kept so getSearchWord can return the keyword while further pages load.
        searchKeyWord = keyword;
        UserTask.getInstance().searchPositionFromServer(keyword, pageSize, pageOffset, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> staffInfos) {
                // A null result produces no completion call at all, and the total stays as it was.
                if (staffInfos != null) {
                    List<SearchPositionInfo> positionInfos = UserTask.getInstance().convertSearchPositionInfoByStaffInfoList(keyword, staffInfos);
                    // Results are handed on before the total is updated. Anything reading the
                    // total during this call sees the previous search's value.
                    searchManager.onModuleSearchComplete(CheckablePositionSearchModule.this, keyword, positionInfos);
                    // The total is the number of position rows built from this page, not a
                    // server-wide count.
                    totalSearchResultCount = positionInfos.size();
                    RLog.i(TAG, "totalSearchResultCount = " + totalSearchResultCount);
                }
            }
        });
    }

    @Override
    public int getItemViewType(SearchPositionInfo searchResult, int position) {
        int viewType = R.layout.rce_searchx_fragment_position_result_item_checkable;
        // Only position 1 maps to the footer layout; other positions get the checkable position
        // row.
        if (position == 1) {
            viewType = R.layout.rce_searchx_item_footview;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchPositionInfo searchResult, boolean isLast) {
        if (holder instanceof FootViewHolder) {
            ((FootViewHolder) holder).update(isLast);
        } else {
            ((PositionCheckableItemViewHolder) holder).update(searchResult);
        }
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStack, SearchPositionInfo searchResult) {
        // 进入该职位下人员的子搜索
        CheckableStaffSearchModule searchModule = new CheckablePositionStaffSearchModule(searchResult.getPosition());
        // The sub-module is initialised with this module's search manager before the sub-search
        // starts, so its search results have somewhere to go.
        searchModule.onInit(searchManager, context);
        searchManager.startSubSearch(this, searchModule, searchResult.getPosition());
    }

    /**
     * Row holder for one position. Its tag carries the whole SearchPositionInfo that the click
     * handler reads.
     */
    protected class PositionCheckableItemViewHolder extends BaseResultItemViewHolder<SearchPositionInfo> implements View.OnClickListener {
        private TextView next;
        private ImageView checkbox;
        /**
         * Set only after a click's delayed refresh, since update does not set it. While it is
         * still null it differs from CHECKED, so the first click checks everyone.
         */
        private CheckStatus checkStatus;

        public PositionCheckableItemViewHolder(View itemView, boolean isTransparent) {
            super(itemView, isTransparent);
            next = itemView.findViewById(R.id.nextLevelTextView);
            checkbox = itemView.findViewById(R.id.check_iv);
            setItemView(next);
            itemView.setOnClickListener(this);
        }

        /**
         * Alpha is reset to full first because holders are reused; only DISABLED dims the title,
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
            // The dialog stays up until the delayed runnable below runs, or until the server call
            // fails.
            showProgressDialog();
            // The tag holds the SearchPositionInfo stored by update.
            final SearchPositionInfo searchPositionInfo = (SearchPositionInfo) v.getTag();
            // The staff list carried by the search result. It is used below to count members
            // without permission, separately from the list fetched from the server.
            final ArrayList<SearchStaffInfo> gSearchStaffInfos = searchPositionInfo.getSearchStaffInfos();

            // Target state for every member of this position: check unless the row is currently
            // CHECKED.
            final boolean[] isChecked = new boolean[1];
            if (checkStatus != CheckStatus.CHECKED) {
                isChecked[0] = true;
            } else {
                isChecked[0] = false;
            }
            // The full staff list for the position comes from the server, not from the search row,
            // so the check applies to everyone holding it.
            UserTask.getInstance().searchStaffByPositionFromServer(searchPositionInfo.getPosition(), new SimpleResultCallback<List<SearchStaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                    final ArrayList<String> ids = new ArrayList<>();
                    for (SearchStaffInfo searchStaffInfo : result) {
                        ids.add(searchStaffInfo.getId());
                    }

                    // Each staff member is checked or unchecked one at a time in PickManager.
                    for (String id : ids) {
                        PickManager.getInstance().checkStaff(id, isChecked[0]);
                    }

                    // 统计 无领导权限 的人数
                    int executiveCount = 0;
                    // Counting happens only when the current user's staff info is known and not
                    // executive; otherwise the count stays 0.
                    StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                    if (myStaffInfo != null && !myStaffInfo.isExecutive()) {
                        for (SearchStaffInfo staffInfo : gSearchStaffInfos) {
                            if (!IAM.granted(staffInfo.getId(), staffInfo.isExecutive())) {
                                executiveCount++;
                            }
                        }
                    }

                    final int finalExecutiveCount = executiveCount;
                    // The dialog closes and the checkbox is recomputed 1500 ms after the checks
                    // are applied.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // If the count matches the fetched id count, the row is DISABLED: for
                            // example 3 ids and 3 members without permission. An empty server
                            // result with a count of 0 also gives DISABLED. Otherwise PickManager
                            // computes the status from the ids.
                            if (ids != null && finalExecutiveCount == ids.size()) {
                                checkStatus = CheckStatus.DISABLED;
                            } else {
                                checkStatus = PickManager.getInstance().getTempMemberCheckStatus(ids);
                            }
                            updateCheckBox(checkStatus);
                        }
                    }, 1500);
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    // On failure nothing was checked, so only the dialog is closed and the
                    // checkbox keeps its state.
                    dismissProgressDialog();
                }
            });

        }

        @Override
        public void update(SearchPositionInfo searchResult) {
            // The title is the position name followed by its staff count, formatted with the
            // result item string resource.
            final StringBuilder nameBuilder = new StringBuilder(searchResult.getPosition())
                    .append(String.format(itemView.getContext().getResources()
                            .getString(R.string.rce_search_result_item), searchResult.getStaffCount()));
            title.setTextAndStyle(nameBuilder.toString(), searchResult.getPositionMatchStart(), searchResult.getPositionMatchEnd());
            portrait.setImageResource(R.drawable.rce_search_category_position);
            // The whole result is stored on the row so a click knows which position and staff list
            // it belongs to.
            itemView.setTag(searchResult);
        }
    }
}
