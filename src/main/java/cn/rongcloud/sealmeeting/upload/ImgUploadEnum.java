/*
 * Each constant carries a fixed integer read through getType, for matching a numeric value to a
 * constant.
 */
package cn.rongcloud.sealmeeting.upload;

/**
 * Where portraits are uploaded, by the number the server's upload token answer carries.
 */
public enum ImgUploadEnum {
    QINIU(1),
    RCX(2);

    private final int type;

    ImgUploadEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
