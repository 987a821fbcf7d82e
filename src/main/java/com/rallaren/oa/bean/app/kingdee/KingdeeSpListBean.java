/*
 * Wraps a code and msg string pair with a list of KingdeeSpBean steps; the list is kept by
 * reference, and each item's fopinion is decrypted only when read through its getter.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.util.List;

public class KingdeeSpListBean{
    private String code;
    private String msg;
    private List<KingdeeSpBean> data;

    public String getCode() {
        return code;
    }

    public List<KingdeeSpBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<KingdeeSpBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public KingdeeSpListBean(String code, String msg, List<KingdeeSpBean> data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Starts with every field null until the setters run.
     */
    public KingdeeSpListBean() {
    }
}
