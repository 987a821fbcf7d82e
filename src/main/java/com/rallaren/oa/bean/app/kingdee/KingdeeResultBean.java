/*
 * Serializable result trio of code, data and msg, all strings. This class treats data as opaque
 * text and never parses it.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.io.Serializable;

public class KingdeeResultBean implements Serializable {
    private String code;
    private String data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
