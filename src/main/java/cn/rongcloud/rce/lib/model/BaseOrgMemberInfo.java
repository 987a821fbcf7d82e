/*
 * Holds the id and raw int type of one child of an organization node. The parent id is fixed at
 * construction, the id and type are set afterwards, and the type code is mapped through
 * OrganizationType only when it is read.
 */
package cn.rongcloud.rce.lib.model;

/**
 * A member of an organization node (staff, department or company) by id and type only, under its parent.
 */
public class BaseOrgMemberInfo {
    private final String parentId;
    private String id;
    private int type;

    public BaseOrgMemberInfo(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrganizationType getType() {
        return OrganizationType.getOrganizationType(type);
    }

    public void setType(int type) {
        this.type = type;
    }
}
