/*
 * Searches only among the staff currently checked in PickManager and lists the matches with a
 * remove button. search sends the keyword and the checked ids to UserTask, keeps the returned list
 * in results and reports it to the SearchManager. Pressing remove unchecks the staff and asks the
 * SearchManager to drop that row. No paging is done and no footer row is counted.
 */
package cn.rongcloud.picker.search;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.PickedStaffListAdapter;
import cn.rongcloud.picker.viewHolder.PickedStaffItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.SimpleSearchModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PickedRemoveStaffSearchModule extends SimpleSearchModule<SearchStaffInfo> implements
        PickedStaffListAdapter.OnRemoveStaffButtonClickListener {

    /**
     * Latest list from search; onRemoveStaffButtonClick looks up the removed staff here, so it
     * reflects only the last completed search.
     */
    private List<SearchStaffInfo> results;

    @Override
    public int getItemCount(List results) {
        return results == null ? 0 : results.size();
    }

    @Override
    public int getPageOffset() {
        return pageOffset;
    }

    @Override
    public int getTotalSearchResultCount(List datas) {
        // The total equals the size of the list handed in, since all matches arrive in one batch.
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, List datas) {
        return new PickedStaffItemViewHolder(itemView, this);
    }

    @Override
    public void onRemoveStaffButtonClick(String staffId) {
        // Unchecks first, then removes the first result with that id. If the id is not in results,
        // PickManager is still updated but no row is removed.
        PickManager.getInstance().checkStaff(staffId, false);
        // 刷新列表
        for(SearchStaffInfo info:results){
            if(info.getId().equals(staffId)){
                searchManager.onSearchResultItemRemoved(this,info);
                break;
            }
        }
    }

    @Override
    public void resetOffset() {
        pageOffset = 0;
    }

    @Override
    public void search(final String keyword) {
        Set<String> ids = PickManager.getInstance().getCheckedStaffIds();
        // Copies the checked ids as they stand when search runs, so staff checked later are not
        // searched until the next call.
        List<String>staffList = new ArrayList<>(ids);
        UserTask.getInstance().searchStaffInList(keyword,staffList, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                results = result;
                searchManager.onModuleSearchComplete(PickedRemoveStaffSearchModule.this, keyword,
                        result);
            }
        });

    }

    @Override
    public int getItemViewType(SearchStaffInfo item, int position) {
        return R.layout.rce_contactx_check_list_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchStaffInfo item, boolean dataEmpty) {
        PickedStaffItemViewHolder viewHolder = (PickedStaffItemViewHolder) holder;
        // The holder binds a StaffInfo, so name, id, portrait URL and department name are copied
        // over; other StaffInfo fields keep their defaults.
        final StaffInfo staffInfo = new StaffInfo();
        staffInfo.setName(item.getName());
        staffInfo.setId(item.getId());
        staffInfo.setPortraitUrl(item.getPortraitUrl());
        staffInfo.setDepartmentName(item.getDepartName());
        viewHolder.update(staffInfo);

    }

    /**
     * Empty because the whole checked list is searched at once, so there is no next page.
     */
    @Override
    public void changeOffset() {

    }

    @Override
    public String getCategoryName(Context context) {
        return null;
    }

    @Override
    public void onItemClick(Context fragmentContext, BackStackManager backStackManager,
                            SearchStaffInfo item) {

    }

    @Override
    public String getSearchWord() {
        return null;
    }


}
