/*
 * Holds a reply with ret, retyy and a list of ShowerYuYueBean rows, each made of nine plain string
 * fields from yid to yyflag. Nothing is decrypted, parsed or checked; values pass through exactly
 * as set, and the list is kept by reference.
 */
package com.rallaren.oa.bean.app.room;

import java.util.List;

public class ShowerYuYueListBean {
    private String ret;
    private String retyy;
    private List<ShowerYuYueBean> data;

    public ShowerYuYueListBean() {
    }

    /**
     * Returns null until setData or the three-argument constructor supplies a list, so callers
     * need to check before iterating it.
     */
    public List<ShowerYuYueBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    /**
     * Stores the caller's list itself, so later additions to it are visible through getData.
     */
    public void setData(List<ShowerYuYueBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ShowerYuYueListBean(String ret, String retyy, List<ShowerYuYueBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * ShowerYuYueBean is a non-static inner class, so each row keeps a reference to its
     * ShowerYuYueListBean and is created as outer.new ShowerYuYueBean(...).
     */
    public class ShowerYuYueBean {
        private String yid;
        private String fnumber;
        private String yyinfo;
        /**
         * kstime, yytime and sptime are independent strings; this class neither parses nor
         * compares them, so any ordering between them is up to whoever fills them.
         */
        private String kstime;
        private String yytime;
        private String yylouceng;
        private String sprname;
        private String sptime;
        private String yyflag;

        /**
         * Leaves all nine fields null until their setters run.
         */
        public ShowerYuYueBean() {
        }

        public String getFnumber() {
            return fnumber;
        }

        public String getKstime() {
            return kstime;
        }

        public String getSprname() {
            return sprname;
        }

        public String getSptime() {
            return sptime;
        }

        public String getYid() {
            return yid;
        }

        public String getYyflag() {
            return yyflag;
        }

        public String getYyinfo() {
            return yyinfo;
        }

        public String getYylouceng() {
            return yylouceng;
        }

        public String getYytime() {
            return yytime;
        }

        public void setFnumber(String fnumber) {
            this.fnumber = fnumber;
        }

        public void setKstime(String kstime) {
            this.kstime = kstime;
        }

        public void setSprname(String sprname) {
            this.sprname = sprname;
        }

        public void setSptime(String sptime) {
            this.sptime = sptime;
        }

        public void setYid(String yid) {
            this.yid = yid;
        }

        public void setYyflag(String yyflag) {
            this.yyflag = yyflag;
        }

        public void setYyinfo(String yyinfo) {
            this.yyinfo = yyinfo;
        }

        public void setYylouceng(String yylouceng) {
            this.yylouceng = yylouceng;
        }

        public void setYytime(String yytime) {
            this.yytime = yytime;
        }

        /**
         * Takes nine Strings in the order yid, fnumber, yyinfo, kstime, yytime, yylouceng,
         * sprname, sptime, yyflag; swapping two of them, such as kstime and yytime, compiles and
         * silently stores each in the other's field.
         */
        public ShowerYuYueBean(String yid, String fnumber, String yyinfo, String kstime, String yytime, String yylouceng, String sprname, String sptime, String yyflag) {
            this.yid = yid;
            this.fnumber = fnumber;
            this.yyinfo = yyinfo;
            this.kstime = kstime;
            this.yytime = yytime;
            this.yylouceng = yylouceng;
            this.sprname = sprname;
            this.sptime = sptime;
            this.yyflag = yyflag;
        }
    }
}
