/*
 * Serializable group entry whose select flag is the only non-String field. The flag defaults to
 * false, and GroupListAdapter.getSelectedCount counts the beans where it is true.
 */
package com.rallaren.oa.bean.process;

import java.io.Serializable;

public class ProcessGroupBean implements Serializable {
    private String groupname;
    private boolean select;
    private String gid;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
