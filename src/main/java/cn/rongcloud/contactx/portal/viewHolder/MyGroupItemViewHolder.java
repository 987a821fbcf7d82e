/*
 * Backs the fixed groups row: it binds no data and only forwards clicks to a listener when one is
 * set.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnMyGroupItemClickListener;

public class MyGroupItemViewHolder extends ContactBaseItemViewHolder<Object> {

    private OnMyGroupItemClickListener onMyGroupItemClickListener;

    public MyGroupItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (onMyGroupItemClickListener != null) {
            onMyGroupItemClickListener.onMyGroupItemClick();
        }
    }

    public void setOnMyGroupItemClickListener(OnMyGroupItemClickListener onMyGroupItemClickListener) {
        this.onMyGroupItemClickListener = onMyGroupItemClickListener;
    }

    /**
     * Binding draws nothing, so the row shows only what its layout and base class already set up.
     */
    @Override
    public void update(Object item) {
    }
}
