/*
 * Lists the four organization node kinds with their numeric codes, which match declaration order.
 */
package cn.rongcloud.rce.lib.model;

public enum OrganizationType {

    // 员工
    STAFF(0),

    // 部门
    DEPARTMENT(1),

    // 非独立子公司
    NORMAL_COMPANY(2),

    // 独立子公司
    INDEPENDENT_COMPANY(3);

    int value;

    OrganizationType(int i) {
        this.value = i;
    }

    /**
     * Linear search by code. Any unmatched code, such as 7, falls back to STAFF.
     */
    public static OrganizationType getOrganizationType(int type) {
        for (OrganizationType organizationType : OrganizationType.values()) {
            if (type == organizationType.value)
                return organizationType;
        }
        return OrganizationType.STAFF;
    }

    public int getValue() {
        return value;
    }
}
