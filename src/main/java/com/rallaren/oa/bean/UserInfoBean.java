/*
 * Reply with ret and retyy plus a list of InfoBean user records. InfoBean holds one user's profile
 * fields as strings. fnickname and fprimail are decrypted through DesUtils with argument 1 on
 * every read, and the rest come back as stored. A decryption failure is logged at debug level and
 * yields an empty string, so those getters never throw.
 */
package com.rallaren.oa.bean;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class UserInfoBean {
    private String ret;
    private String retyy;
    /**
     * Null until set, and returned as the same list, not a copy.
     */
    private List<InfoBean> data;

    public List<InfoBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<InfoBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public UserInfoBean(String ret, String retyy, List<InfoBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    public UserInfoBean() {
    }

    /**
     * An inner, non-static class, so each InfoBean belongs to an enclosing UserInfoBean and cannot
     * be created without one; new InfoBean() only works inside an instance of the outer class or
     * with outer.new.
     */
    public class InfoBean {
        private String fname;
        private String fcell;
        private String femail;
        private String bm1;
        private String bm2;
        private String fposition;
        private String sex;
        private String fprimail;
        private String fnickname;
        private String finterphone;
        private String fgaoguan;

        public String getBm1() {
            return bm1;
        }

        public String getBm2() {
            return bm2;
        }

        public String getFcell() {
            return fcell;
        }

        public String getFemail() {
            return femail;
        }

        public String getFgaoguan() {
            return fgaoguan;
        }

        public String getFinterphone() {
            return finterphone;
        }

        public String getFname() {
            return fname;
        }

        /**
         * Decrypts on every call; an empty result may mean either an empty nickname or a failed
         * decryption, and the two cannot be told apart here.
         */
        public String getFnickname() {
            try {
                return DesUtils.decrypt(fnickname, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public String getFposition() {
            return fposition;
        }

        /**
         * Works like getFnickname: it decrypts on each read and returns "" if anything throws.
         */
        public String getFprimail() {
            try {
                return DesUtils.decrypt(fprimail, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
                return "";
            }
        }

        public String getSex() {
            return sex;
        }

        public void setBm1(String bm1) {
            this.bm1 = bm1;
        }

        public void setBm2(String bm2) {
            this.bm2 = bm2;
        }

        public void setFcell(String fcell) {
            this.fcell = fcell;
        }

        public void setFemail(String femail) {
            this.femail = femail;
        }

        public void setFgaoguan(String fgaoguan) {
            this.fgaoguan = fgaoguan;
        }

        public void setFinterphone(String finterphone) {
            this.finterphone = finterphone;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        /**
         * The setter stores its input unchanged while the getter decrypts, so a set followed by a
         * get returns the decrypted form of the input, not the input itself.
         */
        public void setFnickname(String fnickname) {
            this.fnickname = fnickname;
        }

        public void setFposition(String fposition) {
            this.fposition = fposition;
        }

        /**
         * Same as setFnickname: getFprimail decrypts what is stored here.
         */
        public void setFprimail(String fprimail) {
            this.fprimail = fprimail;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Takes eleven strings in field order; fprimail and fnickname are stored as passed and
         * decrypted only when read.
         */
        public InfoBean(String fname, String fcell, String femail, String bm1, String bm2, String fposition, String sex, String fprimail, String fnickname, String finterphone, String fgaoguan) {
            this.fname = fname;
            this.fcell = fcell;
            this.femail = femail;
            this.bm1 = bm1;
            this.bm2 = bm2;
            this.fposition = fposition;
            this.sex = sex;
            this.fprimail = fprimail;
            this.fnickname = fnickname;
            this.finterphone = finterphone;
            this.fgaoguan = fgaoguan;
        }

        public InfoBean() {
        }
    }
}
