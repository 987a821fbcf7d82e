/*
 * Links a staff id to a department path string with an executive flag, and defines equality on the
 * id plus the path.
 */
package cn.rongcloud.rce.lib.model;

public class OrganizationStaffMemberPath {
    private String id;
    private String departPath;
    private boolean isExecutive;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        OrganizationStaffMemberPath that = (OrganizationStaffMemberPath) o;

        if (!id.equals(that.id)) {
            return false;
        }
        return departPath != null ? departPath.equals(that.departPath) : that.departPath == null;
    }

    public String getDepartPath() {
        return departPath;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + (departPath != null ? departPath.hashCode() : 0);
        return result;
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public void setExecutive(boolean executive) {
        isExecutive = executive;
    }

    public void setId(String id) {
        this.id = id;
    }
}
