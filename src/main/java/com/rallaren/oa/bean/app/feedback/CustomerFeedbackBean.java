/*
 * Holds one feedback record as string fields plus two lists, one of ImageFileBean and one of
 * FeedbackCotentBean. Most getters return the stored value as is. getDefectcontent,
 * getRepeatcontent, getKhpj and getKhzzpj instead pass their field through DesUtils.decrypt with
 * the argument 1, and if that throws they log it and return an empty string. The setters and the
 * full constructor store their input unchanged, so those four fields hold the undecrypted form and
 * are decrypted again on every read.
 */
package com.rallaren.oa.bean.app.feedback;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class CustomerFeedbackBean {
    private String ret;
    private String retyy;
    private String fid;
    private String khfk;
    private String customer;
    /**
     * Kept in the form passed in; getDefectcontent decrypts it on each call rather than once when
     * set, so repeated reads repeat the decrypt work.
     */
    private String defectcontent;
    private String createtime;
    private String fname;
    private String repeattime;
    private String repeatcontent;
    private String fdept;
    private String phone;
    private String state;
    private String jstype;
    private String ftype;
    private String ishf;
    private String khpj;
    private String khzzpj;
    private String khpjtime;
    /**
     * Stored by reference as given and returned as the same list by getData, so changes made
     * through it are seen by every holder of this bean.
     */
    private List<ImageFileBean> data;
    private List<FeedbackCotentBean> hfinfo;

    public String getCreatetime() {
        return createtime;
    }

    public String getCustomer() {
        return customer;
    }

    public List<ImageFileBean> getData() {
        return data;
    }

    public String getDefectcontent() {
        // Any exception from the decrypt call is swallowed, whatever its cause: it is logged at
        // debug level and the caller gets an empty string, so a failed decrypt cannot be told
        // apart from content that decrypts to empty.
        try {
            return DesUtils.decrypt(defectcontent,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getFdept() {
        return fdept;
    }

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getFtype() {
        return ftype;
    }

    public List<FeedbackCotentBean> getHfinfo() {
        return hfinfo;
    }

    public String getIshf() {
        return ishf;
    }

    public String getJstype() {
        return jstype;
    }

    public String getKhfk() {
        return khfk;
    }

    /**
     * Same decrypt-or-empty rule as getDefectcontent: callers get either the decrypt result or an
     * empty string, never the raw stored text.
     */
    public String getKhpj() {
        try {
            return DesUtils.decrypt(khpj,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";

    }

    public String getKhpjtime() {
        return khpjtime;
    }

    public String getKhzzpj() {
        try {
            return DesUtils.decrypt(khzzpj,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Decrypts the same way FeedbackCotentBean.getRepeatcontent does, so the top-level reply text
     * and the entries in hfinfo read back alike.
     */
    public String getRepeatcontent() {
        try {
            return DesUtils.decrypt(repeatcontent,1);
        }catch (Exception e){
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getRepeattime() {
        return repeattime;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getState() {
        return state;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setData(List<ImageFileBean> data) {
        this.data = data;
    }

    /**
     * Stores the value unchanged, so it must be in a form DesUtils.decrypt accepts; a value that
     * makes the decrypt call throw reads back from getDefectcontent as an empty string.
     */
    public void setDefectcontent(String defectcontent) {
        this.defectcontent = defectcontent;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public void setHfinfo(List<FeedbackCotentBean> hfinfo) {
        this.hfinfo = hfinfo;
    }

    public void setIshf(String ishf) {
        this.ishf = ishf;
    }

    public void setJstype(String jstype) {
        this.jstype = jstype;
    }

    public void setKhfk(String khfk) {
        this.khfk = khfk;
    }

    public void setKhpj(String khpj) {
        this.khpj = khpj;
    }

    public void setKhpjtime(String khpjtime) {
        this.khpjtime = khpjtime;
    }

    public void setKhzzpj(String khzzpj) {
        this.khzzpj = khzzpj;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRepeatcontent(String repeatcontent) {
        this.repeatcontent = repeatcontent;
    }

    public void setRepeattime(String repeattime) {
        this.repeattime = repeattime;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Assigns every argument straight to its field with no checks or copies, so the four decrypted
     * fields must be given in their encrypted form here too, and the two lists stay shared with
     * the caller.
     */
    public CustomerFeedbackBean(String ret, String retyy, String fid, String khfk, String customer, String defectcontent, String createtime, String fname, String repeattime, String repeatcontent, String fdept, String phone, String state, String jstype, String ftype, String ishf, String khpj, String khzzpj, String khpjtime, List<ImageFileBean> data, List<FeedbackCotentBean> hfinfo) {
        this.ret = ret;
        this.retyy = retyy;
        this.fid = fid;
        this.khfk = khfk;
        this.customer = customer;
        this.defectcontent = defectcontent;
        this.createtime = createtime;
        this.fname = fname;
        this.repeattime = repeattime;
        this.repeatcontent = repeatcontent;
        this.fdept = fdept;
        this.phone = phone;
        this.state = state;
        this.jstype = jstype;
        this.ftype = ftype;
        this.ishf = ishf;
        this.khpj = khpj;
        this.khzzpj = khzzpj;
        this.khpjtime = khpjtime;
        this.data = data;
        this.hfinfo = hfinfo;
    }

    /**
     * Leaves every field null, so the plain getters return null until the matching setters run.
     */
    public CustomerFeedbackBean() {

    }
}
