/*
 * Holds staff rows as wrappers tagged with a view type, which getItemViewType returns as is.
 * setStaffList fills them, and subclasses create holders for that type and bind each wrapped
 * StaffInfo.
 */
package cn.rongcloud.contactx.portal;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.common.viewHolder.ItemWrapper;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * Adapter of a plain staff list: one row per staff. Subclasses make and bind the rows.
 */
public abstract class BaseStaffListAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {
    protected final Fragment fragment;
    /**
     * Stored for subclasses to read; it has no effect in this class.
     */
    protected final boolean isShowWaterMark;
    protected final List<ItemWrapper> items = new ArrayList<>();

    public BaseStaffListAdapter(Fragment fragment, boolean isShowWaterMark) {
        this.fragment = fragment;
        this.isShowWaterMark = isShowWaterMark;
    }

    /**
     * Replaces all rows, keeping input order; a null list clears them. Nothing is notified, so
     * callers refresh the view.
     */
    public void setStaffList(List<StaffInfo> staffList) {
        items.clear();
        if (staffList != null) {
            for (StaffInfo staffInfo : staffList) {
                // The type is read on each call, so a subclass override of getStaffViewType sets
                // the layout of every row.
                items.add(new ItemWrapper<>(getStaffViewType(), staffInfo));
            }
        }
    }

    /** Row layout of a staff; the checkable starred-staff row unless a subclass shows another. */
    protected int getStaffViewType() {
        return R.layout.rce_contactx_contact_check_star_staff_item;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public abstract void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position);
}
