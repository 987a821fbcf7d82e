/*
 * Wraps a code and msg string pair with a list of KingdeeProcessBean records; all three are stored
 * and returned exactly as given, with the list shared rather than copied.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.util.List;

public class KingdeeProcessListBean {
    private String code;
    private String msg;
    private List<KingdeeProcessBean> data;

    public String getCode() {
        return code;
    }

    public List<KingdeeProcessBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<KingdeeProcessBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public KingdeeProcessListBean(String code, String msg, List<KingdeeProcessBean> data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Starts with code, msg and data all null.
     */
    public KingdeeProcessListBean() {
    }
}
