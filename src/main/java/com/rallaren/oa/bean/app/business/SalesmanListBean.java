/*
 * Carries a reply of ret and retyy plus a list of SalesmanBean entries, each pairing ywyname with
 * ywynumber. All values are stored and returned unchanged, with no decryption, and getData returns
 * the list reference itself.
 */
package com.rallaren.oa.bean.app.business;

import java.util.List;

public class SalesmanListBean {

    private String ret;
    private String retyy;
    private List<SalesmanBean> data;

    public SalesmanListBean() {
    }

    public List<SalesmanBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SalesmanBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public SalesmanListBean(String ret, String retyy, List<SalesmanBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Holds the two strings ywyname and ywynumber. Being a non-static inner class, it needs an
     * enclosing SalesmanListBean to be created.
     */
    public class SalesmanBean {

        private String ywyname;
        private String ywynumber;

        public SalesmanBean() {
        }

        public String getYwyname() {
            return ywyname;
        }

        public String getYwynumber() {
            return ywynumber;
        }

        public void setYwyname(String ywyname) {
            this.ywyname = ywyname;
        }

        public void setYwynumber(String ywynumber) {
            this.ywynumber = ywynumber;
        }

        /**
         * Takes ywyname before ywynumber. Both are Strings, so passing them in the wrong order
         * compiles without complaint.
         */
        public SalesmanBean(String ywyname, String ywynumber) {
            super();
            this.ywyname = ywyname;
            this.ywynumber = ywynumber;
        }
    }
}
