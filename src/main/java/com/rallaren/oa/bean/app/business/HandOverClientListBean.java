/*
 * Carries a paged reply of ret, retyy and pages, plus a list of HandOverClientBean rows. Each row
 * stores five strings. Only khmc is passed through DesUtils.decrypt when read, falling back to ""
 * after a debug log if that throws. All other values are returned as stored, and pages stays a
 * String with no parsing.
 */
package com.rallaren.oa.bean.app.business;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class HandOverClientListBean {
    private String ret;
    private String retyy;
    private String pages;
    private List<HandOverClientBean> data;

    public HandOverClientListBean() {
    }

    public List<HandOverClientBean> getData() {
        return data;
    }

    public String getPages() {
        return pages;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<HandOverClientBean> data) {
        this.data = data;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public HandOverClientListBean(String ret, String retyy, String pages, List<HandOverClientBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.data = data;
    }

    /**
     * Unlike ClientListBean.ClientBean, this row carries ywynumber instead of ywyname. It needs an
     * enclosing HandOverClientListBean instance to be created.
     */
    public class HandOverClientBean {
        private String khid;
        private String khmc;
        private String khzt;
        private String ywynumber;
        private String khquyu;

        public HandOverClientBean() {
        }

        public String getKhid() {
            return khid;
        }

        /**
         * Decrypts khmc again on every call. A thrown exception, including one caused by an unset
         * field, is swallowed after logging, and "" is returned.
         */
        public String getKhmc() {
            try {
                return DesUtils.decrypt(khmc, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getKhquyu() {
            return khquyu;
        }

        public String getKhzt() {
            return khzt;
        }

        public String getYwynumber() {
            return ywynumber;
        }

        public void setKhid(String khid) {
            this.khid = khid;
        }

        /**
         * Stores khmc as given. It must be in the form decrypt accepts, because getKhmc will
         * decrypt it.
         */
        public void setKhmc(String khmc) {
            this.khmc = khmc;
        }

        public void setKhquyu(String khquyu) {
            this.khquyu = khquyu;
        }

        public void setKhzt(String khzt) {
            this.khzt = khzt;
        }

        public void setYwynumber(String ywynumber) {
            this.ywynumber = ywynumber;
        }

        /**
         * Assigns the arguments in the order khid, khmc, khzt, ywynumber, khquyu. All are Strings,
         * so a swapped pair would still compile.
         */
        public HandOverClientBean(String khid, String khmc, String khzt, String ywynumber, String khquyu) {
            super();
            this.khid = khid;
            this.khmc = khmc;
            this.khzt = khzt;
            this.ywynumber = ywynumber;
            this.khquyu = khquyu;
        }
    }
}
