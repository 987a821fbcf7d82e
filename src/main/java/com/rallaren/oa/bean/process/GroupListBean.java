/*
 * Serializable response holding a GroupBean list plus ret, retyy and a groupname stored once at
 * list level. GroupBean must be Serializable for the list to serialize with it.
 */
package com.rallaren.oa.bean.process;

import java.io.Serializable;
import java.util.List;

public class GroupListBean implements Serializable {
    private String ret;
    private List<GroupBean> data;
    private String retyy;
    private String groupname;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public List<GroupBean> getData() {
        return data;
    }

    public void setData(List<GroupBean> data) {
        this.data = data;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
