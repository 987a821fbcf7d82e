/*
 * A single no-argument callback; the implementer decides what the tap opens.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

/**
 * Told when the "phone contacts" entry at the top of the call picker (CallContactPickAdapter) is tapped.
 */
public interface OnPhoneContactItemClickListener {
    void onPhoneContactItemClick();
}
