/*
 * Maps the media kinds to codes 0 and 1 with labels.
 */
package io.rongcloud.moment.lib.model;

/**
 * @decs: 多媒体文件类型
 */
public enum MediaType {
    IMAGE(0, "image"),
    VIDEO(1, "video");

    /**
     * Package-private fields, read directly by fromValue.
     */
    int value;
    String msg;

    MediaType(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Any code other than 1 resolves to IMAGE, e.g. fromValue(-1) returns IMAGE.
     */
    public static MediaType fromValue(int type) {
        for (MediaType mediaType : values()) {
            if (type == mediaType.value) {
                return mediaType;
            }
        }
        return IMAGE;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
