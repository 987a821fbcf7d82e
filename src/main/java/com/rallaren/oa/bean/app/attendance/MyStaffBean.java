/*
 * Carries a reply with ret, retyy, signname, a list of StaffBean, a single StaffBean in sqinfo and
 * a list of BanciBean. Two values, signname and each BanciBean's banci, are stored in the form
 * they were set and are passed through DesUtils.decrypt every time they are read. If decrypt
 * throws, the exception text is logged at debug level and "" is returned. Every other field is
 * returned exactly as stored. StaffBean and BanciBean are non-static inner classes, so each
 * instance is tied to an enclosing MyStaffBean.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class MyStaffBean {

    private String ret;
    private String retyy;
    /**
     * Holds the value before decryption, and only getSignname converts it, so the field and the
     * getter's result differ.
     */
    private String signname;
    private List<StaffBean> data;
    private StaffBean sqinfo;
    private List<BanciBean> bancidata;

    public MyStaffBean() {
    }

    public List<BanciBean> getBancidata() {
        return bancidata;
    }

    public List<StaffBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    /**
     * Runs decrypt again on every call and keeps no cached result. Any Exception, including one
     * caused by a value that was never set, is caught, logged and turned into "". A caller
     * therefore cannot tell a failed decrypt from an empty value.
     */
    public String getSignname() {
        try {
            return DesUtils.decrypt(signname, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public StaffBean getSqinfo() {
        return sqinfo;
    }

    public void setBancidata(List<BanciBean> bancidata) {
        this.bancidata = bancidata;
    }

    public void setData(List<StaffBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Expects the form that decrypt accepts. Passing back what getSignname returned would make the
     * next read try to decrypt text that is already plain.
     */
    public void setSignname(String signname) {
        this.signname = signname;
    }

    public void setSqinfo(StaffBean sqinfo) {
        this.sqinfo = sqinfo;
    }

    /**
     * Stores all six arguments unchanged. Decryption of signname happens only later, in
     * getSignname.
     */
    public MyStaffBean(String ret, String retyy, String signname, List<StaffBean> data, StaffBean sqinfo,
            List<BanciBean> bancidata) {
        this.ret = ret;
        this.retyy = retyy;
        this.signname = signname;
        this.data = data;
        this.sqinfo = sqinfo;
        this.bancidata = bancidata;
    }

    /**
     * As a non-static inner class, a StaffBean can only be created through an existing
     * MyStaffBean, as in outer.new StaffBean(), and it keeps a reference to that outer object. All
     * its fields are returned exactly as stored.
     */
    public class StaffBean {
        private String fname;
        private String fnumber;
        private String id;
        private String didian;
        private String hid;
        private String sqriqi;
        private String sqyuanyin;
        private String newfzr;

        public String getDidian() {
            return didian;
        }

        public String getFname() {
            return fname;
        }

        public String getFnumber() {
            return fnumber;
        }

        public String getHid() {
            return hid;
        }

        public String getId() {
            return id;
        }

        public String getNewfzr() {
            return newfzr;
        }

        public String getSqriqi() {
            return sqriqi;
        }

        public String getSqyuanyin() {
            return sqyuanyin;
        }

        public void setDidian(String didian) {
            this.didian = didian;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFnumber(String fnumber) {
            this.fnumber = fnumber;
        }

        public void setHid(String hid) {
            this.hid = hid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNewfzr(String newfzr) {
            this.newfzr = newfzr;
        }

        public void setSqriqi(String sqriqi) {
            this.sqriqi = sqriqi;
        }

        public void setSqyuanyin(String sqyuanyin) {
            this.sqyuanyin = sqyuanyin;
        }

        public StaffBean() {
            super();
        }

        /**
         * Sets only fname, fnumber and id. The fields didian, hid, sqriqi, sqyuanyin and newfzr
         * stay null until their setters are called.
         */
        public StaffBean(String fname, String fnumber, String id) {
            this.fname = fname;
            this.fnumber = fnumber;
            this.id = id;
        }
    }

    /**
     * Wraps one banci value that is stored as set and decrypted only when read. Like StaffBean, it
     * needs an enclosing MyStaffBean instance.
     */
    public class BanciBean {
        private String banci;

        public BanciBean() {
        }

        /**
         * Works like getSignname: it decrypts on each call and returns "" after logging if decrypt
         * throws for any reason.
         */
        public String getBanci() {
            try {
                return DesUtils.decrypt(banci, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public void setBanci(String banci) {
            this.banci = banci;
        }

        /**
         * Stores banci unchanged, so the value passed in must be in the form decrypt expects.
         */
        public BanciBean(String banci) {
            super();
            this.banci = banci;
        }
    }
}
