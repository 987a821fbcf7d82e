/*
 * Maps an int company-type code to one of two constants, 0 or 1, and returns NORMAL_COMPANY for
 * any other code, such as -1 or 7.
 */
package cn.rongcloud.rce.lib.model;

public enum CompanyType {
    NORMAL_COMPANY(0), INDEPENDENT(1);

    public static CompanyType getCompanyType(int value) {

        for (CompanyType type : CompanyType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }

        return NORMAL_COMPANY;
    }

    int value;

    CompanyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
