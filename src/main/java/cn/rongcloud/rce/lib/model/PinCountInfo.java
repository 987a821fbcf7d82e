/*
 * Holds a single read-only int count, which defaults to 0.
 */
package cn.rongcloud.rce.lib.model;

public class PinCountInfo {
    private int count;

    public int getCount() {
        return count;
    }
}
