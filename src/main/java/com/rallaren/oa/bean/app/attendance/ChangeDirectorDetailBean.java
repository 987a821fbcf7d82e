/*
 * Holds a detail response of ret and retyy strings with two lists, one of Sqinfo entries and one
 * of Sprinfo entries. Three getters decrypt their field with DesUtils.decrypt(value, 1):
 * Sqinfo.getSqyuanyin, Sprinfo.getBeizhu and Sprinfo.getSpyijian. Each of them logs a failure at
 * debug level and returns an empty string instead. All other getters, the setters and the
 * constructors pass values through unchanged. Both nested classes are non-static inner classes, so
 * their instances are created through an enclosing ChangeDirectorDetailBean.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

/**
 * 负责人变更明细
 */
public class ChangeDirectorDetailBean {

    private String ret;
    private String retyy;
    private List<Sqinfo> sqinfo;//申请信息
    private List<Sprinfo> sprinfo;//审批信息

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public List<Sprinfo> getSprinfo() {
        return this.sprinfo;
    }

    public List<Sqinfo> getSqinfo() {
        return this.sqinfo;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSprinfo(List<Sprinfo> sprinfo) {
        this.sprinfo = sprinfo;
    }

    public void setSqinfo(List<Sqinfo> sqinfo) {
        this.sqinfo = sqinfo;
    }

    /**
     * Keeps both list references as passed; no copy is made and no entry is decrypted here.
     */
    public ChangeDirectorDetailBean(String ret, String retyy,
                          List<Sqinfo> sqinfo, List<Sprinfo> sprinfo) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.sqinfo = sqinfo;
        this.sprinfo = sprinfo;
    }

    public ChangeDirectorDetailBean() {
        super();
    }

    /**
     * Inner class for the sqinfo list; instances need an enclosing bean, as detail.new
     * Sqinfo(...).
     */
    public class Sqinfo {
        private String sqrname;
        private String fnumber;
        private String sqriqi;
        private String sqyuanyin;
        private String sqflag;

        public String getFnumber() {
            return fnumber;
        }

        public String getSqflag() {
            return sqflag;
        }

        public String getSqriqi() {
            return sqriqi;
        }

        public String getSqrname() {
            return sqrname;
        }

        /**
         * Decrypts sqyuanyin on every call. A thrown exception is logged at debug level and yields
         * an empty string.
         */
        public String getSqyuanyin() {
            try{
                return DesUtils.decrypt(this.sqyuanyin,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public void setFnumber(String fnumber) {
            this.fnumber = fnumber;
        }

        public void setSqflag(String sqflag) {
            this.sqflag = sqflag;
        }

        public void setSqriqi(String sqriqi) {
            this.sqriqi = sqriqi;
        }

        public void setSqrname(String sqrname) {
            this.sqrname = sqrname;
        }

        public void setSqyuanyin(String sqyuanyin) {
            this.sqyuanyin = sqyuanyin;
        }

        public Sqinfo(String sqrname, String fnumber, String sqriqi,
                      String sqyuanyin, String sqflag) {
            super();
            this.sqrname = sqrname;
            this.fnumber = fnumber;
            this.sqriqi = sqriqi;
            this.sqyuanyin = sqyuanyin;
            this.sqflag = sqflag;
        }

        public Sqinfo() {
            super();
        }
    }

    /**
     * Inner class for the sprinfo list. Two of its five fields, beizhu and spyijian, are decrypted
     * on read.
     */
    public class Sprinfo {
        private String sprname;  //审批人
        private String beizhu;   //备注
        private String spriqi;   //审批日期
        private String spyijian;  //审批意见
        private String flag;

        /**
         * Follows the same decrypt-or-empty rule as getSqyuanyin: the stored beizhu is run through
         * DesUtils.decrypt with argument 1, and on an exception the debug log is written and an
         * empty string comes back.
         */
        public String getBeizhu() {
            try{
                return DesUtils.decrypt(this.beizhu,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getFlag() {
            return flag;
        }

        public String getSpriqi() {
            return spriqi;
        }

        public String getSprname() {
            return sprname;
        }

        /**
         * Applies the same rule to spyijian, handled independently, so one field can decrypt while
         * the other reads back empty.
         */
        public String getSpyijian() {
            try{
                return DesUtils.decrypt(this.spyijian,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setSpriqi(String spriqi) {
            this.spriqi = spriqi;
        }

        public void setSprname(String sprname) {
            this.sprname = sprname;
        }

        /**
         * Stores the raw value; getSpyijian does the decrypting.
         */
        public void setSpyijian(String spyijian) {
            this.spyijian = spyijian;
        }

        public Sprinfo(String sprname, String beizhu, String spriqi,
                       String spyijian, String flag) {
            super();
            this.sprname = sprname;
            this.beizhu = beizhu;
            this.spriqi = spriqi;
            this.spyijian = spyijian;
            this.flag = flag;
        }

        public Sprinfo() {
            super();
        }
    }
}
