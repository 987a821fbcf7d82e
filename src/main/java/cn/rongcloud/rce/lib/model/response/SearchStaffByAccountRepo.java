/*
 * Read-only staff fields from an account search. user_type is a boxed Integer, so it stays null
 * when the key is absent, unlike update_dt, which defaults to 0.
 */
package cn.rongcloud.rce.lib.model.response;

public class SearchStaffByAccountRepo {
    private String id;
    private String name;
    private String portrait_url;
    private String mobile;
    private long update_dt;
    private Integer user_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public String getMobile() {
        return mobile;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    /**
     * May return null, so unboxing it without a check throws.
     */
    public Integer getUserType() {
        return user_type;
    }
}
