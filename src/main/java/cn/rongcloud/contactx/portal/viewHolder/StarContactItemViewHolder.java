/*
 * Shows a starred staff member by alias or name with a portrait, and reports the user id to
 * separate listeners on click and on long click. The file transfer robot id is read once when each
 * holder is built. Any user matching that id gets a fixed robot icon instead of a loaded portrait.
 * update must run before any click, because both handlers read the stored StaffInfo.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.portal.OnStarContactItemLongClickListener;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

public class StarContactItemViewHolder extends ContactBaseItemViewHolder<StaffInfo> implements View.OnLongClickListener {

    private OnStaffItemClickListener clickListener;
    private StaffInfo staffInfo;
    /**
     * Cached at construction, so holders already created do not see a later change to the
     * configured robot id.
     */
    private String fileRobotId;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;

    public StarContactItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(this);
        fileRobotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onStaffItemClick(staffInfo.getUserId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onStarContactItemLongClickListener != null) {
            onStarContactItemLongClickListener.onStarContactLongClick(staffInfo.getUserId());
        }
        // Returning true consumes the long press even when no listener is set, so the view does
        // not also fire an ordinary click for it.
        return true;
    }


    public void setClickListener(OnStaffItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }

    @Override
    public void update(StaffInfo item) {
        this.staffInfo = item;
        String portraitUrl = item.getPortraitUrl();
        // A non-empty alias always wins; a null or empty alias falls back to the name.
        if (TextUtils.isEmpty(item.getAlias())) {
            titleTextView.setText(item.getName());
        } else {
            titleTextView.setText(item.getAlias());
        }
        if (TextUtils.isEmpty(portraitUrl)) {
            // fileRobotId is null-checked first, and equals on it copes with a null user id.
            if (fileRobotId != null && fileRobotId.equals(item.getUserId())) {
                this.portraitImageView.setImageResource(R.drawable.common_file_robot);
            } else {
                // With no portrait URL, the user id itself is handed to loadPortrait as the
                // source, with the default portrait as placeholder.
                RceGlideManager.getInstance().loadPortrait(item.getUserId(), portraitImageView,
                        R.drawable.rce_default_portrait);
            }
        } else {
            // The robot check is repeated in both branches, so the robot icon wins whether or not
            // a portrait URL exists.
            if (fileRobotId != null && fileRobotId.equals(item.getUserId())) {
                this.portraitImageView.setImageResource(R.drawable.common_file_robot);
            } else {
                RceGlideManager.getInstance().loadPortrait(portraitUrl, portraitImageView,
                        R.drawable.rce_default_portrait);
            }
        }
    }
}
