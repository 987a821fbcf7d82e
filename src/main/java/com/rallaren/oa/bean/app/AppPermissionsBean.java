/*
 * Carries ret and retyy plus seven string fields with no parsing or checks; the three whose names
 * end in shu start as empty strings, and the other four start null.
 */
package com.rallaren.oa.bean.app;

//提示固定的数据
public class AppPermissionsBean {
    /**
     * The same ret and retyy pair appears in several beans of this package; here it sits beside
     * the flags instead of around a list.
     */
    private String ret;
    private String retyy;
    //考勤反馈
    private String khfk;
    //负熙证录入标志
    private String fuxzl;
    //设备管理
    private String sbgl;
    //安全打卡
    private String aqdaka;
    //工程项目
    private String gcxmshu = "";
    //服务站推荐数
    private String fwztcshu = "";
    //个人工作数
    private String jdgzlshu = "";

    /**
     * Relies on the field initialisers, so getGcxmshu, getFwztcshu and getJdgzlshu return "" while
     * every other getter returns null.
     */
    public AppPermissionsBean() {
    }

    /**
     * The initialisers run first, then these assignments replace all three empty-string defaults
     * with the arguments, so passing null here yields null where the no-argument constructor would
     * give "".
     */
    public AppPermissionsBean(String ret, String retyy, String khfk, String fuxzl, String sbgl, String aqdaka, String gcxmshu, String fwztcshu, String jdgzlshu) {
        this.ret = ret;
        this.retyy = retyy;
        this.khfk = khfk;
        this.fuxzl = fuxzl;
        this.sbgl = sbgl;
        this.aqdaka = aqdaka;
        this.gcxmshu = gcxmshu;
        this.fwztcshu = fwztcshu;
        this.jdgzlshu = jdgzlshu;
    }

    public String getAqdaka() {
        return aqdaka;
    }

    public String getFuxzl() {
        return fuxzl;
    }

    public String getFwztcshu() {
        return fwztcshu;
    }

    public String getGcxmshu() {
        return gcxmshu;
    }

    public String getJdgzlshu() {
        return jdgzlshu;
    }

    public String getKhfk() {
        return khfk;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getSbgl() {
        return sbgl;
    }

    public void setAqdaka(String aqdaka) {
        this.aqdaka = aqdaka;
    }

    public void setFuxzl(String fuxzl) {
        this.fuxzl = fuxzl;
    }

    public void setFwztcshu(String fwztcshu) {
        this.fwztcshu = fwztcshu;
    }

    public void setGcxmshu(String gcxmshu) {
        this.gcxmshu = gcxmshu;
    }

    public void setJdgzlshu(String jdgzlshu) {
        this.jdgzlshu = jdgzlshu;
    }

    public void setKhfk(String khfk) {
        this.khfk = khfk;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setSbgl(String sbgl) {
        this.sbgl = sbgl;
    }
}
