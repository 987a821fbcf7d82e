/*
 * Holds one review-sharing record as six String fields, each stored and returned unchanged.
 * Nothing here is decrypted or checked.
 */
package com.rallaren.oa.bean.process;

/**
 * 审阅信息
 */
public class ShareLookBean {

    private String fxrq;
    private String fxren;
    private String cyren;
    private String cyflag;
    private String fid;
    private String fxrnnumber;

    public ShareLookBean(){
        super();
    }

    public String getCyflag() {
        return cyflag;
    }

    public String getCyren() {
        return cyren;
    }

    public String getFid() {
        return fid;
    }

    public String getFxren() {
        return fxren;
    }

    public String getFxrnnumber() {
        return fxrnnumber;
    }

    public String getFxrq() {
        return fxrq;
    }

    public void setCyflag(String cyflag) {
        this.cyflag = cyflag;
    }

    public void setCyren(String cyren) {
        this.cyren = cyren;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFxren(String fxren) {
        this.fxren = fxren;
    }

    public void setFxrnnumber(String fxrnnumber) {
        this.fxrnnumber = fxrnnumber;
    }

    public void setFxrq(String fxrq) {
        this.fxrq = fxrq;
    }

    /**
     * Sets five of the six fields. fxrq is not a parameter and stays null until setFxrq is called.
     * The argument order differs from the field declarations, so check positions when calling.
     */
    public ShareLookBean(String fxren, String cyren, String cyflag, String fid, String fxrnnumber) {
        this.fxren = fxren;
        this.cyren = cyren;
        this.cyflag = cyflag;
        this.fid = fid;
        this.fxrnnumber = fxrnnumber;
    }

}
