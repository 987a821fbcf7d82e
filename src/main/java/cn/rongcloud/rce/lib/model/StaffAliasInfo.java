/*
 * Pairs a staff id with an alias string; both are settable, and each stays null until it is set.
 */
package cn.rongcloud.rce.lib.model;

/**
 * The alias the current user gave a staff member.
 */
public class StaffAliasInfo {
    private String id;
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
