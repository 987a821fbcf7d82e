/*
 * Holds a paged list of transaction records, with the result fields ret and retyy and a total page
 * count, all as strings. The records live in the inner TransactionRecordBean. Its plain getters
 * return stored values unchanged, while getJyzqorbz decrypts its field on every call. Nothing is
 * computed or checked here, so a caller gets pages and numeric record fields such as amount or
 * balance as text and must parse them itself.
 */
package com.rallaren.oa.bean.app.room;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class TransactionRecordListBean {
    private String ret;
    private String retyy;
    private String pages;//总页数
    /**
     * Null until setData or the four-argument constructor supplies it. The getter hands back this
     * same list reference, so a caller's changes to it show through this bean.
     */
    private List<TransactionRecordBean> data;

    public List<TransactionRecordBean> getData() {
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

    public void setData(List<TransactionRecordBean> data) {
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

    public TransactionRecordListBean(String ret, String retyy, String pages, List<TransactionRecordBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.data = data;
    }

    public TransactionRecordListBean() {
    }

    /**
     * A non-static inner class, so each record keeps a reference to an enclosing
     * TransactionRecordListBean, and creating one directly needs an outer instance.
     */
    public class TransactionRecordBean {
        private String amount;//金额
        private String balance;//余额
        private String czr;//充值日
        private String tdate;//交易日期
        private String timeend;//交易时间
        private String tradeno;//交易号
        private String jfzl;//缴费种类
        private String jflx;//缴费类型 水费电费
        private String jffs;//缴费方式微信，支付宝
        /**
         * Held in encrypted form; only getJyzqorbz turns it into readable text.
         */
        private String jyzqorbz;//交易周期或备注，安加密

        public TransactionRecordBean() {
        }

        public String getAmount() {
            return amount;
        }

        public String getBalance() {
            return balance;
        }

        public String getCzr() {
            return czr;
        }

        public String getJffs() {
            return jffs;
        }

        public String getJflx() {
            return jflx;
        }

        public String getJfzl() {
            return jfzl;
        }

        /**
         * Decrypts the stored value with DesUtils.decrypt(…, 1) on every call and does not cache
         * the result. Any exception is logged at debug level and replaced by an empty string, so a
         * caller cannot tell a failed decryption from an empty note.
         */
        public String getJyzqorbz() {
            try {
                return DesUtils.decrypt(jyzqorbz, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public String getTdate() {
            return tdate;
        }

        public String getTimeend() {
            return timeend;
        }

        public String getTradeno() {
            return tradeno;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setCzr(String czr) {
            this.czr = czr;
        }

        public void setJffs(String jffs) {
            this.jffs = jffs;
        }

        public void setJflx(String jflx) {
            this.jflx = jflx;
        }

        public void setJfzl(String jfzl) {
            this.jfzl = jfzl;
        }

        /**
         * Stores the argument as given, without encrypting it, so a plain value set here is still
         * run through decryption when read back.
         */
        public void setJyzqorbz(String jyzqorbz) {
            this.jyzqorbz = jyzqorbz;
        }

        public void setTdate(String tdate) {
            this.tdate = tdate;
        }

        public void setTimeend(String timeend) {
            this.timeend = timeend;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public TransactionRecordBean(String amount, String balance, String czr, String tdate, String timeend, String tradeno, String jfzl, String jflx, String jffs, String jyzqorbz) {
            this.amount = amount;
            this.balance = balance;
            this.czr = czr;
            this.tdate = tdate;
            this.timeend = timeend;
            this.tradeno = tradeno;
            this.jfzl = jfzl;
            this.jflx = jflx;
            this.jffs = jffs;
            this.jyzqorbz = jyzqorbz;
        }
    }
}
