/*
 * Base RecyclerView adapter for organization member lists, built on a list of ItemWrapper rows.
 * Each row's layout id is the view type that onCreateViewHolder receives. Subclasses turn member
 * data into rows in updateAdapterItems and create and bind the holders. The two click listeners
 * are only stored here, for subclass holders to call. setOrganizationMemberInfos does not notify
 * RecyclerView, so callers must call notifyDataSetChanged afterwards.
 */
package cn.rongcloud.contactx.organization;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnSubCompanyItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrganizationMemberAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected OnOrganizationItemClickListener onOrganizationItemClickListener;
    protected OnSubCompanyItemClickListener onSubCompanyItemClickListener;
    protected List<ItemWrapper> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    public void setOnOrganizationItemClickListener(OnOrganizationItemClickListener onOrganizationItemClickListener) {
        this.onOrganizationItemClickListener = onOrganizationItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the wrapper's layout id. RecyclerView passes this same value to
        // onCreateViewHolder as its int argument.
        return items.get(position).getViewType();
    }

    public void setOnSubCompanyItemClickListener(OnSubCompanyItemClickListener onSubCompanyItemClickListener) {
        this.onSubCompanyItemClickListener = onSubCompanyItemClickListener;
    }

    @Override
    public abstract void onBindViewHolder(BaseItemViewHolder holder, int position);

    public void setOrganizationMemberInfos(List<BaseOrgMemberInfo> orgMemberInfos) {
        updateAdapterItems(orgMemberInfos);
    }

    /**
     * 由组织数据生成列表项
     *
     * @param orgMemberInfos 组织数据集合
     */
    protected abstract void updateAdapterItems(List<BaseOrgMemberInfo> orgMemberInfos);

    @Override
    public abstract BaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i);

}
