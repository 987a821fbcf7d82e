/*
 * Reports an upload's result: a key on success, an error code as text on failure.
 */
package cn.rongcloud.sealmeeting.common.listener;

public interface OnRcxUploadImgListener {
    void onSuccess(String key);

    void onError(String code);
}
