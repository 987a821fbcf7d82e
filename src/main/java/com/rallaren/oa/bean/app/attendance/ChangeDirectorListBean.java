/*
 * Holds a list response of ret and retyy strings and ChangeDirectorData entries, each made of the
 * three strings hid, bt and nr. Nothing here decrypts or checks values; every accessor passes its
 * field through unchanged.
 */
package com.rallaren.oa.bean.app.attendance;

import java.util.List;

public class ChangeDirectorListBean {
    private String ret; //error 型回应
    private String retyy;//error回应原因
    private List<ChangeDirectorData> data;//json补充数据


    public List<ChangeDirectorData> getData() {
        return this.data;
    }

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public void setData(List<ChangeDirectorData> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Stores the list reference itself, so a caller that modifies the list afterwards changes this
     * bean's data too.
     */
    public ChangeDirectorListBean(String ret, String retyy,
                          List<ChangeDirectorData> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Leaves data null, so getData returns null until setData is called.
     */
    public ChangeDirectorListBean() {
        super();
    }

    /**
     * Non-static inner class, so each ChangeDirectorData is tied to an enclosing
     * ChangeDirectorListBean. Outside that class it is created as list.new ChangeDirectorData(hid,
     * bt, nr).
     */
    public class ChangeDirectorData{
        private String hid;
        private String bt;
        private String nr;

        public String getBt() {
            return this.bt;
        }

        public String getHid() {
            return this.hid;
        }

        public String getNr() {
            return this.nr;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public ChangeDirectorData(String hid, String bt, String nr) {
            super();
            this.hid = hid;
            this.bt = bt;
            this.nr = nr;
        }

        public ChangeDirectorData() {
            super();
        }
    }
}
