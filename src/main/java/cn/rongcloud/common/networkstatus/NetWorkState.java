/*
 * The network kinds that NetWorkChangeManager reports, where any non-Wi-Fi connection counts as
 * MOBILE.
 */
package cn.rongcloud.common.networkstatus;

/**
 * The kind of network the device is on.
 */
public enum NetWorkState {
    NONE,
    WIFI,
    MOBILE
}
