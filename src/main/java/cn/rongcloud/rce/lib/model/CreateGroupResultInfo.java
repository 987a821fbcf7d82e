/*
 * Holds a single id string, with a getter and no setter.
 */
package cn.rongcloud.rce.lib.model;

public class CreateGroupResultInfo {
    private String id;

    public String getId() {
        return id;
    }
}
