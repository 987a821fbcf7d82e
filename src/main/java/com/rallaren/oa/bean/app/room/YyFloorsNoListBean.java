/*
 * Carries a list of floor entries plus ret, retyy, a floor value ffloor and two time strings,
 * fstime and fetime. All are plain strings with no parsing or checks. Each YyFloorsNoBean item
 * wraps a single ffloor string of its own, separate from the list bean's ffloor field.
 */
package com.rallaren.oa.bean.app.room;

import java.util.List;

public class YyFloorsNoListBean {
    private String ret;
    private String retyy;
    private String ffloor;
    private String fstime;
    private String fetime;
    /**
     * Null until set; the getter returns this same list reference, not a copy.
     */
    private List<YyFloorsNoBean> data;

    public List<YyFloorsNoBean> getData() {
        return data;
    }

    public String getFetime() {
        return fetime;
    }

    public String getFfloor() {
        return ffloor;
    }

    public String getFstime() {
        return fstime;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<YyFloorsNoBean> data) {
        this.data = data;
    }

    public void setFetime(String fetime) {
        this.fetime = fetime;
    }

    public void setFfloor(String ffloor) {
        this.ffloor = ffloor;
    }

    public void setFstime(String fstime) {
        this.fstime = fstime;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public YyFloorsNoListBean(String ret, String retyy, String ffloor, String fstime, String fetime, List<YyFloorsNoBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.ffloor = ffloor;
        this.fstime = fstime;
        this.fetime = fetime;
        this.data = data;
    }

    public YyFloorsNoListBean() {
    }

    /**
     * A non-static inner class, so each item keeps a reference to an enclosing YyFloorsNoListBean
     * and needs one to be constructed directly.
     */
    public class YyFloorsNoBean {
        private String ffloor;

        public String getFfloor() {
            return ffloor;
        }

        public void setFfloor(String ffloor) {
            this.ffloor = ffloor;
        }

        public YyFloorsNoBean(String ffloor) {
            this.ffloor = ffloor;
        }

        public YyFloorsNoBean() {
        }
    }
}
