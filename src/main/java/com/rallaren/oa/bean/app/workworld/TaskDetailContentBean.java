/*
 * Holds the body of one schedule detail record as nine Strings. Title, content and category are
 * stored encoded and decoded on read: getPlantheme, getPlancontent and getPlancalim each call
 * DesUtils.decrypt with argument 1, and each falls back to an empty string after logging any
 * exception. Every other getter, every setter and both constructors pass values through unchanged.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 日程详细内容接口解析Bean
 */

public class TaskDetailContentBean {
    /**
     * "pid":"行号ID",　　
     * "plantheme":"编码后的标题",->解码后为实际标题
     * "plancontent":"编码后的具体内容",->解码后为实际具体内容
     * "planbdate":"2017-01-06",　　　**无实际意义
     * "planedate":"2017-01-06",
     * "plancalim":"编码后的分类名",->解码后为分类名
     * "createdate":"2017-11-22",
     * "issuedrenname":"签发人姓名",　　　　**无实际意义
     * "editdate":"2017-01-02"　
     */

    private String pid;
    private String plantheme;
    private String plancontent;
    private String planbdate;
    private String planedate;
    private String plancalim;
    private String createdate;
    private String issuedrenname;
    /**
     * Returned as stored; no date parsing or format check is applied to this or to the other date
     * fields.
     */
    private String editdate;

    public TaskDetailContentBean() {
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getEditdate() {
        return editdate;
    }

    public String getIssuedrenname() {
        return issuedrenname;
    }

    public String getPid() {
        return pid;
    }

    public String getPlanbdate() {
        return planbdate;
    }

    /**
     * An empty return can mean either an empty decoded value or a decrypt failure, since both
     * produce the same result. The LogUtils.debug line is the only trace of a failure.
     */
    public String getPlancalim() {
        try {
            return DesUtils.decrypt(plancalim, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getPlancontent() {
        try {
            return DesUtils.decrypt(plancontent, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getPlanedate() {
        return planedate;
    }

    /**
     * Runs the decrypt on every read, so a caller that needs the title more than once can keep the
     * returned string instead of decoding again.
     */
    public String getPlantheme() {
        try {
            return DesUtils.decrypt(plantheme, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setEditdate(String editdate) {
        this.editdate = editdate;
    }

    public void setIssuedrenname(String issuedrenname) {
        this.issuedrenname = issuedrenname;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPlanbdate(String planbdate) {
        this.planbdate = planbdate;
    }

    public void setPlancalim(String plancalim) {
        this.plancalim = plancalim;
    }

    public void setPlancontent(String plancontent) {
        this.plancontent = plancontent;
    }

    public void setPlanedate(String planedate) {
        this.planedate = planedate;
    }

    public void setPlantheme(String plantheme) {
        this.plantheme = plantheme;
    }

    /**
     * Expects plantheme, plancontent and plancalim in encoded form, since the matching getters
     * decrypt them.
     */
    public TaskDetailContentBean(String pid, String plantheme, String plancontent, String planbdate, String planedate, String plancalim, String createdate, String issuedrenname, String editdate) {
        this.pid = pid;
        this.plantheme = plantheme;
        this.plancontent = plancontent;
        this.planbdate = planbdate;
        this.planedate = planedate;
        this.plancalim = plancalim;
        this.createdate = createdate;
        this.issuedrenname = issuedrenname;
        this.editdate = editdate;
    }
}
