/*
 * Carries the result of a schedule-status update as three Strings, ret, retyy and csflag, each
 * stored and returned without change.
 */
package com.rallaren.oa.bean.app.workworld;

/**
 * 更新日程状态返回结果javaBean
 */

public class StatusResultBean {
    /**
     * ret : T
     * retyy :
     * csflag : E
     */

    private String ret;
    private String retyy;
    /**
     * An extra status letter beside ret; the bean does not interpret it, so any meaning given to
     * its values lives in the caller.
     */
    private String csflag;

    public StatusResultBean() {
    }

    public String getCsflag() {
        return csflag;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setCsflag(String csflag) {
        this.csflag = csflag;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public StatusResultBean(String ret, String retyy, String csflag) {
        this.ret = ret;
        this.retyy = retyy;
        this.csflag = csflag;
    }
}
