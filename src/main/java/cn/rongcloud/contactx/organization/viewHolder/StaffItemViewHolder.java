/*
 * Shows one staff row. update() stores the item's id in staffId and asks UserTask for the staff
 * details; the UI-thread callback sets the name, preferring a non-empty alias, and loads the
 * portrait URL. When that URL is empty, it first generates a default avatar asynchronously from
 * the name and user id. Each callback checks that staffId still equals the id captured for its
 * request, so a recycled holder drops an earlier binding's results. A click passes staffId on only
 * when a listener is set and the id is non-empty.
 */
package cn.rongcloud.contactx.organization.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.BaseOrgMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

public class StaffItemViewHolder extends BaseItemViewHolder<BaseOrgMemberInfo> implements
        View.OnClickListener {
    protected ImageView portrait;
    protected TextView name;

    /**
     * Doubles as the binding key: every update() overwrites it, and both callbacks compare against
     * it.
     */
    private String staffId;

    private OnStaffItemClickListener onStaffItemClickListener;


    public StaffItemViewHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.staff_portrait);
        name = itemView.findViewById(R.id.staff_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onStaffItemClickListener != null && !TextUtils.isEmpty(staffId)) {
            onStaffItemClickListener.onStaffItemClick(staffId);
        }
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener listener) {
        this.onStaffItemClickListener = listener;
    }

    @Override
    public void update(BaseOrgMemberInfo data) {
        staffId = data.getId();
        // Final copy for the callbacks to capture; comparing it with the field shows whether a
        // later update() rebound the holder.
        final String requestedId = staffId;
        UserTask.getInstance().getStaffInfo(staffId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (!TextUtils.equals(requestedId, staffId)) {
                    return;
                }
                String portraitUri = staffInfo.getPortraitUrl();

                // An alias that is null or empty falls back to the real name; any non-empty alias
                // replaces it.
                if(TextUtils.isEmpty(staffInfo.getAlias())){
                    name.setText(staffInfo.getName());
                }else {
                    name.setText(staffInfo.getAlias());
                }
                if (TextUtils.isEmpty(portraitUri)) {
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(staffInfo.getName(),staffInfo.getUserId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                        @Override
                        public void onPortraitUriOnUiThread(String portraitUri) {
                            // Checked again because avatar generation is a second asynchronous
                            // step, and the holder may be rebound between the two callbacks.
                            if (!TextUtils.equals(requestedId, staffId)) {
                                return;
                            }
                            RceGlideManager.getInstance().loadPortrait(portraitUri, portrait, R.drawable.rce_default_portrait);
                        }
                    });
                } else {
                    RceGlideManager.getInstance().loadPortrait(portraitUri, portrait, R.drawable.rce_default_portrait);
                }
            }
        });

    }


}
