/*
 * Holds one signature entry as two String fields, fid and fdefault, stored and returned without
 * change.
 */
package com.rallaren.oa.bean.process;

/**
 * 签名
 */
public class SignatureBean {

    private String fid;
    private String fdefault;

    public SignatureBean(){
        super();
    }

    public String getFdefault() {
        return fdefault;
    }

    public String getFid() {
        return fid;
    }

    public void setFdefault(String fdefault) {
        this.fdefault = fdefault;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Sets both fields, giving the same state as the no-arg constructor followed by both setters.
     */
    public SignatureBean(String fid, String fdefault) {
        this.fid = fid;
        this.fdefault = fdefault;
    }

}
