/*
 * Holds one work-handover record as eleven Strings and is Serializable; since every field is a
 * String, the whole record can pass through Java serialization. getJjcontent and getJscontent
 * decode on read: each runs DesUtils.decrypt with argument 1, and when that throws it logs the
 * exception and returns an empty string. The extra getJjcontent(boolean) lets a caller choose
 * between the decoded content and the stored encoded text. The other getters, the setters and the
 * constructor store and return values unchanged.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.io.Serializable;

/**
 * 工作交接接口解析Bean
 */

public class WorkHandoverBean implements Serializable {
    /**
     *"hid":"编码后的id",->解码后为实际id
     *"jjbt":"用于移交",　　**只有当前登录人为申请人时才有jjbt字段
     *"jjcontent":"编码后的具体内容",->解码后为实际具体内容.　　**两个内容只会存在其中一个，具体根据jjflag区分
     *"jjtime":"2017-01-11",　　　**只有当前登录人为申请人时才有jjtime
     *"jjflag":"9",　**只有当前登录人为申请人时才有
     *"jjtype":"移交对象，≥1个",
     *"jjtypeid":"移交对象的id≥1个",
     *"jstime":"2017-01-11",　　**只有当前登录人可签收时才有
     *"jscontent":"编码后的签收内容",->解码后为实际签收内容.　　**只有当前登录人为签收人时才有此字段
     *"fnumber":"4",　　**等同文件列表的文件数量，count=0时取消下载附件按钮
     *"sid":"行号→hid",
     *"files":　　**只有当前登录人为申请人时才有files字段
     *[
     *{
     *"fid":"编码后的行号id",->解码后为实际行号id
     *"filename":"编码后的文件名"->解码后为实际文件名
     *},
     *{}
     */

    private String hid;
    private String jjbt;
    private String jjcontent;
    private String jjtime;
    private String jjflag;
    private String jjtype;
    private String jjtypeid;
    private String jstime;
    private String jscontent;
    /**
     * A count kept as a String. Nothing here parses it or checks it against any file list, so
     * callers convert it themselves and must handle null.
     */
    private String fnumber;
    private String sid;

    public WorkHandoverBean() {
    }

    public String getFnumber() {
        return fnumber;
    }

    public String getHid() {
        return hid;
    }

    public String getJjbt() {
        return jjbt;
    }

    public String getJjcontent() {
        try {
            return DesUtils.decrypt(jjcontent, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getJjflag() {
        return jjflag;
    }

    public String getJjtime() {
        return jjtime;
    }

    public String getJjtype() {
        return jjtype;
    }

    public String getJjtypeid() {
        return jjtypeid;
    }

    /**
     * Only jjcontent has a raw accessor. This getter always returns either the decoded text or an
     * empty string, so the stored form of jscontent cannot be read back through this class.
     */
    public String getJscontent() {
        try {
            return DesUtils.decrypt(jscontent, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getJstime() {
        return jstime;
    }

    public String getSid() {
        return sid;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setJjbt(String jjbt) {
        this.jjbt = jjbt;
    }

    public void setJjcontent(String jjcontent) {
        this.jjcontent = jjcontent;
    }

    public void setJjflag(String jjflag) {
        this.jjflag = jjflag;
    }

    public void setJjtime(String jjtime) {
        this.jjtime = jjtime;
    }

    public void setJjtype(String jjtype) {
        this.jjtype = jjtype;
    }

    public void setJjtypeid(String jjtypeid) {
        this.jjtypeid = jjtypeid;
    }

    public void setJscontent(String jscontent) {
        this.jscontent = jscontent;
    }

    public void setJstime(String jstime) {
        this.jstime = jstime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Arguments follow field order and are all Strings, so a misplaced argument still compiles.
     * jjcontent and jscontent must be given in encoded form.
     */
    public WorkHandoverBean(String hid, String jjbt, String jjcontent, String jjtime, String jjflag, String jjtype, String jjtypeid, String jstime, String jscontent, String fnumber, String sid) {
        this.hid = hid;
        this.jjbt = jjbt;
        this.jjcontent = jjcontent;
        this.jjtime = jjtime;
        this.jjflag = jjflag;
        this.jjtype = jjtype;
        this.jjtypeid = jjtypeid;
        this.jstime = jstime;
        this.jscontent = jscontent;
        this.fnumber = fnumber;
        this.sid = sid;
    }


    /**
     * 请求工作交接详情接口，原生态数据
     * @param decode 为true时返回解码后的内容，否则返回原始内容
     */
    public String getJjcontent(boolean decode) {
        // With true this behaves like getJjcontent(): it decrypts, or logs and returns an empty
        // string on failure. With false it returns the stored, still-encoded text untouched, and a
        // null field stays null.
        if (decode) {
            try {
                return DesUtils.decrypt(jjcontent, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }else {
            return jjcontent;
        }
    }
}
