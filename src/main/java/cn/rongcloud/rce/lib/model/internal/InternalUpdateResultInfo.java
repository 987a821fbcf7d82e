/*
 * Read-only result holding an id and a version. With no setters, the fields are filled only by
 * reflection and otherwise stay null and 0.
 */
package cn.rongcloud.rce.lib.model.internal;

public class InternalUpdateResultInfo {
    private String id;
    private int version;

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }
}
