/*
 * Carries a reply of ret and retyy plus a list of HzcpBean entries, each wrapping a single cpmc
 * string. Nothing is decrypted or converted, and every value is returned as stored.
 */
package com.rallaren.oa.bean.app.business;

import java.util.List;

public class HzcpListBean {

    private String ret;
    private String retyy;
    private List<HzcpBean> data;

    public HzcpListBean() {
    }

    public List<HzcpBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<HzcpBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public HzcpListBean(String ret, String retyy, List<HzcpBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Is a non-static inner class, so it is created through an HzcpListBean instance, as in
     * list.new HzcpBean().
     */
    public class HzcpBean {

        private String cpmc;

        public HzcpBean() {
        }

        /**
         * Returns cpmc exactly as stored, with no decrypt step, unlike the decrypting getters on
         * the other beans.
         */
        public String getCpmc() {
            return cpmc;
        }

        public void setCpmc(String cpmc) {
            this.cpmc = cpmc;
        }

        public HzcpBean(String cpmc) {
            super();
            this.cpmc = cpmc;
        }
    }
}
