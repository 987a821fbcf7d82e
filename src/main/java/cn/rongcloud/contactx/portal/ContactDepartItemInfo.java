/*
 * Immutable row model pairing an id with its display name. OtherCompanyFragment also uses it for
 * company rows.
 */
package cn.rongcloud.contactx.portal;

/**
 * A department row of the contact page: the department id and the name shown for it.
 */
public class ContactDepartItemInfo {
    private final String id;
    private final String displayName;

    public ContactDepartItemInfo(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
