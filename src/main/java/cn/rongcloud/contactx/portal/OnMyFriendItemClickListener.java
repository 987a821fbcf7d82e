/*
 * No-argument callback; the listener decides what the my-friends row opens.
 */
package cn.rongcloud.contactx.portal;

/**
 * Told when the my-friends row is tapped.
 */
public interface OnMyFriendItemClickListener {
    void onMyFriendItemClick();
}
