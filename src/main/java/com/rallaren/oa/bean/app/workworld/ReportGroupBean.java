/*
 * Serializable record of one report group with gid, groupname and createuser as strings. The
 * accessors store and return values unchanged.
 */
package com.rallaren.oa.bean.app.workworld;

import java.io.Serializable;

public class ReportGroupBean implements Serializable {
    private String gid;
    private String groupname;
    private String createuser;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }
}
