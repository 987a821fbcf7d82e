/*
 * Carries a reply of ret and retyy plus a list of SubtotalBean records. In each record, gjnr, kcdd
 * and pfinfo are stored as set and passed through DesUtils.decrypt when read. On any exception the
 * value is logged at debug level and "" is returned. The gid and gjtime values come back
 * unchanged.
 */
package com.rallaren.oa.bean.app.business;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class HistorySubtotalBean {
    private String ret;
    private String retyy;
    private List<SubtotalBean> data;

    public HistorySubtotalBean() {
    }

    public List<SubtotalBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<SubtotalBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public HistorySubtotalBean(String ret, String retyy, List<SubtotalBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Holds one record of five strings. Three getters decrypt and two return the raw value. An
     * instance needs an enclosing HistorySubtotalBean.
     */
    public class SubtotalBean {

        private String gjtime;
        private String gjnr;
        private String kcdd;
        private String pfinfo;
        private String gid;

        public SubtotalBean() {
        }

        public String getGid() {
            return gid;
        }

        /**
         * Decrypts gjnr on each call. An exception, including one caused by a null field, is
         * logged and turns into "".
         */
        public String getGjnr() {
            try {
                return DesUtils.decrypt(gjnr, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getGjtime() {
            return gjtime;
        }

        /**
         * Uses the same decrypt-or-"" handling as getGjnr, applied to kcdd.
         */
        public String getKcdd() {
            try {
                return DesUtils.decrypt(kcdd, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        /**
         * Decrypts pfinfo with the same fallback, so an empty string may mean either an empty
         * value or a failed decrypt.
         */
        public String getPfinfo() {
            try {
                return DesUtils.decrypt(pfinfo, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setGjnr(String gjnr) {
            this.gjnr = gjnr;
        }

        public void setGjtime(String gjtime) {
            this.gjtime = gjtime;
        }

        public void setKcdd(String kcdd) {
            this.kcdd = kcdd;
        }

        public void setPfinfo(String pfinfo) {
            this.pfinfo = pfinfo;
        }

        /**
         * Takes gjtime first and gid last, in the order shown. The gjnr, kcdd and pfinfo values
         * are stored undecrypted.
         */
        public SubtotalBean(String gjtime, String gjnr, String kcdd, String pfinfo, String gid) {
            super();
            this.gjtime = gjtime;
            this.gjnr = gjnr;
            this.kcdd = kcdd;
            this.pfinfo = pfinfo;
            this.gid = gid;
        }
    }
}
