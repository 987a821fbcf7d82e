/*
 * Binds a picked staff member into a row with portrait, display name and department. Taps on the
 * row's remove button go to the adapter's listener with that staff member's user id.
 */
package cn.rongcloud.picker.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.picker.organization.PickedStaffListAdapter;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

/**
 * A row of the picked-staff list: portrait, name, department and a button that unpicks the staff.
 */
public class PickedStaffItemViewHolder extends BaseItemViewHolder<StaffInfo> {
    private final ImageView portrait;
    private final TextView name;
    private final TextView department;
    /**
     * Holds the staff bound last. The click handler, set once in the constructor, reads it, so a
     * reused row always reports its current staff, and a row not yet bound ignores the tap.
     */
    private StaffInfo staffInfo;

    public PickedStaffItemViewHolder(View itemView, final PickedStaffListAdapter.OnRemoveStaffButtonClickListener listener) {
        super(itemView);
        portrait = itemView.findViewById(R.id.staff_portrait);
        name = itemView.findViewById(R.id.staff_name);
        department = itemView.findViewById(R.id.staff_department);
        itemView.findViewById(R.id.rce_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && staffInfo != null) {
                    listener.onRemoveStaffButtonClick(staffInfo.getUserId());
                }
            }
        });
    }

    @Override
    public void update(StaffInfo data) {
        staffInfo = data;
        // The alias wins when it is not empty; otherwise the plain name is shown.
        name.setText(TextUtils.isEmpty(data.getAlias()) ? data.getName() : data.getAlias());
        department.setText(data.getDepartmentName());
        String portraitUrl = data.getPortraitUrl();
        // With no portrait URL the user id is passed instead, and rce_default_portrait is the
        // fallback image.
        RceGlideManager.getInstance().loadPortrait(TextUtils.isEmpty(portraitUrl) ? data.getUserId() : portraitUrl,
                portrait, R.drawable.rce_default_portrait);
    }
}
