/*
 * Serializable response holding a list of RoomBean plus ret, retyy, myfjs and ftzqx as raw
 * strings, with plain accessors only.
 */
package com.rallaren.oa.bean.app.room;

import java.io.Serializable;
import java.util.List;

public class RoomListBean implements Serializable {
    /**
     * Null until set. getData returns the stored list itself, so edits made through it change this
     * bean.
     */
    private List<RoomBean> data;
    private String ret;
    private String retyy;
    private String myfjs;
    private String ftzqx;

    public List<RoomBean> getData() {
        return data;
    }

    public void setData(List<RoomBean> data) {
        this.data = data;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public String getMyfjs() {
        return myfjs;
    }

    public void setMyfjs(String myfjs) {
        this.myfjs = myfjs;
    }

    public String getFtzqx() {
        return ftzqx;
    }

    public void setFtzqx(String ftzqx) {
        this.ftzqx = ftzqx;
    }
}
