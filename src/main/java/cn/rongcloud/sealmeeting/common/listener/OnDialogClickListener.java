package cn.rongcloud.sealmeeting.common.listener;

public interface OnDialogClickListener {
    void onPositive();

    void onNegative();
}
