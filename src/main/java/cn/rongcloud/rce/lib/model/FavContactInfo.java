/*
 * Plain mutable record of a favourite contact: a name, department id, alias, id and two long
 * timestamps, each with a getter and setter and no other logic. No field carries @SerializedName,
 * so a field-reflecting JSON mapper would use the underscored field names as keys. The timestamps
 * stay 0 when a value is absent.
 */
package cn.rongcloud.rce.lib.model;

public class FavContactInfo {

    private String name;
    private String depart_id;
    private String alias;
    private String id;
    private long create_dt;
    private long update_dt;

    public String getAlias() {
        return this.alias;
    }

    public long getCreate_dt() {
        return this.create_dt;
    }

    public String getDepart_id() {
        return this.depart_id;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }


    public long getUpdate_dt() {
        return this.update_dt;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreate_dt(long create_dt) {
        this.create_dt = create_dt;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdate_dt(long update_dt) {
        this.update_dt = update_dt;
    }

}
