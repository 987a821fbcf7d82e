/*
 * Binds one starred-contact row in the picker, showing the alias or name and a portrait. Taps on
 * the row and on the check icon report the user id, the check direction and the position to the
 * check listener. Each bind asks IAM.granted whether the staff member may be picked, and dims the
 * row and makes it non-clickable when not.
 */
package cn.rongcloud.picker.portal;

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
import cn.rongcloud.rce.lib.utils.IAM;

public class CheckableStarContactItemViewHolder extends CheckableItemViewHolder<StaffInfo> implements View.OnClickListener{

    protected ImageView portraitImageView;
    protected TextView titleTextView;
    private StaffInfo staffInfo;
    private OnCheckStaffItemListener checkStaffListener;

    public CheckableStarContactItemViewHolder(View view) {
        super(view);
        portraitImageView = view.findViewById(R.id.rce_portrait);
        titleTextView = view.findViewById(R.id.rce_title);
        // The check icon and the whole row share one handler, so tapping either toggles the same
        // check.
        checkStatusImageView.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (checkStaffListener!=null){
            // The user id comes from the item stored by the last update.
            checkStaffListener.onCheckStaff(staffInfo.getUserId(),isToCheck(),getAdapterPosition());
        }
    }

    public void setCheckStaffListener(OnCheckStaffItemListener checkStaffListener) {
        this.checkStaffListener = checkStaffListener;
    }


    @Override
    public void update(StaffInfo staffInfo, CheckStatus checkStatus) {
        super.update(staffInfo, checkStatus);
        this.staffInfo = staffInfo;

        String portraitUrl = staffInfo.getPortraitUrl();
        if (TextUtils.isEmpty(staffInfo.getAlias())) {
            titleTextView.setText(staffInfo.getName());
        } else {
            titleTextView.setText(staffInfo.getAlias());
        }
        if (TextUtils.isEmpty(portraitUrl)) {
            RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), portraitImageView, R.drawable.rce_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(portraitUrl, portraitImageView, R.drawable.rce_default_portrait);
        }
        // The grant decision takes the user id and the executive flag. When it is denied, only
        // itemView is made non-clickable; the check icon keeps the listener set in the
        // constructor. Both branches run on every bind so recycled holders lose stale state.
        boolean granted = IAM.granted(staffInfo.getUserId(), staffInfo.isExecutive());
        if (granted) {
            portraitImageView.setImageAlpha(255);
            titleTextView.setAlpha(1f);
            itemView.setClickable(true);
        } else {
            portraitImageView.setImageAlpha(128);
            titleTextView.setAlpha(0.5f);
            itemView.setClickable(false);
        }
    }
}
