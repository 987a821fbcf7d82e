/*
 * No-argument callback; the listener decides what the my-groups row opens.
 */
package cn.rongcloud.contactx.portal;

/**
 * Told when the my-groups row is tapped.
 */
public interface OnMyGroupItemClickListener {
    void onMyGroupItemClick();
}
