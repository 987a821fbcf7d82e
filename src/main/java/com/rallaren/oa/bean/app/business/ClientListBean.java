/*
 * Carries a paged reply of ret, retyy, maxid, pages and yflag, a list of AreaBean in quyudata and
 * a list of ClientBean in data. Only ClientBean.getKhmc changes its value on the way out, by
 * passing it through DesUtils.decrypt with a fallback to "" on any exception. Everything else is
 * returned exactly as stored. AreaBean and ClientBean are non-static inner classes and need a
 * ClientListBean instance to be created.
 */
package com.rallaren.oa.bean.app.business;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class ClientListBean {
    private String ret;
    private String retyy;
    /**
     * Stored as a String like pages. Nothing here parses either value into a number, so callers
     * must do any conversion and handle a null or non-numeric value themselves.
     */
    private String maxid;
    private String pages;
    private String yflag;
    /**
     * Holds the AreaBean entries separately from the ClientBean entries in data. Nothing here
     * links a ClientBean's khquyu to an AreaBean's qid or quyu.
     */
    private List<AreaBean> quyudata;
    private List<ClientBean> data;

    public ClientListBean() {
    }

    public List<ClientBean> getData() {
        return data;
    }

    public String getMaxid() {
        return maxid;
    }

    public String getPages() {
        return pages;
    }

    public List<AreaBean> getQuyudata() {
        return quyudata;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getYflag() {
        return yflag;
    }

    public void setData(List<ClientBean> data) {
        this.data = data;
    }

    public void setMaxid(String maxid) {
        this.maxid = maxid;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setQuyudata(List<AreaBean> quyudata) {
        this.quyudata = quyudata;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setYflag(String yflag) {
        this.yflag = yflag;
    }

    public ClientListBean(String ret, String retyy, String maxid, String pages, String yflag, List<AreaBean> quyudata,
            List<ClientBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.maxid = maxid;
        this.pages = pages;
        this.yflag = yflag;
        this.quyudata = quyudata;
        this.data = data;
    }

    /**
     * Pairs qid and quyu, both returned unchanged. An instance needs an enclosing ClientListBean,
     * as in list.new AreaBean().
     */
    public class AreaBean {

        private String qid;
        private String quyu;

        public AreaBean() {
        }

        public String getQid() {
            return qid;
        }

        public String getQuyu() {
            return quyu;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public void setQuyu(String quyu) {
            this.quyu = quyu;
        }

        public AreaBean(String qid, String quyu) {
            super();
            this.qid = qid;
            this.quyu = quyu;
        }

    }

    /**
     * Holds five strings for one list row. Only khmc is decrypted when read, while khid, ywyname,
     * khzt and khquyu come back as stored.
     */
    public class ClientBean {
        private String khid;
        private String khmc;
        private String ywyname;
        private String khzt;
        private String khquyu;

        public ClientBean() {
        }

        public String getKhid() {
            return khid;
        }

        /**
         * Decrypts khmc on each call. Any exception, including one caused by a null field, is
         * logged at debug level and produces "".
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

        public String getYwyname() {
            return ywyname;
        }

        public void setKhid(String khid) {
            this.khid = khid;
        }

        /**
         * Stores khmc in its encrypted form. Passing in the result of getKhmc would make the next
         * read decrypt already-plain text.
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

        public void setYwyname(String ywyname) {
            this.ywyname = ywyname;
        }

        /**
         * Assigns the arguments in the order khid, khmc, ywyname, khzt, khquyu. The khmc argument
         * is kept undecrypted.
         */
        public ClientBean(String khid, String khmc, String ywyname, String khzt, String khquyu) {
            super();
            this.khid = khid;
            this.khmc = khmc;
            this.ywyname = ywyname;
            this.khzt = khzt;
            this.khquyu = khquyu;
        }
    }
}
