/*
 * Mutable record of a favourite group: id, name, member count, portrait URL, group type, two
 * timestamps and a version, with getters and setters but no logic. Gson fills it field by field,
 * so the underscored field names serve as the JSON keys, except for count.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class FavGroupInfo {

    private String id;
    private String name;
    /**
     * Without this annotation Gson would look for a key named count, and the member count would
     * stay 0.
     */
    @SerializedName("member_count")
    private int count;
    private String portrait_url;
    private GroupInfo.GroupType type;
    private long create_dt;
    private long update_dt;
    private int version;

    public int getCount() {
        return count;
    }

    public long getCreateDt() {
        return create_dt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public GroupInfo.GroupType getType() {
        return type;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public int getVersion() {
        return version;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The timestamp setters keep the underscored names while their getters are getCreateDt and
     * getUpdateDt, so each pair doesn't share one property name.
     */
    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUrl(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setType(GroupInfo.GroupType type) {
        this.type = type;
    }

    public void setUpdate_dt(long update_dt) {
        this.update_dt = update_dt;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
