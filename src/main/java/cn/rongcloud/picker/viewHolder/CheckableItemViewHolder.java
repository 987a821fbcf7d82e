/*
 * Shared base for pickable rows. A subclass binds its item through update(data, status), which
 * stores the status, swaps the check box image and turns the whole row on or off. isToCheck then
 * tells a click handler which way a tap goes.
 */
package cn.rongcloud.picker.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.viewHolder.BaseItemViewHolder;
import cn.rongcloud.picker.organization.CheckStatus;

/**
 * A pickable row: it shows its item's check state in the check box image, and a tap asks to check
 * it unless it is checked already.
 */
public abstract class CheckableItemViewHolder<T> extends BaseItemViewHolder<T> {
    protected ImageView checkStatusImageView;
    /**
     * Starts as UN_CHECKED, so a row bound through update(T) before any status is given shows an
     * empty box.
     */
    protected CheckStatus checkStatus = CheckStatus.UN_CHECKED;

    public CheckableItemViewHolder(View itemView) {
        super(itemView);
        checkStatusImageView = itemView.findViewById(R.id.rce_checkbox);
    }

    /**
     * Id of the item now bound, so late async results can tell whether the row is still theirs;
     * null for rows that get no such results.
     */
    public String getBindItemId() {
        return null;
    }

    /**
     * True for every state but CHECKED: a tap on a checked row means uncheck, and a tap on an
     * empty or part-checked row means check.
     */
    protected boolean isToCheck() {
        return checkStatus != CheckStatus.CHECKED;
    }

    @Override
    public void update(T data) {
        // Rebinds with the status kept from the last call, for when only the data changed.
        update(data, checkStatus);
    }

    public void update(T data, CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
        int resId;
        switch (checkStatus) {
            case CHECKED:
                resId = R.drawable.rce_ic_checkbox_full;
                break;
            case PART_CHECKED:
                resId = R.drawable.rce_ic_checkbox_part;
                break;
            case UN_CHECKABLE:
                resId = R.drawable.rce_ic_checkbox_full_gray;
                break;
            case PART_UNCHECKABLE:
                resId = R.drawable.rce_ic_checkbox_part_gray;
                break;
            // UN_CHECKED and DISABLED both land here and show the empty box; DISABLED differs only
            // in that the row is turned off below.
            default:
                resId = R.drawable.rce_ic_checkbox_none;
                break;
        }
        checkStatusImageView.setImageResource(resId);
        // For DISABLED and both locked states, the box and the row are both disabled, so the row's
        // click listener is not called.
        boolean enabled = checkStatus != CheckStatus.DISABLED && checkStatus != CheckStatus.UN_CHECKABLE
                && checkStatus != CheckStatus.PART_UNCHECKABLE;
        checkStatusImageView.setEnabled(enabled);
        itemView.setEnabled(enabled);
    }
}
