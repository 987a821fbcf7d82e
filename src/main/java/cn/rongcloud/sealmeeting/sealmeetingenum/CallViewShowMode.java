/*
 * Each constant's code equals the number of videos on one page, from 1 for SOLO up to 4 for FOUR.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * How many videos a page of the call shows.
 */
public enum CallViewShowMode {
    VIEW_SHOW_MODE_SOLO(1),
    VIEW_SHOW_MODE_DOUBLE(2),
    VIEW_SHOW_MODE_THREE(3),
    VIEW_SHOW_MODE_FOUR(4);

    private final int code;

    CallViewShowMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
