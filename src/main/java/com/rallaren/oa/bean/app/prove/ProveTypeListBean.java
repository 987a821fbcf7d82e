/*
 * Holds a reply made of two status strings, ret and retyy, and a list of ProTypeBean entries, each
 * pairing zid with zmtype. Everything is stored and returned unchanged, with no validation of any
 * field.
 */
package com.rallaren.oa.bean.app.prove;

import java.util.List;

public class ProveTypeListBean {
    private String ret;
    private String retyy;
    private List<ProTypeBean> data;

    public ProveTypeListBean() {
    }

    public List<ProTypeBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list are seen through
     * getData.
     */
    public void setData(List<ProTypeBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ProveTypeListBean(String ret, String retyy, List<ProTypeBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * ProTypeBean is a non-static inner class, so it can only be created through an existing
     * ProveTypeListBean, as outer.new ProTypeBean(...), and it keeps a hidden reference to that
     * outer object.
     */
    public class ProTypeBean {
        private String zid;
        private String zmtype;

        public ProTypeBean() {
        }

        public String getZid() {
            return zid;
        }

        public String getZmtype() {
            return zmtype;
        }

        public void setZid(String zid) {
            this.zid = zid;
        }

        public void setZmtype(String zmtype) {
            this.zmtype = zmtype;
        }

        public ProTypeBean(String zid, String zmtype) {
            this.zid = zid;
            this.zmtype = zmtype;
        }
    }
}
