/*
 * Holds a reply made of two status strings, ret and retyy, and a list of MyProveBean entries, each
 * pairing fid with zmname. Values are stored and returned exactly as given, set either through the
 * no-argument constructor plus setters or through the all-arguments constructor, and nothing here
 * checks or converts them.
 */
package com.rallaren.oa.bean.app.prove;

import java.util.List;

public class MyProveListBean {
    private String ret;
    private String retyy;
    private List<MyProveBean> data;

    public MyProveListBean() {
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes this
     * bean; it is null until setData or the three-argument constructor supplies one.
     */
    public List<MyProveBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<MyProveBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public MyProveListBean(String ret, String retyy, List<MyProveBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * MyProveBean is a non-static inner class, so each instance holds a reference to an enclosing
     * MyProveListBean and must be created as outer.new MyProveBean(...).
     */
    public class MyProveBean {
        private String fid;
        private String zmname;

        public MyProveBean() {
        }

        public String getFid() {
            return fid;
        }

        public String getZmname() {
            return zmname;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setZmname(String zmname) {
            this.zmname = zmname;
        }

        public MyProveBean(String fid, String zmname) {
            this.fid = fid;
            this.zmname = zmname;
        }
    }
}
