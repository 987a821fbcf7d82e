/*
 * Holds a reply with ret, retyy and rid plus a list of MyRoomBean rows, each a flat set of
 * thirteen string fields from hid to czrq. The outer bean and its rows only store and return
 * values; nothing is parsed, validated or decrypted, so any interpretation of a field is left to
 * callers.
 */
package com.rallaren.oa.bean.app.room;

import java.util.List;

public class MyRoomListBean {
    private String ret;
    private String retyy;
    /**
     * rid belongs to the outer reply, next to the list, and not to any single row.
     */
    private String rid;
    private List<MyRoomBean> data;

    public MyRoomListBean() {
    }

    /**
     * Returns null until setData or the four-argument constructor supplies a list, so code that
     * iterates the rows needs a null check; otherwise it returns the same list object that was
     * stored.
     */
    public List<MyRoomBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getRid() {
        return rid;
    }

    /**
     * The list is kept by reference, so rows added to it later by the caller appear here too.
     */
    public void setData(List<MyRoomBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public MyRoomListBean(String ret, String retyy, String rid, List<MyRoomBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.rid = rid;
        this.data = data;
    }

    /**
     * MyRoomBean is a non-static inner class: each row keeps a hidden reference to its
     * MyRoomListBean and can only be created through one, as outer.new MyRoomBean(...).
     */
    public class MyRoomBean {
        private String hid;
        private String louqu;
        private String louhao;
        private String fanghao;
        private String fangjh;
        private String hflag;
        private String renshu;
        private String zuqi;
        private String status;
        private String yuezufei;
        private String wuyefei;
        private String qunuanfei;
        private String czrq;

        /**
         * Leaves all thirteen fields null; they are filled only through the setters.
         */
        public MyRoomBean() {
        }

        public String getCzrq() {
            return czrq;
        }

        public String getFanghao() {
            return fanghao;
        }

        public String getFangjh() {
            return fangjh;
        }

        public String getHflag() {
            return hflag;
        }

        public String getHid() {
            return hid;
        }

        public String getLouhao() {
            return louhao;
        }

        public String getLouqu() {
            return louqu;
        }

        public String getQunuanfei() {
            return qunuanfei;
        }

        public String getRenshu() {
            return renshu;
        }

        public String getStatus() {
            return status;
        }

        public String getWuyefei() {
            return wuyefei;
        }

        public String getYuezufei() {
            return yuezufei;
        }

        public String getZuqi() {
            return zuqi;
        }

        /**
         * Every setter overwrites just its own field and accepts any value, null and empty strings
         * included.
         */
        public void setCzrq(String czrq) {
            this.czrq = czrq;
        }

        public void setFanghao(String fanghao) {
            this.fanghao = fanghao;
        }

        public void setFangjh(String fangjh) {
            this.fangjh = fangjh;
        }

        public void setHflag(String hflag) {
            this.hflag = hflag;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setLouhao(String louhao) {
            this.louhao = louhao;
        }

        public void setLouqu(String louqu) {
            this.louqu = louqu;
        }

        public void setQunuanfei(String qunuanfei) {
            this.qunuanfei = qunuanfei;
        }

        public void setRenshu(String renshu) {
            this.renshu = renshu;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWuyefei(String wuyefei) {
            this.wuyefei = wuyefei;
        }

        public void setYuezufei(String yuezufei) {
            this.yuezufei = yuezufei;
        }

        public void setZuqi(String zuqi) {
            this.zuqi = zuqi;
        }

        /**
         * Takes thirteen positional Strings in field order, hid, louqu, louhao, fanghao, fangjh,
         * hflag, renshu, zuqi, status, yuezufei, wuyefei, qunuanfei, czrq; for example, passing
         * wuyefei before yuezufei still compiles but stores each value in the other's field, so
         * callers must match this order exactly.
         */
        public MyRoomBean(String hid, String louqu, String louhao, String fanghao, String fangjh, String hflag, String renshu, String zuqi, String status, String yuezufei, String wuyefei, String qunuanfei, String czrq) {
            this.hid = hid;
            this.louqu = louqu;
            this.louhao = louhao;
            this.fanghao = fanghao;
            this.fangjh = fangjh;
            this.hflag = hflag;
            this.renshu = renshu;
            this.zuqi = zuqi;
            this.status = status;
            this.yuezufei = yuezufei;
            this.wuyefei = wuyefei;
            this.qunuanfei = qunuanfei;
            this.czrq = czrq;
        }
    }
}
