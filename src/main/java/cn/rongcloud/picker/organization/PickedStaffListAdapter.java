/*
 * Binds a list of StaffInfo to rows of rce_contactx_check_list_item, each with a
 * PickedStaffItemViewHolder that gets the remove-click listener. The list is kept by reference
 * from setStaffInfos, and removePickedStaff deletes from it in place, so the caller's list changes
 * too.
 */
package cn.rongcloud.picker.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.picker.viewHolder.PickedStaffItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

public class PickedStaffListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    /**
     * Implemented by the owner, which decides whether to call removePickedStaff for the reported
     * id.
     */
    public interface OnRemoveStaffButtonClickListener {
        void onRemoveStaffButtonClick(String userId);
    }

    private List<StaffInfo> staffInfos;
    private OnRemoveStaffButtonClickListener onRemoveStaffButtonClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setStaffInfos is
        // called.
        return staffInfos == null ? 0 : staffInfos.size();
    }

    /**
     * Removes only the first row whose user id equals userId and animates just that position; an
     * unknown id changes nothing. Unlike getItemCount, this needs a non-null list.
     */
    public void removePickedStaff(String userId) {
        int removedIndex = -1;
        for (int i = 0; i < staffInfos.size(); i++) {
            if (staffInfos.get(i).getUserId().equals(userId)) {
                staffInfos.remove(i);
                removedIndex = i;
                break;
            }
        }
        if (removedIndex != -1) {
            notifyItemRemoved(removedIndex);
        }
    }

    /**
     * Must be set before rows are created, because each holder captures the listener when it is
     * built.
     */
    public void setOnRemoveStaffButtonClickListener(OnRemoveStaffButtonClickListener onRemoveStaffButtonClickListener) {
        this.onRemoveStaffButtonClickListener = onRemoveStaffButtonClickListener;
    }

    public void setStaffInfos(List<StaffInfo> staffInfos) {
        // Only swaps the reference; the caller must notify a data change afterwards.
        this.staffInfos = staffInfos;
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rce_contactx_check_list_item,
                parent,
                false);
        PickedStaffItemViewHolder viewHolder = new PickedStaffItemViewHolder(itemView, onRemoveStaffButtonClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        holder.update(staffInfos.get(position));
    }
}
