/*
 * Converts the int codes in both directions: getValue gives the code to write, and valueOf(int)
 * reads one back by scanning the constants in order.
 */
package cn.rongcloud.rce.lib.model;

/**
 * The kind of a user, as the int "user_type" the server sends and the database stores: staff 0,
 * visitor 1, application 2, robot 3 (the
 * file-transfer and approval robots are stored as 3, see db.migration.MigrationTo_V24).
 */
public enum UserType {
    STAFF(0), VISITOR(1), APPLICATION(2), ROBOT(3);

    private final int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes are staff.
     */
    public static UserType valueOf(int value) {
        // For example, 5 or -1 returns STAFF; this overloads, and does not replace, the enum's
        // valueOf(String).
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAFF;
    }
}
