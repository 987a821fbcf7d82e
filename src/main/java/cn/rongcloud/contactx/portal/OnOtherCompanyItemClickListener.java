/*
 * No-argument callback; the listener decides what the other-companies row opens.
 */
package cn.rongcloud.contactx.portal;

/**
 * Told when the other-companies row is tapped.
 */
public interface OnOtherCompanyItemClickListener {
    void onOtherCompanyItemClick();
}
