/*
 * Binds a row labelled by a plain string. When a listener is set, it reports a click with no
 * arguments, so the callback alone cannot tell the listener which row was tapped.
 */
package cn.rongcloud.contactx.portal.viewHolder;

import android.view.View;

import cn.rongcloud.contactx.portal.OnOtherCompanyItemClickListener;

public class OtherCompanyItemViewHolder extends ContactBaseItemViewHolder<String> {

    private OnOtherCompanyItemClickListener onOtherCompanyItemClickListener;

    public OtherCompanyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (onOtherCompanyItemClickListener != null) {
            onOtherCompanyItemClickListener.onOtherCompanyItemClick();
        }
    }

    public void setOnOtherCompanyItemClickListener(OnOtherCompanyItemClickListener onOtherCompanyItemClickListener) {
        this.onOtherCompanyItemClickListener = onOtherCompanyItemClickListener;
    }

    @Override
    public void update(String item) {
        // The string is shown exactly as given, with no lookup or formatting.
        titleTextView.setText(item);
    }
}
