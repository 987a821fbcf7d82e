/*
 * Binds one staff row in an organization picker, showing the alias or name and a portrait, and
 * dimming the row when its status is DISABLED. Taps on the whole row and on the check icon go to
 * the same onClick, which reports the user id, the check direction and the adapter position to the
 * check listener.
 */
package cn.rongcloud.picker.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.picker.viewHolder.CheckableItemViewHolder;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class CheckableStaffItemViewHolder extends CheckableItemViewHolder<StaffInfo> implements View.OnClickListener {
    protected ImageView portrait;
    protected TextView name;
    private StaffInfo staffInfo;
    private OnCheckStaffItemListener onCheckStaffItemListener;

    public CheckableStaffItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.staff_portrait);
        name = itemView.findViewById(R.id.staff_name);
        // The row and the check icon share one handler, so tapping either one toggles the same
        // check.
        itemView.setOnClickListener(this);
        checkStatusImageView.setOnClickListener(this);
    }

    @Override
    public String getBindItemId() {
        return staffInfo!=null? staffInfo.getUserId():"";
    }

    @Override
    public void onClick(View view) {
        if (onCheckStaffItemListener != null) {
            // The user id comes from the item stored by the last update call.
            onCheckStaffItemListener.onCheckStaff(staffInfo.getUserId(), isToCheck(), getAdapterPosition());
        }
    }

    public void setOnCheckStaffItemListener(OnCheckStaffItemListener onCheckStaffItemListener) {
        this.onCheckStaffItemListener = onCheckStaffItemListener;
    }

    @Override
    public void update(StaffInfo staffInfo, CheckStatus checkStatus) {
        super.update(staffInfo, checkStatus);
        this.staffInfo = staffInfo;
        String portraitUrl = staffInfo.getPortraitUrl();
        // A non-empty alias wins over the name; TextUtils.isEmpty counts both null and "" as
        // empty.
        if (TextUtils.isEmpty(staffInfo.getAlias())) {
            name.setText(staffInfo.getName());
        } else {
            name.setText(staffInfo.getAlias());
        }
        // With no portrait URL, the user id is passed to the portrait loader instead, with the
        // default portrait as fallback.
        if (TextUtils.isEmpty(portraitUrl)) {
            RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), portrait, R.drawable.rce_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(portraitUrl, portrait, R.drawable.rce_default_portrait);
        }
        // 禁用状态
        if (checkStatus == CheckStatus.DISABLED) {
            // Disabled rows drop to half opacity: image alpha 128 of 255 and text alpha 0.5. The
            // else branch restores full opacity because holders are reused.
            portrait.setImageAlpha(128);
            name.setAlpha(0.5f);
        } else {
            portrait.setImageAlpha(255);
            name.setAlpha(1f);
        }
    }
}
