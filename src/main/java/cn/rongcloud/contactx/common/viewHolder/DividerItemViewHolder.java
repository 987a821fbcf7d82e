/*
 * Holder for gap rows. update ignores its argument, so the wrapped item may be null.
 */
package cn.rongcloud.contactx.common.viewHolder;

import android.view.View;

/**
 * A blank gap between groups of rows; it shows no data.
 */
public class DividerItemViewHolder extends BaseItemViewHolder<Object> {
    public DividerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Object data) {
    }
}
