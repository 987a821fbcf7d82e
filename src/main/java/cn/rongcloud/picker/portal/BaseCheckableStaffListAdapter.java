/*
 * Feeds the picker's star-contact list, where every row is a CheckableStarContactItemViewHolder.
 * onCreateViewHolder builds each holder and hands it the current check listener. onBindViewHolder
 * reads that user's check status from the shared PickManager on every bind, so a full refresh
 * redraws the current selections.
 */
package cn.rongcloud.picker.portal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.contactx.portal.BaseStaffListAdapter;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class BaseCheckableStaffListAdapter extends BaseStaffListAdapter {
    /**
     * Handed to each holder when it is created, so it must be set before rows are created; holders
     * built earlier keep whatever value was set at that time.
     */
    private OnCheckStaffItemListener onCheckStaffItemListener;

    public BaseCheckableStaffListAdapter(Fragment fragment, boolean isShowWaterMark) {
        super(fragment, isShowWaterMark);
    }

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemViewHolder holder, int position) {
        // Every item value must be a StaffInfo, and every holder a CheckableItemViewHolder, or the
        // casts throw ClassCastException.
        StaffInfo staffInfo = (StaffInfo) items.get(position).getItemValue();
        CheckableItemViewHolder checkableItemViewHolder = (CheckableItemViewHolder) holder;
        // The status is looked up by user id in PickManager rather than stored on the item, so the
        // same person shows the same state in every list.
        checkableItemViewHolder.update(items.get(position).getItemValue(),
                PickManager.getInstance().getStaffCheckStatus(staffInfo.getUserId()));
    }

    @NonNull
    @Override
    public BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only the star-staff layout is accepted as a view type; any other type throws.
        if (viewType != R.layout.rce_contactx_contact_check_star_staff_item) {
            throw new IllegalStateException("unknown view type");
        }
        View view = inflater.inflate(R.layout.rce_contactx_contact_check_star_staff_item, parent, false);
        CheckableStarContactItemViewHolder holder1 = new CheckableStarContactItemViewHolder(view);
        holder1.setCheckStaffListener(onCheckStaffItemListener);
        // With the watermark flag on, the row background is swapped for the transparent hover
        // selector.
        if (isShowWaterMark) {
            holder1.itemView.setBackground(fragment.getActivity().getResources()
                    .getDrawable(R.drawable.rce_selector_item_hover_transparent));
        }
        return holder1;
    }
}
