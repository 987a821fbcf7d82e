/*
 * Wraps a paged list result made of status strings, a page count, a list of DianJianBean records
 * and two encrypted strings, sbmc and mag. Those two are decrypted with DesUtils.decrypt(value, 1)
 * on each getter call and become "" after a logged exception. The list is held by reference, so
 * the list passed in is the same object getData returns, and its elements decrypt their own fields
 * when read.
 */
package com.rallaren.oa.bean.dianjian;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class DianJianListBean {

    private String ret;
    private String retyy;
    /**
     * maxpage is kept as a String, so a caller that needs a number has to parse it.
     */
    private String maxpage;
    private String sbmc;
    private List<DianJianBean> data;
    private String mag;

    public DianJianListBean() {
    }

    public List<DianJianBean> getData() {
        return data;
    }

    public String getMag() {
        try {
            return DesUtils.decrypt(mag, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getMaxpage() {
        return maxpage;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSbmc() {
        try {
            return DesUtils.decrypt(sbmc, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public void setData(List<DianJianBean> data) {
        this.data = data;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }

    public void setMaxpage(String maxpage) {
        this.maxpage = maxpage;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSbmc(String sbmc) {
        this.sbmc = sbmc;
    }

    public DianJianListBean(String ret, String retyy, String maxpage, String sbmc, List<DianJianBean> data, String mag) {
        this.ret = ret;
        this.retyy = retyy;
        this.maxpage = maxpage;
        this.sbmc = sbmc;
        this.data = data;
        this.mag = mag;
    }

}
